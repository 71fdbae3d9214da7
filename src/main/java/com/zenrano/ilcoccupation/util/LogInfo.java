/*
 * Writes msg to the info log under the fixed tag in TAG.
 */
package com.zenrano.ilcoccupation.util;

import android.util.Log;

public class LogInfo {
	private static final String TAG = "ilcoccupation";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}
}
