/*
 * Builds the chat list rows from two kinds of data: a list of MsgItem rooms, and optional header
 * data, either the my-feed entries or the search keyword. getHeaderType decides whether one header
 * row sits at position 0, and every room position is shifted by getHeaderCount. getItemCount,
 * getItemViewType, onBindViewHolder and updateFavoriteState all depend on that shift. Setters
 * replace the data and rebind the whole list. The holders read the adapter's fields
 * (searchKeyword, myFeedData, showProfileImages, the date formats) at bind time, so a change shows
 * only after a rebind.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.VideoChatState;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.squaremessenger.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the chat list tab and of the chat room search. A list page may start with a my-feed row
 * (unread feed count and the newest feed), a search page with a result-count row; the chat rooms
 * follow. Taps and long presses go to the ChatListAdapterListener.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = ChatListAdapter.class.getSimpleName();

    /**
     * VIEW_TYPE_MY_FEED and VIEW_TYPE_SEARCH_HEADER are the values getHeaderType can return; -1
     * there means no header row.
     */
    public static final int VIEW_TYPE_MY_FEED = 0;
    public static final int VIEW_TYPE_CHATROOM = 1;
    public static final int VIEW_TYPE_SEARCH_HEADER = 2;

    /**
     * Callbacks of the list rows.
     */
    public interface ChatListAdapterListener {
        /**
         * Called with the MsgItem the tapped row was last bound to.
         */
        void onChatItemClick(MsgItem item);

        /**
         * title is the room's nickname when it is non-empty, otherwise its display title.
         */
        void onChatItemLongClick(MsgItem item, CharSequence title);

        /** The my-feed row was tapped: the whole feed opens. */
        void onSearchCleared();

        /** The search result-count row was tapped with the current keyword. */
        void onSearchResultClick(String keyword);
    }

    public final Context context;
    public final ChatListAdapterListener listener;
    public final ChatListFragment fragment;
    public final int purpose;
    public final ArrayList<MsgItem> items = new ArrayList<>();
    public final ArrayList<ChatroomMyFeedData> myFeedData = new ArrayList<>();
    /**
     * The fixed month.day pattern and the device's short date format are both passed to
     * getLastMessageTime, which picks how to show the time.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
    public final DateFormat systemDateFormat;
    public final ILifeCycleModule lifeCycleModule;
    public int searchType;
    /**
     * The empty string means no search. A non-empty keyword turns on the result-count header and
     * the highlighting in ChatroomViewHolder.bind.
     */
    public String searchKeyword = "";
    public boolean showProfileImages;
    public boolean myFeedVisible;

    /**
     * searchType is the search purpose value (0 outside a search); purpose is the list purpose
     * (all, unread, favorite). fragment opens a tapped feed.
     */
    public ChatListAdapter(Context context, ChatListAdapterListener listener, int searchType, int purpose, ChatListFragment fragment) {
        this.context = context;
        this.listener = listener;
        this.searchType = searchType;
        this.purpose = purpose;
        this.fragment = fragment;
        this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        this.systemDateFormat = android.text.format.DateFormat.getDateFormat(context);
        // Read once from the policy at construction; setShowProfileImages changes it afterwards.
        this.showProfileImages = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES);
    }

    /**
     * Rebinds every row, so each ChatroomViewHolder loads or hides its picture again.
     */
    public void setShowProfileImages(boolean show) {
        showProfileImages = show;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Copies the entries into the adapter's own list; null leaves it empty, which hides the
     * my-feed header.
     */
    public void setMyFeedData(List<ChatroomMyFeedData> data) {
        myFeedData.clear();
        if (data != null) {
            myFeedData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setMyFeedVisible(boolean visible) {
        myFeedVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so a header change caused by the new type shows only at the
     * next rebind.
     */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * Resets the keyword to the empty string, so a list that showed the search header can show the
     * my-feed header instead.
     */
    public void setItems(List<MsgItem> list) {
        setItemsWithKeyword(list, "");
    }

    /**
     * A null keyword is stored as the empty string, so the header test and the holders never see
     * null.
     */
    public void setItemsWithKeyword(List<MsgItem> list, String keyword) {
        searchKeyword = keyword == null ? "" : keyword;
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks or unmarks the room with the given client chat room id as favorite.
     */
    public void updateFavoriteState(long clientChatroomId, boolean favorite) {
        // Checks every room, so each one with that id is updated. The header row is added to the
        // index before notifying, since items index i is adapter position i plus the header count.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getClientChatroomId() == clientChatroomId) {
                items.get(i).setFavorite(favorite);
                notifyItemChanged(i + getHeaderCount());
            }
        }
    }

    /**
     * The my-feed row shows on the all page when the feed is enabled and has entries; the
     * result-count row shows for a search with a keyword.
     */
    public int getHeaderType() {
        // The search header wins over the feed. Example: with keyword "ab" and a visible,
        // non-empty feed on the all page, the row is VIEW_TYPE_SEARCH_HEADER.
        if (!TextUtils.isEmpty(searchKeyword)) {
            return VIEW_TYPE_SEARCH_HEADER;
        }
        // The feed needs four things at once: it is made visible, there is no search type (0), the
        // page is the all page, and there is at least one feed entry. That last condition is what
        // lets HeaderViewHolder.bind read entry 0.
        if (myFeedVisible && searchType == 0 && purpose == ContactPurpose.PURPOSE_ALL.getValue() && !myFeedData.isEmpty()) {
            return VIEW_TYPE_MY_FEED;
        }
        return -1;
    }

    /**
     * Always 0 or 1, because at most one header row exists.
     */
    public int getHeaderCount() {
        return getHeaderType() < 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be a header, and only when getHeaderType returns a type.
        if (position < getHeaderCount()) {
            return getHeaderType();
        }
        return VIEW_TYPE_CHATROOM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both header types share the search-result header layout; every type other than
        // VIEW_TYPE_CHATROOM gets a HeaderViewHolder.
        if (viewType == VIEW_TYPE_CHATROOM) {
            return new ChatroomViewHolder(inflater.inflate(R.layout.full_forward_checkable_chat_item, parent, false));
        }
        return new HeaderViewHolder(inflater.inflate(R.layout.chatlist_item_search_result_header, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class. A room's index is the position minus the header count; for
        // example, with a header, position 3 binds items.get(2).
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(getItemViewType(position));
        } else {
            ((ChatroomViewHolder) holder).bind(items.get(position - getHeaderCount()));
        }
    }

    /**
     * The my-feed row (unread feed count, newest feed text) or the search result-count row.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView subText;
        public final TextView countText;

        public HeaderViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.text1);
            subText = view.findViewById(io.adaptivecards.R.id.text2);
            countText = view.findViewById(R.id.search_result_text);
        }

        /**
         * The same holder can be reused for either header type, so each branch sets every view and
         * listener that the other branch changes.
         */
        public void bind(int type) {
            if (type == VIEW_TYPE_MY_FEED) {
                titleText.setText(R.string.my_feed);
                // Entry 0 is shown as the newest feed; the count text is the number of entries
                // held.
                ChatroomMyFeedData newest = myFeedData.get(0);
                subText.setText(newest.getContent());
                subText.setVisibility(View.VISIBLE);
                countText.setText(String.valueOf(myFeedData.size()));
                // A tap on the title calls onSearchCleared, while a tap elsewhere on the row opens
                // the newest feed through the fragment.
                titleText.setOnClickListener(v -> listener.onSearchCleared());
                itemView.setOnClickListener(v -> fragment.openMyFeedFragment(newest));
            } else {
                titleText.setText(searchKeyword);
                subText.setVisibility(View.GONE);
                countText.setText(context.getString(R.string.search_result_count, String.valueOf(items.size())));
                // Clears the title listener left by a my-feed bind, so taps on the title fall to
                // the row's result handler.
                titleText.setOnClickListener(null);
                itemView.setOnClickListener(v -> listener.onSearchResultClick(searchKeyword));
            }
        }
    }

    /**
     * One chat room: picture, title (nickname first), last message or search match, time,
     * unread count, member count, call, alert-off and favorite marks.
     */
    public class ChatroomViewHolder extends RecyclerView.ViewHolder {
        public final ProfileImageView profileImage;
        public final TextView nameText;
        public final TextView messageText;
        public final TextView timeText;
        public final TextView peopleCountText;
        public final TextView unreadCountText;
        public final ImageView favoriteIcon;
        public final ImageView alertIcon;
        public final ImageView callIcon;
        public final ImageView meIcon;
        public MsgItem item;

        public ChatroomViewHolder(View view) {
            super(view);
            profileImage = view.findViewById(R.id.profile1_image1);
            nameText = view.findViewById(R.id.text1);
            messageText = view.findViewById(io.adaptivecards.R.id.text2);
            timeText = view.findViewById(R.id.chatRoomLastMessageTime);
            peopleCountText = view.findViewById(R.id.chatRoomPeopleCountText);
            unreadCountText = view.findViewById(R.id.chatRoomUnReadCount);
            favoriteIcon = view.findViewById(R.id.chatRoomFavorite);
            alertIcon = view.findViewById(R.id.chatRoomMessageAlert);
            callIcon = view.findViewById(R.id.chatRoomVchatCalling);
            meIcon = view.findViewById(R.id.chatroomMe);
            // The shared layout's forward checkbox, close button and disabled overlay are hidden
            // because this list does not use them.
            view.findViewById(R.id.check_forward_chatroom).setVisibility(View.GONE);
            view.findViewById(R.id.close_chatroom_button).setVisibility(View.GONE);
            view.findViewById(R.id.disabled_view).setVisibility(View.GONE);
            // The listeners are set once and read the item field when they fire, so they always
            // act on the room the holder was last bound to.
            view.setOnClickListener(v -> listener.onChatItemClick(item));
            view.setOnLongClickListener(v -> onLongClick());
            CommonUtils.applyHoverState(view);
        }

        private boolean onLongClick() {
            CharSequence title = !TextUtils.isEmpty(item.getNickname()) ? item.getNickname() : item.getDisplayTitle(context);
            listener.onChatItemLongClick(item, title);
            return true;
        }

        public void bind(MsgItem msgItem) {
            item = msgItem;
            ChatroomType chatType = msgItem.getChatType();
            CharSequence displayTitle = msgItem.getDisplayTitle(context);
            SpannableString preview = msgItem.getLastMessageSummary(context);
            // With a keyword, a room that has a nickname highlights the nickname in the name line
            // and shows the match from title or preview in the message line. A room without one
            // highlights the display title and shows the member match.
            if (!TextUtils.isEmpty(searchKeyword)) {
                if (!TextUtils.isEmpty(msgItem.getNickname())) {
                    nameText.setText(msgItem.getHighlightedString(msgItem.getNickname(), searchKeyword));
                    messageText.setText(msgItem.getMonoMatchString(displayTitle, preview, searchKeyword));
                } else {
                    nameText.setText(msgItem.getHighlightedString(displayTitle, searchKeyword));
                    messageText.setText(msgItem.getHighlightedMemberString(displayTitle, preview, searchKeyword));
                }
            } else {
                nameText.setText(!TextUtils.isEmpty(msgItem.getNickname()) ? msgItem.getNickname() : displayTitle);
                messageText.setText(preview);
            }

            // The time is shown only when a last message exists with a receive time above 0;
            // otherwise the view is hidden.
            if (msgItem.getLastMessage() != null && msgItem.getLastMessage().getReceiveTime() > 0) {
                timeText.setText(msgItem.getLastMessageTime(context, dateFormat, systemDateFormat));
                timeText.setVisibility(View.VISIBLE);
            } else {
                timeText.setVisibility(View.GONE);
            }

            int members = msgItem.getActiveMemberCount();
            boolean groupType = chatType == ChatroomType.GROUPCHAT || chatType == ChatroomType.SECURE
                    || chatType == ChatroomType.BROADCAST || chatType == ChatroomType.CPAAS_GROUP;
            // The member count is shown only for group-like rooms with more than one active
            // member. The text is set even when hidden so it is current if the row is shown later.
            peopleCountText.setVisibility(groupType && members > 1 ? View.VISIBLE : View.GONE);
            peopleCountText.setText(String.valueOf(members));

            if (msgItem.getUnreadCount() == 0) {
                unreadCountText.setVisibility(View.GONE);
            } else {
                // Counts above 99 show the max-unread string instead of the number. Example: 150
                // shows that string, 42 shows getUnreadCountText, and 0 hides the badge.
                if (msgItem.getUnreadCount() > 99) {
                    unreadCountText.setText(R.string.chat_999_max_unread);
                } else {
                    unreadCountText.setText(msgItem.getUnreadCountText());
                }
                unreadCountText.setVisibility(View.VISIBLE);
            }

            // An ongoing video chat takes priority; otherwise a positive extra count shows the
            // missed-call icon, and in every other case the icon is hidden.
            if (VideoChatState.fromString(msgItem.getExtraInfo()) == VideoChatState.VCHAT_ING) {
                callIcon.setImageResource(R.drawable.icn_chat_list_call);
                callIcon.setVisibility(View.VISIBLE);
            } else if (msgItem.getExtraCount() > 0) {
                callIcon.setImageResource(R.drawable.icn_chat_list_misscall);
                callIcon.setVisibility(View.VISIBLE);
            } else {
                callIcon.setVisibility(View.GONE);
            }
            // The alert mark is visible when isSelectAlertOption is false.
            alertIcon.setVisibility(msgItem.isSelectAlertOption() ? View.GONE : View.VISIBLE);
            favoriteIcon.setVisibility(msgItem.isFavorite() ? View.VISIBLE : View.GONE);
            meIcon.setVisibility(chatType == ChatroomType.MONOLOGUE ? View.VISIBLE : View.GONE);

            // The picture is only loaded when pictures are shown, so no image request is made for
            // hidden views.
            if (showProfileImages) {
                loadProfileImage(msgItem, chatType);
                profileImage.setVisibility(View.VISIBLE);
            } else {
                profileImage.setVisibility(View.GONE);
            }
        }

        private void loadProfileImage(MsgItem msgItem, ChatroomType chatType) {
            long chatroomId = msgItem.getChatroomId();
            long personId = msgItem.getPersonId();
            // Cases are tried in order. One-to-one and PA rooms use the other person's picture
            // only when the person id is positive; monologue uses the user's own picture; group
            // chat uses the room picture when its entity is present. Everything else, including a
            // one-to-one room with person id 0, falls to the chat-type default.
            if ((chatType == ChatroomType.ONETOONE || chatType == ChatroomType.PA_CHATROOM) && personId > 0) {
                ProfileImageLoader.loadBuddyProfileImage(profileImage, String.valueOf(personId), msgItem.getImageUrl());
            } else if (chatType == ChatroomType.MONOLOGUE && lifeCycleModule != null && ModuleManager.getInstance().getBuddyModule() != null) {
                ProfileImageLoader.loadBuddyProfileImage(profileImage, String.valueOf(lifeCycleModule.getUserId()),
                        ModuleManager.getInstance().getBuddyModule().getMyProfileImageURL());
            } else if (chatType == ChatroomType.GROUPCHAT && msgItem.getChatListItem() != null
                    && msgItem.getChatListItem().getChatroomEntity() != null) {
                ProfileImageLoader.loadChatroomProfileImage(profileImage, msgItem.getClientChatroomId(), msgItem.getPreviewMessage(),
                        msgItem.getChatListItem().getChatroomEntity().getProfileInfo());
            } else {
                // The default image is chosen by the chat type, with the chat room id passed as a
                // string.
                ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
            }
        }
    }
}
