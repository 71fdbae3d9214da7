/*
 * Checks the cross-promotion screen under Robolectric, starting each test from the state that
 * AppHost.setUp restores. Every test opens the screen through open(), which waits for the
 * carousel's adapter and then lets the looper run for 600 ms, so the selection has settled before
 * anything is read. Taps go through tap(), which turns an index among the 13 apps into a position
 * in the carousel's much longer adapter. The first open stores the promo list on the device. A
 * later open in the same test reads that list back, and that second open is where the upgrade
 * alert can appear.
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
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrano.crossmarketing.CrossMarketing;
import com.zenrano.crossmarketing.CrossMarketingActivity;
import com.zenrano.crossmarketing.customs.GalleryFlow;
import com.zenrano.crossmarketing.customs.ListAdapter;
import com.zenrano.crossmarketing.utils.DataProcessComplete;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 to 18: the cross-promotion carousel, downloads and the update alert. */
@RunWith(AppHost.Runner.class)
public class CrossMarketingTest {
	private Application app;

	/**
	 * Runs before each test so that permissions, Wi-Fi and the static flags such as
	 * CrossMarketing.downloading start the same way every time.
	 */
	@Before
	public void setUp() throws Exception {
		app = AppHost.setUp();
		// the ad player is the ad SDK's job; here the screen is opened without it
		app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("canUseAD", false).commit();
	}

	private static GalleryFlow carousel(CrossMarketingActivity cross) {
		return (GalleryFlow) cross.findViewById(R.id.Gallery01);
	}

	/** Opens the screen and lets it build the carousel and move to this app. */
	private static CrossMarketingActivity open() throws Exception {
		CrossMarketingActivity cross = Robolectric.buildActivity(CrossMarketingActivity.class).setup().get();
		// waitFor returns false when 10 s pass without an adapter, so the test fails here instead
		// of failing later on a null adapter.
		assertTrue(AppHost.waitFor(() -> carousel(cross).getAdapter() != null, 10000));
		// Lets queued looper work run after the adapter appears, so the selected position has
		// settled on this app before the tests read it.
		AppHost.pass(600);
		return cross;
	}

	private static boolean promoListStored(Context context) {
		// Becomes true once the fetched promo list is saved. The fetch finishes after the screen
		// opens, so callers poll this through waitFor.
		return DataProcessComplete.readUpdateState(context);
	}

	/** Taps the app at this index of the list. */
	private static void tap(CrossMarketingActivity cross, int index, int count) throws Exception {
		GalleryFlow flow = carousel(cross);
		// The adapter is far longer than the app list, so the target is found inside the current
		// block of count items. For example, with the selection at 1000 and a count of 13: 1000 %
		// 13 is 12, so the block starts at 988, and index 4 gives 992.
		int position = flow.getSelectedItemPosition() - flow.getSelectedItemPosition() % count + index;
		flow.setSelection(position);
		// Gives the new selection time to settle before the click is sent to the selected view.
		AppHost.pass(200);
		flow.performItemClick(flow.getSelectedView(), position, position);
		// Lets the click handler's posted work run before the test asserts.
		AppHost.pass(300);
	}

