package com.zenrano.ilcoccupation.others;

import android.view.animation.Animation;

/**
 * An AnimationListener for users that only need onAnimationEnd.
 */
public abstract class MyAnimationListener implements Animation.AnimationListener {

	/**
	 * Left empty; subclasses only implement onAnimationEnd.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
