/*
 * Builds and sends the request for the promoted-app list with device details attached, and offers
 * helpers for network state and for those details. getContent gathers the model, Wi-Fi MAC, first
 * non-loopback IP, installation id, first-run time and channel, appends them as query parameters,
 * and returns the response body or null on failure. It blocks on network I/O, and the channel
 * lookup needs an Activity as the Context.
 */
package com.zenrano.crossmarketing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.zenrano.crossmarketing.info.Installation;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	public static String getContent(String app_id, Context c) {
		String idStr = "https://api.promo-service.example/CPPC/promoApp/app_id/" + app_id + "/device_family/Android";

		Log.d("SMARTHttp::", idStr);

		String model = Build.MODEL;
		WifiManager wifiManager = (WifiManager) c
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		String ip = getLocalIpAddress();
		String uuid = Installation.id(c);
		String c_time = getCTime(c);
		String channel = getChannel(c);

		idStr += "?model=" + model + "&macAddress=" + macAddress + "&ip=" + ip
				+ "&uuid=" + uuid + "&channel=" + channel + "&ctime=" + c_time;

		// % is escaped first so the %20 made for spaces is not escaped a second time; for example,
		// a model of "Pixel 7" becomes Pixel%207.
		idStr = idStr.replace("%", "%25").replace(" ", "%20");

		HttpGet request = new HttpGet(idStr);

		HttpClient client = new DefaultHttpClient();

		HttpResponse response = null;

		String resultString = null;

		// Any failure is logged and returns null instead of throwing.
		try {
			response = client.execute(request);

			resultString = EntityUtils.toString(response.getEntity());

		} catch (Exception e) {

			e.printStackTrace();
		}

		return resultString;

	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// With no active network this is null, which is reported as no internet.
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}

		return false;
	}

	/**
	 * Returns the first non-loopback address in enumeration order, which can be IPv4 or IPv6, and
	 * null when there is none or on error.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getCTime(Context c) {
		SharedPreferences sp = c.getSharedPreferences("SP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The first call stores the current time in ms, and later calls return that same stored
		// value, so it marks the first use on this install.
		if (sp.getString("c_time", "none").equals("none")) {
			long currentTimeMillis = System.currentTimeMillis();
			edit.putString("c_time", String.valueOf(currentTimeMillis));
			edit.commit();
		}
		return sp.getString("c_time", "none");
	}

	public static String getChannel(Context c) {

		ActivityInfo ai = null;
		String channel = null;
		try {
			// The cast requires an Activity; the channel is read from that activity's manifest
			// meta-data and is null if the lookup throws NameNotFoundException.
			ai = c.getPackageManager().getActivityInfo(
					((Activity) c).getComponentName(),
					PackageManager.GET_META_DATA);
			channel = ai.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}
}
