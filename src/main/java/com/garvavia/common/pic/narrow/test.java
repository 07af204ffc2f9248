/*
 * Scales a fixed JPG to fill 300x300 and centre-crops it, writing PNG data under the .jpg name.
 */
package com.garvavia.common.pic.narrow;

public class test {
	public static void main(String[] args) {
		NarrowTools n = new NarrowTools();//第一个source目录第二个为目标目录
		// 5 matches NarrowTools.CENTER; if neither side exceeds 300 by 5 pixels, the file is
		// copied unchanged.
		n.narrowAndCut("D:/test/zpntest.jpg", "D:/test/zpntest2.jpg", 300, 300,5);//前面对应的为要裁剪图片的文件，后面为生成截取图片的文件，中间为width和height，最后一个参数为剪切方式
		System.out.print("");
	}
}
