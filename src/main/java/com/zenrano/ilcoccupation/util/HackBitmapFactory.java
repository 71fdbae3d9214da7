package com.zenrano.ilcoccupation.util;

import android.graphics.Bitmap;

public class HackBitmapFactory {

	public static void free(Bitmap bmp) {
		// Null and already recycled bitmaps are skipped.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * A mutable copy, since the callers draw into it.
	 */
	public static Bitmap copy(Bitmap bmp, Bitmap.Config config) {
		return bmp.copy(config, true);
	}
}
