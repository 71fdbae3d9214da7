package com.zenrano.ilcoccupation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrano.ilcoccupation.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start on its host here: launches the home screen under Robolectric, then brings up in
 * turn each activity the last one started, as Android would. Prints each screen's name and what it
 * shows, and saves a picture of it under target/screens. Run by the README's start command
 * (-Dtest=Start); the default test run leaves it out.
 */
@RunWith(AppHost.Runner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AppHost.setUp();
		File pictures = new File("target/screens");
		pictures.mkdirs();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The loop ends when a screen starts no activity.
		for (int step = 1; controller != null; step++) {
			// Some screens start animations only on window focus, as the home screen does with the
			// truck.
			controller.windowFocusChanged(true);
			// Lets delayed work run, so the picture shows the settled screen.
			AppHost.pass(1500);
			Activity screen = controller.get();
			System.out.println("== " + step + ". " + screen.getClass().getName());
			describe(screen.getWindow().getDecorView(), "   ");
			View root = screen.getWindow().getDecorView();
			// This needs the decor view laid out; a zero width or height makes createBitmap throw.
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			File file = new File(pictures, step + "-" + screen.getClass().getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   picture: " + file);

			// Only the first activity a screen started is followed.
			Intent next = shadowOf(screen).getNextStartedActivity();
			controller = null;
			// An intent with no component ends the run.
			if (next != null && next.getComponent() != null) {
				// asSubclass throws ClassCastException if the named class is not an Activity.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				controller = Robolectric.buildActivity(type, next).setup();
			}
		}
	}

	/** Prints the shown views that have a text or an id. */
	private static void describe(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id have View.NO_ID, which is -1.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
		// && binds tighter than ||: a view prints if it has an id other than "content", or a
		// non-empty text.
		if (id != null && !id.equals("content") || text != null && text.length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
					+ (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// The indent is not deepened, so the output is a flat list.
				describe(group.getChildAt(i), indent);
			}
		}
	}
}
