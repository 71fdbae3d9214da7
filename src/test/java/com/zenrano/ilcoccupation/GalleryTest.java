/*
 * Exercises the gallery of saved drawings against the same drawing database the screens use. Rows
 * reach the database in two ways: saveDrawing inserts them directly, or a drawing screen is driven
 * through its save button. Each test then builds a GalleryActivity, which reads those rows when it
 * is set up. The round-trip test keeps the gallery paused while a drawing reopened from it is
 * edited and saved, then resumes it to check that the list was reloaded, so the order of pausing,
 * saving and resuming matters.
 */
package com.zenrano.ilcoccupation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenrano.ilcoccupation.DB.DrawingDBService;
import com.zenrano.ilcoccupation.activity.DrawingActivity;
import com.zenrano.ilcoccupation.activity.GalleryActivity;
import com.zenrano.ilcoccupation.activity.TemplateActivity;
import com.zenrano.ilcoccupation.bean.DrawingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 13 to 15: the gallery of saved drawings. */
@RunWith(AppHost.Runner.class)
public class GalleryTest {
	/**
	 * Fetched in each test after AppHost.setUp. The tests seed rows through it and read back what
	 * the screens saved.
	 */
	private DrawingDBService db;

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
		db = DrawingDBService.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Inserts a row without a drawing screen. The fill and paint layers are 1024 by 768, the size
	 * the template chooser passes to the drawing screen. The combined picture is 160 by 120, the
	 * thumbnail size the round-trip test expects the gallery to show.
	 */
	private void saveDrawing(String template) {
		DrawingInfo info = new DrawingInfo();
		info.setTemplate(template);
		info.setFillBmp(Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888));
		info.setPaintBmp(Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888));
		info.setCombinedBmp(Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
		db.insert(info);
	}

	@Test
	public void withNoneSavedItOpensTheTemplateChooser() {
		// With no rows, setup alone is enough for the gallery to finish itself and hand over to
		// the template chooser.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		assertTrue(gallery.isFinishing());
		assertEquals(TemplateActivity.class.getName(),
				shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aSavedDrawingReopensWithItsLayersAndFrameAndSavingUpdatesItsRow() throws Exception {
		ActivityController<DrawingActivity> first = AppHost.drawing(0);
		// Strokes go to the canvas view, which is the parent of the fill frame.
		View canvas = (View) first.get().findViewById(R.id.fillframe).getParent();
		// A stroke that starts and ends at (376, 354) is a single tap. That is the point
		// TemplateTest finds in the first region, and its fill colour is read back afterwards.
		AppHost.stroke(canvas, 376, 354, 376, 354);
		first.get().findViewById(R.id.btn_menu).performClick();
		first.get().findViewById(R.id.btn_picframe).performClick();
		// The fourth frame button; on reopening, the frame is expected to be drawn from
		// photoframe3.
		first.get().findViewById(R.id.picframe_4).performClick();
		// The filled colour is captured before saving, so both the reopened screen and the updated
		// row can be compared against it.
		int colour = ((Bitmap) AppHost.field(first.get(), "fillBitmap")).getPixel(376, 354);
		first.get().findViewById(R.id.btn_back_save).performClick();
		AppHost.waitFor(first.get()::isFinishing, 5000);
		// The first drawing screen is torn down fully before the gallery is built.
		first.pause().stop().destroy();

		ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
		GalleryActivity gallery = controller.get();
		GridView grid = (GridView) gallery.findViewById(R.id.grid_gallery);
		assertEquals(1, grid.getAdapter().getCount());
		// 120 is the height of the 160 by 120 combined picture, so the grid shows the saved
		// thumbnail at its own size.
		assertEquals(120, ((ImageView) grid.getChildAt(0).findViewById(R.id.gallery_item)).getDrawable()
				.getIntrinsicHeight());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Opening the drawing does not start the screen at once, so the test waits up to 10000 ms
		// for the intent.
		AppHost.waitFor(() -> shadowOf(gallery).peekNextStartedActivity() != null, 10000);
		// The gallery is paused, as it would be under the new screen, and resumed only after the
		// second save. This makes the refresh on resume the thing being tested.
		controller.pause();
		DrawingActivity again = AppHost.next(gallery, DrawingActivity.class).get();
		assertTrue(again.getIntent().getBooleanExtra("isfromgallery", false));
		// The frame is set some time after the screen opens, hence the wait before it is checked.
		AppHost.waitFor(() -> ((ImageView) again.findViewById(R.id.picframe)).getDrawable() != null, 5000);
		ImageView frame = (ImageView) again.findViewById(R.id.picframe);
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertEquals(R.drawable.photoframe3, shadowOf(frame.getDrawable()).getCreatedFromResId());
		assertEquals(colour, ((Bitmap) AppHost.field(again, "fillBitmap")).getPixel(376, 354));

		// The stroke and save wait until the reopened screen's private isBackable flag turns true.
		AppHost.waitFor(() -> AppHost.<Boolean>field(again, "isBackable"), 10000);
		View canvas2 = (View) again.findViewById(R.id.fillframe).getParent();
		again.findViewById(R.id.btn_menu).performClick();
		// brush_05 is the brush whose colour 0xffec008c is later expected at the second stroke's
		// point (648, 354).
		again.findViewById(R.id.brush_05).performClick();
		AppHost.stroke(canvas2, 648, 354, 648, 354);
		again.findViewById(R.id.btn_back_save).performClick();
		AppHost.waitFor(again::isFinishing, 5000);

		// Saving a drawing opened from the gallery must update its row, so the count stays 1
		// instead of growing to 2.
		assertEquals("the same row", 1, db.getDrawingInfoCount());
		int id = db.getDrawingInfos().get(0).getId();
		assertEquals(0xffec008c, db.getDrawingInfo(id).getFillBmp().getPixel(648, 354));
		// The first fill at (376, 354) must also survive in the updated row.
		assertEquals(colour, db.getDrawingInfo(id).getFillBmp().getPixel(376, 354));
		controller.resume();
		assertEquals(1, grid.getAdapter().getCount());
		// After the resume has reloaded the list, the static isFresh flag is expected to be
		// cleared.
		assertFalse("the list was refreshed", com.zenrano.ilcoccupation.util.SwitchUtil.isFresh);
	}

	@Test
	public void deleteModeAsksAndConfirmDeletesWhileCancelKeeps() throws Exception {
		// Two rows are inserted in this order. The row left at the end shows that grid position 1
		// is the one saved second.
		saveDrawing("template1");
		saveDrawing("template2");
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.grid_gallery);
		// The delete button switches the grid into delete mode. The test then lets 200 ms pass
		// before checking the cut-off mark on the first item.
		gallery.findViewById(R.id.btn_delete).performClick();
		AppHost.pass(200);
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.cutoff).getVisibility());

		// In delete mode, a tap asks for confirmation through the private delete_dialog instead of
		// opening the drawing.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Dialog ask = AppHost.field(gallery, "delete_dialog");
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.delete_cancel).performClick();
		assertFalse(ask.isShowing());
		// Cancel closes the dialog and leaves both rows in place.
		assertEquals(2, db.getDrawingInfoCount());

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ask.findViewById(R.id.delete_confirm).performClick();
		assertFalse(ask.isShowing());
		assertEquals(1, db.getDrawingInfoCount());
		assertEquals("template1", db.getDrawingInfos().get(0).getTemplate());
		// The adapter count drops at once, without any pause and resume of the gallery.
		assertEquals(1, grid.getAdapter().getCount());
	}
}
