package com.garvavia.common.pic.narrow;

import com.garvavia.common.tools.FileTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * 图片缩小算法
 * this class can cut the big picture,but the small one just can to be copyed.
 */
public class NarrowTools {
	/**
	 * Values for the type argument of narrowAndCut; RIGHT_BOTTON is 3 and LEFT_BOTTON is 4.
	 */
	public final int LEFT_TOP = 1;
	public final int RIGHT_TOP = 2;
	public final int LEFT_BOTTON=4;
	public final int RIGHT_BOTTON=3;
	public final int CENTER=5;//按中心剪切
	/**
	 * @param src:原目录
	 * @param dest:目标目录
	 * @param imageWith:图片宽度
	 * @param imageHeight:图片高度
	 * @param ratio:是否是比例计算
	 */
	public void narrow(String src,String dest,int imageWith,int imageHeight,boolean ratio){
		int originalHeight=0;int originalWidth=0;
		// Case-insensitive extension check; other files or a non-positive size are skipped and
		// nothing is written to dest.
		if((src.toLowerCase().endsWith(".png")||src.toLowerCase().endsWith(".jpg")||
				src.toLowerCase().endsWith(".jpeg")||src.toLowerCase().endsWith(".bmp")||
				src.toLowerCase().endsWith(".gif"))&&
				imageWith>0&&imageHeight>0){//说明是图片，执行后续步骤进行缩小图片            
			File imageFile=new File(src);//准备图片进行解析
			BufferedImage image=null;
			try {
				image = ImageIO.read(imageFile);
				originalHeight=image.getHeight();//获得原高度
				originalWidth=image.getWidth();//获得原宽度
				// Rescale only if a side exceeds the target by at least 5 pixels; 305 wide against
				// 300 rescales, 304 copies unchanged.
				if(originalHeight-imageHeight>=5||originalWidth-imageWith>=5){//说明两者相差较大，需要进行缩小，例如20和30则无需处理
					// The returned path is ignored; a failure is thrown on.
					saveImageAsJpg(src,dest,imageWith,imageHeight,ratio);//进行转换
				}else{
					FileTools.copyDir(src, dest);//直接执行拷贝
				}
			} catch (Exception e) {
				// Any failure, including ImageIO.read returning null for an undecodable file, reaches
				// the caller.
				throw new RuntimeException("图片处理失败:"+src,e);
			}  
		}
	}
	/**
	* 将图片换一种格式进行保存
	*/
	private String saveImageAsJpg(String fromFileStr, String saveToFileStr, 
			int width,int height,boolean ratio) 
			throws Exception {
		BufferedImage srcImage;
		String savedFileName = saveToFileStr;
		try {
			File saveFile = new File(savedFileName);
			File fromFile = new File(fromFileStr);
			srcImage = javax.imageio.ImageIO.read(fromFile);
			if (width>0 || height>0) {
				srcImage = resize(srcImage, width, height,ratio);
			}
			// Always encodes PNG, whatever the source type or dest extension.
			ImageIO.write(srcImage, "PNG" , saveFile);
		} catch (Exception ex) {
			// Thrown on, so that no caller goes on with a missing or stale dest.
			throw ex;
		}
		return savedFileName;
	}
	/** 
	  * <p>缩放图像</p> 
	  * @param source 原图像 
	  * @param targetW 目标图像宽 
	  * @param targetH 目标图像高 
	  * @return  
	  */  
	 private static BufferedImage resize(BufferedImage source, int targetW,int targetH,boolean ratio) {  
		 // targetW，targetH分别表示目标长和宽  
		 int type = source.getType();  
		 BufferedImage target = null;  
		 // Scale factors per axis, e.g. 600x400 into 300x300 gives sx 0.5 and sy 0.75.
		 double sx = (double) targetW / source.getWidth();  
		 double sy = (double) targetH / source.getHeight();  
		 // 这里想实现在targetW，targetH范围内实现等比例放大，设定基准，在当中
		//取的值比例（可理解为倍数),sx,sy分别表示扩大的比例倍数  
		 if(ratio){
			 // Keeps the smaller factor so the result fits inside the box with the same aspect;
			 // above, both become 0.5 and targetH becomes 200.
			 if (sx > sy) {  
				 sx = sy;  
				 targetW = (int) (sx * source.getWidth());  
			 } else {  
				 sy = sx;  
				 targetH = (int) (sy * source.getHeight());  
			 }  
		 }
		 // The width/height/type constructor rejects TYPE_CUSTOM, so build from the source color
		 // model.
		 if (type == BufferedImage.TYPE_CUSTOM) {// handmade
			 ColorModel cm = source.getColorModel();  
			 WritableRaster raster = cm.createCompatibleWritableRaster(targetW,  
					 targetH);  
			 boolean alphaPremultiplied = cm.isAlphaPremultiplied();  
			 target = new BufferedImage(cm, raster, alphaPremultiplied, null);  
		 } else{
			 target = new BufferedImage(targetW, targetH, type);  
		 }
		 Graphics2D g = target.createGraphics();  
		 // smoother than exlax:  
		 g.setRenderingHint(RenderingHints.KEY_RENDERING,  
				 RenderingHints.VALUE_RENDER_QUALITY);  
		 // Without ratio, sx and sy can differ and the image is stretched.
		 g.drawRenderedImage(source, AffineTransform.getScaleInstance(sx, sy));  
		 g.dispose();  
		 return target;  
	 }  
	 
	 
	 
	 
	 
	 
	 
	 
	 /**
		 * @param src:原目录
		 * @param dest:目标目录
		 * @param imageWith:图片宽度
		 * @param imageHeight:图片高度
		 * @param type:剪切方式
		 */
		public void narrowAndCut(String src,String dest,int imageWith,int imageHeight,int type){
			int originalHeight=0;int originalWidth=0;
			if((src.toLowerCase().endsWith(".png")||src.toLowerCase().endsWith(".jpg")||
					src.toLowerCase().endsWith(".jpeg")||src.toLowerCase().endsWith(".bmp")||
					src.toLowerCase().endsWith(".gif"))&&
					imageWith>0&&imageHeight>0){//说明是图片，执行后续步骤进行缩小图片            
				File imageFile=new File(src);//准备图片进行解析
				BufferedImage image=null;
				try {
					image = ImageIO.read(imageFile);
					originalHeight=image.getHeight();//获得原高度
					originalWidth=image.getWidth();//获得原宽度
					if(originalHeight-imageHeight>=5||originalWidth-imageWith>=5){//说明两者相差较大，需要进行缩小，例如20和30则无需处理
						// The larger of the two ratios covers the box; 600x400 into 300x300 gives
						// 0.75 against 0.5, so it scales to 450x300.
						double xRatio=Double.valueOf(imageHeight)/Double.valueOf(originalHeight);//获得比例尺2
						System.out.println("原有图片高度:"+originalHeight);
						double yRatio=Double.valueOf(imageWith)/Double.valueOf(originalWidth);//获得比例尺1
						System.out.println("原有图片宽度:"+originalWidth);
						System.out.println("获得比例大小x:"+xRatio);
						System.out.println("获得比例大小y:"+yRatio);
						String cutDirection="";
						if(xRatio>yRatio){//说明X方向大小需要做调整
							cutDirection="x";
						}else{//说明Y方向大小需要做调整
							cutDirection="y";
						}
						if(cutDirection.equals("x")){//说明X方向大小需要做调整
							int scaledWidth=Math.round(((float)originalWidth)*((float)xRatio));
							// dest is written first, then cut reads it and overwrites it in place.
							saveImageAsJpg(src,dest,scaledWidth,imageHeight,false);//进行转换
							if(type==CENTER){//说明扩展图片需要按中心进行剪裁
								// (450-300)/2 = 75; a 1 pixel excess gives 0, still a crop.
								int xs=(scaledWidth-imageWith)/2;//获得开始截取坐标
								if(scaledWidth>imageWith){
									cut(xs, 0, imageWith, imageHeight, dest, dest);
								}else{
									//说明裁剪的点不被允许，可能因为截取的图片小于实际图片，无需处理
								}
							}else if(type==LEFT_TOP||type==LEFT_BOTTON){//说明剪切左侧部分
								int xs=scaledWidth-imageWith;//获得开始截取坐标
								if(xs>0){
									cut(0, 0, imageWith, imageHeight, dest, dest);
								}else{
									//说明裁剪的点不被允许，可能因为截取的图片小于实际图片，无需处理
								}
							}else if(type==RIGHT_TOP||type==RIGHT_BOTTON){//说明剪切右侧部分
								int xs=scaledWidth-imageWith;//获得开始截取坐标
								if(xs>0){
									cut(xs, 0, imageWith, imageHeight, dest, dest);
								}else{
									//说明裁剪的点不被允许，可能因为截取的图片小于实际图片，无需处理
								}								
							}
						}else if(cutDirection.equals("y")){//说明Y方向大小需要做调整
							int scaledHeight=Math.round(((float)originalHeight)*((float)yRatio));
							System.out.println("float="+(((float)originalHeight)*((float)yRatio)));
							saveImageAsJpg(src,dest,imageWith,scaledHeight,false);//进行转换
							if(type==CENTER){//说明扩展图片需要按中心进行剪裁
								int ys=(scaledHeight-imageHeight)/2;//获得开始截取坐标
								if(scaledHeight>imageHeight){
									cut(0, ys, imageWith, imageHeight, dest, dest);
								}else{
									//说明裁剪的点不被允许，可能因为截取的图片小于实际图片，无需处理
								}
							}else if(type==LEFT_BOTTON||type==RIGHT_BOTTON){//说明保留下方部分
								int ys=scaledHeight-imageHeight;//获得开始截取坐标
								if(ys>0){
									cut(0, ys, imageWith, imageHeight, dest, dest);
								}else{
									//说明裁剪的点不被允许，可能因为截取的图片小于实际图片，无需处理
								}
							}else if(type==LEFT_TOP||type==RIGHT_TOP){//说明保留上方部分
								if(scaledHeight>imageHeight){
									cut(0, 0, imageWith, imageHeight, dest, dest);
								}
							}
						}

					}else{
						FileTools.copyDir(src, dest);//直接执行拷贝
					}
				} catch (Exception e) {
					throw new RuntimeException("图片处理失败:"+src,e);
				}  
			}
		}
		/**
		 * 剪切实现
		 * @param x:开始坐标x
		 * @param y:开始坐标y
		 * @param width:宽度
		 * @param height:高度
		 * @param subpath:子文件
		 * @param srcpath:源文件
		 * @return 剪切是否成功
		 * @throws Exception 读写图片失败时
		 */
		private boolean cut(int x,int y,int width,int height,String subpath, String srcpath) throws Exception {    
			FileInputStream is = null;    
			ImageInputStream iis = null;   
			ImageReader reader = null;
			boolean result=false;
			try {    
				is = new FileInputStream(srcpath);    
				// PNG because saveImageAsJpg always writes PNG data.
				String imgType = "PNG";    
				/* 
				 * 返回包含所有当前已注册 ImageReader 的 Iterator， 
				 * 这些 ImageReader 声称能够解码指定格式。 
				 * 参数：formatName - 包含非正式格式名称。 
				 * （例如 "jpeg" 或 "tiff"）等 。 
				 */    
				Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(imgType);    
				// Throws NoSuchElementException when no reader handles the format.
				reader = it.next();    
				iis = ImageIO.createImageInputStream(is);    
				/* 
				 * <p>iis:读取源.true:只向前搜索 </p>.将它标记为 ‘只向前搜索’。  
				 * 此设置意味着包含在输入源中的图像将只按顺序读取，可能允许 reader  
				 * 避免缓存包含与以前已经读取的图像关联的数据的那些输入部分。 
				 */    
				reader.setInput(iis, true);    
				ImageReadParam param = reader.getDefaultReadParam();    
				/* 
				 * 图片裁剪区域。Rectangle 指定了坐标空间中的一个区域，通过 Rectangle 对象 
				 * 的左上顶点的坐标（x，y）、宽度和高度可以定义这个区域。 
				 */    
				Rectangle rect = new Rectangle(x, y, width, height);    
				// Only this region is decoded, so no full-size copy is kept.
				param.setSourceRegion(rect);    
				/* 
				 * 使用所提供的 ImageReadParam 读取通过索引 imageIndex 指定的对象，并将 
				 * 它作为一个完整的 BufferedImage 返回。 
				 */    
				BufferedImage bi = reader.read(0, param);    
				// narrowAndCut passes one path for both, so the crop replaces the scaled image.
				ImageIO.write(bi, imgType, new File(subpath));  
				result=true;
			} finally {    
				if (reader != null)
					reader.dispose();
				if (is != null)    
					is.close();    
				if (iis != null)    
					iis.close();    
			}   
			// Always true here; every failure leaves as an exception.
			return result;
		}     

}
