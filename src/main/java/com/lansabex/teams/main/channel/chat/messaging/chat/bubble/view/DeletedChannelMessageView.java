/*
 * Renders a channel chat bubble for a deleted message, switching between a local-deleted
 * placeholder and the regular message layout according to the item's recall state. initView
 * assigns the view fields and wires only the container for clicks. bind calls the base bind,
 * toggles the view-all-replies text and the two layouts, and fills the debug text in debug mode. A
 * container tap that ClickGuard lets through passes the item to the listener's onMessageReply.
 * This bubble has no reaction area, so getReactionLayout returns null.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import unnamed.DateView;
import unnamed.DeletedMessageListener;
import unnamed.ClickGuard;
import unnamed.FontSizeUtil;

public class DeletedChannelMessageView extends ChannelMessageView implements
                                                                 DateView, DeletedMessageListener {
    public TextView dateTextView;
    public RelativeLayout containerLayout;

    public LinearLayout messageLayout;
    public View localDeletedView;
    public TextView chatText;
    public TextView viewAllReplyText;

    public View selectedBgView;

    public DeletedChannelMessageView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        dateTextView = findViewById(R.id.dateTextView);

        selectedBgView = findViewById(R.id.seleted_bg_view);

        // The container id comes from another module's R class, so the layout must contain it or
        // setOnClickListener fails.
        containerLayout = findViewById(com.lansabex.docviewer.R.id.container);
        containerLayout.setOnClickListener(this);

        messageLayout = findViewById(R.id.messageLayout);
        localDeletedView = findViewById(R.id.local_deleted_view);
        chatText = findViewById(R.id.chatText);

        viewAllReplyText = findViewById(R.id.textViewAllReply);
    }

    @Override
    public void bind(ChannelInfoModel channelInfoModel, ChannelChatItem chatItem, boolean hidden, ChannelViewType viewType) {
        super.bind(channelInfoModel, chatItem, hidden, viewType);

        if (hasTopLevelReplies(viewType)) {
            viewAllReplyText.setText(getViewAllReplyString());
            viewAllReplyText.setVisibility(VISIBLE);
        } else {
            viewAllReplyText.setVisibility(GONE);
        }

        // Only RECALL_DELETED shows the local placeholder and hides messageLayout. Every other
        // state shows messageLayout instead, so exactly one of the two is visible.
        if (chatItem.getMsgRecallStatus() == RecallState.RECALL_DELETED) {
            localDeletedView.setVisibility(VISIBLE);
            messageLayout.setVisibility(GONE);
        } else {
            localDeletedView.setVisibility(GONE);
            messageLayout.setVisibility(VISIBLE);
        }

        if (debugMode) {
            getDebugTextView().setText(this.chatItem.getDebugString());
        }
    }

    @Override
    public void onClick(View v) {
        // A true result from tryPost drops the tap before the container check.
        if (ClickGuard.tryPost()) {
            return;
        }
        // This handler never calls super.onClick, so base click handling does not run for this
        // bubble.
        if (v == containerLayout) {
            if (chatItemClickListener != null && chatItem != null) {
                chatItemClickListener.onMessageReply(chatItem);
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_bubble_message_deleted_teams;
    }

    @Override
    public ViewGroup getReactionLayout() {
        // Callers get null here and must cope with a bubble that has no reaction area.
        return null;
    }

    @Override
    public void onHeightChanged(int height) {
        // do nothing
    }

    @Override
    public void setDate(CharSequence date) {
        // A null or empty date hides the date header instead of showing blank text.
        if (TextUtils.isEmpty(date)) {
            dateTextView.setVisibility(GONE);
        } else {
            dateTextView.setVisibility(VISIBLE);
            dateTextView.setText(date);
        }
    }

    @Override
    public void updateTextSize() {
        // The value is applied as raw pixels, so no sp or density scaling is added to what
        // getFontSizePx returns.
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtil.getFontSizePx());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // The selection highlight follows the selected state, and super still runs first so the
        // base view records it.
        if (selected) {
            selectedBgView.setVisibility(VISIBLE);
        } else {
            selectedBgView.setVisibility(GONE);
        }
    }
}
