package com.talnovex.drawingboard.myclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The splash screen's video view, declared in activity_splash.
 */
public class MyVideoView extends VideoView {

	/**
	 * This two-argument constructor lets the layout inflate this view.
	 */
	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
