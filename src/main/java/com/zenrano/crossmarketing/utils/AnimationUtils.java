/*
 * Static helpers that play short animations on a view and report their end through a listener the
 * caller supplies.
 */
package com.zenrano.crossmarketing.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils
{

    /**
     * Moves the view 100 pixels up in 200 ms, and the one reverse repeat brings it back, so one
     * jump lasts about 400 ms.
     */
    public static void animationJump(View view, Animation.AnimationListener listener) {

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                -100);
        translateAnimation.setDuration(200);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        translateAnimation.setAnimationListener(listener);
        view.setAnimation(translateAnimation);
        translateAnimation.start();
    }

    public static void animationSway(View view, Animation.AnimationListener listener) {

        // Shifts the view between 10 px left and 10 px right; 10 ms per pass with three reverse
        // repeats gives four passes, about 40 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(-10, 10,
                0, 0);
        translateAnimation.setDuration(10);
        translateAnimation.setRepeatCount(3);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(translateAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(10);
        scaleAnimation.setRepeatCount(3);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(scaleAnimation);

        // The set uses one shared interpolator and runs both parts together, and startAnimation
        // replaces whatever setAnimation put on the view above; the listener is attached to the
        // set, not to its parts.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(scaleAnimation);
        set.setAnimationListener(listener);
        view.startAnimation(set);
        set.start();
    }
}
