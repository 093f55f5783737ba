/*
 * Builds the policy sheet's content in code rather than from a layout: a vertical LinearLayout
 * with 16dp padding that holds three stacked TextViews, in order the title, the limit line and the
 * explanation. The limit is read once from PolicyManager each time the view is created.
 */
package unnamed;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

/**
 * "My policy" sheet of the More tab: the device limit that the server's policy sets for the
 * user (PreferenceKey.POLICY_USER_DEVICE_LIMITATION), with the policy's explanation.
 */
public class PolicyDialogFragment extends BaseBottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels for this screen's density, e.g. 32px at density 2.0, and reused
        // as each text's bottom gap.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);

        Object limit = PolicyManager.getInstance().getValue(PreferenceKey.POLICY_USER_DEVICE_LIMITATION);
        addText(layout, getString(R.string.lifecycle_user_device_limitation_policy_title), padding);
        // A null value from getValue is shown as the text "null" rather than throwing, because
        // String.valueOf accepts a null object.
        addText(layout, getString(R.string.lifecycle_user_device_limitation_policy_info, String.valueOf(limit)), padding);
        addText(layout, getString(R.string.lifecycle_user_device_limitation_policy_contents), padding);
        return layout;
    }

    public static void addText(LinearLayout layout, String text, int bottomPadding) {
        TextView view = new TextView(layout.getContext());
        view.setText(text);
        // Only a bottom gap is set, so the last text also keeps space under it, inside the
        // layout's own padding.
        view.setPadding(0, 0, 0, bottomPadding);
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
