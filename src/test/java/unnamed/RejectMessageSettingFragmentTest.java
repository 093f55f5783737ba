/*
 * Hosts RejectMessageSettingFragment in a plain AppCompatActivity at a phone-sized 360 by 640 dp
 * configuration and drives it through clicks. The saved messages are read back as a JSON array
 * from the SETTING_VCHAT_REJECT_MESSAGE_EN setting. Each click that opens a dialog or screen is
 * followed by idle(), so the work it posts runs before the test looks up the new fragment.
 * dialog() finds the bottom sheet among the attached fragments, and the reorder screen is found
 * the same way. Touch and tap come from ChatroomToolbarPresenterTest.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The reject-message settings: two messages added through the add dialog are saved in that order;
 * on a phone the reorder screen (more menu), opaque, drags the second above the first by a finger on its handle, and
 * confirm, touched, saves the new order.
 */
@RunWith(RobolectricTestRunner.class)
public class RejectMessageSettingFragmentTest {

    /**
     * The settings outlive the test, so both the _EN and _KOR lists are reset to empty strings
     * afterwards.
     */
    @After
    public void reset() {
        SettingsCategory.getInstance().setValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN, "");
        SettingsCategory.getInstance().setValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_KOR, "");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void messagesAreSavedAndReordered() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        FrameLayout container = new FrameLayout(activity);
        // The container takes split_right_container's id for the fragment; commitNow attaches it
        // synchronously, so its buttons exist on the next line.
        container.setId(R.id.split_right_container);
        activity.setContentView(container);
        RejectMessageSettingFragment fragment = new RejectMessageSettingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.split_right_container, fragment).commitNow();

        addMessage(fragment, "In a meeting");
        addMessage(fragment, "Call you later");
        // Saved as a JSON array in the order the messages were added.
        assertEquals("[\"In a meeting\",\"Call you later\"]",
                SettingsCategory.getInstance().getValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN));

        fragment.moreButton.performClick();
        idle();
        // The more button opens a bottom sheet in the activity's fragment manager, and clicking
        // its content view opens the reorder screen.
        dialog(activity.getSupportFragmentManager()).getContentView().performClick();
        idle();
        RejectMessageOrderFragment order = null;
        // If several reorder fragments are attached, the last one listed is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RejectMessageOrderFragment) {
                order = (RejectMessageOrderFragment) f;
            }
        }
        assertNotNull(order);
        // on a phone the reorder screen is opaque; a finger on the second message's drag handle moves it above the first,
        // and confirm is touched
        View window = activity.getWindow().getDecorView();
        assertEquals(PixelFormat.OPAQUE, order.requireView().getBackground().getOpacity());
        // An effectively final copy of order for the lambda below, since order itself is
        // reassigned in the loop.
        RejectMessageOrderFragment screen = order;
        // The test takes adapter position 2 as the row of "Call you later" and uses that row's
        // footerLayout as the drag handle.
        View handle = ((ListItemHolder) order.binding.recyclerView.findViewHolderForAdapterPosition(2)).item.footerLayout;
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        // Touches at the handle's centre in window coordinates; the lambda handed along checks
        // whether displayMessages holds "Call you later" at index 1.
        ChatroomToolbarPresenterTest.touch(window, at[0] + handle.getWidth() / 2f, at[1] + handle.getHeight() / 2f, -5,
                () -> "Call you later".equals(screen.displayMessages.get(1)));
        assertTrue(ChatroomToolbarPresenterTest.onScreen(order.binding.includedBinding.confirmButton, window));
        // its toolbar is one row, its confirm labelled
        assertEquals(activity.getString(R.string.ok), order.binding.includedBinding.confirmButton.getText().toString());
        // getHeight is in pixels, so this caps the toolbar row at 64 pixels.
        assertTrue(order.binding.includedBinding.getRoot().getHeight() <= 64);
        ChatroomToolbarPresenterTest.tap(order.binding.includedBinding.confirmButton);
        // Confirm writes the reversed order to the same setting, and the settings list still holds
        // two messages.
        assertEquals("[\"Call you later\",\"In a meeting\"]",
                SettingsCategory.getInstance().getValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN));
        assertEquals(2, fragment.adapter.getItemCount());
    }

    /**
     * Opens the add sheet in the fragment's child fragment manager, types the text into its
     * reject-message field and confirms with checkView.
     */
    private static void addMessage(RejectMessageSettingFragment fragment, String text) {
        fragment.addButton.performClick();
        idle();
        MessageBottomSheetDialog dialog = dialog(fragment.getChildFragmentManager());
        ((EditText) dialog.getContentView().findViewById(R.id.et_reject_message)).setText(text);
        dialog.checkView.performClick();
        idle();
    }

    /**
     * Returns the last MessageBottomSheetDialog still added to manager, skipping dismissed ones,
     * and fails the test when none is found.
     */
    private static MessageBottomSheetDialog dialog(FragmentManager manager) {
        MessageBottomSheetDialog dialog = null;
        for (Fragment f : manager.getFragments()) {
            if (f instanceof MessageBottomSheetDialog && f.isAdded()) {
                dialog = (MessageBottomSheetDialog) f;
            }
        }
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Runs every task queued on the main looper, so dialogs and fragment transactions started by
     * clicks take effect before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
