package com.zenrano.ilcoccupation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Home or the recent-apps key closes the system dialogs; the next return to the app then checks
 * the API key again (BaseActivity.onRestart).
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only this action sets the flag; other intents leave it as it is.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
			BaseActivity.setNeedCheckApi(true);
		}
	}
}
