package com.lansabex.teams.main.workspace.mentionme;

import android.os.Bundle;

import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;
import unnamed.MentionedMeFragment;

public class ViewAllMentionedMeActivity extends AbstractSplitActivity {
    public Bundle mentionBundle;

    @Override
    public BaseFragment2 createLeftFragment() {
        return MentionedMeFragment.newInstance(mentionBundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so mentionBundle is already set if the base class calls
        // createLeftFragment while creating. It stays null when the intent has no "bundle" extra.
        mentionBundle = getIntent().getBundleExtra("bundle");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getEmptyImageRes() {
        return R.drawable.ic_img_light_empty_general;
    }

    @Override
    public int getEmptySubtitleRes() {
        return R.string.empty_mention_message_sub_description;
    }

    @Override
    public int getEmptyTitleRes() {
        return R.string.empty_mention_message_description;
    }
}
