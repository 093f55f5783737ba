/*
 * Header row shown at the top of a one-to-one chat bubble list. inflateLayout binds the child
 * views and the profile click handler. setBubbleHeaderItem then stores the item and picks one of
 * two layouts: a chatroom-type header when the item has a positive owner id, or an invite header
 * otherwise. Both show methods set the title and profile image from the first id returned by the
 * member info manager, then use the room type to decide the icon, texts and which boxes are
 * visible. inflateLayout must run before setBubbleHeaderItem, because both show methods use the
 * bound fields without null checks.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.squaremessenger.R;

import java.util.List;

/**
 *
 * 1:1 채팅방 Bubble 헤더 아이템 View
 */
public class OneToOneChatBubbleHeaderView extends BaseItemView implements BubbleHeaderItemSetter {
    public static final String TAG46 = OneToOneChatBubbleHeaderView.class.getSimpleName();

    // 오너 프로필 사진
    public ProfileImageView profileImageView;

    // 수신자 표시 영역
    public LinearLayout inviteContainer;

    // 채팅방 대화명
    public TextView groupNameView;

    // 채팅초대 멘트
    public TextView inviteTextView;

    // 채팅방 타입 표시 영역
    public LinearLayout chatroomTypeContainer;

    //아이콘
    public ImageView chatroomTypeIcon;

    //텍스트
    public TextView chatroomTypeText1;
    public TextView chatroomTypeText2;

    //메시지 보관 기간 알림문
    public TextView messageDurationInfoText;

    /**
     * The item last passed to setBubbleHeaderItem. Both show methods and the profile click read
     * it, so it must be set before either runs or a click arrives.
     */
    public ChatroomItem headerItem;

    public View notConnectedSpace;

