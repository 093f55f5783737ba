package com.lansabex.mysinglesquare.main.call.vchat.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.squaremessenger.R;

import unnamed.BaseFragmentPagerAdapter;

/**
 * Always two tabs: page 0 lists the given chatroom and page 1 lists all chatrooms.
 */
public class ScheduledVChatPagerAdapter extends BaseFragmentPagerAdapter {

    public final Context context;
    public long chatroomId;

    public ScheduledVChatPagerAdapter(FragmentManager fm, Context context, long chatroomId) {
        super(fm);
        this.context = context;
        this.chatroomId = chatroomId;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ScheduledVChatListFragment.newInstance(chatroomId, ScheduledVChatListFragment.ChatroomMode.TYPE_CURRENT_CHATROOM.getValue());
            default:
                // 0 is passed as the chatroom id here. In all-chatroom mode the fragment sends -1
                // instead.
                return ScheduledVChatListFragment.newInstance(0, ScheduledVChatListFragment.ChatroomMode.TYPE_ALL_CHATROOM.getValue());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.current_chat_room);
            case 1:
                return context.getString(R.string.all_chat_room);
            // Only pages 0 and 1 are used because getCount returns 2.
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
