/*
 * Loads a picture file as a smaller bitmap, then re-encodes it as JPEG at falling quality until it
 * is about 100 KB or less, and decodes that result. A separate helper writes a bitmap as JPEG into
 * the Constants.SD directory. startPhotoZoomY first reads only the image bounds. It then picks an
 * integer sample size from the 640 by 720 target, decodes once with that size and hands the bitmap
 * to compressImage.
 */
package com.bq.app.dingding.util.IamgeLoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bq.app.dingding.util.Constants;
import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PictureCompress {
	private static String TAG = "PictureCompress";
	@SuppressWarnings("deprecation")
	public static Bitmap startPhotoZoomY(String picture){
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(picture,newOpts);//此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 720f;//这里设置高度为720f
		float ww = 640f;//这里设置宽度为640f
		//缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;//be=1表示不缩放
		// Square images (w == h) scale by their width.
		if(w >= h && w > ww){//如果宽度大的话根据宽度固定大小缩放
			// For example, a 3000 by 2000 photo gives (int)(3000/640) = 4. A 1080 by 1920 portrait
			// takes the height branch instead and gives (int)(1920/720) = 2.
			be = (int)(newOpts.outWidth/ww);
		}else if(w < h && h > hh){//如果高度高的话根据高度固定大小缩放
			be = (int)(newOpts.outHeight/hh);
		}
		// Keeps the sample size at least 1, the value that decodes at full size.
		if(be <= 0)
			be = 1;
		newOpts.inSampleSize = be;//设置缩放比例
		//重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(picture,newOpts);
		if (bitmap == null) // 不可读或不是图片
			return null;
		LogUtils.e("宽： " +  bitmap.getWidth() + " 高： " + bitmap.getHeight());
		// Returns the quality-reduced copy, not the subsampled bitmap itself.
		return compressImage(bitmap);
	}
	
	/**
	 * 质量压缩
	 */
	public static Bitmap compressImage(Bitmap image) {  
	  
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
	    int options = 100;  
	    // Size is measured in whole kilobytes by integer division, so the loop runs while the JPEG
	    // is 103424 bytes or more. Its first pass encodes at quality 100 again, then 90, 80 and so
	    // on.
	    while ( baos.toByteArray().length / 1024>100) {	//循环判断如果压缩后图片是否大于100kb,大于继续压缩		
	        baos.reset();//重置baos即清空baos
	        image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
	        options -= 10;//每次都减少10
	    }
	    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
	    Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
	    return bitmap;  
	}  
	
	
	/**
	 * 保存图片到手机SD卡
	 */
	public static String saveBitmapToSDCard(Bitmap bmp, String imgName) {
		LogUtils.e("imgName： " + imgName);
		OutputStream out = null;
		File file = new File(Constants.SD);
		file.mkdir();
		String filename = imgName;
		// FileOutputStream replaces any existing file with the same name.
		File file1 = new File(Constants.SD, filename);
		try {
			out = new FileOutputStream(file1);
			// 通过io流的方式来压缩保存图片
			bmp.compress(Bitmap.CompressFormat.JPEG, 100,
					out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file1 = null;
		} finally {
			// The stream is closed on both the success and the failure path.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// file1 is null when the file could not be opened for writing.
		if (file1 != null){
			return file1.toString();
		}else{
			return null;
		}
	}
}
