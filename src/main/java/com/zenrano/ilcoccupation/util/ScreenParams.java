/*
 * Static store for a scale factor, which defaults to 1, and the paint view's size.
 */
package com.zenrano.ilcoccupation.util;

public class ScreenParams {
	public static float scaleSize = 1.f;
	public static int paintViewWidth;
	public static int paintViewHeight;
}
