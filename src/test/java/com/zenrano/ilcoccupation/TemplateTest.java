/*
 * Exercises the template chooser, a grid of 16 templates. A tap plays the template's sound and
 * loads its regions into the static PixelArrays.list. Some time later, it opens the drawing screen
 * with the template's name and size. Home and back are ignored while that load runs; otherwise
 * they return to the home screen.
 */
package com.zenrano.ilcoccupation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenrano.ilcoccupation.activity.DrawingActivity;
import com.zenrano.ilcoccupation.activity.MainActivity;
import com.zenrano.ilcoccupation.activity.TemplateActivity;
import com.zenrano.ilcoccupation.util.PixelArrays;
import com.zenrano.ilcoccupation.util.SwitchUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 5: the template chooser. */
@RunWith(AppHost.Runner.class)
public class TemplateTest {

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	@Test
	public void tapPlaysTheSoundLoadsTheLayersAndOpensTheDrawing() throws Exception {
		TemplateActivity chooser = Robolectric.buildActivity(TemplateActivity.class).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.grid_templates);
		// The first item's thumbnail comes from template1s.
		assertEquals(16, grid.getAdapter().getCount());
		ImageView first = (ImageView) grid.getChildAt(0).findViewById(R.id.template_item);
		assertEquals(R.drawable.template1s, shadowOf(first.getDrawable()).getCreatedFromResId());

		// Position 2 is the third item, so its name is expected to be template3 and its sound
		// animalsound2.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		SoundPool sounds = AppHost.field(chooser, "soundPool");
		// Reporting the sound as loaded runs the pool's load listener, which is where the chooser
		// is expected to play it.
		shadowOf(sounds).notifyResourceLoaded(R.raw.animalsound2, true);
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.animalsound2));

		chooser.findViewById(R.id.btn_home_t).performClick();
		chooser.onBackPressed();
		// Home and back during the load neither finish the chooser nor start a screen.
		assertFalse("ignored while the template loads", chooser.isFinishing());
		assertNull(shadowOf(chooser).peekNextStartedActivity());

		AppHost.waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null, 10000);
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		assertEquals(DrawingActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("template3", intent.getStringExtra("template"));
		assertEquals(1024, intent.getIntExtra("width", 0));
		assertEquals(768, intent.getIntExtra("height", 0));
		// The template is 1024 by 768 and is passed unscaled.
		assertEquals(1.0f, intent.getFloatExtra("scalesize", 0), 0.001f);
		assertEquals("the outline and two regions", 3, PixelArrays.list.size());
		// The first region holds pixel (376, 354) of the 1024-wide image, at index 354 * 1024 +
		// 376 = 362872. The gallery test taps this same point.
		assertTrue(PixelArrays.list.get(1).contains(354 * 1024 + 376));
	}

	@Test
	public void homeAndBackReturnToTheHomeScreen() {
		TemplateActivity chooser = Robolectric.buildActivity(TemplateActivity.class).setup().get();
		chooser.findViewById(R.id.btn_home_t).performClick();
		// With nothing loading, home finishes the chooser and starts the home screen; back does
		// the same.
		assertTrue(chooser.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

		TemplateActivity other = Robolectric.buildActivity(TemplateActivity.class).setup().get();
		other.onBackPressed();
		assertTrue(other.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		// After leaving, the static isClickable flag is expected to be true.
		assertTrue(SwitchUtil.isClickable);
	}
}
