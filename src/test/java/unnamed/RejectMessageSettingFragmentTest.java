package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reject-message settings: two messages added through the add dialog are saved in that order;
 * the reorder screen (more menu) drags the second above the first, and confirm saves the new order.
 */
@RunWith(RobolectricTestRunner.class)
public class RejectMessageSettingFragmentTest {

    @After
    public void reset() {
        SettingsCategory.getInstance().setValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN, "");
        SettingsCategory.getInstance().setValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_KOR, "");
    }

    @Test
    public void messagesAreSavedAndReordered() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.split_right_container);
        activity.setContentView(container);
        RejectMessageSettingFragment fragment = new RejectMessageSettingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.split_right_container, fragment).commitNow();

        addMessage(fragment, "In a meeting");
        addMessage(fragment, "Call you later");
        assertEquals("[\"In a meeting\",\"Call you later\"]",
                SettingsCategory.getInstance().getValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN));

        fragment.moreButton.performClick();
        idle();
        dialog(activity.getSupportFragmentManager()).getContentView().performClick();
        idle();
        RejectMessageOrderFragment order = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RejectMessageOrderFragment) {
                order = (RejectMessageOrderFragment) f;
            }
        }
        assertNotNull(order);
        RecyclerView list = order.binding.recyclerView;
        layout(list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(2);
        // the drag handle pressed, then the row moved as the touch helper does
        ((ListItemHolder) second).item.footerLayout.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        new TabOrderTouchCallback(order.adapter).onMove(list, second, first);
        idle();
        order.binding.includedBinding.confirmButton.performClick();
        idle();

        assertEquals("[\"Call you later\",\"In a meeting\"]",
                SettingsCategory.getInstance().getValue(SettingKey.SETTING_VCHAT_REJECT_MESSAGE_EN));
        assertEquals(2, fragment.adapter.getItemCount());
    }

    private static void addMessage(RejectMessageSettingFragment fragment, String text) {
        fragment.addButton.performClick();
        idle();
        MessageBottomSheetDialog dialog = dialog(fragment.getChildFragmentManager());
        ((EditText) dialog.getContentView().findViewById(R.id.et_reject_message)).setText(text);
        dialog.checkView.performClick();
        idle();
    }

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

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 2000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
