/*
 * Robolectric tests of the ad SDK from end to end. They cover the API key check and the session
 * cookie it saves, the ad configuration and its images, and how the ad player picks, downloads and
 * falls back between video sources. They also cover the player's buttons and network prompts, the
 * ad button on the cross-promotion screen, and event posting. Each test starts from AppHost.setUp
 * and checks SharedPreferences, static fields of BaseAppActivity and ADMainActivity, private
 * fields read through AppHost.field, and the request lines returned by AppHost.event and
 * AppHost.events. Background results are awaited with AppHost.waitFor and a timeout in
 * milliseconds.
 */
package com.zenrano.ilcoccupation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrano.addisney.ADButton;
import com.zenrano.addisney.ADMainActivity;
import com.zenrano.addisney.BaseAppActivity;
import com.zenrano.addisney.domain.ApiKeyAllStringInfo;
import com.zenrano.addisney.domain.ApiKeyInfo;
import com.zenrano.addisney.domain.ApiKeyNotArrayInfo;
import com.zenrano.addisney.domain.ClientInfo;
import com.zenrano.addisney.utils.SdkUtils;
import com.zenrano.addisney.utils.StringArrayAsyncTaskFirstForSDK;
import com.zenrano.crossmarketing.CrossMarketingActivity;
import com.zenrano.ilcoccupation.activity.TemplateActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 20 to 24: the ad SDK against the stand-in. */
@RunWith(AppHost.Runner.class)
public class AdSdkTest {
	private Application app;
	/**
	 * The user_info preferences, where the SDK keeps cookieString and canUseAD.
	 */
	private SharedPreferences userInfo;

