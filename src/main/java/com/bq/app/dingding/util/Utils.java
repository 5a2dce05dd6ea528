/*
 * Assorted static helpers for network state, distance, image paths and files, unique names, and
 * simple GET requests. Photo and voice files live in folders on external storage named by
 * Constants. getPhotoFileName keeps the last time it used in shared state, so each call gets a
 * distinct timestamp name.
 */
package com.bq.app.dingding.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具
 */
public class Utils {

	private static long lastPhotoTime;

	/** 网络是否可用 **/
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, or no active network, the answer is false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 两点经纬度间的距离（km，保留两位小数） **/
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double latDiff = radLat1 - radLat2;
		double lngDiff = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: the central angle, in radians, between the two points.
		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(lngDiff / 2), 2)));
		// Multiplying the angle by the sphere radius in kilometres turns it into a distance.
		distance = distance * 6378.137;
		// Rounds to two decimals: 12.3456 becomes 1234.56, then 1235, then 12.35.
		return Math.round(distance * 100) / 100.0;
	}

	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/** 相册返回的 Uri 转为文件路径 **/
	public static String getAbsoluteImagePath(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme())) {
			// A file URI already holds the path, so no query is needed.
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// An empty result or a null cursor leaves the path null.
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/** 相机照片存到SD卡，返回路径，失败返回null **/
	public static String saveBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + Constants.IMG_SD);
		// Missing folders are created; the result isn't checked, so a failure shows up when the
		// file is opened.
		dir.mkdirs();
		File file = new File(dir, getPhotoFileName() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			// Returns the JPEG's path; any exception while writing returns null instead.
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/** 以时间（含毫秒）命名，每次调用都不同，用作消息的唯一标识 **/
	public static synchronized String getPhotoFileName() {
		long time = System.currentTimeMillis();
		// Two calls within one millisecond, or a clock that moves back, bump the time past the
		// last value: a last time of 1000 and a current time of 1000 give 1001. Names are
		// therefore unique within the process.
		if (time <= lastPhotoTime) {
			time = lastPhotoTime + 1;
		}
		lastPhotoTime = time;
		return new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date(time));
	}

	/** GET 请求返回内容，失败返回"" **/
	public static String getJson(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 returns the same empty string as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			// The body is decoded as UTF-8, whatever charset the server declares.
			return new String(GetPostUtils.readStream(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 语音文件夹，以"/"结尾 **/
	public static String getVoicePath() {
		File dir = new File(Environment.getExternalStorageDirectory() + Constants.MP3_SD);
		dir.mkdirs();
		// The trailing slash lets callers append a file name directly.
		return dir.getAbsolutePath() + "/";
	}

	/** 已下载的语音的本地路径，未下载返回null **/
	public static String getVoicePath(String url) {
		// Uses the URL's last path segment as the file name; a URL without "/" is used whole.
		File file = new File(getVoicePath() + url.substring(url.lastIndexOf("/") + 1));
		return file.exists() ? file.getAbsolutePath() : null;
	}
}
