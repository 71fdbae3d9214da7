/*
 * Runs a POST request off the UI thread and turns the response into a list for the subclass's
 * dataAdapter. doInBackground passes the first argument list to netAndParsedJosn, which reads the
 * URL from the "url" key of the first map and optional form fields from the second map. If NetUtil
 * reports a network, it posts them, parses the response text into instances of the constructor's
 * class, and appends the response's cookie map last. onPostExecute then hands that list, or null
 * when no response came back, to dataAdapter on the UI thread.
 */
package com.zenrano.addisney.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
*	当进行网络请求操作时使用的异步任务
**/
public abstract class StringArrayAsyncTaskFirst extends
		AsyncTask<ArrayList<HashMap<String, String>>, Integer, List<Object>> {
	private Context context;
	private Class<? extends Object> objClass;
	private Object obj;

	public StringArrayAsyncTaskFirst(Context context,
			Class<? extends Object> objClass) {
		super();
		this.context = context;
		this.objClass = objClass;
	}

	public abstract void dataAdapter(List<Object> mObjects);

	@Override
	protected List<Object> doInBackground(ArrayList<HashMap<String, String>>... params) {
		if (params != null && params.length > 0) {
			// Only the first argument list is used; any further lists passed to execute are
			// ignored.
			return netAndParsedJosn(params[0]);
		}
		return null;
	}

	protected void onPostExecute(List<Object> mObjects) {
		dataAdapter(mObjects);
	}

	/**
	 * 网络请求并解析json，输入一个String数组的HashMap，输出任意类型的ArrayList
	 * 
	 * @param params
	 *            请求url以及url的所需参数，依顺序写
	 */
	private List<Object> netAndParsedJosn(ArrayList<HashMap<String, String>> params) {
		List<Object> data = new ArrayList<Object>();
		String url = params.get(0).get("url");
		ArrayList<Object> json = null;
		if (NetUtil.hasNetwork(context)) {
			if (params.size() > 1) {
				HashMap<String, String> httpPosttMap = params.get(1);
				json = NetUtil.postClearVersionFirst(url, httpPosttMap);
			} else {
                json = NetUtil.postClearVersionFirst(url, null);
			}
		}

		// Null when there is no network or the post returns null; dataAdapter then gets null
		// rather than an empty list.
		if (json == null) {
			data = null;
		} else {
			String mJSONStr = (String) json.get(0);
            HashMap<String, String> cookieMap = (HashMap<String, String>) json.get(1);
			if (mJSONStr != null && !mJSONStr.equals("")) {
				// Only the first character picks the parser, so leading whitespace or any other
				// opening character adds no parsed item and the list holds just the cookie map.
				String firstStr = mJSONStr.charAt(0) + "";
				DataParser mParser = new DataParser();
				try {
					if (firstStr.equals("[")) {
						// Replaces the list, so "[{..},{..}]" gives two parsed objects, then the
						// cookie map: three elements.
						data = mParser.parseArrayJSON(mJSONStr);
					} else if (firstStr.equals("{")) {
						Object object = mParser.parseObjectJSON(mJSONStr);
						data.add(object);
					}
				} catch (Exception e) {
					// The library's own parse errors are unchecked; either kind adds no parsed item.
					e.printStackTrace();
				}

			}
			// The cookie map is always last, at index size() - 1.
			data.add(cookieMap);
		}
		return data;
	}

	/**
	 * 数据解析继承基类，进行JSON相关数据的序列化
	 */
	private class DataParser extends BaseSecondParser {
		@Override
		public Object parseObjectJSON(String jsonStr) throws JSONException {
			Object mObjects = null;
			if (TextUtils.isEmpty(jsonStr)) {
				return null;
			}
			try {
				// A parse failure is printed and returns null, which is still added to the list as
				// an item.
				mObjects = JSON.parseObject(jsonStr, objClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mObjects;
		}

		@Override
		public List<Object> parseArrayJSON(String jsonStr) throws JSONException {
			List<Object> mObjects = null;
			if (TextUtils.isEmpty(jsonStr)) {
				return null;
			}
			// Unlike parseObjectJSON, failures propagate to the caller's catch, leaving data as
			// the empty list plus the cookie map.
			mObjects = (ArrayList) JSON.parseArray(jsonStr, objClass);
			return mObjects;
		}
	}
}
