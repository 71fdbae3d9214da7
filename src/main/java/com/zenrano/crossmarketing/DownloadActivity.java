/*
 * Shows the download notification layout; the download notification's tap intent opens this
 * activity.
 */
package com.zenrano.crossmarketing;

import android.app.Activity;
import android.os.Bundle;

public class DownloadActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_notification_layout);
	}
}
