/*
 * Reports user actions to an event endpoint as form parameters. eventAction copies the non-null
 * fields of a ClientInfo and adds a fresh UUID, the time in seconds, the app version and a session
 * id. It then hands the endpoint and parameters to StringArrayAsyncTask and ignores the response.
 * The session id is made once from the clock and the device id and kept in a static field for
 * every later call until setSession_id replaces it.
 */
package com.zenrano.addisney.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.zenrano.addisney.BaseAppActivity;
import com.zenrano.addisney.domain.ClientInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SdkUtils {

	/**
	 * Every event is posted here; as a public static field, any change applies to all later calls.
	 */
	public static String hostPath = "https://api.sdk-events.example/SDK2/Event";

	private static String session_id;

	public static String getSession_id() {
		
		return session_id;
	}

	public static void setSession_id(String session_id) {
	
		SdkUtils.session_id = session_id;
	}

	/**
	 * 用户行为统计
	 * 
	 * @param context
	 * @param sendInfo
	 */
	public static void eventAction(Context context, ClientInfo sendInfo) {
		// The list order is required: StringArrayAsyncTask reads the address from the first map's
		// url key and posts the second map as the body.
		ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> urlParam = new HashMap<String, String>();
		urlParam.put("url", hostPath);

		HashMap<String, String> dataParams = new HashMap<String, String>();

		String ad_id = null;
		String child_id = null;
		String label = null;
		String skip_id = null;
		String type = null;

		if (sendInfo != null) {
			ad_id = sendInfo.getAd_id();
			child_id = sendInfo.getChild_id();
			label = sendInfo.getLabel();
			skip_id = sendInfo.getSkip_id();
			type = sendInfo.getType();

		}

		String uuid = getUUID();
		// Seconds since the epoch, so two events in the same second share a time value.
		String time = (System.currentTimeMillis() / 1000) + "";
		String app_version = getVersion(context);

		// Only computed while unset, so an id given earlier through setSession_id is kept.
		if (session_id == null) {
			session_id = getSessionId(context);
		}

		if (ad_id!=null) {
			 dataParams.put("client[ad_id]",ad_id);
		}
		
		if (child_id!=null) {
			 dataParams.put("client[child_id]",child_id); 
		}
		
		if (label!=null) {
			 dataParams.put("client[label]",label);
		}
		
		if (skip_id!=null) {
			 dataParams.put("client[skip_id]",skip_id);
		}
		
		if (type!=null) {
			 dataParams.put("client[type]",type);
		}
		 
		
		dataParams.put("client[uuid]",uuid);
		dataParams.put("client[time]",time);
		dataParams.put("client[app_version]",app_version);
		dataParams.put("client[session_id]",session_id);

		mapList.add(urlParam);
		mapList.add(dataParams);

		String cookieString =BaseAppActivity.cookieString;

		// The cookie falls back to the user_info preferences only when
		// BaseAppActivity.cookieString is null; if neither holds one, cookieString stays null.
		if (BaseAppActivity.cookieString == null) {
			SharedPreferences userInfo = context.getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);
			 cookieString = userInfo.getString("cookieString",
					null);
		}
		StringArrayAsyncTask task = new StringArrayAsyncTask(context,
				ClientInfo.class, cookieString) {

			// The parsed response is not used.
			@Override
			public void dataAdapter(List<Object> object) {
			}
		};
		task.execute(mapList);
	}

	/**
	 * 生成 UUID 值
	 * 
	 * @return
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 获取当前应用版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersion(Context context) {
		// 1.0 is returned when the package lookup fails.
		String version = "1.0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * 获取SessionId值
	 * 
	 * @param context
	 * @return
	 */
	public static String getSessionId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();

		// The id is st, then the current time in milliseconds, then the device id from
		// TelephonyManager, joined without separators.
		return "st" + System.currentTimeMillis() + imei;
	}
}
