/*
 * Builds its view in code, with no layout resource: one check box per ITEMS entry, in array order,
 * inside a ScrollView. Each box starts from the PolicyManager value and writes back on every
 * toggle, so there is no save step.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The lab (developer option) screen that the settings open once the developer option is on: one
 * switch per DEV_OPTION_ITEM preference, stored through PolicyManager as it is toggled.
 */
public class LabFragment extends BaseFragment2 {

    /**
     * Array order is the on-screen order, and each box is labelled with its constant's name.
     */
    public static final PreferenceKey[] ITEMS = {
            PreferenceKey.DEV_OPTION_ITEM_INVITE_AC,
            PreferenceKey.DEV_OPTION_ITEM_SHOW_VCHAT_LOG_VIEW,
            PreferenceKey.DEV_OPTION_ITEM_SHOW_VCHAT_P2P,
            PreferenceKey.DEV_OPTION_ITEM_NOTICE_CALL_MEMBER,
            PreferenceKey.DEV_OPTION_ITEM_DEPT_TREE
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);

        for (final PreferenceKey key : ITEMS) {
            CheckBox item = new CheckBox(inflater.getContext());
            item.setText(key.name());
            // Boolean.TRUE.equals leaves the box unchecked when the stored value is null or not a
            // Boolean.
            item.setChecked(Boolean.TRUE.equals(PolicyManager.getInstance().getValue(key)));
            // The listener is set after setChecked, so filling in the start state does not write
            // it back to PolicyManager.
            item.setOnCheckedChangeListener((button, checked) -> PolicyManager.getInstance().putValue(key, checked));
            list.addView(item);
        }

        ScrollView root = new ScrollView(inflater.getContext());
        root.addView(list);
        return root;
    }
}
