package com.zenrano.crossmarketing.customs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenrano.crossmarketing.R;
import com.zenrano.crossmarketing.info.MyAppInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The carousel of the fetched promo list: each app's downloaded icon, or the default icon while
 * it has none.
 */
public class ListAdapter extends ImageAdapter {

	private final ArrayList<MyAppInfo> mAppInfos;

	public ListAdapter(Context context, ArrayList<MyAppInfo> appInfos, HashMap<Integer, String> installed) {
		// There are no resource icons here; size and icon are overridden to read mAppInfos
		// instead.
		super(context, null, installed);
		mAppInfos = appInfos;
	}

	@Override
	protected int size() {
		return mAppInfos.size();
	}

	@Override
	protected Bitmap icon(int index) {
		MyAppInfo app = mAppInfos.get(index);
		// Falls back to the bundled icon when there is no uri or the file does not decode, such as
		// before its download ends.
		Bitmap icon = app.uri == null ? null : BitmapFactory.decodeFile(app.uri.getPath());
		return icon != null ? icon : BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic);
	}
}
