/*
 * Draws a system notice row in a channel chat list, such as an invite message or a note that a
 * member's workspace name or profile changed. initView finds the date and message views and hides
 * the workspace profile block, and getReactionLayout returns null because the row has no reaction
 * area. setSystemMessage and onContactInfoUpdated both write into the same inviteText view and
 * reset its padding through setSystemMessageTextViewPadding.
 */
package com.lansabex.teams.main.channel.chat.messaging.chat.bubble.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.squaremessenger.R;

import unnamed.CommonUtils;
import unnamed.ContactNameFormatter;
import unnamed.DateView;
import unnamed.SystemMessageListener;

public class SystemChannelMessageView extends ChannelMessageView implements SystemMessageListener, DateView {

    public TextView inviteText;

    public ConstraintLayout workspaceProfileLayout;

    public TextView dateText;

    public SystemChannelMessageView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();

        dateText = findViewById(R.id.dateTextView);
        inviteText = findViewById(R.id.textInvite);

        workspaceProfileLayout = findViewById(R.id.layout_ws_profile);
        TextView workspaceNameAbbreviation = findViewById(R.id.textview_work_space_name_abv);
        ImageView workspaceProfileImageView = findViewById(R.id.imageview_workspace_profile_image);

        // The profile block starts hidden, and onContactInfoUpdated hides it again on every
        // update.
        workspaceProfileLayout.setVisibility(View.GONE);
    }

    @Override
    public ViewGroup getReactionLayout() {
        // System rows have no reaction area.
        return null;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_channel_system;
    }

    @Override
    public void setDate(CharSequence date) {
        if (TextUtils.isEmpty(date)) {
            dateText.setVisibility(GONE);
        } else {
            dateText.setVisibility(VISIBLE);
            dateText.setText(date);
        }
    }

    @Override
    public void setSystemMessage(String message) {
        setSystemMessageTextViewPadding(false);

        // An empty message hides the view, but the empty text is still set, so stale text is
        // cleared.
        inviteText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // 초대대화 출력
        inviteText.setText(message);
    }

    @Override
    public void onContactInfoUpdated(String updatedUserName, String updatedProfileImage, String userEmail, String copyUpdatedProfileImage, String exUserName) {
        // A name change takes priority over a profile change; if all four strings are empty, the
        // text is left as it was. Each compared string must be non-null, or equals throws a
        // NullPointerException.
        if(!updatedUserName.equals("")) {
            // show workspace name update message
            String contactMessage = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(userEmail));
            inviteText.setText(getContext().getString(R.string.workspace_name_change_noti, contactMessage, updatedUserName));
        } else if(!updatedProfileImage.equals("") || !copyUpdatedProfileImage.equals("") || !exUserName.equals("")) {
            // show workspace profile update message
            String contactMessage = ContactNameFormatter.getLocalOrGlobalName(Long.parseLong(userEmail));
            inviteText.setText(getContext().getString(R.string.system_message_update_ws_profile_by_manager, contactMessage));
        }
        workspaceProfileLayout.setVisibility(View.GONE);
        setSystemMessageTextViewPadding(false);
    }

    /**
     * Both branches use 16 dp side padding and 20 dp bottom padding and differ only in the top:
     * true gives a 4 dp top and false gives a 20 dp top. Both callers here pass false.
     */
    private void setSystemMessageTextViewPadding(boolean isProfileHidden) {
        if (isProfileHidden) {
            inviteText.setPadding(
                    (int) CommonUtils.dpToPixel(16, inviteText.getContext()),
                    (int) CommonUtils.dpToPixel(4, inviteText.getContext()),
                    (int) CommonUtils.dpToPixel(16, inviteText.getContext()),
                    (int) CommonUtils.dpToPixel(20, inviteText.getContext())
            );
        } else {
            inviteText.setPadding(
                    (int) CommonUtils.dpToPixel(16, inviteText.getContext()),
                    (int) CommonUtils.dpToPixel(20, inviteText.getContext()),
                    (int) CommonUtils.dpToPixel(16, inviteText.getContext()),
                    (int) CommonUtils.dpToPixel(20, inviteText.getContext())
            );
        }

    }
}
