/*
 * Stores the promoted-app list JSON in private preferences, turns it into MyAppInfo objects and
 * caches each app's icon as a file in a folder on external storage. writeAppinfoJSONs parses the
 * text before saving and raises the flag that readUpdateState reports. JSONtoAppInfoList downloads
 * every icon that is not yet on disk, so it blocks while the downloads run.
 */
package com.zenrano.crossmarketing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.zenrano.crossmarketing.info.MyAppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProcessComplete {

	/**
	 * Folder holding the icon files, each named after its app_id; getImageURI creates it on
	 * demand.
	 */
	public static File cache = new File(Environment.getExternalStorageDirectory(), "cache");
	
	public static String readAppinfoJSONs(Context c) {
		SharedPreferences sp = c.getSharedPreferences("app_infos", Context.MODE_PRIVATE);
		// Returns an empty string when no list has been saved yet.
		return sp.getString("app_infos", "");
	}
	
	public static void writeAppinfoJSONs(Context c, String value) throws JSONException {
		// parse first so malformed JSON throws before anything is stored
		JSONtoAppInfoList(value);
		SharedPreferences sp = c.getSharedPreferences("app_infos", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("app_infos", value);
		// up_flag is set on every save and nothing in this class clears it, so readUpdateState
		// stays true once any list has been stored.
		edit.putBoolean("up_flag", true);
		edit.commit();
	}
	
	public static Boolean readUpdateState(Context c) {
		SharedPreferences sp = c.getSharedPreferences("app_infos", Context.MODE_PRIVATE);
		return sp.getBoolean("up_flag", false);
	}
	
	public static ArrayList<MyAppInfo> JSONtoAppInfoList(String json) throws JSONException {
			JSONObject jo = new JSONObject(json);

			ArrayList<MyAppInfo> appInfos = new ArrayList<MyAppInfo>();

			// A status other than 1 gives an empty list; with status 1, a missing result array or
			// a missing field throws JSONException, and no partial list is returned.
			if (jo.getInt("status") == 1) {
				JSONArray ja = jo.getJSONArray("result");
				
				int jaLength = ja.length();

				for (int i = 0; i < jaLength; i++) {
					
					JSONObject joo = ja.getJSONObject(i);
					
					MyAppInfo appInfo = new MyAppInfo();
					
					appInfo.id = joo.getString("id");
					appInfo.app_id = joo.getString("app_id");
					appInfo.weight = joo.getString("weight");
					appInfo.recommended = joo.getString("recommended");
					appInfo.series_id = joo.getString("series_id");
					appInfo.app_name = joo.getString("app_name");
					appInfo.icon = joo.getString("icon");
					appInfo.download_url = joo.getString("download_url");
					appInfo.package_name = joo.getString("package_name");
					appInfo.version = joo.getInt("version");
					
					// Reuses or downloads the icon file; uri stays null if that fails.
					appInfo.uri = getImageURI(appInfo.icon, appInfo.app_id);
					
					appInfos.add(appInfo);

				}

				return appInfos;
			} else {
				return appInfos;
			}

	}
	
	public static Uri getImageURI(String path, String bitMapName) {
		Uri uri = null;
		// If the folder still can't be made, the write below throws and the method returns null.
		if (!cache.exists()) {
			cache.mkdirs();
		}
		File file = new File(cache, bitMapName);
		// app_id comes from the JSON, so a name such as ../x would resolve outside cache; names
		// like that get no icon.
		if (!isInsideDir(cache, file)) {
			return null;
		}
		// An existing file is reused without checking its age, so a new icon URL for the same
		// app_id is not fetched again.
		if (file.exists()) {
			uri = Uri.fromFile(file);
		} else {
			try {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				int code = conn.getResponseCode();
				// Only HTTP 200 writes the file; any other status returns null and creates
				// nothing.
				if (code == 200) {
					InputStream inputStream = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					inputStream.close();
					fos.close();
					uri = Uri.fromFile(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A file cut off partway is not kept as a cached image.
				file.delete();
			}
		}
		return uri;
	}

	/**
	 * Canonical paths resolve .. and links, and the trailing separator keeps a sibling such as
	 * cache2 from matching cache.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}
