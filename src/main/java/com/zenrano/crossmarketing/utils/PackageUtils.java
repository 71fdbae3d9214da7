package com.zenrano.crossmarketing.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenrano.crossmarketing.info.MyAppInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class PackageUtils {

	/** The package of the app whose screen is on top: the one showing the cross-promotion. */
	public static String topPackageName(Context context) {
		// This is the context's own package, with no lookup of running tasks.
		return context.getPackageName();
	}

	/** index -> package, for each of the packages that is installed. */
	public static HashMap<Integer, String> getAllPackageInfo(Context context, String[] packages) {
		// Keys are positions in packages, so they line up with the carousel's indexes.
		HashMap<Integer, String> installed = new HashMap<Integer, String>();
		PackageManager pm = context.getPackageManager();
		for (int i = 0; i < packages.length; i++) {
			try {
				// Throws NameNotFoundException for a package that is not installed, and that index
				// is then left out.
				pm.getPackageInfo(packages[i], 0);
				installed.put(i, packages[i]);
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return installed;
	}

	public static HashMap<Integer, String> getAllPackageInfo(Context context, ArrayList<MyAppInfo> appInfos) {
		String[] packages = new String[appInfos.size()];
		for (int i = 0; i < packages.length; i++) {
			// Position i in appInfos becomes key i in the result.
			packages[i] = appInfos.get(i).package_name;
		}
		return getAllPackageInfo(context, packages);
	}

	public static void openAppByPackage(String packageName, Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// With no launch intent, such as when the app is not installed, nothing happens.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/** This app's versionCode, 0 when it cannot be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
