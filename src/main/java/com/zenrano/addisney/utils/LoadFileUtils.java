/*
 * Downloads over HTTP with HttpURLConnection. One downFile returns a response body as a single
 * string; the other saves a URL to a directory under external storage and returns the saved path.
 * Saving runs getDirectory, then a cache check, then getInputStreamFormUrl to open the connection
 * and size an optional ProgressBar, then FileUtils.writeToSDfromInput to copy the bytes.
 */
package com.zenrano.addisney.utils;

import android.os.Environment;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadFileUtils {

	/**
	 * 下载某一Json文件
	 * 
	 * @param urlstr
	 * @return
	 */
	public static String downFile(String urlstr) {
		StringBuffer sb = new StringBuffer();
		BufferedReader buffer = null;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			String line = null;
			// readLine strips line breaks, so lines are joined with no separator; after an error,
			// whatever text was read so far, possibly empty, is returned.
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null)
					buffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();

	}

	/**
	 * 下载文件到SD卡，文件已存在时直接返回其路径
	 * 
	 * @param urlstr
	 * @return
	 */
	public static String downFile(String urlstr, String appName,
			String filename, ProgressBar porgressbar_one) {
		String path = LoadFileUtils.getDirectory(appName);
		FileUtils fileUtils = new FileUtils();
		// An existing file counts as already downloaded, and its path is returned without any
		// network access.
		if (FileUtils.isFileExist(path + "/" + filename)) {
			return path + "/" + filename;
		} else {
			// The stream is null after a connection failure, and so is the result.
			InputStream input = LoadFileUtils.getInputStreamFormUrl(urlstr,
					porgressbar_one);
			File resultFile = input == null ? null : fileUtils.writeToSDfromInput(path, filename,
					input, porgressbar_one);
			// writeToSDfromInput returns null when the copy failed.
			if (resultFile == null) {
				return null;
			} else {
				return resultFile.getAbsolutePath();
			}
		}
	}

	/**
	 * 根据URL得到输入流
	 * 
	 * @param urlstr
	 * @return
	 */
	public static InputStream getInputStreamFormUrl(String urlstr,
			ProgressBar porgressbar_one) {
		InputStream input = null;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			// Only the connect phase is bounded, to 5 seconds; reads keep the connection's default
			// timeout.
			urlConn.setConnectTimeout(5 * 1000);
			input = urlConn.getInputStream();
			// getContentLength is -1 when the server sends no length, and that value becomes the
			// bar's max.
			int length = urlConn.getContentLength();
			if (porgressbar_one != null)
				porgressbar_one.setMax(length);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return input;
	}

	/**
	 * 上SD卡中创建目录
	 * 
	 * @param filename
	 * @return
	 */
	public static String getDirectory(String filename) {
		String mediaPath = Environment.getExternalStorageDirectory().toString();
		String fullNamePath = mediaPath + File.separator + filename;
		File file = new File(fullNamePath);
		// mkdirs creates missing parents too; the path is returned whether or not creation
		// succeeded.
		if (!(file.exists())) {
			file.mkdirs();
		}
		return fullNamePath;
	}
}
