/*
 * Copies one file from src to dest through java.nio, overwriting any existing target; any copy
 * failure surfaces as an IOException.
 */
package com.garvavia.common.tools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * 文件工具
 */
public class FileTools {
	/**
	 * 拷贝文件，目标存在时覆盖
	 * @param src:源文件
	 * @param dest:目标文件
	 */
	public static void copyDir(String src,String dest) throws IOException{
		Files.copy(Paths.get(src), Paths.get(dest), StandardCopyOption.REPLACE_EXISTING);
	}
}
