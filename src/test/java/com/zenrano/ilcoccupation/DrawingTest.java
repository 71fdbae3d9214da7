/*
 * Tests the colouring screen on the first template, opened through AppHost.drawing(0) only after
 * its layers have loaded. Touches go to the parent of the fill frame. The fill layer is read from
 * the activity's private fillBitmap by reflection, and the pen layer comes from the PaintView,
 * where a pixel value of 0 means nothing has been drawn yet. click() presses a button and then
 * lets the looper run for 400 ms, so later taps and asserts see the new tool and the finished
 * handlers. Saving is checked against DrawingDBService, whose singleton AppHost.setUp clears, so
 * each test starts with an empty table.
 */
package com.zenrano.ilcoccupation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenrano.ilcoccupation.DB.DrawingDBService;
import com.zenrano.ilcoccupation.activity.DrawingActivity;
import com.zenrano.ilcoccupation.bean.DrawingInfo;
import com.zenrano.ilcoccupation.others.PaintView;
import com.zenrano.ilcoccupation.service.MusicService;
import com.zenrano.ilcoccupation.util.PixelArrays;
import com.zenrano.ilcoccupation.util.SwitchUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 6 to 12: colouring template 1 (a rectangle, its left and right halves the two regions). */
@RunWith(AppHost.Runner.class)
public class DrawingTest {
	/** A point of each region, and of the outline between them. */
	private static final int LEFT_X = 376, RIGHT_X = 648, Y = 354, OUTLINE_X = 512;

	/**
	 * These are the colours a random fill may choose. As the tests below show, brush_02, brush_03
	 * and brush_04 fill with entries 0, 1 and 2.
	 */
	private static final List<Integer> PALETTE = Arrays.asList(0xffffd900, 0xffff6817, 0xffe53a37, 0xffec008c,
			0xff9f22ee, 0xff115c9f, 0xff67cff9, 0xff17e8d7, 0xff3ed957, 0xff619900, 0xffebf2e3, 0xff000000);

