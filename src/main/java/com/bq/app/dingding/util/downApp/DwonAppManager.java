package com.bq.app.dingding.util.downApp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.bq.app.dingding.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载应用：先询问，下载时显示进度，完成后交给系统安装
 */
public class DwonAppManager {

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private String apkUrl;
	private String appName;
	private String apkFilePath;
	private ProgressDialog downloadDialog;
	// 用户取消下载
	private volatile boolean interceptFlag = false;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloadDialog.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public DwonAppManager(Context context, String apkUrl, String appName) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.appName = appName;
	}

	/** 询问是否下载 **/
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("下载应用")
				.setMessage("是否下载" + appName + "？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void showDownloadDialog() {
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle("正在下载" + appName);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
		downloadDialog.setCancelable(false);
		downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						interceptFlag = true;
					}
				});
		downloadDialog.show();
		interceptFlag = false;
		new Thread(mdownApkRunnable).start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			File file = new File(Environment.getExternalStorageDirectory() + "/" + Constants.APP_WENJIANJIA, appName + ".apk");
			try {
				file.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				int count = 0;
				int lastProgress = -1;
				byte[] buf = new byte[4096];
				int numread;
				while (!interceptFlag && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					int progress = length > 0 ? (int) (count * 100L / length) : 0;
					if (progress != lastProgress) {
						lastProgress = progress;
						mHandler.obtainMessage(DOWN_UPDATE, progress, 0).sendToTarget();
					}
				}
				fos.close();
				is.close();
				if (interceptFlag) {
					file.delete();
				} else {
					apkFilePath = file.getAbsolutePath();
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				file.delete();
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	/** 交给系统安装 **/
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(apkFilePath)), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
