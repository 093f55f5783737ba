package com.lansabex.mysinglesquare.main.media.gallery.view;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;

import unnamed.ImagePagerFragment;

/**
 * Single-pane host for ImagePagerFragment: the images of one chatroom, opened at a message. The
 * intent extras (message_id, room_id, chat_type, only_one_file, bot_member_id) are the fragment's
 * arguments.
 */
public class ChatroomImagePagerActivity extends AppCompatBaseSinglePaneActivity {
    public ImagePagerFragment pagerFragment;

    @Override
    public Fragment createFragment() {
        if (pagerFragment == null) {
            pagerFragment = new ImagePagerFragment();
            pagerFragment.setArguments(getIntent().getExtras());
        }
        return pagerFragment;
    }
}