	private ActivityController<DrawingActivity> controller;
	private DrawingActivity drawing;
	/**
	 * The parent view that receives the touches meant for both layers.
	 */
	private View canvas;

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
		controller = AppHost.drawing(0);
		drawing = controller.get();
		canvas = (View) drawing.findViewById(R.id.fillframe).getParent();
	}

	private Bitmap fill() throws Exception {
		// Reads the field by reflection. AppHost.field also searches the superclasses when the
		// activity class does not declare it.
		return AppHost.field(drawing, "fillBitmap");
	}

	private Bitmap pen() {
		return ((PaintView) drawing.findViewById(R.id.paintframe)).getBitmap();
	}

	private void tap(int x, int y) {
		// With two points, stroke sends ACTION_DOWN and then ACTION_UP at the same place. The loop
		// gives i == 0 DOWN and i == xy.length - 2 UP.
		AppHost.stroke(canvas, x, y, x, y);
	}

	private void click(int id) throws Exception {
		drawing.findViewById(id).performClick();
		// 400 ms lets the button's posted work and animations finish before the next step.
		AppHost.pass(400);
	}

	@Test
	public void menuShowsAndHidesTheSideBarWithTheActiveToolsBar() throws Exception {
		View side = drawing.findViewById(R.id.rightside_bar);
		View brushes = drawing.findViewById(R.id.brush_bar);
		assertEquals(View.GONE, side.getVisibility());
		click(R.id.btn_menu);
		assertEquals(View.VISIBLE, side.getVisibility());
		assertEquals(View.VISIBLE, brushes.getVisibility());
		assertEquals(View.GONE, drawing.findViewById(R.id.colorpen_bar).getVisibility());
		click(R.id.btn_menu);
		assertEquals(View.GONE, side.getVisibility());
		assertEquals(View.GONE, brushes.getVisibility());
	}

	@Test
	public void brushFillsTheTappedRegionWithARandomOrThePickedColour() throws Exception {
		// Entry 1 of PixelArrays.list holds the left region's pixels as y * 1024 + x, which the
		// loop decodes with % 1024 and / 1024.
		List<Integer> left = PixelArrays.list.get(1);
		tap(LEFT_X, Y);
		int colour = fill().getPixel(LEFT_X, Y);
		// No colour was picked yet, so the fill uses a random palette colour.
		assertTrue(PALETTE.contains(colour));
		// Checking every 97th pixel covers the whole region without reading each pixel.
		for (int i = 0; i < left.size(); i += 97) {
			assertEquals(colour, fill().getPixel(left.get(i) % 1024, left.get(i) / 1024));
		}
		assertEquals(0, fill().getPixel(RIGHT_X, Y));
		// This point is outside the shape, so it stays empty.
		assertEquals(0, fill().getPixel(240, 90));
		// Once the picture has changed, the back button shows the save image.
		assertEquals(R.drawable.btn_save,
				shadowOf(drawing.findViewById(R.id.btn_back_save).getBackground()).getCreatedFromResId());

		click(R.id.btn_menu);
		click(R.id.brush_04);
		tap(RIGHT_X, Y);
		// The picked brush colour fills the whole right region, including a point 100 px right and
		// 200 px down from the tap.
		assertEquals(0xffe53a37, fill().getPixel(RIGHT_X, Y));
		assertEquals(0xffe53a37, fill().getPixel(RIGHT_X + 100, Y + 200));
		assertEquals(colour, fill().getPixel(LEFT_X, Y));
	}

	@Test
	public void aScreenOpenedAfterTheLayersLoadedIsReadyAtOnce() throws Exception {
		// With the flag set in advance, the new screen treats its layers as loaded and accepts a
		// tap right away, without waiting for the loadDone broadcasts.
		SwitchUtil.isLoadDone = true;
		DrawingActivity late = Robolectric.buildActivity(DrawingActivity.class, controller.getIntent()).setup().get();
		View lateCanvas = (View) late.findViewById(R.id.fillframe).getParent();
		AppHost.stroke(lateCanvas, LEFT_X, Y, LEFT_X, Y);
		assertTrue(PALETTE.contains(AppHost.<Bitmap>field(late, "fillBitmap").getPixel(LEFT_X, Y)));
		late.onBackPressed();
		// Backing out after a change saves the drawing first, so the screen finishes only after a
		// delay.
		assertTrue(AppHost.waitFor(late::isFinishing, 5000));
	}

	@Test
	public void aTapOnTheOutlineFillsNothing() throws Exception {
		// The outline between the two halves belongs to neither region, so a tap there changes
		// neither half.
		tap(OUTLINE_X, Y);
		assertEquals(0, fill().getPixel(LEFT_X, Y));
		assertEquals(0, fill().getPixel(RIGHT_X, Y));
	}

	@Test
	public void colourPenDrawsAStrokeWithTheLoopingDrawingSound() throws Exception {
		click(R.id.btn_menu);
		click(R.id.btn_colorpen);
		click(R.id.colorpen_03);
		long t = android.os.SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent here, so the sound can be checked while the stroke is still in
		// progress.
		canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 300, 0));
		MediaPlayer sound = AppHost.field(drawing, "mMediaPlayer");
		assertEquals(R.raw.drawing, shadowOf(sound).getSourceResId());
		assertTrue(sound.isPlaying());
		assertTrue(sound.isLooping());
		AppHost.stroke(canvas, 300, 300, 400, 300, 500, 300, 600, 300);
		// colorpen_03 draws in entry 1 of the palette. The empty pixel 30 px below shows the line
		// is narrower than that.
		assertEquals(0xffff6817, pen().getPixel(450, 300));
		assertEquals(0, pen().getPixel(450, 330));
		assertEquals("the fill layer is untouched", 0, fill().getPixel(450, 300));
	}

	@Test
	public void aCancelledStrokeStopsItsSound() throws Exception {
		click(R.id.btn_menu);
		click(R.id.btn_colorpen);
		long t = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		MediaPlayer sound = AppHost.field(drawing, "mMediaPlayer");
		// A cancelled touch must release the player, not merely pause it.
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 300, 300, 0));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
	}

	@Test
	public void eraserClearsPenPixelsThirtyOrSixtyWide() throws Exception {
		click(R.id.btn_menu);
		click(R.id.btn_colorpen);
		AppHost.stroke(canvas, 300, 300, 400, 300, 500, 300, 600, 300);
		AppHost.stroke(canvas, 300, 325, 400, 325, 500, 325, 600, 325);
		assertNotEquals(0, pen().getPixel(450, 300));
		assertNotEquals(0, pen().getPixel(450, 325));

		click(R.id.btn_eraser);
		AppHost.stroke(canvas, 300, 300, 400, 300, 500, 300, 600, 300);
		// The default eraser clears the first line but does not reach 25 px below it.
		assertEquals(0, pen().getPixel(450, 300));
		assertNotEquals("30 px wide", 0, pen().getPixel(450, 325));
		click(R.id.eraser_02);
		AppHost.stroke(canvas, 300, 300, 400, 300, 500, 300, 600, 300);
		// eraser_02 is wide enough to clear the lower line as well.
		assertEquals("60 px wide", 0, pen().getPixel(450, 325));
	}

	@Test
	public void theFrameButtonEndsTheEraser() throws Exception {
		click(R.id.btn_menu);
		click(R.id.btn_colorpen);
		AppHost.stroke(canvas, 300, 300, 400, 300, 500, 300, 600, 300);
		click(R.id.btn_eraser);
		// Choosing the frame tool ends the eraser, so the next stroke draws with the pen again.
		click(R.id.btn_picframe);
		AppHost.stroke(canvas, 300, 300, 400, 300, 500, 300, 600, 300);
		assertNotEquals(0, pen().getPixel(450, 300));
	}

	@Test
	public void framesShowOverThePictureOrNone() throws Exception {
		ImageView frame = (ImageView) drawing.findViewById(R.id.picframe);
		click(R.id.btn_menu);
		click(R.id.btn_picframe);
		assertEquals(View.VISIBLE, drawing.findViewById(R.id.picframe_bar).getVisibility());
		click(R.id.picframe_2);
		assertEquals(View.VISIBLE, frame.getVisibility());
		// picframe_2 shows the drawable photoframe1, one number lower than the button's.
		assertEquals(R.drawable.photoframe1, shadowOf(frame.getDrawable()).getCreatedFromResId());
		click(R.id.picframe_6);
		// picframe_6 removes the frame.
		assertEquals(View.GONE, frame.getVisibility());
	}

	@Test
	public void undoTakesBackTheLastFillOrStrokeAndEmptyHistoryDisablesIt() throws Exception {
		View undo = drawing.findViewById(R.id.btn_previous);
		// With an empty history, the undo button starts out unclickable.
		assertFalse(undo.isClickable());
		click(R.id.btn_menu);
		click(R.id.brush_02);
		tap(LEFT_X, Y);
		click(R.id.brush_03);
		tap(LEFT_X, Y);
		click(R.id.btn_colorpen);
		AppHost.stroke(canvas, 300, 300, 400, 300, 500, 300);
		assertTrue(undo.isClickable());

		// Undo removes the newest step first: the pen stroke, then the brush_03 fill, then the
		// brush_02 fill.
		click(R.id.btn_previous);
		assertEquals(0, pen().getPixel(400, 300));
		assertEquals(0xffff6817, fill().getPixel(LEFT_X, Y));
		click(R.id.btn_previous);
		assertEquals(0xffffd900, fill().getPixel(LEFT_X, Y));
		click(R.id.btn_previous);
		assertEquals(0, fill().getPixel(LEFT_X, Y));
		click(R.id.btn_previous);
		// After the fourth click the undo button is no longer clickable.
		assertFalse(undo.isClickable());
	}

	@Test
	public void undoHistoryKeepsTheLastSixSteps() throws Exception {
		click(R.id.btn_menu);
		int[] brushes = { R.id.brush_02, R.id.brush_03, R.id.brush_04, R.id.brush_05, R.id.brush_06, R.id.brush_07,
				R.id.brush_08, R.id.brush_09 };
		for (int brush : brushes) {
			click(brush);
			tap(LEFT_X, Y);
		}
		// Eight fills were made but only six are kept. Six undos go back to the second fill
		// (brush_03, palette entry 1), and the seventh is refused.
		for (int i = 0; i < 7; i++) {
			click(R.id.btn_previous);
		}
		assertEquals("six undone, the seventh refused", (int) PALETTE.get(1), fill().getPixel(LEFT_X, Y));
		assertFalse(drawing.findViewById(R.id.btn_previous).isClickable());
	}

	@Test
	public void saveStoresTheDrawingAndClosesAfterTheGreatAnimation() throws Exception {
		click(R.id.btn_menu);
		click(R.id.brush_04);
		tap(LEFT_X, Y);
		click(R.id.btn_picframe);
		// Saved as photoframe2; see the shift between button and drawable noted in the frame test.
		click(R.id.picframe_3);
		// Pressed without click()'s wait, so the animation and the saved row are checked before
		// the delayed close.
		drawing.findViewById(R.id.btn_back_save).performClick();

		ImageView great = (ImageView) drawing.findViewById(R.id.anim_great);
		assertEquals(View.VISIBLE, great.getVisibility());
		assertTrue(((AnimationDrawable) great.getBackground()).isRunning());
		DrawingDBService db = DrawingDBService.getInstance(RuntimeEnvironment.getApplication());
		ArrayList<DrawingInfo> rows = db.getDrawingInfos();
		assertEquals(1, rows.size());
		// The combined thumbnail that is stored is 120 px tall.
		assertEquals(120, rows.get(0).getCombinedBmp().getHeight());
		DrawingInfo row = db.getDrawingInfo(rows.get(0).getId());
		assertEquals("template1", row.getTemplate());
		assertEquals(R.drawable.photoframe2, row.getPicFrame());
		assertEquals(0xffe53a37, row.getFillBmp().getPixel(LEFT_X, Y));
		// The pen layer is stored at the template's full 1024 px width.
		assertEquals(1024, row.getPaintBmp().getWidth());

		ImageView frame = (ImageView) drawing.findViewById(R.id.picframe);
		// Saving must not recycle the bitmap that the frame view is still showing.
		assertFalse("the frame still shows", ((BitmapDrawable) frame.getDrawable()).getBitmap().isRecycled());
		assertFalse(drawing.isFinishing());
		// The screen closes only after the animation has had time to play.
		assertTrue(AppHost.waitFor(drawing::isFinishing, 5000));
	}

	@Test
	public void unchangedTheButtonJustCloses() throws Exception {
		// If nothing changed, the button closes the screen at once and saves no row.
		drawing.findViewById(R.id.btn_back_save).performClick();
		assertTrue(drawing.isFinishing());
		assertEquals(0, DrawingDBService.getInstance(RuntimeEnvironment.getApplication()).getDrawingInfoCount());
	}

	@Test
	public void backSavesAChangedDrawing() throws Exception {
		tap(LEFT_X, Y);
		drawing.onBackPressed();
		// The row is already stored when onBackPressed returns, although the screen closes later.
		assertEquals(1, DrawingDBService.getInstance(RuntimeEnvironment.getApplication()).getDrawingInfoCount());
		assertTrue(AppHost.waitFor(drawing::isFinishing, 5000));
	}

	@Test
	public void musicButtonSwitchesTheMusicHere() throws Exception {
		View music = drawing.findViewById(R.id.volume_switch);
		// Drains the service intents started while the screen opened, so the next read returns the
		// one started by the click.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		music.performClick();
		Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MusicService.class.getName(), command.getComponent().getClassName());
		// The click sends operate 1 to MusicService and turns SwitchUtil.music_switch off.
		assertEquals(1, command.getIntExtra("operate", -1));
		assertFalse(SwitchUtil.music_switch);
		assertEquals(R.drawable.btn_music_off, shadowOf(music.getBackground()).getCreatedFromResId());
		controller.pause();
		// Pausing the screen while the music is off starts no further service command.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
