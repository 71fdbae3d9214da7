/*
 * Registers the app ID, key and the name "ilcanimal" with the base app activity and keeps the
 * screen on for every subclass. On restart it sends an "AppResumed" event and calls startData, but
 * only when the static needCheckApi flag, shared by all subclasses, is set.
 */
package com.zenrano.ilcoccupation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.zenrano.addisney.ADMainActivity;
import com.zenrano.addisney.BaseAppActivity;
import com.zenrano.addisney.domain.ClientInfo;
import com.zenrano.addisney.utils.SdkUtils;

public class BaseActivity extends BaseAppActivity{

	/**
	 * Reset to true on every resume and set to false after each startActivityForResult call.
	 */
	protected boolean crossMarketingFlag = true;
	
	static final String appID =		"YOUR_APP_ID";
	static final String appKey =	"YOUR_APP_KEY";
	private static boolean needCheckApi = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		setAppID(appID);
		setAppKey(appKey);
		ADMainActivity.setAppName("ilcanimal");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		crossMarketingFlag = true;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (isNeedCheckApi()) {
			ClientInfo client_info = new ClientInfo();
			client_info.setType("AppResumed");
			SdkUtils.eventAction(this, client_info);
			startData();
		}
		// The flag is cleared whatever its value, so one setting triggers the event on at most one
		// restart.
		setNeedCheckApi(false);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		crossMarketingFlag = false;
	}
	
	public static boolean isNeedCheckApi() {
		return needCheckApi;
	}

	public static void setNeedCheckApi(boolean needCheckApi) {
		BaseActivity.needCheckApi = needCheckApi;
	}

}
