package com.zenrano.ilcoccupation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.zenrano.addisney.ADMainActivity;
import com.zenrano.addisney.BaseAppActivity;
import com.zenrano.crossmarketing.CrossMarketing;
import com.zenrano.ilcoccupation.DB.DrawingDBService;
import com.zenrano.ilcoccupation.activity.BaseActivity;
import com.zenrano.ilcoccupation.activity.DrawingActivity;
import com.zenrano.ilcoccupation.activity.TemplateActivity;
import com.zenrano.ilcoccupation.util.PixelArrays;
import com.zenrano.ilcoccupation.util.SwitchUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a phone gives the installed app, given here under Robolectric: the manifest's permissions,
 * media that plays, a mounted SD card, Wi-Fi, and a main looper that runs after real waits. Also
 * the app's process-wide state back to a fresh start, since one JVM runs every test.
 */
public final class AppHost {

	/** The stand-in's event log (stubs/serve). */
	public static final File EVENTS = new File("target/standin-events.log");

	/** What was thrown and not caught on any thread since setUp: on a phone, each ends the app. */
	public static final List<Throwable> CRASHES = Collections.synchronizedList(new ArrayList<Throwable>());

	/**
	 * Byte length of the event log when setUp ran. events() reads only what was written after it,
	 * so lines from earlier tests in this JVM are never matched.
	 */
	private static long eventMark;

	private AppHost() {
	}

	/**
	 * Robolectric, with the Apache HTTP client that a phone's framework carries taken whole from
	 * the httpclient library: android-all holds only part of it, whose SSL socket factory the
	 * library's https connections cannot use.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// The trailing dot matches the whole org.apache.http package tree. Those classes then
			// load unchanged from the test classpath instead of through Robolectric's instrumented
			// android-all.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	public static Application setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Every data source gets a 3000 ms duration and no preparation delay, so any sound the app
		// prepares can play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_WIFI, true);

		SwitchUtil.music_switch = true;
		SwitchUtil.isClickable = true;
		SwitchUtil.isLoadDone = false;
		SwitchUtil.isSave = false;
		SwitchUtil.isFresh = false;
		PixelArrays.list = new ArrayList<ArrayList<Integer>>();
		BaseActivity.setNeedCheckApi(false);
		// Dropping the singleton makes getInstance open the database of this test's application,
		// not an earlier one.
		setStatic(DrawingDBService.class, "mDBService", null);
		BaseAppActivity.setAppID("YOUR_APP_ID");
		BaseAppActivity.setAppKey("YOUR_APP_KEY");
		// Must follow setAppID, since it copies the value just set.
		BaseAppActivity.appId = BaseAppActivity.getAppId();
		BaseAppActivity.cookieString = null;
		BaseAppActivity.video = BaseAppActivity.ad_id = BaseAppActivity.skip_id = null;
		BaseAppActivity.imagePath_m = BaseAppActivity.imagePath_x = null;
		ADMainActivity.setAppName("ilcanimal");
		ADMainActivity.setShowADButton(false);
		setStatic(ADMainActivity.class, "hasUsedOnce", false);
		CrossMarketing.update = true;
		CrossMarketing.downloading = false;
		// Taken before any activity starts, so everything this test causes lands after the mark.
		eventMark = EVENTS.length();
		// Cleared before the handler is installed. A throw from a previous test's thread cannot be
		// counted here, though it may still arrive later.
		CRASHES.clear();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> CRASHES.add(e));
		return app;
	}

	/** Connects the phone to the network of that type, or takes it offline. */
	public static void network(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Stays null when connected is false, so getActiveNetworkInfo() reports no network at all.
		NetworkInfo active = null;
		for (int each : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			boolean on = connected && each == type;
			NetworkInfo info = ShadowNetworkInfo.newInstance(
					on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, each, 0, on,
					on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			// Gives getTypeName() the names a phone reports for these two types.
			ReflectionHelpers.setField(info, "mTypeName", each == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(cm).setNetworkInfo(each, info);
			active = on ? info : active;
		}
		shadowOf(cm).setActiveNetworkInfo(active);
	}

	/**
	 * Runs the main looper while real time passes, until the condition holds or the time is up.
	 * The looper's clock moves on with real time, so that work which reposts itself until some
	 * time has passed (a Gallery's fling) ends as it does on a phone.
	 */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// At most 500 tasks per round, so work that keeps reposting itself cannot keep the
			// condition from being checked.
			for (int task = 0; task < 500 && !main.isIdle(); task++) {
				main.runOneTask();
			}
			// 50 ms of looper time per round, matching the 50 ms sleep below, keeps the looper
			// clock near real time.
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			// Checked only after a round of tasks, so the condition always gets at least one
			// chance, even with millis 0.
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// The real sleep lets background threads, such as downloads, make progress between
			// rounds.
			Thread.sleep(50);
		}
	}

