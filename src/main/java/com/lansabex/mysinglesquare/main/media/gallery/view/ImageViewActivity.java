package com.lansabex.mysinglesquare.main.media.gallery.view;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;

import unnamed.ImageViewFragment;

/**
 * Single-pane host for ImageViewFragment: one image of a bot message, opened from the chat room.
 * The fragment reads the intent extras (key_ncustom_imgshow_data, key_ncustom_imgshow_data_msg_id)
 * of this activity.
 */
public class ImageViewActivity extends AppCompatBaseSinglePaneActivity {
    public ImageViewFragment imageFragment;

    @Override
    public Fragment createFragment() {
        if (imageFragment == null) {
            imageFragment = new ImageViewFragment();
        }
        return imageFragment;
    }
}
