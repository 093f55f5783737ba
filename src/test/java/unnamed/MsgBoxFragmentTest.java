/*
 * Puts MsgBoxFragment into a bare AppCompatActivity and commits it synchronously. It then idles
 * the main looper so posted setup work finishes before the pager adapter is read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.lansabex.squaremessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat tab: it opens with its three chat list pages (all, unread, favorite).
 */
@RunWith(RobolectricTestRunner.class)
public class MsgBoxFragmentTest {

    @Test
    public void theChatTabShowsItsThreeChatListPages() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() creates the activity, so that views inflated later
        // resolve the app theme's attributes.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        MsgBoxFragment fragment = new MsgBoxFragment();
        // commitNow adds the fragment at once, so its views and adapter exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, fragment.pagerAdapter.getCount());
        assertTrue(fragment.pagerAdapter.getItem(1) instanceof ChatListFragment);
        // Index 1 is the unread page, so its purpose field must be PURPOSE_UNREAD.
        assertEquals(ContactPurpose.PURPOSE_UNREAD, ((ChatListFragment) fragment.pagerAdapter.getItem(1)).purpose);
    }
}
