/*
 * Collects the settings screen's views by direct findViewById on the root, with no bindings array.
 * It groups them into ToolbarViews, MyFeedViews, three ValueRowViews and five single rows for
 * ChatWorkspaceSettingBinding. The lookups run once in the constructor; the dirty flag then
 * follows the usual cycle of 1 from invalidateAll and 0 from executeBindings.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lansabex.squaremessenger.R;

/**
 * Binding of layout_chat_workspace_setting. The rows are found by id under the root; the layout
 * binds no variables, so a rebind has nothing to evaluate.
 */
public class LayoutChatWorkspaceSettingBinding extends ChatWorkspaceSettingBinding {

    public long mDirtyFlags = -1L;

    public LayoutChatWorkspaceSettingBinding(DataBindingComponent bindingComponent, View root) {
        // Each id must exist under root and, where cast, be a TextView. A missing row id gives
        // null, and valueRow on it throws NullPointerException.
        super(bindingComponent, root, 0,
                new ToolbarViews((TextView) root.findViewById(R.id.chat_setting_toolbar_title),
                        root.findViewById(R.id.chat_setting_toolbar_back)),
                new MyFeedViews(root.findViewById(R.id.my_feed_switch_layout),
                        root.findViewById(R.id.feed_type_layout),
                        (TextView) root.findViewById(R.id.feed_type_title),
                        (TextView) root.findViewById(R.id.feed_type_summary),
                        (TextView) root.findViewById(R.id.feed_type_value)),
                valueRow(root.findViewById(R.id.sort_type_layout)),
                valueRow(root.findViewById(R.id.quick_reply_layout)),
                valueRow(root.findViewById(R.id.invite_option_layout)),
                root.findViewById(R.id.soft_keyboard_send_layout),
                root.findViewById(R.id.hard_keyboard_send_layout),
                root.findViewById(R.id.member_change_layout),
                root.findViewById(R.id.internal_user_only_layout),
                root.findViewById(R.id.voice_speech_layout));
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Looks up the three shared ids inside row only, so each of the three rows yields its own
     * title, summary and value views.
     */
    public static ValueRowViews valueRow(View row) {
        return new ValueRowViews(row,
                (TextView) row.findViewById(R.id.setting_item_title),
                (TextView) row.findViewById(R.id.setting_item_summary),
                (TextView) row.findViewById(R.id.setting_item_value));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns inside the lock; any non-zero value, including the initial -1, counts as
            // pending.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no variable id.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
