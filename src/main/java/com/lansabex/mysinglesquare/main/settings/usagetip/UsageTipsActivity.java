/*
 * Shows the usage tips screen as a split activity. Its left pane is an onboarding tips fragment,
 * and it supplies its own image and texts for the empty state.
 */
package com.lansabex.mysinglesquare.main.settings.usagetip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;
import unnamed.HtmlTextFormatter;
import unnamed.OnBoardingTipsFragment;

public class UsageTipsActivity extends AbstractSplitActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, UsageTipsActivity.class);
        activity.startActivity(intent);
        // This must follow startActivity directly. The new screen slides up from the bottom while
        // the caller uses the 'nothing' animation.
        activity.overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.nothing);
    }

    @Override
    public BaseFragment2 createLeftFragment() {
        // The three arrays hold one resource each, so the fragment gets one banner title, image
        // and description under the "usage_tips" key, titled with setting_usage_tips.
        return OnBoardingTipsFragment.newInstance(R.string.setting_usage_tips, new HtmlTextFormatter.OnBoardingData("usage_tips",
                new int[]{R.string.usage_tips_banner_title}, new int[]{R.drawable.ic_img_light_empty_general}, new int[]{R.string.usage_tips_banner_desc}));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.ic_img_light_empty_general;
    }

    @Override
    public int getEmptyTitleRes() {
        return R.string.empty_usage_tip_description;
    }

    @Override
    public int getEmptySubtitleRes() {
        return R.string.empty_usage_tip_sub_description;
    }
}
