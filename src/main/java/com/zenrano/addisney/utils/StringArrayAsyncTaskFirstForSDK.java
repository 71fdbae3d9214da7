/*
 * Posts a request off the UI thread and parses the response into one of three classes, chosen by
 * scanning the raw text. netAndParsedJosn takes the URL from the "url" key of the first map and
 * optional form fields from the second. It splits the response on commas and sets isArray when a
 * piece holds "userauth" and "{", and isSpecial when a piece holds "results" and ":0". dataAdapter
 * receives the parsed object, the cookie map, isArray and isSpecial, in that order, or null when
 * there is no response or any exception occurs.
 */
package com.zenrano.addisney.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenrano.addisney.domain.ApiKeyAllStringInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 当进行网络请求操作时使用的异步任务
 **/
public abstract class StringArrayAsyncTaskFirstForSDK extends
		AsyncTask<ArrayList<HashMap<String, String>>, Integer, List<Object>> {
	private Context context;
	private Class<? extends Object> objClass;
	private Class<? extends Object> objClassNotArray;
	private Class<? extends Object> objClassAllString;
	private Object obj;
	private boolean isSpecial = false;

	public StringArrayAsyncTaskFirstForSDK(Context context, Class<? extends Object> objClass, Class<? extends Object> objClassNotArray, Class<? extends Object> objClassAllString) {
		super();
		this.context = context;
		this.objClass = objClass;
		this.objClassNotArray = objClassNotArray;
		this.objClassAllString = objClassAllString;
	}

	public abstract void dataAdapter(List<Object> mObjects);

	@Override
	protected List<Object> doInBackground(ArrayList<HashMap<String, String>>... params) {
		List<Object> dataList = null;
		if (params != null && params.length > 0) {
			try {
				// Exceptions from the request or from fastjson parsing are printed, and
				// dataAdapter then receives null.
				dataList = netAndParsedJosn(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dataList;
	}

	@Override
	protected void onPostExecute(List<Object> mObjects) {
		dataAdapter(mObjects);
	}

	/**
	 * 网络请求并解析json，输入一个String数组的HashMap，输出任意类型的ArrayList
	 *
	 * @param params
	 * 		请求url以及url的所需参数，依顺序写
	 */
	private List<Object> netAndParsedJosn(ArrayList<HashMap<String, String>> params) {
		boolean isArray = false;
		List<Object> data = new ArrayList<Object>();
		HashMap<String, String> urlHash = params.get(0);
		String url = urlHash.get("url");
		ArrayList<Object> json = null;
		if (NetUtil.hasNetwork(context)) {
			if (params.size() > 1) {
				HashMap<String, String> httpPosttMap = params.get(1);
				json = NetUtil.postClearVersionFirst(url, httpPosttMap);
			} else {
                json = NetUtil.postClearVersionFirst(url, null);
			}
		}

		if (json == null) {
			data = null;
		} else {
			String mJSONStr = (String) json.get(0);
            HashMap<String, String> cookieString = (HashMap<String, String>) json.get(1);
			if (mJSONStr != null && !mJSONStr.equals("")) {
				String firstStr = mJSONStr.charAt(0) + "";
				// 判断JSON是数组还是对象,然后使用不同的方法进行解析
				isArray = false;
				// Example: {"code":0,"userauth":{"id":1}} splits into {"code":0 and
				// "userauth":{"id":1}}; the second piece holds both "userauth" and "{", so isArray
				// becomes true.
				String[] split = mJSONStr.split(",");
				for (int i = 0; i < split.length; i++) {
					String string = split[i];
					if (string.contains("userauth") && string.contains("{")) {
						isArray = true;
					}
					
					if (string.contains("results") && string.contains(":0")) {
						isSpecial = true;
					}
				}

				// isArray is tested first, so a response matching both markers is parsed with
				// objClass while isSpecial is still reported as true.
				if (isArray) {
					DataParser mParser = new DataParser(objClass);
					Object object = null;
					try {
						// fastjson's own parse errors are unchecked, so they skip this catch and
						// reach the one in doInBackground.
						object = mParser.parseObjectJSON(mJSONStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					data.add(object);
				} else if (isSpecial) {
					DataParser mParser = new DataParser(objClassAllString);
					// The response text is not parsed in this branch; a newly constructed
					// ApiKeyAllStringInfo is added instead.
					ApiKeyAllStringInfo object = new ApiKeyAllStringInfo();
					data.add(object);
				} else {
					// Responses with neither marker are parsed as a single object of
					// objClassNotArray.
					DataParser mParser = new DataParser(objClassNotArray);
					Object object = null;
					try {
						object = mParser.parseObjectJSON(mJSONStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					data.add(object);
				}

			}
			// With an empty response body no parsed item is added, so the list has three elements:
			// the cookie map, false and the isSpecial field.
			data.add(cookieString);
			data.add(isArray);
			data.add(isSpecial);
		}
		return data;
	}

	/**
	 * 数据解析继承基类，进行JSON相关数据的序列化
	 */
	private class DataParser extends BaseSecondParser {
		/**
		 * Each branch builds its own parser with its target class, so parsing uses this field
		 * rather than the outer class fields.
		 */
		private Class<? extends Object> objClassX;

		public DataParser(Class<? extends Object> objClass) {
			objClassX = objClass;
		}

		@Override
		public Object parseObjectJSON(String jsonStr) throws JSONException {
			Object mObjects = null;
			if (TextUtils.isEmpty(jsonStr)) {
				return null;
			}
			mObjects = JSON.parseObject(jsonStr, objClassX);
			return mObjects;
		}

		@Override
		public List<Object> parseArrayJSON(String jsonStr) throws JSONException {
			List<Object> mObjects = null;
			if (TextUtils.isEmpty(jsonStr)) {
				return null;
			}
			mObjects = (ArrayList) JSON.parseArray(jsonStr, objClassX);
			return mObjects;
		}
	}
}
