/*
 * Opens a split-screen feed on a chosen tab. Each static starter puts the tab index, 0 or 1, into
 * a Bundle under "selected_tab" and attaches it as the "bundle" extra. onCreate keeps that Bundle
 * in tabBundle, and createLeftFragment reads the index from it.
 */
package com.lansabex.knox.main.myfeed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;
import unnamed.MyFeedFragment;

public class MyFeedActivity extends AbstractSplitActivity {

    // Launch arguments passed in the "bundle" intent extra
    public Bundle tabBundle;


    public static void startOnFirstTab(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("selected_tab", 0);

        Intent intent = new Intent(activity, MyFeedActivity.class);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
        // Must follow startActivity directly so the slide_bottom_to_top and nothing animations
        // apply to this launch.
        activity.overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.nothing);
    }

    public static void startOnSecondTab(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("selected_tab", 1);

        Intent intent = new Intent(activity, MyFeedActivity.class);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.nothing);
    }

    @Override
    public BaseFragment2 createLeftFragment() {
        // Falls back to tab 0 when the key is absent. tabBundle itself must be non-null, so the
        // launch needs the "bundle" extra that both starters add.
        return MyFeedFragment.newInstance(tabBundle.getInt("selected_tab", 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so tabBundle is already set if the superclass builds the
        // left fragment inside its own onCreate.
        tabBundle = getIntent().getBundleExtra("bundle");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getEmptyTitleRes() {
        return R.string.empty_feed_message_description;
    }

    @Override
    public int getEmptySubtitleRes() {
        return R.string.empty_feed_message_sub_description;
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.ic_img_light_empty_general;
    }
}
