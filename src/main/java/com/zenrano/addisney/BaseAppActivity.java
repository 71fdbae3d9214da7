/*
 * Registers the app with a key-check endpoint and then fetches its ad configuration, using two
 * chained async requests. The key check posts the app ID and key, the app version, the device ID
 * and the MAC address, and stores any returned cookie in the "user_info" preferences. Its callback
 * always calls getADString, which reads that cookie and requests the configuration. The callback
 * publishes the video, ad IDs and cached image paths in static fields, and stores whether the
 * current time lies inside the ad period as the "canUseAD" flag.
 */
package com.zenrano.addisney;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.zenrano.addisney.domain.ApiKeyAllStringInfo;
import com.zenrano.addisney.domain.ApiKeyInfo;
import com.zenrano.addisney.domain.ApiKeyNotArrayInfo;
import com.zenrano.addisney.domain.DisneyADInfo;
import com.zenrano.addisney.domain.DisneyADSInfo;
import com.zenrano.addisney.utils.LoadImageUtils;
import com.zenrano.addisney.utils.LogUtil;
import com.zenrano.addisney.utils.StringArrayAsyncTask;
import com.zenrano.addisney.utils.StringArrayAsyncTaskFirstForSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseAppActivity extends Activity {

	/**
	 * Holds the most recent configuration result and is assigned only inside the ad request
	 * callback.
	 */
	private DisneyADSInfo	disneyInfo;
	/**
	 * The prefixed form of appID, rebuilt by getAppId in onCreate and before each ad request, so
	 * this initial value is replaced before use.
	 */
	public static String	appId				= "app_id/YOUR_APP_ID";
	public static String	video;
	public static String	ad_id;
	public static String	skip_id;
	public static String	imagePath_m;
	public static String	imagePath_x;
	
	/**
	 * 客户自团队APP的名字
	 */
	public static String	appName;
	
	/**
	 * 登陆成功后会取得CookieString，和网络数据网络数据做一起请求时使用
	 */
	public static String	cookieString;
	
	/**
	 * appID and appKey are read by checkAPIKey each time it runs, so the setters must be called
	 * before onCreate or startData to take effect.
	 */
	public static String	appID				= "YOUR_APP_ID";
	
	public static String	appKey				= "YOUR_APP_KEY";
	
	/**
	 * 请求APIKey和cookieString，然后请求广告信息和图片
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appId = this.getAppId();
		// 请求网络
		appName = "zenrano_AD";

		// The ad configuration is requested once the key check has answered, so that it carries
		// the cookie the key check saves.
		checkAPIKey();
	}
	
	/**
	 * Runs the same key-check and ad-request chain as onCreate, letting the owner restart it
	 * later.
	 */
	public void startData() {
		appName = "zenrano_AD";
		// 请求网络
		checkAPIKey();
	}

	private void getADString() {
		ArrayList<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
		
		HashMap<String, String> urlParam = new HashMap<String, String>();
		appId = this.getAppId();
		String url = "https://api.adserver.example/CPPC/adConfigure/" + appId;
		urlParam.put("url", url);
		
		HashMap<String, String> dataParams = new HashMap<String, String>();
		
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceid = TelephonyMgr.getDeviceId();
		// Both requests send the device ID with the same prefix; a null ID becomes "stnull"
		// through string concatenation.
		deviceid = "st" + deviceid;
		
		WifiManager waiti = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = waiti.getConnectionInfo();
		// The MAC address is sent here with its colons, unlike the key check, which strips them.
		String macAddress = info.getMacAddress();
		
		dataParams.put("device_id", deviceid);
		dataParams.put("mac", macAddress);
		dataParams.put("resolution", "800");
		
		// The task receives the URL map first and the form data second, in the same layout as
		// checkAPIKey.
		params.add(urlParam);
		params.add(dataParams);
		
		SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// The cookie saved by the key-check callback is read here; it is null if no check has
		// succeeded yet.
		cookieString = userInfo.getString("cookieString", null);
		
		StringArrayAsyncTask sAsyncTask = new StringArrayAsyncTask(BaseAppActivity.this, DisneyADInfo.class, cookieString) {
			
			private String	more_m;
			private String	more_x;
			
			@Override
			public void dataAdapter(List<Object> aa) {
				// Only the first parsed object is used; an empty list leaves every static field
				// unchanged.
				if (aa.size() > 0) {
					DisneyADInfo adInfo = (DisneyADInfo) aa.get(0);
					if (adInfo != null) {
						disneyInfo = adInfo.getResult();
						video = disneyInfo.getVideo();
						ad_id = disneyInfo.getAd_id();
						skip_id = disneyInfo.getSkip_id();
						more_m = disneyInfo.getMore_m();
						more_x = disneyInfo.getMore_x();
						imagePath_m = LoadImageUtils.loadImageView(appName, more_m, true);
						imagePath_x = LoadImageUtils.loadImageView(appName, more_x, true);
						
						// Both period bounds are parsed as Unix seconds and compared strictly with
						// the current time. For example, with bounds 1000 and 2000, a time of 1500
						// stores true and 2000 stores false. A non-numeric bound throws
						// NumberFormatException before the flag is written.
						long l = Long.parseLong(disneyInfo.getPeriod_from());
						long r = Long.parseLong(disneyInfo.getPeriod_to());
						long now = System.currentTimeMillis() / 1000;
						if (now > l && now < r) {
							SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
							userInfo.edit().putBoolean("canUseAD", true).commit();
						} else {
							SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
							userInfo.edit().putBoolean("canUseAD", false).commit();
						}
					}
				}
			}
		};
		
		sAsyncTask.execute(params);
	}

	private void checkAPIKey() {
		ArrayList<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
		
		HashMap<String, String> urlParam = new HashMap<String, String>();
		// The endpoint is the host string resource followed by the checkAPIKey path resource.
		String urlBase = this.getString(R.string.host);
		String urlPath = this.getString(R.string.checkAPIKey);
		String url = urlBase.concat(urlPath);
		urlParam.put("url", url);
		
		WifiManager waiti = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		
		HashMap<String, String> dataParams = new HashMap<String, String>();
		
		appID = this.getAppID();
		appKey = this.getAppKey();

		String clientID = "YOUR_CLIENT_ID";
		String appVersion = this.getVersion();
		String deviceID = "st" + TelephonyMgr.getDeviceId();
		String sdkVersion = "3.0";
		String macAddress = waiti.getConnectionInfo().getMacAddress().replaceAll(":", "");
		// The current Unix time is sent in seconds as a decimal string.
		String seconds = System.currentTimeMillis() / 1000 + "";
		
		dataParams.put("appID", appID);
		dataParams.put("appKey", appKey);
		dataParams.put("clientID", clientID);
		dataParams.put("appVersion", appVersion);
		dataParams.put("deviceID", deviceID);
		dataParams.put("sdkVersion", sdkVersion);
		dataParams.put("macAddress", macAddress);
		dataParams.put("time", seconds);
		
		params.add(urlParam);
		params.add(dataParams);
		
		// In the callback list, index 0 is the parsed reply and index 1 the cookie map. Index 3
		// being true selects ApiKeyAllStringInfo, otherwise index 2 being true selects ApiKeyInfo,
		// and otherwise ApiKeyNotArrayInfo is used.
		StringArrayAsyncTaskFirstForSDK sAsyncTask = new StringArrayAsyncTaskFirstForSDK(BaseAppActivity.this, ApiKeyInfo.class,
				ApiKeyNotArrayInfo.class, ApiKeyAllStringInfo.class) {
			@Override
			public void dataAdapter(List<Object> objs) {
				if (objs != null && objs.size() > 0) {
					HashMap<String, String> cookieContiner = null;
					
					ApiKeyAllStringInfo apikeyinfo;
					if ((Boolean) objs.get(3)) {
						apikeyinfo = (ApiKeyAllStringInfo) objs.get(0);
						apikeyinfo.getAct();
						String count = apikeyinfo.getCount();
						apikeyinfo.getHaveAchievement();
						
						// A count of "1" counts as success. The cookie is replaced only when the
						// list also holds a cookie map; any other count logs an error and keeps
						// the stored cookie.
						if (count != null && count.equals("1")) {
							
							if (objs.size() > 1) {
								cookieContiner = (HashMap<String, String>) objs.get(1);
								
								cookieString = addCookies(cookieContiner);
								
								SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
								userInfo.edit().putString("cookieString", cookieString).commit();
							}
						} else {
							LogUtil.e("BaseApplication", "apiKey获取失败");
						}
					} else if ((Boolean) objs.get(2)) {
						ApiKeyInfo apikeyinfo1 = (ApiKeyInfo) objs.get(0);
						apikeyinfo1.getAct();
						String count = apikeyinfo1.getCount();
						apikeyinfo1.getHaveAchievement();
						apikeyinfo1.getResults();
						apikeyinfo1.getUserauth();
						
						if (count != null && count.equals("1")) {
							if (objs.size() > 1) {
								cookieContiner = (HashMap<String, String>) objs.get(1);
								
								cookieString = addCookies(cookieContiner);
								
								SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
								userInfo.edit().putString("cookieString", cookieString).commit();
							}
						} else {
							LogUtil.e("BaseApplication", "apiKey获取失败");
						}
					} else if (!(Boolean) objs.get(2)) {
						ApiKeyNotArrayInfo apikeyinfo2 = (ApiKeyNotArrayInfo) objs.get(0);
						apikeyinfo2.getAct();
						String count = apikeyinfo2.getCount();
						apikeyinfo2.getHaveAchievement();
						apikeyinfo2.getResults();
						apikeyinfo2.getUserauth();
						if (count != null && count.equals("1")) {
							if (objs.size() > 1) {
								cookieContiner = (HashMap<String, String>) objs.get(1);
								cookieString = addCookies(cookieContiner);
								SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
								userInfo.edit().putString("cookieString", cookieString).commit();
							}
						} else {
							LogUtil.e("BaseApplication", "apiKey获取失败");
						}
					}
				}
				// The ad request is sent whatever the outcome, even for a null or empty reply, so
				// it may carry an older cookie or none.
				getADString();
			}
		};
		
		sAsyncTask.execute(params);
	}
	
	// 获取版本号
	public String getVersion() {
		// Reads versionName from this package's PackageInfo, and returns "1.0" if the lookup
		// throws.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "1.0";
		}
	}
	
	/**
	 * Joins every entry as key=value followed by a semicolon, in HashMap iteration order. For
	 * example, {a=1, b=2} may give "a=1;b=2;", and an empty map gives "".
	 */
	public String addCookies(HashMap<String, String> cookieContiner) {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> iter = cookieContiner.entrySet().iterator();
		
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();
			sb.append(key).append("=").append(val).append(";");
		}
		
		return sb.toString();
	}

	// 获取appId，需要客户传参的
	public static String getAppId() {
		// With appID "123", this returns "app_id/123".
		return "app_id/" + appID;
	}
	
	public static String getAppID() {
		return appID;
	}
	
	/**
	 * The new value is used by the next key check and by the next getAppId call.
	 */
	public static void setAppID(String appID) {
		BaseAppActivity.appID = appID;
	}
	
	public static String getAppKey() {
		return appKey;
	}
	
	public static void setAppKey(String appKey) {
		BaseAppActivity.appKey = appKey;
	}
	
}
