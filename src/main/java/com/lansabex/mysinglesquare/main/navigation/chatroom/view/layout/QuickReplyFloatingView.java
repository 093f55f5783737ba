/*
 * Runs a floating quick-reply view whose title label appears briefly each time the view is shown.
 * The setVisibility override checks canShowView against the chatroom contract on every visibility
 * change, and forces the view to GONE when there is no contract or the room rules refuse. When the
 * view is shown and has a handler, the title becomes visible and hideRunnable hides it again 3000
 * ms later.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.squaremessenger.R;

import unnamed.ChatroomView;

public class QuickReplyFloatingView extends LinearLayout {

    private static final String TAG = "[" + QuickReplyFloatingView.class.getSimpleName() + "]";

    public ChatroomView chatroomContract;

    public TextView titleView;

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            titleView.setVisibility(GONE);
        }
    };

    public QuickReplyFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public final void inflateView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.layout_quick_reply_floating_view, this, false);
        addView(v);
        titleView = v.findViewById(R.id.quick_reply_title);
    }

    /**
     * Returns false when there is no contract. It also returns false for a one-to-one room that
     * already has members and a positive chatroom id, and for broadcast rooms. Every other room
     * may show the view.
     */
    public final boolean canShowView(){
        if(chatroomContract == null) return false;
        if(chatroomContract.getChatType() == ChatroomType.ONETOONE && chatroomContract.getChatroomMemberInfoManager().getMembers().size() > 0 && chatroomContract.getChatroomId() > 0){
            return false;
        }

        return !chatroomContract.getChatType().isBroadcast();
    }

    public void setIChatroomContract(ChatroomView contract){
        chatroomContract = contract;
    }

    @Override
    public void setVisibility(int visibility) {

        if(!canShowView()){
            super.setVisibility(GONE);
            return;
        }

        super.setVisibility(visibility);
        // getHandler is null before the view is attached, so the title timer is skipped then.
        if(getHandler() == null) return;
        // Any pending hide is removed first, so showing the view again restarts the 3000 ms
        // countdown instead of letting an older one cut it short.
        getHandler().removeCallbacks(hideRunnable);
        if (visibility == VISIBLE) {
            titleView.setVisibility(VISIBLE);
            getHandler().postDelayed(hideRunnable, 3000);
        }
    }
}
