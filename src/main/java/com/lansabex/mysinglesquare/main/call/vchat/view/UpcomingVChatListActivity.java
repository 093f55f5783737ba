/*
 * Hosts a scheduled video-chat list for one chat room, taken from the launch extras. It registers
 * with MessageBus in createFragment and finishes on either of two codes, unregistering in
 * onDestroy. It also acts as a list scroll listener that clears focus when the user starts
 * dragging.
 */
package com.lansabex.mysinglesquare.main.call.vchat.view;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

import java.util.Arrays;

import unnamed.MessageBus;
import unnamed.ScheduledVChatFragment;
import unnamed.TestLog;

public class UpcomingVChatListActivity extends AppCompatBaseSinglePaneActivity implements AbsListView.OnScrollListener, MessageBus.MessageReceiver {
    /**
     * The two codes that make onReceive2 finish this screen.
     */
    public final MessageBus.MessageCodes eventFilter =
        new MessageBus.MessageCodes(Arrays.asList(20009,
                             10015));
    public ScheduledVChatFragment listFragment;

    @Override
    public Fragment createFragment() {
        // -1 when the extra is absent; the value goes to the fragment unchanged, as does the
        // entity read with the key spelled "EXTRA_CHAROOM_ENTITY".
        long serverId = getIntent().getLongExtra("EXTRA_SERVER_CHATROOM_ID", -1);

        ChatroomEntity chatRoom =
            getIntent().getParcelableExtra("EXTRA_CHAROOM_ENTITY");

        if (listFragment == null) {
            listFragment = ScheduledVChatFragment.newInstance(serverId, chatRoom);
        }

        // Paired with MessageBus.unregister in onDestroy.
        MessageBus.register(this, eventFilter);

        return listFragment;
    }

    @Override
    public void onBackPressed() {
        if (listFragment != null) {
            // Default back runs only when canSwipeBack returns false or no fragment exists.
            if (!listFragment.canSwipeBack()) {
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

        if (listFragment != null) {
            listFragment = null;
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
