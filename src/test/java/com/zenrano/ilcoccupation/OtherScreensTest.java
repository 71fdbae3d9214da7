/*
 * Covers the splash video, the empty screens of the drawing-board package and the download screen.
 * The MainActivity and GalleryActivity imported here belong to that package, not to the home and
 * gallery screens of the other tests. The splash is checked for its video, its hand-over on
 * completion and the position it keeps across a pause.
 */
package com.zenrano.ilcoccupation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.talnovex.drawingboard.GalleryActivity;
import com.talnovex.drawingboard.MainActivity;
import com.talnovex.drawingboard.PaintingActivity;
import com.talnovex.drawingboard.PaperSelectionActivity;
import com.talnovex.drawingboard.SplashActivity;
import com.talnovex.drawingboard.myclass.MyVideoView;
import com.zenrano.crossmarketing.DownloadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 25 to 27: the splash, the empty drawing-board screens, the download notification's screen. */
@RunWith(AppHost.Runner.class)
public class OtherScreensTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	@Test
	public void splashPlaysAndOnCompletionOpensTheDrawingBoard() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowVideoView video = shadowOf((MyVideoView) splash.findViewById(R.id.splash_video));
		// The video is set from an android.resource URI built from the package name and the raw
		// splash id, and it starts at setup.
		assertEquals("android.resource://com.zenrano.ilcoccupation/" + R.raw.splash, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// The completion listener is called directly, with no player, to imitate the end of the
		// video.
		video.getOnCompletionListener().onCompletion(null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The next screen enters with the hold animation and the splash leaves with fade.
		assertEquals(R.anim.hold, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.fade, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void pausingTheSplashKeepsItsPositionForTheResume() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		MyVideoView view = (MyVideoView) controller.get().findViewById(R.id.splash_video);
		// The position is moved to 1200 ms before pausing and reset to 0 afterwards. A position of
		// 1200 on resume can therefore only come from what the pause kept.
		view.seekTo(1200);
		controller.pause();
		assertEquals(ShadowVideoView.STOP, shadowOf(view).getCurrentVideoState());
		view.seekTo(0);
		controller.resume();
		assertEquals(1200, view.getCurrentPosition());
	}

	@Test
	public void theDrawingBoardScreensOpenEmptyAndTheDownloadScreenWithItsLayout() {
		for (Class<? extends Activity> type : java.util.Arrays.asList(MainActivity.class, GalleryActivity.class,
				PaintingActivity.class, PaperSelectionActivity.class)) {
			Activity screen = Robolectric.buildActivity(type).setup().get();
			// The simple name is used as the failure message, so a failing screen is named. Each
			// of the four is expected to set no content view at all.
			assertEquals(type.getSimpleName(), 0,
					((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
		}
		Activity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// The download screen, unlike them, sets exactly one view as its content.
		assertEquals(1, ((ViewGroup) download.findViewById(android.R.id.content)).getChildCount());
	}
}
