/*
 * Opens the more menu on a bare activity and taps its third row, checking that the listener
 * receives that row's tag, the reorder-group text, and that the sheet tagged "context_menu" is
 * gone afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lansabex.squaremessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContextMenuUtilsTest {

    @Test
    public void moreMenuRowHandsItsTextToTheListenerAndCloses() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // Set before setup creates the activity, so its views are inflated under the app's theme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must record the tag.
        final Object[] tag = new Object[1];

        ContextMenuUtils.showMoreMenu(activity, activity.getSupportFragmentManager(), view -> tag[0] = view.getTag());
        // Runs the pending main-looper tasks, so the sheet shown through the fragment manager is
        // added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        MessageBottomSheetDialog sheet = (MessageBottomSheetDialog) activity.getSupportFragmentManager().findFragmentByTag("context_menu");
        assertNotNull(sheet);
        ViewGroup rows = (ViewGroup) sheet.getContentView();
        assertEquals(3, rows.getChildCount());
        View reorder = rows.getChildAt(2);
        reorder.performClick();
        // Lets the sheet's dismissal run before the fragment manager is asked for it again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.reorder_contact_group), tag[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("context_menu"));
    }
}
