/*
 * Holds one promoted app read from the JSON list, plus the local Uri of its cached icon file.
 */
package com.zenrano.crossmarketing.info;

import android.net.Uri;

public class MyAppInfo {
	public String id;
	public String app_id;
	public String weight;
	public String series_id;
	public String app_name;
	public String icon;
	public String recommended;
	public String download_url;
	public String package_name;
	public int version;

	public Uri uri;

}
