/*
 * Robolectric tests of WindowDialog, a dialog shown over the screen. Each test sets its message
 * and buttons, shows it, and checks which views show; the first also clicks a button and checks
 * that its listener runs and detaches the dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lansabex.common.CommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class WindowDialogTest {

	@Test
	public void showsOverTheScreenAndReturnsTheChoice() {
		// As MyScreenShareTool asks before it stops sharing the screen.
		final WindowDialog dialog = new WindowDialog(CommonApplication.getAppContext());
		// A one-slot array lets the button lambdas record the choice, since lambdas may only
		// capture effectively final locals.
		final String[] choice = new String[1];
		dialog.setTitle("Screen sharing");
		dialog.setMessage("Stop sharing your screen?");
		dialog.setPositiveButton(v -> {
			choice[0] = "stop";
			dialog.dismiss();
		});
		dialog.setNegativeButton(v -> {
			choice[0] = "keep";
			dialog.dismiss();
		});

		dialog.show();
		// Robolectric keeps the main looper paused, so idling it runs the work that show queued
		// before isAttachedToWindow is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(dialog.isAttachedToWindow());
		assertEquals("Stop sharing your screen?", dialog.messageView.getText().toString());
		assertEquals(View.VISIBLE, dialog.cancelButton.getVisibility());

		dialog.confirmButton.performClick();
		// Idling again lets the dismiss from the click's listener take effect before the detach is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("stop", choice[0]);
		assertFalse(dialog.isAttachedToWindow());
	}

	@Test
	public void aButtonWithoutListenerAndAnEmptyTitleStayHidden() {
		WindowDialog dialog = new WindowDialog(RuntimeEnvironment.getApplication());
		dialog.setMessage("Sharing stopped");
		dialog.setPositiveButton(v -> { });

		dialog.show();

		// Neither setTitle nor setNegativeButton was called, so the title and cancel button are
		// expected GONE.
		assertEquals(View.GONE, dialog.titleView.getVisibility());
		assertEquals(View.GONE, dialog.cancelButton.getVisibility());
		assertEquals(View.VISIBLE, dialog.confirmButton.getVisibility());
	}
}
