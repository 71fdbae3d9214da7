/*
 * Starts one background thread per call, which saves the file as appID.apk in
 * DataProcessComplete.cache and reports progress to the given Handler. Only after the file is
 * complete does it post the install intent through that same Handler, so startActivity runs on the
 * Handler's thread. initAu just wraps the Context.
 */
package com.zenrano.crossmarketing.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app's APK into external storage and asks to install it. The handler gets what=0
 * with arg1 the percent done, what=1 when the download is complete, what=2 when it fails.
 */
public class AutoUpdate {

	private final Context mContext;

	private AutoUpdate(Context context) {
		mContext = context;
	}

	public static AutoUpdate initAu(Context context) {
		return new AutoUpdate(context);
	}

	public void downloadTheFile(final String url, final Handler handler, final String appID) {
		new Thread() {
			@Override
			public void run() {
				File apk = new File(DataProcessComplete.cache, appID + ".apk");
				try {
					DataProcessComplete.cache.mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					// A reply other than 200 is treated as a failure: it jumps to the catch, which
					// deletes the file and sends what=2.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IllegalStateException("HTTP " + conn.getResponseCode() + " for " + url);
					}
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[4096];
					long done = 0;
					int percent = -1;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						// A progress message is sent only when the whole percent changes: with a
						// length of 2000 and 500 bytes done, it sends 25. When the length is
						// unknown (-1), no progress message is sent at all.
						if (length > 0 && done * 100 / length != percent) {
							percent = (int) (done * 100 / length);
							handler.sendMessage(handler.obtainMessage(0, percent, 0));
						}
					}
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					// Removes any partly written APK so it is not left behind after a failure.
					apk.delete();
					handler.sendEmptyMessage(2);
					return;
				}
				handler.sendEmptyMessage(1);
				final Uri uri = Uri.fromFile(apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(uri, "application/vnd.android.package-archive");
						// NEW_TASK is required to start an activity when mContext is not an
						// Activity.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(install);
					}
				});
			}
		}.start();
	}
}
