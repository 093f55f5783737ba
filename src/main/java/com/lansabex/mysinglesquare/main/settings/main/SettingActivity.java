/*
 * Top-level settings screen built on a split layout: the left pane holds the settings menu from
 * SettingFragment. The three resource getters give the image, title and subtitle that fill the
 * empty state. Other code opens the screen through start.
 */
package com.lansabex.mysinglesquare.main.settings.main;

import android.app.Activity;
import android.content.Intent;

import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;

public class SettingActivity extends AbstractSplitActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
        // The new screen slides in from the bottom, and the calling activity uses the "nothing"
        // animation as it leaves.
        activity.overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.nothing);
    }

    @Override
    public BaseFragment2 createLeftFragment() {
        return SettingFragment.newInstance();
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.ic_img_light_empty_general;
    }

    @Override
    public int getEmptyTitleRes() {
        return R.string.empty_setting_description;
    }

    @Override
    public int getEmptySubtitleRes() {
        return R.string.empty_setting_sub_description;
    }
}
