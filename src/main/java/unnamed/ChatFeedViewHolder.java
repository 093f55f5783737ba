/*
 * Fills one ChatroomMyFeedData entry into a RecyclerView item: room and sender images, display
 * name, time, room subtitle and message preview. The constructor captures the screen width and the
 * policy store, then initViews looks up the child views, sizes the item and converts the margins
 * to pixels once. Each bind shows or collapses the item by the feed type option, sets margins by
 * position, resets visibilities left by earlier binds, then fills the content and installs click
 * handlers for that entry.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

import java.util.Calendar;

public class ChatFeedViewHolder extends RecyclerView.ViewHolder {
    public ConstraintLayout constraintLayout;
    public ProfileImageView roomProfileImageView;
    public ProfileImageView userImageView;
    public TextView messageView;
    public TextView titleView;
    public TextView workSpaceAbbrView;
    public TextView workSpaceNameView;
    public TextView timeView;
    public TextView channelNameView;
    /**
     * Listener given to the constructor; onItemClick casts it to ChatListFragment, so any other
     * type throws ClassCastException on click.
     */
    public Object callback;
    /**
     * Screen width in pixels by default; the item is laid out 40dp narrower than this in initViews
     * and in each bind.
     */
    public int itemWidth;

    /**
     * Pixel margins: 20dp at the list edges, 4dp between items.
     */
    public int sideMargin, innerMargin;

    public String dateFormat = "MM-dd";
    public String timeFormat = "HH:mm";
    public PolicyManager preferences;

    public ChatFeedViewHolder(View view, Object listener) {
        super(view);
        // Must be set before initViews, which sizes the item from getItemWidth(); otherwise the
        // width would be computed from 0.
        itemWidth = DeviceUtils.getScreenWidth();
        preferences = PolicyManager.getInstance();
        callback = listener;
        initViews(view);
    }

    public final void initViews(View view) {
        roomProfileImageView = view.findViewById(R.id.chat_room_profile_image);
        constraintLayout = view.findViewById(R.id.mm_constraint_layout);
        userImageView = view.findViewById(R.id.chatImageViewUser);
        userImageView.setVisibility(View.VISIBLE);
        titleView = view.findViewById(R.id.mm_title);
        messageView = view.findViewById(R.id.tv_chat);
        workSpaceAbbrView = view.findViewById(R.id.work_space_name_abv);
        workSpaceNameView = view.findViewById(R.id.work_space_name);
        MessageTextUtil textUtil = new MessageTextUtil();
        timeView = view.findViewById(R.id.chat_time);
        channelNameView = view.findViewById(R.id.channel_name);
        ImageView imageView = view.findViewById(com.lansabex.docviewer.R.id.custom_loading_imageView);
        textUtil.updateMaxLength(messageView.getPaint());
        view.setVisibility(View.VISIBLE);
        // Example: a 1080px screen at density 3 gives 1080 - 120 = 960px wide, with height
        // wrapping the content.
        int width = getItemWidth() - UiUtils.dpToPxRounded(view.getContext(), 40);
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        sideMargin = UiUtils.dpToPxRounded(view.getContext(), 20);
        innerMargin = UiUtils.dpToPxRounded(view.getContext(), 4);
    }

    /**
     * Emoticon-only messages get the sticker dimension from resources; any other text uses the
     * shared large icon size. bindMessage passes the full, unellipsized text, so the check sees
     * the whole message.
     */
    public int getBubbleSize(Context context, String msg) {
        if (EmoticonParser.isEmoticonOnly(msg)) {
            return (int) context.getResources().getDimension(R.dimen.bubble_sticker_size);
        } else {
            return AppConstants2.iconSizeLarge;
        }
    }

    /**
     * itemPos 0 marks the first item and totalPos - 1 the last. The layout params are replaced
     * before the margins are set, so the margin casts always act on fresh
     * RecyclerView.LayoutParams.
     */
    public void bind(ChatroomMyFeedData room, int itemPos, int totalPos, int headerCount) {

        // Option 0 shows the item at the reduced width; any other value hides it with a 0x0 size
        // so it takes no room.
        if (((int) preferences.getValue(PreferenceKey.FEED_TYPE_OPTION)) == 0) {
            itemView.setVisibility(View.VISIBLE);
            int width = getItemWidth() - UiUtils.dpToPxRounded(itemView.getContext(), 40);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            itemView.setVisibility(View.GONE);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

        // Outer edges of the list get the wider side margin, inner gaps the narrow one
        if (itemPos == 0 && itemPos == totalPos - 1) {
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).setMargins(sideMargin, 0, sideMargin, 0);
        } else if (itemPos == 0) {
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).setMargins(sideMargin, 0, innerMargin, 0);
        } else if (itemPos == totalPos - 1) {
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).setMargins(innerMargin, 0, sideMargin, 0);
        } else {
            ((RecyclerView.LayoutParams) itemView.getLayoutParams()).setMargins(innerMargin, 0, innerMargin, 0);
        }

        // Recycled holders keep the previous entry's visibilities, so they are reset before
        // bindProfileImage may hide the room image again.
        roomProfileImageView.setVisibility(View.VISIBLE);
        workSpaceAbbrView.setVisibility(View.INVISIBLE);
        workSpaceNameView.setVisibility(View.VISIBLE);
        channelNameView.setVisibility(View.INVISIBLE);

        // A room whose state maps to no handled type leaves the room image GONE.
        if (!bindProfileImage(roomProfileImageView, room)) {
            roomProfileImageView.setVisibility(View.GONE);
        }
        ProfileImageLoader.loadBuddyProfileImage(userImageView, String.valueOf(room.getUserId()), room.getContent());
        titleView.setText(ChatTextUtil.pickDisplayName(room.getLocalName(), room.getGlobalName()));
        timeView.setText(formatTime(room.getTimestamp()));
        bindSubtitle(workSpaceNameView, room);
        bindMessage(messageView, room);
        setClickListeners(room);
    }

    // Same day shows only the time, other days show month and day
    public String formatTime(long timestamp) {
        // Compares both YEAR and DAY_OF_YEAR with now in the default time zone. Example: at 14:00
        // on 5 March, a timestamp of 09:30 that day shows "09:30", one from 4 March shows "03-04".
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(timestamp);
        Calendar cal1 = Calendar.getInstance();
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && day1 == day2) {
            return DateFormat.format(timeFormat, cal2).toString();
        } else {
            return DateFormat.format(dateFormat, cal2).toString();
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public final void setClickListeners(final ChatroomMyFeedData room) {
        constraintLayout.setOnClickListener(v -> onItemClick(room, v));
        // Returning true consumes long presses, so they do nothing and no click follows.
        constraintLayout.setOnLongClickListener(ChatFeedViewHolder::onLongClick);
    }

    private void onItemClick(ChatroomMyFeedData room, View v) {
        ((ChatListFragment) callback).openMyFeedFragment(room);
    }

    public static boolean onLongClick(View v) {
        return true;
    }

    /**
     * Non-monologue rooms show their custom name when it is non-null and non-empty, else the room
     * name; a monologue room shows the localized label for the user's own chatroom.
     */
    public void bindSubtitle(TextView subtitleText, ChatroomMyFeedData data) {
        if (data.getChatroom().getChatroomType() != ChatroomType.MONOLOGUE) {
            if (data.getChatroom().getCustomName() != null && !data.getChatroom().getCustomName().isEmpty()) {
                subtitleText.setText(data.getChatroom().getCustomName());
            } else {
                subtitleText.setText(data.getChatroom().getName());
            }
        } else {
            subtitleText.setText(subtitleText.getContext().getText(R.string.chat_info_my_chatroom).toString());
        }
    }

    public final void bindMessage(TextView chatTextView, ChatroomMyFeedData roomData) {
        String originalText;
        // Edited messages get a space and the localized edited label appended, so the marker is
        // ellipsized and styled with the text.
        if (roomData.getMessageType() == MessageType.UPDATED_TEXT) {
            originalText = roomData.getOriginalText() + " " + com.lansabex.common.CommonApplication.getAppContext().getResources().getString(com.lansabex.docviewer.R.string.edited);
        } else {
            originalText = roomData.getOriginalText().toString();
        }
        String ellipsized = TeamsStringUtils.ellipsizeStart(originalText, chatTextView, 3);

        Spannable emoticonStyled = EmoticonParser.buildEmoticonSpannable(chatTextView.getContext(),
                ellipsized, getBubbleSize(chatTextView.getContext(), originalText));
        Spannable stickerStyled = TeamsStringUtils.styleLinksInText(emoticonStyled, 1.0f, chatTextView.getTextSize(), chatTextView.getContext());
        chatTextView.setText(buildSpannable(stickerStyled, originalText), TextView.BufferType.NORMAL);
        chatTextView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Empty input skips coloring; any exception from colorLinks is logged and the span is returned
     * uncolored.
     */
    public final Spannable buildSpannable(CharSequence input, String rawText) {
        SpannableString sp = new SpannableString(input);
        if ((input != null) && (input.length() != 0)) {
            try {
                TeamsStringUtils.colorLinks(input, rawText, sp);
            } catch (Exception e) {
                Logger2.logError(e.getMessage(), "StringUtils");
            }
        }
        return sp;
    }

    /**
     * Picks the image source from the room state code: group rooms use room id and profile info,
     * one-to-one rooms the message sender's id and image URL, monologue rooms the current user's
     * own id and image, the four broadcast types the room's profile id. Returns false for any
     * other type so bind hides the view.
     */
    public boolean bindProfileImage(ProfileImageView view, ChatroomMyFeedData room) {
        ChatroomType type = ChatroomType.fromCode(room.getState());
        if (type == ChatroomType.GROUPCHAT) {
            ProfileImageLoader.setChatroomProfileImage(view, room.getChatroom().getRoomId(), room.getProfileInfo());
            return true;
        } else if (type == ChatroomType.ONETOONE) {
            long userId = room.getMsgItem().getUserId();
            String nick = room.getMsgItem().getProfileImageUrl();
            ProfileImageLoader.loadBuddyProfileImage(view, String.valueOf(userId), nick);
            return true;
        } else if (type == ChatroomType.MONOLOGUE) {
            ProfileImageLoader.loadBuddyProfileImage(view,
                    String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId()),
                    ModuleManager.getInstance().getBuddyModule().getMyProfileImageURL());
            return true;
        } else if (type == ChatroomType.BROADCAST || type == ChatroomType.BROADCAST_R ||
                type == ChatroomType.BROADCAST_SINGLE || type == ChatroomType.BROADCAST_SINGLE_R) {
            ProfileImageLoader.setProfileImageByChatType(view, String.valueOf(room.getChatroom().getProfileId()), type);
            return true;
        }
        return false;
    }
}
