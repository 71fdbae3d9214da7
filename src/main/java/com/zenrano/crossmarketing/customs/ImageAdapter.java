/*
 * Gallery adapter that pre-renders every icon with a faded mirror image below it and then serves
 * those bitmaps by wrapping the position. createReflectedImages must run before the Gallery asks
 * for items, because getItem and getView index mImages, which only that method fills. size and
 * icon are the hooks a subclass overrides to change where the icons come from. Its return value
 * gives the caller a starting index for this app's own entry.
 */
package com.zenrano.crossmarketing.customs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenrano.crossmarketing.CrossMarketing;

import java.util.HashMap;
import java.util.Map;

/**
 * Endless carousel of the built-in app icons: position p shows icon p % count, each with its
 * reflection below it.
 */
public class ImageAdapter extends BaseAdapter {

	/**
	 * Pixels of empty space between an icon and its reflection.
	 */
	private static final int REFLECTION_GAP = 4;

	protected final Context mContext;

	private final Integer[] mIcons;

	/** index -> package of the apps that are installed */
	private final HashMap<Integer, String> mInstalled;

	private Bitmap[] mImages;

	/**
	 * installed is kept by reference and read only in createReflectedImages.
	 */
	public ImageAdapter(Context context, Integer[] icons, HashMap<Integer, String> installed) {
		mContext = context;
		mIcons = icons;
		mInstalled = installed;
	}

	protected int size() {
		return mIcons.length;
	}

	protected Bitmap icon(int index) {
		return BitmapFactory.decodeResource(mContext.getResources(), mIcons[index]);
	}

	/**
	 * Makes every icon with its reflection, and returns the index of this app (CrossMarketing.packageName)
	 * in the list, 0 when it is not there.
	 */
	public int createReflectedImages() {
		mImages = new Bitmap[size()];
		for (int i = 0; i < mImages.length; i++) {
			mImages[i] = reflected(icon(i));
		}
		// HashMap iteration order is not fixed, so if the same package sits at two indexes, either
		// index may be returned.
		for (Map.Entry<Integer, String> app : mInstalled.entrySet()) {
			if (app.getValue().equals(CrossMarketing.packageName)) {
				return app.getKey();
			}
		}
		return 0;
	}

	private static Bitmap reflected(Bitmap original) {
		int width = original.getWidth();
		int height = original.getHeight();
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		// Takes the bottom half of the icon, flipped vertically: for a 100x100 icon, rows 50 to 99
		// become a 100x50 mirror image.
		Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, flip, false);
		// The result is the icon height plus the gap plus half the icon height: 100 + 4 + 50 = 154
		// pixels for a 100-pixel icon.
		Bitmap result = Bitmap.createBitmap(width, height + REFLECTION_GAP + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);
		Paint fade = new Paint();
		// The gradient runs from the icon's bottom edge to the bottom of the canvas, going from
		// alpha 0x70 down to 0. DST_IN keeps the pixels already drawn, scaled by that alpha, so
		// the reflection fades out towards the bottom and the gap stays transparent.
		fade.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, result.getHeight(), fade);
		return result;
	}

	@Override
	public int getCount() {
		// Reported as effectively unbounded so the carousel never reaches an end; the positions
		// wrap with modulo.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the icon index rather than a bitmap: position 7 with 3 icons gives 1.
		return position % mImages.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; otherwise a new one is made.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		Bitmap image = mImages[position % mImages.length];
		view.setImageBitmap(image);
		// Each item is sized to its own bitmap, reflection included.
		view.setLayoutParams(new Gallery.LayoutParams(image.getWidth(), image.getHeight()));
		return view;
	}
}