	@Before
	public void setUp() throws Exception {
		// userInfo must be opened from the Application that AppHost.setUp returns, so it is
		// fetched after that call.
		app = AppHost.setUp();
		userInfo = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	@Test
	public void apiKeyCheckSavesTheSessionCookie() throws Exception {
		Robolectric.buildActivity(TemplateActivity.class).setup();
		// Setting up TemplateActivity starts the key check in the background, so the test waits up
		// to 10000 ms for cookieString to be saved.
		assertTrue(AppHost.waitFor(() -> userInfo.getString("cookieString", null) != null, 10000));
		String cookie = userInfo.getString("cookieString", null);
		// The saved string must be exactly two name=value; pairs, such as a=1;b=2;, and one of
		// those pairs must carry the default app id.
		assertTrue(cookie, cookie.matches("(\\w+=[^;]+;){2}"));
		assertTrue(cookie.contains("app_id=YOUR_APP_ID;"));
		// The same string must also be held in memory in BaseAppActivity.cookieString.
		assertEquals(cookie, BaseAppActivity.cookieString);
	}

	@Test
	public void aRefusedKeySavesNoCookie() throws Exception {
		// REFUSED_APP is an app id whose key check is refused.
		BaseAppActivity.setAppID("REFUSED_APP");
		Robolectric.buildActivity(BaseAppActivity.class).setup();
		// the key check runs before the ad configuration, on AsyncTask's serial executor
		assertTrue(AppHost.waitFor(() -> userInfo.contains("canUseAD"), 10000));
		// So once canUseAD exists the key check has finished, and a missing cookieString means the
		// refused check wrote none.
		assertNull(userInfo.getString("cookieString", null));
	}

	/**
	 * Runs a single key check directly through StringArrayAsyncTaskFirstForSDK and returns the
	 * list it hands to dataAdapter. The task gets one list: first a map with the url, then a map
	 * with the form fields appID and appKey.
	 */
	private List<Object> checkKey(String appID) throws Exception {
		HashMap<String, String> url = new HashMap<String, String>();
		url.put("url", app.getString(R.string.host) + app.getString(R.string.checkAPIKey));
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("appID", appID);
		data.put("appKey", "YOUR_APP_KEY");
		ArrayList<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
		params.add(url);
		params.add(data);
		// dataAdapter adds each reply here, and the waitFor below needs one to arrive within 10000
		// ms.
		List<List<Object>> replies = new ArrayList<List<Object>>();
		new StringArrayAsyncTaskFirstForSDK(app, ApiKeyInfo.class, ApiKeyNotArrayInfo.class, ApiKeyAllStringInfo.class) {
			@Override
			public void dataAdapter(List<Object> objs) {
				replies.add(objs);
			}
		}.execute(params);
		assertTrue(AppHost.waitFor(() -> !replies.isEmpty(), 10000));
		return replies.get(0);
	}

	@Test
	public void keyCheckRepliesAreClassifiedByTheirShape() throws Exception {
		// An accepted key gives four values: the reply parsed as ApiKeyInfo with count 1, the
		// cookie map holding PHPSESSID, and two booleans, true then false.
		List<Object> known = checkKey("YOUR_APP_ID");
		assertTrue("userauth is an object", known.get(0) instanceof ApiKeyInfo);
		assertEquals("1", ((ApiKeyInfo) known.get(0)).getCount());
		assertTrue(((HashMap<?, ?>) known.get(1)).containsKey("PHPSESSID"));
		assertEquals(true, known.get(2));
		assertEquals(false, known.get(3));

		// A refused key is parsed as ApiKeyAllStringInfo with no count and sets no cookies, and
		// its two booleans are the reverse of the accepted case.
		List<Object> refused = checkKey("REFUSED_APP");
		assertTrue("results is 0", refused.get(0) instanceof ApiKeyAllStringInfo);
		assertNull(((ApiKeyAllStringInfo) refused.get(0)).getCount());
		assertTrue(((HashMap<?, ?>) refused.get(1)).isEmpty());
		assertEquals(false, refused.get(2));
		assertEquals(true, refused.get(3));
	}

	@Test
	public void cookiesJoinAsNameValueAndSemicolon() {
		HashMap<String, String> cookies = new HashMap<String, String>();
		cookies.put("a", "1");
		cookies.put("b", "2");
		// addCookies writes name=value; for each entry. HashMap order is not fixed, so both orders
		// are accepted.
		String joined = new BaseAppActivity().addCookies(cookies);
		assertTrue(joined, joined.equals("a=1;b=2;") || joined.equals("b=2;a=1;"));
		// An empty map gives an empty string rather than null.
		assertEquals("", new BaseAppActivity().addCookies(new HashMap<String, String>()));
	}

	@Test
	public void adConfigurationSetsTheAdAndDownloadsItsImages() throws Exception {
		Robolectric.buildActivity(TemplateActivity.class).setup();
		// canUseAD is written once the ad configuration reply has been handled, so waiting for it
		// means the reply is in.
		assertTrue(AppHost.waitFor(() -> userInfo.contains("canUseAD"), 10000));
		assertTrue(userInfo.getBoolean("canUseAD", false));
		// ad_id, skip_id and video come from the configuration reply for the default app id.
		assertEquals("1001", BaseAppActivity.ad_id);
		assertEquals("2001", BaseAppActivity.skip_id);
		assertEquals("http://assets.kidsapps.example/ad/ad1001.mp4", BaseAppActivity.video);
		// The image paths lie under zenrano_AD/imagecache on some storage root, so only the ending
		// is checked.
		assertTrue(BaseAppActivity.imagePath_m.endsWith("/zenrano_AD/imagecache/more_m.jpg"));
		// The images download in the background after the reply, so the test waits until both
		// files have content.
		assertTrue(AppHost.waitFor(() -> new File(BaseAppActivity.imagePath_m).length() > 0
				&& new File(BaseAppActivity.imagePath_x).length() > 0, 10000));

		// Exactly one configuration request must be sent. Even on a first launch with nothing
		// saved beforehand, it must carry the PHPSESSID cookie, which shows the key check finished
		// before the request was built.
		List<String> requests = AppHost.events().stream().filter(line -> line.startsWith("adConfigure"))
				.collect(Collectors.toList());
		assertEquals(1, requests.size());
		assertTrue("a first launch's request carries the key check's cookie", requests.get(0).contains("PHPSESSID="));
	}

	@Test
	public void anAdReplyThatIsAListOfSomethingElseIsLeftAside() throws Exception {
		// For LIST_APP the configuration reply is a list of some other shape, and the SDK must
		// drop it without crashing or setting an ad.
		BaseAppActivity.setAppID("LIST_APP");
		Robolectric.buildActivity(BaseAppActivity.class).setup();
		// The request still goes out, and its recorded line shows cookie=null.
		assertNotNull(AppHost.event("adConfigure", "cookie=null"));
		// AppHost.pass(500) lets the reply be handled before the crash list and ad_id are checked.
		AppHost.pass(500);
		assertTrue(AppHost.CRASHES.toString(), AppHost.CRASHES.isEmpty());
		assertNull(BaseAppActivity.ad_id);
	}

	@Test
	public void outsideItsPeriodTheAdCannotBeUsed() throws Exception {
		// Starting from canUseAD true lets the test see it being switched off.
		userInfo.edit().putBoolean("canUseAD", true).commit();
		BaseAppActivity.setAppID("EXPIRED_APP");
		Robolectric.buildActivity(BaseAppActivity.class).setup();
		// EXPIRED_APP's ad is 1002. Once that id has been set, the period check has run and
		// canUseAD must be false.
		assertTrue(AppHost.waitFor(() -> "1002".equals(BaseAppActivity.ad_id), 10000));
		assertFalse(userInfo.getBoolean("canUseAD", true));
	}

	/**
	 * The path where ADMainActivity keeps the downloaded ad clip for the default app id.
	 */
	private File video() {
		return new File(Environment.getExternalStorageDirectory(), "ilcanimal_AD/YOUR_APP_ID.mp4");
	}

	/**
	 * The ADDataOne preferences hold isloadingOver, which is true once a clip download has
	 * completed.
	 */
	private SharedPreferences adData() {
		return app.getSharedPreferences("ADDataOne", Context.MODE_PRIVATE);
	}

	/**
	 * Reads ADMainActivity's private MediaPlayer, which is null when none has been made or after
	 * it is released.
	 */
	private static MediaPlayer player(ADMainActivity ad) {
		return AppHost.field(ad, "player");
	}

	/**
	 * Robolectric makes no real surface, so the test calls each registered surfaceCreated callback
	 * itself, and that is what lets playback begin.
	 */
	private static void showSurface(ADMainActivity ad) {
		SurfaceView view = (SurfaceView) ad.findViewById(R.id.addisney_surface_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	@Test
	public void playerPlaysTheBundledClipWithItsCountdownWhileTheNextVideoDownloads() throws Exception {
		ADMainActivity ad = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		// With no downloaded copy, the player is given the bundled raw clip.
		assertEquals(R.raw.disneyeng, shadowOf(player(ad)).getSourceResId());
		assertTrue(ADMainActivity.getShowADButton());
		// The countdown label starts at 3.
		assertEquals("3", ((TextView) ad.findViewById(R.id.addisney_remain_second)).getText().toString());
		showSurface(ad);
		// Playback starts only once the surface exists.
		assertTrue(AppHost.waitFor(() -> player(ad).isPlaying(), 2000));

		// Meanwhile the clip for next time downloads, and isloadingOver marks the end of it. The
		// saved file must then be the same length as the served clip.
		assertTrue(AppHost.waitFor(() -> adData().getBoolean("isloadingOver", false), 10000));
		assertEquals(new File("stubs/files/ad/ad1001.mp4").length(), video().length());
	}

	@Test
	public void playerPlaysACompleteDownloadedCopy() throws Exception {
		video().getParentFile().mkdirs();
		Files.copy(new File("stubs/files/ad/ad1001.mp4").toPath(), video().toPath());
		// A complete file together with isloadingOver true is the one case where the player takes
		// the downloaded copy.
		adData().edit().putBoolean("isloadingOver", true).commit();
		ADMainActivity ad = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		assertEquals(video(), new File(AppHost.<Uri>field(ad, "mVideoUri").getPath()));
		// A resource id of 0 means the bundled raw clip was not used as the source.
		assertEquals(0, shadowOf(player(ad)).getSourceResId());
	}

	@Test
	public void aPartialDownloadIsDeletedAndFetchedAgainAndAFlagWithoutItsFileIsReset() throws Exception {
		video().getParentFile().mkdirs();
		// A 3-byte file with no finished flag stands for an interrupted download.
		Files.write(video().toPath(), new byte[] { 1, 2, 3 });
		ADMainActivity ad = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		// The partial file is not played: the bundled clip is used, and the download starts over.
		assertEquals(R.raw.disneyeng, shadowOf(player(ad)).getSourceResId());
		assertTrue(AppHost.waitFor(() -> adData().getBoolean("isloadingOver", false), 10000));
		assertEquals(new File("stubs/files/ad/ad1001.mp4").length(), video().length());

		// Now the flag is true but the file is gone, so a new player must still fall back to the
		// bundled clip.
		assertTrue(video().delete());
		ADMainActivity again = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		assertEquals(R.raw.disneyeng, shadowOf(player(again)).getSourceResId());
	}

	@Test
	public void anUnplayableDownloadedCopyIsDeletedAndFetchedAgain() throws Exception {
		video().getParentFile().mkdirs();
		Files.write(video().toPath(), new byte[] { 1, 2, 3 });
		adData().edit().putBoolean("isloadingOver", true).commit();
		// Media info is null (unplayable) only for the downloaded file's path, while any other
		// source reports a 3000 ms clip, so only the copy fails.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> ReflectionHelpers.<String>getField(source, "dataSource").endsWith(video().getName()) ? null
						: new ShadowMediaPlayer.MediaInfo(3000, 0));
		ADMainActivity ad = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		// A copy that cannot be prepared makes the player switch to the bundled clip.
		assertEquals(R.raw.disneyeng, shadowOf(player(ad)).getSourceResId());
		// The bad 3-byte copy is then replaced by a full download.
		assertTrue(AppHost.waitFor(() -> video().length() > 3, 10000));
		assertEquals(new File("stubs/files/ad/ad1001.mp4").length(), video().length());
	}

	@Test
	public void aFailedVideoDownloadLeavesNoFileAndNoFinishedFlag() throws Exception {
		BaseAppActivity.setAppID("NO_VIDEO_APP");
		// appId is copied from getAppId, so it has to be refreshed after setAppID for the player
		// to look for NO_VIDEO_APP's clip.
		BaseAppActivity.appId = BaseAppActivity.getAppId();
		ADMainActivity ad = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		// isLoadingOther turning false marks the end of the background download, which fails here.
		assertTrue(AppHost.waitFor(() -> !AppHost.<Boolean>field(ad, "isLoadingOther"), 10000));
		assertFalse(adData().getBoolean("isloadingOver", false));
		// The failed download leaves neither the finished flag nor a partial file behind.
		assertFalse(new File(video().getParentFile(), "NO_VIDEO_APP.mp4").exists());
		assertTrue(AppHost.CRASHES.toString(), AppHost.CRASHES.isEmpty());
	}

	@Test
	public void whenTheBundledClipCannotPlayEitherThePlayerCloses() throws Exception {
		video().getParentFile().mkdirs();
		Files.write(video().toPath(), new byte[] { 1, 2, 3 });
		adData().edit().putBoolean("isloadingOver", true).commit();
		// Every source is unplayable, the bundled clip included.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		ADMainActivity ad = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		// With nothing to play, the activity finishes straight away and its player is released to
		// null.
		assertTrue(ad.isFinishing());
		assertNull(player(ad));
	}

	@Test
	public void cancelEndsThePlayerWithTheClosingAnimation() throws Exception {
		ADMainActivity ad = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		showSurface(ad);
		// Cancel posts a Skip event of type popAd.
		ad.findViewById(R.id.addisney_title_cancel).performClick();
		assertNotNull(AppHost.event("client[label]=Skip", "client[type]=popAd"));
		// Closing waits for the exit animation, so the test waits up to 5000 ms for isFinishing
		// instead of checking it at once.
		assertTrue(AppHost.waitFor(ad::isFinishing, 5000));
		assertNull(player(ad));
	}

	@Test
	public void moreOpensTheDisneyAddress() throws Exception {
		ADMainActivity ad = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		// Clicking sikpBtn opens the configured address with ACTION_VIEW, finishes the player and
		// posts a More event.
		ad.findViewById(R.id.sikpBtn).performClick();
		Intent open = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(ad.getString(R.string.url_disney), open.getDataString());
		assertTrue(ad.isFinishing());
		assertNotNull(AppHost.event("client[label]=More", "client[type]=popAd"));
	}

	@Test
	public void onMobileDataThePlayerAsksFirst() throws Exception {
		// Mobile data, connected.
		AppHost.network(ConnectivityManager.TYPE_MOBILE, true);
		// On mobile data no player is made until the user answers the dialog.
		ADMainActivity declined = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertNull(player(declined));
		// Declining finishes the screen and turns the show-ad-button flag off.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.pass(100);
		assertTrue(declined.isFinishing());
		assertFalse(ADMainActivity.getShowADButton());

		// The next launch asks again with a new dialog, and accepting starts the bundled clip and
		// turns the flag back on.
		ADMainActivity ad = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != ask && again.isShowing());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.pass(100);
		assertEquals(R.raw.disneyeng, shadowOf(player(ad)).getSourceResId());
		assertTrue(ADMainActivity.getShowADButton());
	}

	@Test
	public void offlineThePlayerSaysSoOnceAndCloses() throws Exception {
		// The connection type is Wi-Fi but it is not connected, so the device is offline.
		AppHost.network(ConnectivityManager.TYPE_WIFI, false);
		ADMainActivity ad = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		AlertDialog say = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(say.isShowing());
		// Confirming the offline notice closes the player.
		say.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.pass(100);
		assertTrue(ad.isFinishing());

		// A second offline launch finishes at once without a new notice, so only one dialog has
		// ever been shown.
		ADMainActivity again = Robolectric.buildActivity(ADMainActivity.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * Searches only the direct children of the content frame and returns null when the screen
	 * added no ADButton.
	 */
	private static ADButton adButton(CrossMarketingActivity cross) {
		ViewGroup content = (ViewGroup) cross.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof ADButton) {
				return (ADButton) content.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void adButtonOnTheCrossPromotionScreenReplaysAndOpensTheAddressOnALongPress() throws Exception {
		ActivityController<CrossMarketingActivity> controller = Robolectric.buildActivity(CrossMarketingActivity.class)
				.setup();
		CrossMarketingActivity cross = controller.get();
		// Opening the cross-promotion screen plays the ad at once, which posts a Play event and
		// starts ADMainActivity.
		assertNotNull(AppHost.event("client[label]=Play", "client[type]=popAd"));
		ActivityController<ADMainActivity> ad = AppHost.next(cross, ADMainActivity.class);
		// Replays returning from the player: pause the cross screen, finish and destroy the
		// player, then resume the cross screen.
		controller.pause();
		ad.get().finish();
		ad.pause().stop().destroy();
		controller.resume();

		ADButton button = adButton(cross);
		assertNotNull(button);
		assertEquals(View.VISIBLE, button.getVisibility());
		// A click replays the ad, posting a Replay event and starting ADMainActivity again. A long
		// press posts Hold2Sec and opens the address.
		button.performClick();
		assertNotNull(AppHost.event("client[label]=Replay", "client[type]=popAd"));
		assertEquals(ADMainActivity.class.getName(),
				shadowOf(cross).getNextStartedActivity().getComponent().getClassName());
		button.performLongClick();
		assertNotNull(AppHost.event("client[label]=Hold2Sec", "client[type]=popAd"));
		assertEquals(cross.getString(R.string.url_disney), shadowOf(cross).getNextStartedActivity().getDataString());

		// a finger held down and then let go is a long press only, not a click as well
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Holding past the long-press timeout fires the long press while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(cross.getString(R.string.url_disney), shadowOf(cross).getNextStartedActivity().getDataString());
		// The hold started exactly one activity, and the release added no click.
		assertNull(shadowOf(cross).getNextStartedActivity());
	}

	@Test
	public void withoutCanUseADThereIsNoAdButtonNorPlayer() throws Exception {
		// With canUseAD false, the cross screen adds no ADButton and starts no player.
		userInfo.edit().putBoolean("canUseAD", false).commit();
		CrossMarketingActivity cross = Robolectric.buildActivity(CrossMarketingActivity.class).setup().get();
		assertNull(adButton(cross));
		assertNull(shadowOf(cross).getNextStartedActivity());
	}

	@Test
	public void eventsPostTheirFieldsWithTheCookie() throws Exception {
		// With only the saved cookie available, each field that was set is posted as client[name]
		// along with that cookie.
		userInfo.edit().putString("cookieString", "PHPSESSID=saved;").commit();
		ClientInfo info = new ClientInfo();
		info.setType("popAd");
		info.setLabel("More");
		info.setAd_id("1001");
		info.setSkip_id("2001");
		info.setChild_id("7");
		SdkUtils.eventAction(app, info);
		String line = AppHost.event("client[type]=popAd", "client[label]=More", "client[ad_id]=1001",
				"client[skip_id]=2001", "client[child_id]=7", "client[app_version]=1.0", "cookie=PHPSESSID=saved;");
		assertNotNull(line);
		// The SDK also adds a 36-character uuid, a session id starting with st, the app version
		// and a time.
		assertTrue(line.matches(".*client\\[uuid\\]=[0-9a-f-]{36}.*"));
		assertTrue(line.contains("client[session_id]=st"));
		// The time is in Unix seconds and must be within a minute of now.
		long time = Long.parseLong(line.replaceAll(".*client\\[time\\]=(\\d+).*", "$1"));
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);

		// A cookie held in memory is used in place of the saved one.
		BaseAppActivity.cookieString = "PHPSESSID=memory;";
		ClientInfo bare = new ClientInfo();
		bare.setType("AppSuspended");
		SdkUtils.eventAction(app, bare);
		String second = AppHost.event("client[type]=AppSuspended", "cookie=PHPSESSID=memory;");
		assertNotNull("the cookie in memory wins", second);
		assertFalse("unset fields are left out", second.contains("client[label]"));
	}
}
