/*
 * Hosts the cross-promotion screen by building CrossMarketing on itself in onCreate. Unless the
 * "canUseAD" preference in "user_info" is false, it then adds an ad button and its animated
 * companion view, reports a "popAd" event, and opens ADMainActivity with request code 10018.
 * onResume shows and starts the button only when ADMainActivity allows it, and onPause stops it.
 */
package com.zenrano.crossmarketing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenrano.addisney.ADButton;
import com.zenrano.addisney.ADMainActivity;
import com.zenrano.addisney.ArcView;
import com.zenrano.addisney.BaseAppActivity;
import com.zenrano.addisney.domain.ClientInfo;
import com.zenrano.addisney.utils.SdkUtils;
import com.zenrano.crossmarketing.utils.CrossMarketingUtils;

public class CrossMarketingActivity extends Activity {

	private boolean numFinish;

	public static boolean existActivity;

	private ADButton adDisneyBtn;

	/**
	 * Cleared when ADMainActivity returns to this activity.
	 */
	public static boolean cannotShow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new CrossMarketing(this);

		SharedPreferences mSharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// A missing preference counts as true.
		boolean canUseAD = mSharedPreferences.getBoolean("canUseAD", true);
		// Created before the check, so onResume and onPause can use it even when it is never added
		// to the layout.
		adDisneyBtn = new ADButton(this);
		// 控制ADButton显示
		if (canUseAD) {

			// 显示ADButton
			addADDisney();

			ClientInfo clientInfo = new ClientInfo();
			clientInfo.setLabel("Play");
			clientInfo.setType("popAd");
			clientInfo.setAd_id(BaseAppActivity.ad_id);
			clientInfo.setSkip_id(BaseAppActivity.skip_id);
			SdkUtils.eventAction(this, clientInfo);
			Intent it = new Intent(this, ADMainActivity.class);
			startActivityForResult(it, 10018);

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	private void addADDisney() {
		adDisneyBtn.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// 按钮大小
		int w = 125;
		int h = 125;
		// A 125-pixel square, reduced to 100 when maxPix is below 900.
		if (CrossMarketingUtils.maxPix(this) < 900) {
			w = 100;
			h = 100;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.leftMargin = 120;
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;

		// 添加动画view
		ArcView av = new ArcView(this, 100.0f);
		av.setVisibility(View.GONE);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(w, h);
		if (CrossMarketingUtils.maxPix(this) < 900) {
			params.rightMargin = 80;
		}
		params1.leftMargin = 10;
		params1.gravity = Gravity.LEFT | Gravity.BOTTOM;
		av.setBackgroundDrawable(null);

		adDisneyBtn.setTransmitView(av);
		// The arc view uses params (left margin 120) and the button uses params1 (left margin 10).
		addContentView(av, params);
		addContentView(adDisneyBtn, params1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isShowAdButton = ADMainActivity.getShowADButton();
		// When it is hidden, the button is made invisible rather than removed, so it keeps its
		// layout space.
		if (isShowAdButton) {
			adDisneyBtn.start();
			adDisneyBtn.setVisibility(View.VISIBLE);
		} else {
			adDisneyBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		adDisneyBtn.stop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10018 matches the request code used to open ADMainActivity in onCreate.
		if (requestCode == 10018) {
			cannotShow = false;
		}
	}
}
