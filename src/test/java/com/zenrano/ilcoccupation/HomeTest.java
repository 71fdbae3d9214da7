/*
 * Exercises the home screen and the music service. Music is driven by start-service intents whose
 * "operate" extra is 0 to play and 1 to pause. musicCommand pops these one at a time in the order
 * they were sent, so each assertion must follow the command that produced it. The "status"
 * preferences keep isfirst and music across a quit, while SwitchUtil.music_switch and
 * BaseActivity's API-check flag are static and outlive a single activity; one test sets the switch
 * by hand to imitate a fresh process. The home key is imitated by the system's close-dialogs
 * broadcast, and events the app posts are looked up through AppHost.event.
 */
package com.zenrano.ilcoccupation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrano.crossmarketing.CrossMarketingActivity;
import com.zenrano.crossmarketing.customs.CrossMarketingButton;
import com.zenrano.ilcoccupation.activity.BaseActivity;
import com.zenrano.ilcoccupation.activity.MainActivity;
import com.zenrano.ilcoccupation.service.MusicService;
import com.zenrano.ilcoccupation.util.SwitchUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 1 to 4 and 19: the home screen, the music, quitting, the home key, the cross-promotion button. */
@RunWith(AppHost.Runner.class)
public class HomeTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The application provides both the preferences and the shadow that records started and
		// stopped services.
		app = AppHost.setUp();
	}

	/**
	 * Holds isfirst, written on window focus and on quitting, and music, the switch value saved
	 * when quitting.
	 */
	private SharedPreferences status() {
		return app.getSharedPreferences("status", Context.MODE_PRIVATE);
	}

	private int musicCommand() {
		// getNextStartedService removes the intent it returns, so each call reads the next
		// command. A missing extra gives -1.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
		return intent.getIntExtra("operate", -1);
	}

	@Test
	public void startShowsHomeAnimatesTheTruckAndOpensCrossPromotion() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();

		assertEquals("V1.0", ((TextView) home.findViewById(R.id.version)).getText().toString());
		for (int id : new int[] { R.id.drawing_go, R.id.gallery_go, R.id.btn_appclose, R.id.volume_switch }) {
			assertTrue(home.findViewById(id).isShown());
		}
		ImageView truck = (ImageView) home.findViewById(R.id.truck_anim);
		// Gaining window focus starts the truck animation and marks isfirst false. The read below
		// uses a default of true, so false proves the value was written.
		controller.windowFocusChanged(true);
		assertTrue(((AnimationDrawable) truck.getBackground()).isRunning());
		assertFalse(status().getBoolean("isfirst", true));
		// After a second focus gain, the truck background is expected to come from the truck13
		// drawable.
		controller.windowFocusChanged(true);
		assertEquals(R.drawable.truck13, shadowOf(truck.getBackground()).getCreatedFromResId());

		assertNotNull(AppHost.event("client[type]=AppLoaded"));
		// Starting the home screen also opens the cross-promotion screen by itself.
		assertEquals(CrossMarketingActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
		// The cross-promotion button is the last child added to the content view, pinned to the
		// bottom right.
		View button = content.getChildAt(content.getChildCount() - 1);
		assertTrue(button instanceof CrossMarketingButton);
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
	}

	@Test
	public void musicServicePlaysLoopingPausesAndStops() throws Exception {
		Intent play = new Intent(app, MusicService.class).putExtra("operate", 0);
		ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class, play).create();
		// startCommand(0, 1) passes no flags and start id 1; later commands use start ids 2 and 3.
		controller.startCommand(0, 1);
		// The private player field is read so its shadow can show the source, the state and the
		// looping.
		MediaPlayer player = AppHost.field(controller.get(), "player");
		ShadowMediaPlayer shadow = shadowOf(player);
		assertEquals(R.raw.bgmusic, shadow.getSourceResId());
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());

		controller.withIntent(new Intent(app, MusicService.class).putExtra("operate", 1)).startCommand(0, 2);
		// operate 1 pauses, and resending the play intent resumes the same player object.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
		controller.withIntent(play).startCommand(0, 3);
		assertTrue(player.isPlaying());

		controller.destroy();
		// Destroying the service releases the player, which leaves a MediaPlayer in its End state.
		assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
	}

	@Test
	public void musicButtonSwitchesAndScreensPauseAndResumeIt() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View music = controller.get().findViewById(R.id.volume_switch);
		// Setting up the home screen sends play first, with the switch shown as on.
		assertEquals(0, musicCommand());
		assertEquals(R.drawable.btn_music_on, shadowOf(music.getBackground()).getCreatedFromResId());

		music.performClick();
		assertEquals(1, musicCommand());
		assertFalse(SwitchUtil.music_switch);
		assertEquals(R.drawable.btn_music_off, shadowOf(music.getBackground()).getCreatedFromResId());
		// With the switch off, pausing and resuming a screen sends no command at all.
		controller.pause().resume();
		assertNull("switched off, no screen sends a command", shadowOf(app).getNextStartedService());

		music.performClick();
		assertEquals(0, musicCommand());
		assertTrue(SwitchUtil.music_switch);
		// With the switch on, pausing sends pause (1) and resuming sends play (0).
		controller.pause();
		assertEquals(1, musicCommand());
		controller.resume();
		assertEquals(0, musicCommand());
	}

	@Test
	public void closeSavesTheMusicChoiceStopsMusicAndTheNextStartReadsItBack() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.volume_switch).performClick();
		// The music is switched off first so the saved value can be checked as false.
		home.findViewById(R.id.btn_appclose).performClick();

		assertTrue(home.isFinishing());
		// isfirst is read with a default of false, so true shows that quitting wrote it back.
		assertTrue(status().getBoolean("isfirst", false));
		assertFalse(status().getBoolean("music", true));
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// The static switch survives between screens within one run. Setting it back to true makes
		// the next start act like a fresh process.
		SwitchUtil.music_switch = true; // a new process
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Because isfirst is true, the next start reads music=false back into the switch and the
		// button.
		assertFalse(SwitchUtil.music_switch);
		assertEquals(R.drawable.btn_music_off,
				shadowOf(again.findViewById(R.id.volume_switch).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backQuitsLikeClose() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// isfirst is set false first, so a true afterwards proves the back key wrote it. music is
		// saved as true because the switch was never touched.
		status().edit().putBoolean("isfirst", false).commit();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertTrue(home.isFinishing());
		assertTrue(status().getBoolean("isfirst", false));
		assertTrue(status().getBoolean("music", false));
		assertNotNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void withoutAQuitTheNextStartKeepsTheMusicSwitchInMemory() throws Exception {
		// With isfirst false, the stored music=false is not read and the in-memory switch stays
		// true.
		status().edit().putBoolean("isfirst", false).putBoolean("music", false).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(SwitchUtil.music_switch);
	}

	@Test
	public void homeKeyMakesTheNextReturnReportAndCheckTheApiOnce() throws Exception {
		// The app keeps its session in cookieString of user_info after the API key check.
		SharedPreferences userInfo = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// waitFor returns whether the condition came true within 10000 ms.
		assertTrue(AppHost.waitFor(() -> userInfo.getString("cookieString", null) != null, 10000));
		// Clearing the cookie lets a later write prove that a fresh check took place.
		userInfo.edit().clear().commit();
		controller.pause().stop();
		// Android broadcasts ACTION_CLOSE_SYSTEM_DIALOGS when the home key is pressed. After it,
		// BaseActivity is expected to want an API check.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		AppHost.waitFor(BaseActivity::isNeedCheckApi, 2000);
		assertTrue(BaseActivity.isNeedCheckApi());

		// Coming back clears the flag, reports AppResumed and writes a new cookie.
		controller.restart().start().resume();
		assertFalse(BaseActivity.isNeedCheckApi());
		assertNotNull(AppHost.event("client[type]=AppResumed"));
		assertTrue("the API key was checked again",
				AppHost.waitFor(() -> userInfo.getString("cookieString", null) != null, 10000));

		// A second return without the home key must neither report nor check again. The test lets
		// 1500 ms pass so a late event would still be counted, and only the one AppResumed line
		// may appear.
		controller.pause().stop().restart().start().resume();
		AppHost.pass(1500);
		assertEquals(1, AppHost.events().stream().filter(l -> l.contains("client[type]=AppResumed")).count());
	}

	@Test
	public void crossPromotionButtonAnimatesWhileResumedAndOpensCrossPromotion() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
		CrossMarketingButton button = (CrossMarketingButton) content.getChildAt(content.getChildCount() - 1);
		// The button animates while the screen is resumed, loses its animation on pause and gets
		// it back on resume.
		assertNotNull(button.getAnimation());
		controller.pause();
		assertNull(button.getAnimation());
		controller.resume();
		assertNotNull(button.getAnimation());

		// Drains the cross-promotion intent sent at start, so the next one must come from the
		// click.
		shadowOf(home).getNextStartedActivity();
		button.performClick();
		assertEquals(CrossMarketingActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
