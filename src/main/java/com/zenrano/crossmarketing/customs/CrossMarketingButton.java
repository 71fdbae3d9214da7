/*
 * Image button that calls CrossMarketingUtils.start with the activity it was built for whenever it
 * is tapped. start runs an endless grow-and-shrink animation on the button, and stop clears
 * whatever animation is running.
 */
package com.zenrano.crossmarketing.customs;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

import com.zenrano.crossmarketing.R;
import com.zenrano.crossmarketing.utils.CrossMarketingUtils;

/**
 * The cross-promotion button a screen adds over its content; a tap opens CrossMarketingActivity.
 */
public class CrossMarketingButton extends ImageButton {

	public CrossMarketingButton(final Activity activity) {
		super(activity);
		// With the background removed, only the icon shows.
		setBackgroundDrawable(null);
		setImageResource(R.drawable.ic);
		setScaleType(ScaleType.FIT_CENTER);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CrossMarketingUtils.start(activity);
			}
		});
	}

	/** Pulses the button until stop. */
	public void start() {
		// Scales between 100% and 120% about the view's own centre (pivot at half its width and
		// height). Each way takes 500 ms, and REVERSE with INFINITE makes it swing back and forth
		// until clearAnimation is called.
		ScaleAnimation pulse = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		pulse.setDuration(500);
		pulse.setRepeatCount(Animation.INFINITE);
		pulse.setRepeatMode(Animation.REVERSE);
		startAnimation(pulse);
	}

	public void stop() {
		clearAnimation();
	}
}