	/**
	 * Always waits the whole time, running the main looper throughout.
	 */
	public static void pass(long millis) throws InterruptedException {
		waitFor(() -> false, millis);
	}

	/** The lines the stand-in logged since setUp. */
	public static List<String> events() throws Exception {
		if (!EVENTS.exists()) {
			return new ArrayList<String>();
		}
		byte[] all = Files.readAllBytes(EVENTS.toPath());
		// The min turns a log shorter than the mark into no new lines rather than an exception.
		// With nothing added, the result is one empty string, not an empty list.
		String added = new String(Arrays.copyOfRange(all, (int) Math.min(eventMark, all.length), all.length),
				StandardCharsets.UTF_8);
		return new ArrayList<String>(Arrays.asList(added.split("\n")));
	}

	/** Waits for an event line holding all the given fields. */
	public static String event(String... fields) throws Exception {
		String[] found = new String[1];
		waitFor(() -> {
			try {
				for (String line : events()) {
					// Each field must equal a whole tab-separated column; order does not matter.
					if (Arrays.stream(fields).allMatch(f -> Arrays.asList(line.split("\t")).contains(f))) {
						found[0] = line;
						return true;
					}
				}
				return false;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 10000);
		// Null when no line matched within 10 s.
		return found[0];
	}

	/** Brings up the activity that this one started last, the way Android would. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Started intents for other classes are taken off the queue and lost.
		while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no " + type.getSimpleName());
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Taps thumbnail position of the template chooser and brings up the DrawingActivity it opens,
	 * once its layers are loaded.
	 */
	public static ActivityController<DrawingActivity> drawing(int position) throws Exception {
		// getChildAt counts visible children, so position only matches the adapter position while
		// the grid is scrolled to the top.
		TemplateActivity chooser = Robolectric.buildActivity(TemplateActivity.class).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.grid_templates);
		grid.performItemClick(grid.getChildAt(position), position, position);
		waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null, 10000);
		ActivityController<DrawingActivity> drawing = next(chooser, DrawingActivity.class);
		// the chooser says "loadDone" once, and again 3 s later when the layers loaded in under 3 s
		if (!waitFor(() -> loadDones() == (AppHost.<Long>field(chooser, "time") < 3000 ? 2 : 1), 10000)) {
			throw new AssertionError("the template's layers did not load");
		}
		// Runs whatever the last loadDone broadcast posted before the caller touches the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return drawing;
	}

	/**
	 * Counts every "loadDone" the application has broadcast.
	 */
	private static long loadDones() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> "loadDone".equals(intent.getAction())).count();
	}

	/** A finger down at the first point, through the others, and up at the last. */
	public static void stroke(View view, float... xy) {
		// Needs at least two points: a single x, y pair sends only ACTION_DOWN. An odd count
		// throws. Events are 2 ms apart, e.g. four points at t, t+2, t+4 and t+6.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * The nearest declaration wins, walking up from the runtime class. An unknown name throws
	 * IllegalArgumentException. A wrong T fails only where the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/**
	 * Only fields declared on owner itself, not inherited ones. The null target means a static
	 * field.
	 */
	public static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
