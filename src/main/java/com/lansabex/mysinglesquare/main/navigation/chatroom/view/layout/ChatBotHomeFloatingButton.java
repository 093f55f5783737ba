/*
 * A floating button shown in some one-to-one chatrooms; tapping it asks the messaging module to
 * send the bot's intro message to that room. The constructor inflates the binding layout into this
 * view and makes the view its own click listener. setIChatroomContract must then supply the
 * chatroom view, which both the tap handler and the visibility rule read.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

import unnamed.ChatbotHomeButtonBinding;
import unnamed.ChatroomView;
import unnamed.ModuleManager;

public class ChatBotHomeFloatingButton extends LinearLayout implements View.OnClickListener {

    public ChatbotHomeButtonBinding binding;
    public ChatroomView chatroomContract;

    public final void initBinding(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = ChatbotHomeButtonBinding.inflate(inflater, this, true);
        setOnClickListener(this);
    }

    public ChatBotHomeFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }

    @Override
    public void onClick(View v) {
        final long chatroomId = chatroomContract.getChatroomId();
        // A negative id means there is no usable chatroom yet, so the tap is ignored.
        if (chatroomId < 0) {
            return;
        }

        // The bot member id comes from the chatroom's member info manager, so the intro message is
        // addressed to that bot.
        ModuleManager.getInstance().getMessagingModule()
                .postSendIntroBotMessage(null, -1, chatroomId, chatroomContract.getChatroomMemberInfoManager().getBotMemberId());
    }

    public void setIChatroomContract(ChatroomView contract) {
        binding.setViewModel(contract);
        this.chatroomContract = contract;

        // The button is visible only when all three hold: a one-to-one chat, at least one bot
        // member, and a positive chatroom id. For example, chatroom id 0 hides it even when a bot
        // is present.
        if (chatroomContract.getChatType() == ChatroomType.ONETOONE
                && chatroomContract.getChatroomMemberInfoManager().getBotMembers().size() > 0
                && chatroomContract.getChatroomId() > 0) {

            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
