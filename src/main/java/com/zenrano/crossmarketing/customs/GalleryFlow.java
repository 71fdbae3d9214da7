package com.zenrano.crossmarketing.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose side items turn away from the viewer, the further from the centre the more:
 * each is drawn as a trapezoid whose outer edge is shorter.
 */
public class GalleryFlow extends Gallery {

	/** How much of its size a side item's outer edge loses at most. */
	private static final float MAX_TILT = 0.4f;

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this the gallery never calls getChildStaticTransformation.
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		int height = child.getHeight();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// A child that is not laid out yet keeps the identity matrix, which also avoids dividing
		// by a zero width.
		if (width == 0) {
			return true;
		}
		// Positive when the child's centre is left of the gallery's centre.
		int offset = getWidth() / 2 - (child.getLeft() + width / 2);
		// Tilt grows with distance and stops growing at one item width. Half a width away gives
		// 0.5 * 0.4 = 0.2, so the outer edge is 20% shorter (10% at top and bottom) and moves in
		// by 10% of the width.
		float tilt = Math.min(1f, Math.abs(offset) / (float) width) * MAX_TILT;
		float narrow = width * tilt / 2;
		float shorter = height * tilt / 2;
		float[] square = { 0, 0, width, 0, width, height, 0, height };
		// Items on the left shrink their left edge; items on the right shrink their right edge.
		float[] turned = offset > 0
				? new float[] { narrow, shorter, width, 0, width, height, narrow, height - shorter }
				: new float[] { 0, 0, width - narrow, shorter, width - narrow, height - shorter, 0, height };
		t.getMatrix().setPolyToPoly(square, 0, turned, 0, 4);
		return true;
	}
}
