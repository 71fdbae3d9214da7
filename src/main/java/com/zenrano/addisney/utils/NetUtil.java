/*
 * Network helpers built on ConnectivityManager and HttpURLConnection. hasNetwork reports whether
 * an active network is connected. Both public post methods go through one private post, which
 * form-encodes the params, sends them with 10-second connect and read timeouts, reads the whole
 * reply as UTF-8 and, when given a map, fills it with the cookies the reply sets. The two public
 * methods differ in the cookie header they send, in whether they collect cookies, and in how they
 * turn an exception into a result.
 */
package com.zenrano.addisney.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetUtil {

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, so the method returns false without
		// calling isConnected.
		return info != null && info.isConnected();
	}

	/**
	 * Posts params form-encoded, with the Cookie header when cookieString is given, and returns the
	 * body, or "" when the request fails.
	 */
	public static String postClearVersion(String url, HashMap<String, String> params, String cookieString) {
		try {
			return post(url, params, cookieString, null);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Posts params and returns the body and a map of the cookies the reply sets, or null when the
	 * request fails.
	 */
	public static ArrayList<Object> postClearVersionFirst(String url, HashMap<String, String> params) {
		try {
			HashMap<String, String> cookies = new HashMap<String, String>();
			ArrayList<Object> result = new ArrayList<Object>();
			result.add(post(url, params, null, cookies));
			result.add(cookies);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String post(String url, HashMap<String, String> params, String cookieString,
			HashMap<String, String> cookies) throws Exception {
		StringBuilder form = new StringBuilder();
		// Null params send an empty body. For {a=1, b=x y} the body is a=1&b=x+y, with the pairs
		// in HashMap iteration order, which is not fixed.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// String.valueOf turns a null value into the text null, so URLEncoder.encode never
				// receives null.
				form.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (cookieString != null && cookieString.length() > 0) {
			conn.setRequestProperty("Cookie", cookieString);
		}
		// The body has to be written before getInputStream is called. getInputStream sends the
		// request and throws on an HTTP error status, and the public callers turn that exception
		// into "" or null.
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();

		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		in.close();

		if (cookies != null) {
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
					continue;
				}
				for (String cookie : header.getValue()) {
					// Only the name=value part before the first ';' is kept. For "sid=abc; Path=/"
					// this stores sid -> abc. A pair with an empty name (eq 0) or no '=' at all
					// (eq -1) is dropped.
					String pair = cookie.split(";", 2)[0];
					int eq = pair.indexOf('=');
					if (eq > 0) {
						cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					}
				}
			}
		}
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
