/*
 * Walks the app's start screen by screen. Each loop step builds the activity named by the pending
 * intent, lets the main looper run, logs the activity and its texts, and takes the next activity
 * it started. When nothing was started, it presses a dialog's OK button once and looks again. The
 * walk stops when no intent follows or after ten steps, and the last activity's window is drawn to
 * a file.
 */
package com.lansabex.squaremessenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric, its host: the application from the manifest, then the
 * launcher activity; follows each activity that it starts, prints each one's class and visible
 * texts, and writes a PNG of the last screen to target/last-screen.png.
 * Run with {@code mvn test -Dtest=AppStartRun} (not part of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

	/**
	 * Loaded by name through Class.forName, the same way every later step loads the class from its
	 * intent.
	 */
	private static final String LAUNCHER = "com.lansabex.mysinglesquare.main.activity.LauncherActivity";

	@Test
	public void start() throws Exception {
		// the device: a Samsung phone on which the user grants the permissions that the start asks for
		org.robolectric.shadows.ShadowBuild.setManufacturer("samsung");
		org.robolectric.shadows.ShadowBuild.setBrand("samsung");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_NUMBERS,
				android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), LAUNCHER);
		Activity last = null;
		// The cap of ten steps ends the walk even when activities keep starting one another.
		for (int step = 0; intent != null && step < 10; step++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup drives the activity through create, start, resume and making it visible.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			// Advances the clock five seconds, running messages posted with delays up to that long
			// before anything is read from the screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			last = controller.get();
			System.out.println("activity: " + type.getName());
			printTexts(last.getWindow().getDecorView());
			intent = next(last);
			// Only tried when no activity was started; after one press the step looks for a
			// started activity once more and otherwise ends the walk.
			if (intent == null && pressOk(last)) {
				// a notice (e.g. the permission notice of a first start): the user presses OK
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
				intent = next(last);
			}
		}
		if (last != null) {
			writePng(last.getWindow().getDecorView(), new File("target/last-screen.png"));
		}
	}

	private static Intent next(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each start is followed once. An
		// activity started through the application context is recorded on the application, hence
		// the second lookup.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static boolean pressOk(Activity activity) {
		// Only dialog fragments of a FragmentActivity are searched; any other activity gets false.
		if (!(activity instanceof androidx.fragment.app.FragmentActivity)) {
			return false;
		}
		// The label comes from the string resources, so it matches the text the dialog shows.
		String ok = activity.getString(com.lansabex.docviewer.R.string.dialog_ok);
		for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			// getDialog is null for a dialog fragment that is not shown as a dialog, and such
			// fragments are skipped.
			if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
				View button = findText(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView(), ok);
				if (button != null) {
					System.out.println("  press: " + ok);
					button.performClick();
					return true;
				}
			}
		}
		return false;
	}

	private static View findText(View view, String text) {
		// Only Button views match; contentEquals compares the String with the view's CharSequence,
		// styled or not.
		if (view instanceof android.widget.Button && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void printTexts(View view) {
		// isShown is false for a view that is itself hidden or has a hidden ancestor, so hidden
		// and empty texts are left out.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	private static void writePng(View root, File file) throws Exception {
		// createBitmap throws on a zero size, which a window that was never laid out has, so each
		// side is at least 1.
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getPath() + " (" + width + "x" + height + ")");
	}
}
