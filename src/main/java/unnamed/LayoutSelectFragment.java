/*
 * Builds a list of every conference-room layout from LayoutTypes.LAYOUT_IDS, one inflated row per
 * id with its thumbnail and pane count caption. The row of the layout the screen was opened with
 * shows the selected thumbnail. A row tap goes through selectLayout, the only place a result is
 * set. The toolbar back button finishes without setting one.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

/**
 * All the layouts of a conference-room device, opened from the layout setting screen's "all" row
 * (LayoutSettingFragment.openLayoutSelect) with the chosen layout as ARG_VC_LAYOUT_ID. Tapping a
 * layout hands its id back as ARG_VC_LAYOUT_ID with RESULT_OK and closes the screen.
 */
public class LayoutSelectFragment extends Fragment {
    public static final String TAG = LayoutSelectFragment.class.getSimpleName();

    /**
     * The layout the screen was opened with. It stays null without arguments, and then no row
     * matches it, so every row shows its own thumbnail.
     */
    public String layoutId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before the rows are built, since getPreviewName compares each id against it.
            layoutId = getArguments().getString("ARG_VC_LAYOUT_ID");
        }
        View rootView = inflater.inflate(R.layout.fragment_layout_select, container, false);
        rootView.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the host activity without setting a result.
                getActivity().finish();
            }
        });

        LinearLayout list = rootView.findViewById(R.id.ll_layout_select);
        for (int i = 0; i < LayoutTypes.LAYOUT_IDS.length; i++) {
            // Copied into a final local so each row's click listener keeps that row's own id.
            final String id = LayoutTypes.LAYOUT_IDS[i];
            // Inflated against list with attachToRoot false, so it gets LinearLayout params;
            // addView below attaches it. The thumbnail is found by name at run time. For example,
            // index 6 gives vc_layout_04_2, or vc_layout_selected when 04_2 is the chosen layout.
            View item = inflater.inflate(R.layout.layout_vc_layout_select_item, list, false);
            ((ImageView) item.findViewById(R.id.iv_layout_view)).setImageDrawable(ColorUtil.getDrawable(getContext(),
                    getResources().getIdentifier(LayoutTypes.getPreviewName(i, layoutId), "drawable", CommonApplication.getAppContext().getPackageName())));
            ((TextView) item.findViewById(R.id.tv_layout_count)).setText(getString(R.string.st_layout_count, LayoutTypes.getPaneCount(id)));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectLayout(id);
                }
            });
            // Rows are added in LAYOUT_IDS order.
            list.addView(item);
        }
        return rootView;
    }

    public final void selectLayout(String id) {
        TestLog.logDebug("selectLayout " + id, TAG);
        Intent data = new Intent();
        data.putExtra("ARG_VC_LAYOUT_ID", id);
        // Set on the host activity, so the result goes to whoever started that activity for a
        // result.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
