/*
 * Hosts the detail fragment for the channel named by the "channelId" extra. It registers with
 * MessageBus when the fragment is created, finishes on either of two codes and unregisters in
 * onDestroy. As a list scroll listener, it clears focus when a touch drag starts.
 */
package com.lansabex.mysinglesquare.main.call.vchat.view;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;

import java.util.Arrays;

import unnamed.MessageBus;
import unnamed.TestLog;
import unnamed.VChatDetailFragment;

public class VChatDetailActivity extends AppCompatBaseSinglePaneActivity
                                    implements AbsListView.OnScrollListener, MessageBus.MessageReceiver {
    /**
     * The two codes that make onReceive2 finish this screen.
     */
    public final MessageBus.MessageCodes eventFilter =
        new MessageBus.MessageCodes(Arrays.asList(20009,
                             10015));
    public VChatDetailFragment detailFragment;

    @Override
    public Fragment createFragment() {
        String channelId = getIntent().getStringExtra("channelId");

        // Built only on the first call, with the channel read just above.
        if (detailFragment == null) {
            detailFragment = VChatDetailFragment.newInstance(channelId);
        }

        MessageBus.register(this, eventFilter);

        return detailFragment;
    }

    @Override
    public void onBackPressed() {
        if (detailFragment != null) {
            // The default back runs only when handleBackPress returns true, or when there is no
            // fragment.
            if (detailFragment.handleBackPress()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.unregister(this);

        if (detailFragment != null) {
            detailFragment = null;
        }
    }

    @Override
    public void onPause() {
        TestLog.logDebug("onPause()", tag);
        super.onPause();
    }

    @Override
    public void onResume() {
        TestLog.logDebug("onResume()", tag);
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // implement OnScrollListener
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // implement OnScrollListener
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            View currentFocus = getCurrentFocus();

            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    }

    @Override
    public void onReceive2(Message msg) {
        TestLog.logDebug("handleUiEvent :: " + msg.what, tag);

        switch (msg.what) {
        // Either code finishes the screen; other codes are only logged.
        case 20009:
        case 10015:
            finish();
            break;
        }
    }
}
