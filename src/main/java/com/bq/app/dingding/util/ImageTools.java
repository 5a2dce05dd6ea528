/*
 * Bitmap helpers: scaling to an exact size, writing PNGs into a directory the method creates, and
 * deleting a file by directory and name.
 */
package com.bq.app.dingding.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放、保存、删除
 */
public class ImageTools {

	/** 缩放到指定宽高 **/
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// The x and y factors are independent, so the aspect ratio is not kept: 200x100 to 100x100
		// scales x by 0.5 and y by 1.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// The final true turns on filtering for smoother scaling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 以png保存到 dirPath/photoName.png **/
	public static void savePhotoToSDCard(Bitmap photoBitmap, String dirPath, String photoName) {
		File dir = new File(dirPath);
		// Creates missing parent folders; a failure surfaces as an IOException when the file is
		// opened.
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, photoName + ".png"));
			// PNG is lossless, so the quality argument has no effect; an existing file with the
			// same name is overwritten.
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 删除 dirPath 下的文件 **/
	public static void deletePhotoAtPathAndName(String dirPath, String fileName) {
		File file = new File(dirPath, fileName);
		// Only a regular file is removed, never a directory.
		if (file.isFile()) {
			file.delete();
		}
	}
}