	@Test
	public void showsTheBuiltInIconsWithReflectionsAtThisAppAndStoresThePromoList() throws Exception {
		CrossMarketingActivity cross = open();
		GalleryFlow flow = carousel(cross);
		// On the first open no list has been saved yet, so the carousel shows the built-in icons
		// and not the saved-list ListAdapter.
		assertFalse(flow.getAdapter() instanceof ListAdapter);
		// The adapter claims more than Short.MAX_VALUE items, which is why tap() works in blocks
		// of 13.
		assertTrue(flow.getAdapter().getCount() > Short.MAX_VALUE);
		assertEquals("this app among the 13", 9, flow.getAdapter().getItem(flow.getSelectedItemPosition()));
		ImageView icon = (ImageView) flow.getSelectedView();
		// 244 px in all: the 160 px icon, a 4 px gap, and an 80 px reflection.
		assertEquals("the icon and half of it reflected", 160 + 4 + 80,
				((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());

		assertTrue(AppHost.waitFor(() -> promoListStored(cross), 10000));
		// The stored JSON parses into three app entries.
		assertEquals(3, DataProcessComplete.JSONtoAppInfoList(DataProcessComplete.readAppinfoJSONs(cross)).size());
	}

	@Test
	public void aModelNameWithASpaceStillFetchesThePromoList() throws Exception {
		// A model name containing a space must not stop the promo-list request from succeeding.
		ShadowBuild.setModel("Pixel 7");
		CrossMarketingActivity cross = open();
		assertTrue(AppHost.waitFor(() -> promoListStored(cross), 10000));
	}

	@Test
	public void onceFetchedItShowsTheSavedPromoList() throws Exception {
		CrossMarketingActivity first = open();
		assertTrue(AppHost.waitFor(() -> promoListStored(first), 10000));

		// The second open reads the list that the first open saved.
		CrossMarketingActivity cross = open();
		GalleryFlow flow = carousel(cross);
		assertTrue(flow.getAdapter() instanceof ListAdapter);
		// In the saved list this app is item 1, whereas among the built-in icons it is item 9.
		assertEquals("this app in the promo list", 1, flow.getAdapter().getItem(flow.getSelectedItemPosition()));
		// The saved list also leaves a non-empty cached file under this id, the same id that the
		// upgrade test later downloads as an apk.
		assertTrue(new File(DataProcessComplete.cache, "1000000010").length() > 0);
	}

	@Test
	public void theBackImageClosesIt() throws Exception {
		CrossMarketingActivity cross = open();
		ViewGroup content = (ViewGroup) cross.findViewById(android.R.id.content);
		// The back image is the last child added to the content view. Its drawable's resource id
		// confirms that the right view was found.
		ImageView back = (ImageView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(R.drawable.back, shadowOf(back.getDrawable()).getCreatedFromResId());
		back.performClick();
		assertTrue(cross.isFinishing());
	}

	@Test
	public void aTapOnAnotherInstalledAppOpensIt() throws Exception {
		ComponentName songs = new ComponentName("com.zenrano.kidsongs", "com.zenrano.kidsongs.Main");
		// Registering a launcher activity for the package makes the package manager report that
		// app as installed.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(songs);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(songs, launcher);

		CrossMarketingActivity cross = open();
		// Index 4 of the 13 built-in apps is the one registered above.
		tap(cross, 4, 13);
		// The screen finishes after it launches the other app.
		assertTrue(AppHost.waitFor(cross::isFinishing, 3000));
		assertEquals(songs, shadowOf(cross).getNextStartedActivity().getComponent());
	}

	@Test
	public void aTapOnAnAppNotInstalledDownloadsItWithProgressAndAsksToInstallIt() throws Exception {
		CrossMarketingActivity cross = open();
		// Index 0 is not installed, so the tap starts a download.
		tap(cross, 0, 13);
		assertTrue(ShadowToast.showedToast(cross.getString(R.string.download_start)));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 uses the custom content_view layout to show download progress.
		assertEquals(R.layout.content_view,
				shadowOf(notifications).getNotification(0).contentView.getLayoutId());

		Intent[] install = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so the lambda keeps it in a
		// one-element array instead of reading it a second time.
		assertTrue(AppHost.waitFor(() -> (install[0] = shadowOf(cross).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The saved apk must be exactly as long as the file the server sent, which shows that the
		// whole body was written.
		assertEquals(new File("stubs/files/package/androidApps/LoveDrawingMonsters_kidsapps.apk").length(),
				apk.length());
		// The flag is cleared once the download ends.
		assertFalse(CrossMarketing.downloading);
	}

	@Test
	public void theMathsFarmDownloadsItsOwnPackage() throws Exception {
		CrossMarketingActivity cross = open();
		tap(cross, 12, 13);
		Intent[] install = new Intent[1];
		assertTrue(AppHost.waitFor(() -> (install[0] = shadowOf(cross).getNextStartedActivity()) != null, 10000));
		File apk = new File(install[0].getData().getPath());
		// The file is named after the app's id, not after the package being served.
		assertEquals("1000000013.apk", apk.getName());
		assertEquals(new File("stubs/files/package/androidApps/supermaticfarm_kidsapps.apk").length(), apk.length());
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		CrossMarketingActivity cross = open();
		// The download for index 1 fails.
		tap(cross, 1, 13);
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast(cross.getString(R.string.download_fail)), 10000));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A failed download must leave no progress notification and no install prompt behind.
		assertEquals(0, shadowOf(notifications).size());
		assertFalse(CrossMarketing.downloading);
		assertNull(shadowOf(cross).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkATapSaysSo() throws Exception {
		CrossMarketingActivity cross = open();
		// The screen is taken offline only after it has opened, so the carousel is built while
		// online and only the tap meets the missing network.
		AppHost.network(ConnectivityManager.TYPE_WIFI, false);
		tap(cross, 0, 13);
		assertTrue(ShadowToast.showedToast(cross.getString(R.string.no_network)));
		assertFalse(CrossMarketing.downloading);
	}

	private AlertDialog updateAlert(CrossMarketingActivity cross) throws Exception {
		// The result of waitFor is ignored here: if no alert appears within 3 s, the method
		// returns null and the caller's assertion fails.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aHigherVersionInTheSavedListOffersAnUpgrade() throws Exception {
		CrossMarketingActivity first = open();
		assertTrue(AppHost.waitFor(() -> promoListStored(first), 10000));
		// With no list saved before this open, no version is compared and no alert appears.
		assertNull("no list yet, no alert", ShadowAlertDialog.getLatestAlertDialog());

		CrossMarketingActivity cross = open();
		AlertDialog alert = updateAlert(cross);
		assertNotNull(alert);
		assertEquals(cross.getString(R.string.upgrade_alert_title), shadowOf(alert).getTitle().toString());
		// Confirming the alert starts the same download flow as tapping an app that is not
		// installed.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.pass(100);
		assertTrue(ShadowToast.showedToast(cross.getString(R.string.download_start)));
		Intent[] install = new Intent[1];
		assertTrue(AppHost.waitFor(() -> (install[0] = shadowOf(cross).getNextStartedActivity()) != null, 10000));
		assertTrue(install[0].getData().getPath().endsWith("1000000010.apk"));
	}

	@Test
	public void ignoringTheUpgradeStopsTheAsking() throws Exception {
		CrossMarketingActivity first = open();
		assertTrue(AppHost.waitFor(() -> promoListStored(first), 10000));
		AlertDialog alert = updateAlert(open());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.pass(100);
		// Declining the upgrade clears CrossMarketing.update.
		assertFalse(CrossMarketing.update);

		// Clears the last recorded dialog, so the check below sees only dialogs opened after this
		// point.
		ShadowAlertDialog.reset();
		open();
		// Leaves enough time for an alert that would otherwise pop up.
		AppHost.pass(1000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