    public OneToOneChatBubbleHeaderView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_header_one_to_one_chat_bubble;
    }

    /**
     * Returns the signed-in user's id from the life-cycle module, or 0 when that module is not
     * available. It is used only for the own-profile image in monologue rooms.
     */
    private Long getMyUserId() {
        if (ModuleManager.getInstance().getLifeCycleModule() != null) {
            return ModuleManager.getInstance().getLifeCycleModule().getUserId();
        }

        return Long.valueOf(0);
    }

    @Override
    public void inflateLayout() {

        Logger2.logWarning("init() :: " + this.hashCode(), TAG46);

        super.inflateLayout();

        // Fields are bound only after super.inflateLayout() has run.
        profileImageView = (ProfileImageView) findViewById(R.id.profile_image);
        inviteContainer = (LinearLayout) findViewById(R.id.invite_container);
        groupNameView = (TextView) findViewById(R.id.group_name);
        inviteTextView = (TextView) findViewById(R.id.invite_text);
        chatroomTypeContainer = (LinearLayout) findViewById(R.id.chatroom_type_container);
        chatroomTypeIcon = (ImageView) findViewById(R.id.chatroom_type_icon);
        chatroomTypeText1 = (TextView) findViewById(R.id.chatroom_type_txt_1);
        chatroomTypeText2 = (TextView) findViewById(R.id.chatroom_type_txt_2);
        messageDurationInfoText = (TextView) findViewById(R.id.chat_room_message_duration_info_text);

        notConnectedSpace = findViewById(R.id.not_connected_space);

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true only for ONETOONE rooms. The first id returned is the profile
                // opened; with no id the click does nothing.
                List<Long> ids = headerItem.getMemberInfoManager().getMemberIds(headerItem.getChatroomType() == ChatroomType.ONETOONE);
                if (ids.isEmpty()) {
                    return;
                }
                long loginID = ids.get(0);
                // The first member id is sent as a decimal string with the header title as the
                // name. The first argument is null and the last is an empty string.
                onChatItemClickListener.onContactClick(null, String.valueOf(loginID), headerItem.getTitle(), "");
            }
        });
    }

    @Override
    public void onStateChanged(int scrollSpeerd, int stateCode) {
        Logger2.logWarning("onChangedListViewSize()", TAG46);
    }

    /**
     * Header for rooms with a positive owner id. The profile picture, invite area and spacer stay
     * hidden, and only the chatroom-type box may appear.
     */
    public final void showChatroomTypeHeader() {

        profileImageView.setVisibility(View.GONE);
        inviteContainer.setVisibility(View.GONE);
        chatroomTypeContainer.setVisibility(View.GONE);
        notConnectedSpace.setVisibility(View.GONE);

        // None of these cases has a break, so each listed type falls into the one block that shows
        // the type box. The second switch below decides the final visibility.
        switch (headerItem.getChatroomType()) {
            case SECURE:
                // 보안 채팅방
            case BROADCAST:
                // 공지 채팅방
            case BROADCAST_SINGLE:
                // 공지 채팅방 - 나만
            case BROADCAST_SINGLE_R:
                // 공지 채팅방 - 수신자에게 나만
            case BROADCAST_R:
                // 공지 채팅방 - 수신자에게 공지
            case CPAAS_SINGLE:
                // CPaaS 채팅방
            {
                chatroomTypeContainer.setVisibility(View.VISIBLE);
            }
        }

        // 채팅방 대화명을 설정한다.
        // 대표사진은 채팅 대상자 프로필 사진 중 첫번째 것을 보여준다.
        groupNameView.setText(headerItem.getTitle()); // 채팅방 이름(subject)

        // The profile image is loaded even though the view was hidden above. With no id from
        // getMemberIds(true), the default one-to-one image is set instead.
        ChatroomMemberInfoManager buddyNameManager = headerItem.getMemberInfoManager();

        List<Long> otherIds = buddyNameManager.getMemberIds(true);
        if (otherIds.isEmpty()) {
            profileImageView.setImageResource(ProfileImageLoader.getDefaultResId(ChatroomType.ONETOONE));
        } else {

            ProfileImageLoader.loadBuddyProfileImage(profileImageView, String.valueOf(otherIds.get(0)),
                    buddyNameManager.getProfileUrl(otherIds.get(0)));
        }

        // Sets the final look. SECURE shows the secret icon with a single line of text. The four
        // broadcast types show the notice icon plus a second detail line. Every other type,
        // CPAAS_SINGLE included, ends with the box hidden.
        switch (headerItem.getChatroomType()) {

            case SECURE:
                // 보안 채팅방
            {
                chatroomTypeContainer.setVisibility(View.VISIBLE);
                chatroomTypeIcon.setImageResource(R.drawable.ic_profile_secret_48);
                chatroomTypeText1.setText(R.string.bubble_header_secret_chatroom);
                chatroomTypeText2.setVisibility(View.GONE);
            }
            break;
            case BROADCAST:
                // 공지 채팅방
            case BROADCAST_SINGLE:
                // 공지 채팅방 - 나만
            case BROADCAST_SINGLE_R:
                // 공지 채팅방 - 수신자에게 나만
            case BROADCAST_R:
                // 공지 채팅방 - 수신자에게 공지
            {
                chatroomTypeContainer.setVisibility(View.VISIBLE);
                chatroomTypeIcon.setImageResource(R.drawable.ic_profile_notice_48);
                chatroomTypeText1.setText(R.string.bubble_header_announcement_chatroom);
                chatroomTypeText2.setVisibility(View.VISIBLE);
                chatroomTypeText2.setText(R.string.bubble_header_announcement_chatroom_detail);
            }
            break;
            default:
                chatroomTypeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Header for rooms with an owner id of 0 or less. It makes the profile, invite area, type box
     * and spacer visible, then fills the invite text from the first member id.
     */
    public final void showInviteHeader() {

        profileImageView.setVisibility(View.VISIBLE);
        inviteContainer.setVisibility(View.VISIBLE);
        chatroomTypeContainer.setVisibility(View.VISIBLE);
        notConnectedSpace.setVisibility(View.VISIBLE);

        // 채팅방 대화명을 설정한다.
        // 대표사진은 채팅 대상자 프로필 사진 중 첫번째 것을 보여준다.
        groupNameView.setText(headerItem.getTitle()); // 채팅방 이름(subject)

        ChatroomMemberInfoManager otherBuddyProfileManager = headerItem.getMemberInfoManager();

        List<Long> otherIds = otherBuddyProfileManager.getMemberIds(true);
        // With no member id, a monologue room shows the user's own picture and any other room
        // shows the default one-to-one image. Both get the nobody-to-chat-with text, which the
        // switch below replaces for MONOLOGUE.
        if (otherIds.isEmpty()) {

            // 채팅 대상자가 없는 경우, 나와의 채팅이면 내 사진으로 셋팅
            if (headerItem.getChatroomType() == ChatroomType.MONOLOGUE) {
                ProfileImageLoader.loadBuddyProfileImage(profileImageView, String.valueOf(getMyUserId()),
                        ModuleManager.getInstance().getBuddyModule().getMyProfileImageURL());
            } else {
                profileImageView.setImageResource(ProfileImageLoader.getDefaultResId(ChatroomType.ONETOONE));
            }

            inviteTextView.setText(R.string.fail_link_create_chat_with_nobody);

        } else {

            // The first member's display name is inserted into the start-one-to-one-chat format
            // string.
            String globalName = otherBuddyProfileManager.getDisplayName(otherIds.get(0));

            inviteTextView.setText(getContext().getString(R.string.start_one_to_one_chat, globalName));

            ProfileImageLoader.loadBuddyProfileImage(profileImageView, String.valueOf(otherIds.get(0)),
                    otherBuddyProfileManager.getProfileUrl(otherIds.get(0)));
        }

        switch (headerItem.getChatroomType()) {

            case SECURE:
                // 보안 채팅방
            {
                chatroomTypeContainer.setVisibility(View.VISIBLE);
                chatroomTypeIcon.setImageResource(R.drawable.ic_profile_secret_48);
                chatroomTypeText1.setText(R.string.bubble_header_secret_chatroom);
                chatroomTypeText2.setVisibility(View.GONE);
            }
            break;
            case BROADCAST:
                // 공지 채팅방
            case BROADCAST_SINGLE:
                // 공지 채팅방 - 나만
            case BROADCAST_SINGLE_R:
                // 공지 채팅방 - 수신자에게 나만
            case BROADCAST_R:
                // 공지 채팅방 - 수신자에게 공지
            {
                chatroomTypeContainer.setVisibility(View.VISIBLE);
                chatroomTypeIcon.setImageResource(R.drawable.ic_profile_notice_48);
                chatroomTypeText1.setText(R.string.bubble_header_announcement_chatroom);
                chatroomTypeText2.setVisibility(View.VISIBLE);
                chatroomTypeText2.setText(R.string.bubble_header_announcement_chatroom_detail);
            }
            break;
            // MONOLOGUE has no break. It replaces the invite text with the monologue text and
            // falls into default, which hides the type box.
            case MONOLOGUE:
                inviteTextView.setText(R.string.bubble_header_monolog);
            default:
                chatroomTypeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 리스트 헤더 아이템 객체 설정
     */
    @Override
    public void setBubbleHeaderItem(ChatroomItem bubbleHeaderItem) {
        this.headerItem = bubbleHeaderItem;

        // An owner id above 0 selects the chatroom-type header; 0 or a negative id selects the
        // invite header.
        if (0L < bubbleHeaderItem.getOwnerId()) {
            // 헤더 아이템에 오너 정보가 지정되어 있는 경우
            showChatroomTypeHeader();
        } else {
            showInviteHeader();
        }

        // The retention notice is shown only when three things hold: the owner id is positive, the
        // index is 0 or less, and ChatTextUtil.isWithinRetentionPeriod accepts the room type and
        // end time. For example, owner 12 with index 0 inside the period is visible; the same item
        // with index 3 is hidden.
        if (headerItem.getOwnerId() <= 0) {
            messageDurationInfoText.setVisibility(View.GONE);
        } else {
            if (headerItem.getIndex() > 0) {
                messageDurationInfoText.setVisibility(View.GONE);
            } else {
                ChatroomType chatroomType = headerItem.getChatroomType();
                if (ChatTextUtil.isWithinRetentionPeriod(chatroomType, headerItem.getEndTime())) {
                    messageDurationInfoText.setVisibility(View.VISIBLE);
                } else {
                    messageDurationInfoText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only logs, since this header keeps no speaking state.
     */
    @Override
    public void setUpdateSpeakStatus(boolean speak) {
        Logger2.logWarning("setUpdateSpeakStatus() " + speak, TAG46);
    }

    @Override
    public boolean supportsSpeech() {
        return false;
    }
}
