/*
 * File helpers for external storage: writeToSDfromInput creates a file through createSDFile, then
 * copies a stream into it while advancing an optional ProgressBar. The static helpers test for a
 * path or delete it. Constructing an instance sets the shared static SDPath, which createSDDir
 * prefixes to its argument.
 */
package com.zenrano.addisney.utils;

import android.os.Environment;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public static String SDPath;

	public FileUtils() {
		SDPath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/";

	}

	/**
	 * Takes a full path, unlike createSDDir; an existing file is kept, and the File is returned
	 * even if creation failed.
	 */
	public File createSDFile(String fileName) {
		File file = new File(fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * mkdir makes only the last path element, so the parents of dirName must already exist.
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPath + dirName);
		dir.mkdir();
		return dir;
	}

	public static boolean isFileExist(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	public File writeToSDfromInput(String path, String fileName,
			InputStream input, ProgressBar porgressbar_one) {
		File file = null;
		OutputStream output = null;
		try {
			file = createSDFile(path + "/" + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[1024];
			int count = 0;
			int lenght;
			// Progress is the running byte total: reads of 1024, 1024 and 452 bytes set it to
			// 1024, 2048, then 2500, on the same scale as a max taken from the content length.
			while ((lenght = (input.read(buffer))) != -1) {
				output.write(buffer, 0, lenght);
				count += lenght;
				if (porgressbar_one != null)

					porgressbar_one.setProgress(count);
			}
			output.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file = null;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			file = null;
		} finally {
			try {
				if (output != null)
					output.close();
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Null when the copy failed, and a file cut off partway is deleted, so callers never get an
		// incomplete file.
		return file;
	}

	/**
	 * 删除文件
	 * 
	 * @param filePathName
	 * @return
	 */
	public static boolean deleteFile(String filePathName) {
		if (null == filePathName) {
			return false;
		}

		File file = new File(filePathName);
		// Directories and missing paths give false.
		if (file.isFile() && file.exists()) {
			file.delete();
			return true;
		} else {
			return false;
		}
	}
	
}
