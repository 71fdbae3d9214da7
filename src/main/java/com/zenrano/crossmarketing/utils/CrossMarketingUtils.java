/*
 * Opens the cross-marketing screen and caches the longer side of the display in pixels.
 */
package com.zenrano.crossmarketing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.zenrano.crossmarketing.CrossMarketingActivity;

public class CrossMarketingUtils {

    /**
     * Null until maxPix first runs, then kept for the life of the process; rotation can't change
     * it because the longer side stays the same.
     */
    private static Integer maxPix;

    public static void start(Context c) {
        c.startActivity(new Intent(c, CrossMarketingActivity.class));
    }

    /**
     * c must be an Activity on the first call, since the cast needs its window manager; for
     * example, 1080x1920 gives 1920.
     */
    public static int maxPix(Context c) {
        if (maxPix == null) {
            DisplayMetrics dm = new DisplayMetrics();

            ((Activity) c).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            maxPix = dm.widthPixels > dm.heightPixels ? dm.widthPixels
                    : dm.heightPixels;
        }
        return maxPix;
    }

}
