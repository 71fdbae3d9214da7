/*
 * Returns a per-install id and caches it in sID after the first call. synchronized keeps two
 * threads from creating or reading the file at the same time. Every call after the first returns
 * the cached string, so later changes to the file are not seen.
 */
package com.zenrano.crossmarketing.info;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * An id for this install: made once, kept in the app's files and read back from then on.
 */
public class Installation {

	private static String sID;

	public static synchronized String id(Context context) {
		if (sID == null) {
			File file = new File(context.getFilesDir(), "INSTALLATION");
			try {
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				FileInputStream in = new FileInputStream(file);
				byte[] bytes = new byte[(int) file.length()];
				int read = 0;
				while (read < bytes.length) {
					read += in.read(bytes, read, bytes.length - read);
				}
				in.close();
				sID = new String(bytes, "UTF-8");
			} catch (IOException e) {
				// The failure surfaces as an unchecked exception and sID stays null, so the next
				// call tries again.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
