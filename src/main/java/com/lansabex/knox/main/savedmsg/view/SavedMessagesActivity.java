/*
 * Opens a split screen whose left pane is SavedMessagesFragment2. The two static launchers build a
 * "bundle" extra with selected_tab set to 0 or 1. onCreate copies that bundle into intentBundle
 * before the base class starts, and createLeftFragment hands it to the fragment. The three get…Res
 * methods supply the image and text ids that the base class uses for its empty view.
 */
package com.lansabex.knox.main.savedmsg.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;
import unnamed.SavedMessagesFragment2;

public class SavedMessagesActivity extends AbstractSplitActivity {
    public Bundle intentBundle;

    /**
     * The two launchers differ only in the selected_tab value; each plays slide_bottom_to_top for
     * the new screen and R.anim.nothing for the current one.
     */
    public static void launchFirstTab(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("selected_tab", 0);
        Intent intent = new Intent(activity, SavedMessagesActivity.class);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.nothing);
    }

    public static void launchSecondTab(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("selected_tab", 1);
        Intent intent = new Intent(activity, SavedMessagesActivity.class);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.nothing);
    }

    /**
     * ****************************************************************************
     * Overide methods
     * ****************************************************************************
     */
    @Override
    public int getEmptySubtitleRes() {
        return R.string.empty_saved_message_sub_description;
    }

    @Override
    public BaseFragment2 createLeftFragment() {
        return SavedMessagesFragment2.newInstance(intentBundle);
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.ic_img_light_empty_general;
    }

    @Override
    public int getEmptyTitleRes() {
        return R.string.empty_saved_message_description;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Read before super.onCreate so that intentBundle is already set if the base onCreate
        // calls createLeftFragment; it is null when the activity is started without a "bundle"
        // extra.
        intentBundle = getIntent().getBundleExtra("bundle");
        super.onCreate(savedInstanceState);
    }
}
