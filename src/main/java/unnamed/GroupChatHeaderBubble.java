/*
 * Draws the header row at the top of a group chat list, in one of two forms depending on whether
 * the chatroom has an owner. setBubbleHeaderItem stores the ChatroomItem and picks
 * showChatroomTypeHeader for owned rooms, which show only a secret or announcement banner.
 * Otherwise it picks showMemberHeader, which shows the profile, the title and an invite summary
 * with up to three member avatars. While attached, the view listens on MessagingEvents for
 * profile-status changes and on MessageBus2 for code 20000 messages, and both redraw through
 * setBubbleHeaderItem. inflateLayout binds every view field and click listener, so it must run
 * before any setter.
 */
package unnamed;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;
import java.util.List;

public class GroupChatHeaderBubble extends BaseItemView
        implements BubbleHeaderItemSetter, MessageBus2.MessageReceiver {
    public final static String TAG = GroupChatHeaderBubble.class.getSimpleName();

    public RelativeLayout profileContainer;
    public ProfileImageView profileImage;
    public ImageView modifyProfile;
    public LinearLayout groupNameContainer;
    public TextView groupName, changeGroupName;
    public RelativeLayout inviteContainer;
    public TextView memberCount;
    public TextView inviteText, inviteMemberButton;
    public LinearLayout chatroomTypeContainer;
    public ImageView chatroomTypeIcon;
    public TextView chatroomTypeText1;
    public TextView chatroomTypeText2;
    public TextView messageDurationInfoText;
    public ProfileImageView invitedProfile1, invitedProfile2, invitedProfile3;
    public View notConnectedSpace;

    /**
     * Last item passed to setBubbleHeaderItem, read by the click handlers and both listeners; it
     * is null until the first bind, and ChatroomEventListener returns early in that case.
     */
    public ChatroomItem chatroomItem;

    /**
     * Created once in inflateLayout so that the same instance is passed to register on attach and
     * to unregister on detach.
     */
    public ChatroomEventListener chatroomListener;

    public GroupChatHeaderBubble(Context context) {
        super(context);
    }

    /**
     * Binds every view field and wires three click handlers to onChatItemClickListener; each
     * handler checks that listener for null before calling it.
     */
    @Override
    public void inflateLayout() {
        Logger.logWarning("init() :: " + this.hashCode(), TAG);

        super.inflateLayout();

        chatroomListener = new ChatroomEventListener();

        profileContainer = (RelativeLayout) findViewById(R.id.profile_container);
        profileImage = (ProfileImageView) findViewById(R.id.profile_image);
        modifyProfile = (ImageView) findViewById(R.id.modify_profile);
        profileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Profile taps are passed on only for types other than secret and the four
                // broadcast types, because showMemberHeader gives those types a fixed icon and
                // hides the edit badge.
                if (onChatItemClickListener != null
                        && chatroomItem.getChatroomType() != ChatroomType.SECURE
                        && chatroomItem.getChatroomType() != ChatroomType.BROADCAST_R
                        && chatroomItem.getChatroomType() != ChatroomType.BROADCAST
                        && chatroomItem.getChatroomType() != ChatroomType.BROADCAST_SINGLE
                        && chatroomItem.getChatroomType() != ChatroomType.BROADCAST_SINGLE_R) {
                    // A true result from ClickGuard.tryPost drops this tap; the change-name
                    // handler uses the same guard, but the invite button does not.
                    if (ClickGuard.tryPost()) return;
                    onChatItemClickListener.onGroupProfileImageClick();
                }
            }
        });
        groupNameContainer = (LinearLayout) findViewById(R.id.group_name_container);
        groupName = (TextView) findViewById(R.id.group_name);
        changeGroupName = (TextView) findViewById(R.id.change_group_name);
        inviteContainer = (RelativeLayout) findViewById(R.id.invite_container);
        memberCount = (TextView) findViewById(R.id.member_count);
        inviteText = (TextView) findViewById(R.id.invite_text);
        inviteMemberButton = (TextView) findViewById(R.id.invite_member_button);
        chatroomTypeContainer = (LinearLayout) findViewById(R.id.chatroom_type_container);
        chatroomTypeIcon = (ImageView) findViewById(R.id.chatroom_type_icon);
        chatroomTypeText1 = (TextView) findViewById(R.id.chatroom_type_txt_1);
        chatroomTypeText2 = (TextView) findViewById(R.id.chatroom_type_txt_2);
        invitedProfile1 = (ProfileImageView) findViewById(R.id.invited_profile_1);
        invitedProfile2 = (ProfileImageView) findViewById(R.id.invited_profile_2);
        invitedProfile3 = (ProfileImageView) findViewById(R.id.invited_profile_3);
        messageDurationInfoText = (TextView) findViewById(R.id.chat_room_message_duration_info_text);
        notConnectedSpace = findViewById(R.id.not_connected_space);

        changeGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.tryPost()) return;
                if (onChatItemClickListener != null) {
                    onChatItemClickListener.onChangeChatroomName();
                }
            }
        });
        inviteMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChatItemClickListener != null) {
                    onChatItemClickListener.onInviteMemberClick();
                }
            }
        });
    }

    /**
     * Handles chatroom events from MessagingEvents while the view is attached, and acts only on
     * UPDATE_PROFILE_STATUS for the room shown here.
     */
    public class ChatroomEventListener {

        @MethodMarker
        public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {

            if (chatroomItem == null) {
                return;
            }
            // findChatroom looks this item up by its start time; a null result means the event
            // concerns other rooms, so it is ignored.
            ChatroomEntity entity = event.findChatroom(chatroomItem.getStartTime());
            if (entity == null) {
                return;
            }

            MessagingEvents.ChatroomEvent.ChatroomDbAction eventType = event.getType();
            Log.d("doetest", "onChatroomChanged : eventType : " + eventType);
            switch (eventType) {
                case UPDATE_PROFILE_STATUS:
                    // The new profile info is copied into the item before the redraw, so
                    // setChatroomProfileImage in showMemberHeader loads the updated picture.
                    chatroomItem.setProfileInfo(entity.getProfileInfo());
                    // The events come on the poster's (worker) thread: the views change on the main thread.
                    RunOnUiThread.runOnUiThread(() -> setBubbleHeaderItem(chatroomItem));
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Subscribes this view only to messages whose what is 20000, the one code onMessage handles.
     */
    public final MessageBus2.MessageCodes eventFilter = new MessageBus2.MessageCodes(Arrays.asList(20000));

    /**
     * When arg1 equals the item's start time, obj is taken as the new title String. A 20000
     * message for another room still redraws the header, with the item unchanged.
     */
    @Override
    public void onMessage(Message message) {
        if (message.what == 20000) {
            if (message.arg1 == chatroomItem.getStartTime()) {
                chatroomItem.setTitle((String) message.obj);
                groupName.setText(chatroomItem.getTitle());
            }
            setBubbleHeaderItem(chatroomItem);
        }
    }

    @Override
    public void onStateChanged(int index, int state) {
        Logger.logWarning("onChangedListViewSize()", TAG);
    }

    /**
     * Header for rooms with an owner. It hides every section, then shows the type banner only for
     * the secret and broadcast types, so any other type leaves the header empty.
     */
    public final void showChatroomTypeHeader() {
        profileContainer.setVisibility(View.GONE);
        groupNameContainer.setVisibility(View.GONE);
        inviteContainer.setVisibility(View.GONE);
        chatroomTypeContainer.setVisibility(View.GONE);
        notConnectedSpace.setVisibility(View.GONE);

        switch (chatroomItem.getChatroomType()) {
            case SECURE:
            case BROADCAST:
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R:
            case BROADCAST_R:
            {
                chatroomTypeContainer.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
        // show chatroom type
        if (chatroomTypeContainer.getVisibility() == View.VISIBLE) {
            switch (chatroomItem.getChatroomType()) {
                case SECURE:
                    chatroomTypeIcon.setImageResource(R.drawable.ic_profile_secret_48);
                    chatroomTypeText1.setText(R.string.bubble_header_secret_chatroom);
                    // Secret rooms get a single line; announcement rooms also show the detail
                    // line, so each branch sets that line's visibility explicitly.
                    chatroomTypeText2.setVisibility(View.GONE);
                    break;
                case BROADCAST:
                case BROADCAST_SINGLE:
                case BROADCAST_SINGLE_R:
                case BROADCAST_R:
                    chatroomTypeIcon.setImageResource(R.drawable.ic_profile_notice_48);
                    chatroomTypeText1.setText(R.string.bubble_header_announcement_chatroom);
                    chatroomTypeText2.setVisibility(View.VISIBLE);
                    chatroomTypeText2.setText(R.string.bubble_header_announcement_chatroom_detail);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Header for rooms without an owner. It reads member ids from the item's member info manager,
     * calling getMemberIds(true). It then picks the avatars, the invite string and the count badge
     * by how many ids come back: none, one, two, three, or more.
     */
    public final void showMemberHeader() {
        profileContainer.setVisibility(View.VISIBLE);
        groupNameContainer.setVisibility(View.VISIBLE);
        inviteContainer.setVisibility(View.VISIBLE);
        chatroomTypeContainer.setVisibility(View.VISIBLE);
        groupName.setText(chatroomItem.getTitle());
        // The count badge and the title's count drawable are reset here, and only the branch for
        // more than three members turns them back on; otherwise a header bound earlier to a larger
        // room would keep a stale count.
        memberCount.setVisibility(View.GONE);
        clearGroupNameDrawables();
        notConnectedSpace.setVisibility(View.VISIBLE);

        ChatroomMemberInfoManager manager = chatroomItem.getMemberInfoManager();
        List<Long> memberList = manager.getMemberIds(true);
        String inviteMessage = "";

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        // myName is passed only to the one-member string, next to that member's name; every other
        // branch uses member names alone.
        String myName = manager.getUserName(lifeCycleModule.getUserId());
        String memberName = myName;
        // Avatars fill in list order, and unused slots are set GONE rather than left showing an
        // earlier image.
        if (memberList.isEmpty()) {
            invitedProfile1.setVisibility(View.GONE);
            invitedProfile2.setVisibility(View.GONE);
            invitedProfile3.setVisibility(View.GONE);

            inviteMessage = getContext().getString(R.string.fail_link_create_chat_with_nobody);
        } else if (memberList.size() == 1) {
            invitedProfile1.setVisibility(View.VISIBLE);
            invitedProfile2.setVisibility(View.GONE);
            invitedProfile3.setVisibility(View.GONE);
            ProfileImageLoader.loadBuddyProfileImage(invitedProfile1, String.valueOf(memberList.get(0)), manager.getProfileUrl(memberList.get(0)));
            memberName = manager.getUserName(memberList.get(0));

            inviteMessage = getContext().getString(R.string.bubble_header_invite_member_name_0, myName, memberName);
        } else if (memberList.size() == 2) {
            invitedProfile1.setVisibility(View.VISIBLE);
            invitedProfile2.setVisibility(View.VISIBLE);
            invitedProfile3.setVisibility(View.GONE);
            ProfileImageLoader.loadBuddyProfileImage(invitedProfile1, String.valueOf(memberList.get(0)), manager.getProfileUrl(memberList.get(0)));
            ProfileImageLoader.loadBuddyProfileImage(invitedProfile2, String.valueOf(memberList.get(1)), manager.getProfileUrl(memberList.get(1)));
            String memberName1 = manager.getUserName(memberList.get(0));
            String memberName2 = manager.getUserName(memberList.get(1));

            inviteMessage = getContext().getString(R.string.bubble_header_invite_member_name_1, memberName1,
                    memberName2);
        } else if (memberList.size() == 3) {
            invitedProfile1.setVisibility(View.VISIBLE);
            invitedProfile2.setVisibility(View.VISIBLE);
            invitedProfile3.setVisibility(View.VISIBLE);
            ProfileImageLoader.loadBuddyProfileImage(invitedProfile1, String.valueOf(memberList.get(0)), manager.getProfileUrl(memberList.get(0)));
            ProfileImageLoader.loadBuddyProfileImage(invitedProfile2, String.valueOf(memberList.get(1)), manager.getProfileUrl(memberList.get(1)));
            ProfileImageLoader.loadBuddyProfileImage(invitedProfile3, String.valueOf(memberList.get(2)), manager.getProfileUrl(memberList.get(2)));
            String memberName1 = manager.getUserName(memberList.get(0));
            String memberName2 = manager.getUserName(memberList.get(1));
            String memberName3 = manager.getUserName(memberList.get(2));

            inviteMessage = getContext().getString(R.string.bubble_header_invite_member_name_2, memberName1,
                    memberName2, memberName3);
        } else {
            // Four or more members: the first three get avatars and names, and the rest are
            // counted. For example, 5 ids give "+2" on the badge and "2" as the last string
            // argument, while the title count reads 6 (size plus one).
            invitedProfile1.setVisibility(View.VISIBLE);
            invitedProfile2.setVisibility(View.VISIBLE);
            invitedProfile3.setVisibility(View.VISIBLE);
            ProfileImageLoader.loadBuddyProfileImage(invitedProfile1, String.valueOf(memberList.get(0)), manager.getProfileUrl(memberList.get(0)));
            ProfileImageLoader.loadBuddyProfileImage(invitedProfile2, String.valueOf(memberList.get(1)), manager.getProfileUrl(memberList.get(1)));
            ProfileImageLoader.loadBuddyProfileImage(invitedProfile3, String.valueOf(memberList.get(2)), manager.getProfileUrl(memberList.get(2)));
            String memberName1 = manager.getUserName(memberList.get(0));
            String memberName2 = manager.getUserName(memberList.get(1));
            String memberName3 = manager.getUserName(memberList.get(2));

            inviteMessage = getContext().getString(R.string.bubble_header_invite_member_name_3, memberName1,
                    memberName2, memberName3,
                    String.valueOf(memberList.size() - 3));
            memberCount.setVisibility(View.VISIBLE);
            memberCount.setText("+" + String.valueOf(memberList.size() - 3));

            // The member count is drawn beside the title only when there is no nickname and the
            // title equals the chatroom's local title; otherwise any count drawable is cleared.
            final boolean hasNickname = !TextUtils.isEmpty(chatroomItem.getChatroom().getNicknameTitle());
            boolean hasAutoTitle = !hasNickname && chatroomItem.getTitle().equals(chatroomItem.getChatroom().getLocalTitle());

            if (!hasNickname && hasAutoTitle)
                setMemberCountForGroupName(String.valueOf(memberList.size() + 1));
            else if (groupName.getCompoundDrawables() != null)
                clearGroupNameDrawables();
        }

        inviteText.setText(inviteMessage);

        // show chatroom type
        switch (chatroomItem.getChatroomType()) {
            case SECURE: {
                chatroomTypeContainer.setVisibility(View.VISIBLE);
                chatroomTypeIcon.setImageResource(R.drawable.ic_profile_secret_48);
                chatroomTypeText1.setText(R.string.bubble_header_secret_chatroom);
                chatroomTypeText2.setVisibility(View.GONE);
                profileImage.setImageResource(R.drawable.ic_profile_secret_48);
                modifyProfile.setVisibility(View.GONE);
                break;
            }
            case BROADCAST:
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R:
            case BROADCAST_R: {
                chatroomTypeContainer.setVisibility(View.VISIBLE);
                chatroomTypeIcon.setImageResource(R.drawable.ic_profile_notice_48);
                chatroomTypeText1.setText(R.string.bubble_header_announcement_chatroom);
                chatroomTypeText2.setVisibility(View.VISIBLE);
                chatroomTypeText2.setText(R.string.bubble_header_announcement_chatroom_detail);
                profileImage.setImageResource(R.drawable.ic_profile_notice_48);
                modifyProfile.setVisibility(View.GONE);
                break;
            }
            default: {
                ProfileImageLoader.setChatroomProfileImage(profileImage, chatroomItem.getStartTime(),
                        chatroomItem.getProfileInfo());
                chatroomTypeContainer.setVisibility(View.GONE);
                modifyProfile.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Returns the left, top, right, bottom array that setCompoundDrawablesWithIntrinsicBounds
     * takes, with only the right slot set. That slot holds a centred TextDrawable showing the
     * count in the text_in_bracket format, at 20dp in the theme's main text color.
     */
    public final Drawable[] buildMemberCountDrawables(String memberCount) {
        TextDrawable countDrawableSmall = new TextDrawable(getContext());
        countDrawableSmall.setText(String.format(CommonApplication.getAppContext().getString(R.string.text_in_bracket), memberCount));
        countDrawableSmall.setAlignment(Layout.Alignment.ALIGN_CENTER);
        countDrawableSmall.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_1));
        countDrawableSmall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        Drawable[] drawables = new Drawable[]{
                null, null, countDrawableSmall, null
        };

        return drawables;
    }

    /**
     * Places the count drawable after the title text with 8 pixels of padding; each argument comes
     * from a newly built array, and only index 2 is non-null.
     */
    private void setMemberCountForGroupName(String memberCount) {

        groupName.setCompoundDrawablesWithIntrinsicBounds(buildMemberCountDrawables(memberCount)[0],
                buildMemberCountDrawables(memberCount)[1],
                buildMemberCountDrawables(memberCount)[2],
                buildMemberCountDrawables(memberCount)[3]);
        groupName.setCompoundDrawablePadding(8);
    }

    /**
     * Removes any compound drawable from the title together with its padding, so a later bind
     * starts with no count shown.
     */
    public final void clearGroupNameDrawables() {
        groupName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        groupName.setCompoundDrawablePadding(0);
    }

    /**
     * Both subscriptions exist only while the view is attached; onDetachedFromWindow removes the
     * same listener objects before calling super.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MessagingEvents.getSharedHelper().register(chatroomListener);
        MessageBus2.subscribe(this, eventFilter);
    }

    @Override
    public void onDetachedFromWindow() {
        MessagingEvents.getSharedHelper().unregister(chatroomListener);
        MessageBus2.unsubscribe(this);
        super.onDetachedFromWindow();
    }

    /**
     * A positive owner id selects the type banner; zero or negative selects the member header. The
     * retention note shows only for owned rooms whose index is 0 or less and whose end time passes
     * ChatTextUtil.isWithinRetentionPeriod for the room type. For example, owner 7 with index 0
     * and a passing end time shows it, while index 3 hides it.
     */
    @Override
    public void setBubbleHeaderItem(ChatroomItem headerItem) {
        chatroomItem = headerItem;

        if (0L < headerItem.getOwnerId()) {
            showChatroomTypeHeader();
        } else {
            showMemberHeader();
        }

        if (chatroomItem.getOwnerId() <= 0L) {
            messageDurationInfoText.setVisibility(View.GONE);
        } else if (chatroomItem.getIndex() <= 0
                && ChatTextUtil.isWithinRetentionPeriod(chatroomItem.getChatroomType(), chatroomItem.getEndTime())) {
            messageDurationInfoText.setVisibility(View.VISIBLE);
        } else {
            messageDurationInfoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUpdateSpeakStatus(boolean isSpeaking) {
        Logger.logWarning("setUpdateSpeakStatus() " + isSpeaking, TAG);
    }

    /**
     * The header never takes part in speech, which is also why setUpdateSpeakStatus only logs.
     */
    @Override
    public boolean supportsSpeech() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.list_item_header_group_chat_bubble;
    }
}
