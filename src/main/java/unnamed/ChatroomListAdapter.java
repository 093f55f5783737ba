/*
 * RecyclerView adapter that lists chat rooms and lets the user pick one as a target for shared or
 * forwarded content. Rooms in EXPELLED or DESTRUCTED status get a dimmed row with a close button
 * that deletes the room. All other rooms get a selectable row. Tapping a selectable row runs a
 * chain of room type and status checks. The first check that fails shows a toast and stops.
 * Otherwise the adapter records the selection and calls ItemSelectListener. The rows share the
 * items list, the selection fields and the showProfileImages flag, and each row reads them when it
 * is bound.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class ChatroomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag passed to Logger2 by the click handlers in this adapter.
     */
    public static final String TAG = "et";

    /**
     * Backing list for every position-based call. It stays the same instance and updateItems
     * replaces its contents in place.
     */
    public final ArrayList<MsgItem> items = new ArrayList<>();
    public final ItemSelectListener listener;
    /**
     * Read by both holder types at bind time, so any change needs a redraw, as
     * setShowProfileImages does.
     */
    public boolean showProfileImages = true;
    /**
     * RecyclerView.NO_POSITION when nothing is selected. A row click and updateItems set it, and
     * bind compares it with each row's position to choose the highlighted style.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Kept alongside the position so that updateItems can find the same room again by client
     * chatroom id after the list is replaced.
     */
    public MsgItem selectedItem;
    public Context context;
    public ChatroomService4 chatroomManager;
    public ILifeCycleModule lifeCycleModule;
    /**
     * Passed to isOwner when deciding whether a broadcast room may be chosen.
     */
    public String myUserId;

    public ChatroomListAdapter(Context context, ItemSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.chatroomManager = ModuleManager.getInstance().getMessagingModule();
        this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (this.myUserId == null) {
            // Stores the lifecycle module's numeric user id as a decimal string, for example 1234
            // becomes "1234".
            this.myUserId = String.valueOf(this.lifeCycleModule.getUserId());
        }

        // The policy value is cast to Boolean and unboxed into the primitive field, so a
        // non-Boolean value would throw ClassCastException and a null value would throw
        // NullPointerException.
        this.showProfileImages = (Boolean)PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES);
    }

    public interface ItemSelectListener {
        void onItemSelected(MsgItem item);
    }

    /**
     * Routes through ToastUtil's dedup variant, so repeated taps do not stack identical toasts.
     * Does nothing when no context is set.
     */
    public void showToast(int resId) {
        if (this.context != null) {
            ToastUtil.showResToastDedup(this.context, resId);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns 2 for EXPELLED and DESTRUCTED rooms and 1 for every other status. onCreateViewHolder
     * repeats the constant 2 locally, so the two values must be kept equal.
     */
    @Override
    public int getItemViewType(int position) {
        final int VIEW_TYPE_CHATLIST = 1;
        final int VIEW_TYPE_EXPELLED = 2;
        MsgItem item = this.items.get(position);
        switch (item.getChatStatus()) {
            case EXPELLED:
            case DESTRUCTED:
                return VIEW_TYPE_EXPELLED;
            default:
                return VIEW_TYPE_CHATLIST;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is stored on the holder before bind or render because both of those read the
        // holder's item field rather than the position.
        MsgItem item = this.items.get(position);
        if (holder instanceof ChatroomViewHolder) {
            ChatroomViewHolder chatHolder = (ChatroomViewHolder)holder;
            chatHolder.setItem(item);
            chatHolder.bind(position);
            chatHolder.itemView.setTag(holder);
        } else if (holder instanceof ExpelledViewHolder) {
            ExpelledViewHolder expelledHolder = (ExpelledViewHolder)holder;
            expelledHolder.setItem(item);
            expelledHolder.render();
            expelledHolder.itemView.setTag(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final int VIEW_TYPE_EXPELLED = 2;

        // Only view type 2 gets the expelled layout. Any other value, including 1, falls through
        // to the normal row.
        if (viewType == VIEW_TYPE_EXPELLED) {
            View expelledView = inflater.inflate(R.layout.chatlist_expelled_item_v2, null);
            return new ExpelledViewHolder(expelledView);
        } else {
            View chatView = inflater.inflate(R.layout.bottom_sheet_chatroom_item, null);
            return new ChatroomViewHolder(chatView);
        }
    }

    /**
     * Replaces the whole list and redraws every row. The selection follows its room to its new
     * index, and is cleared when that room is no longer in the list.
     */
    public void updateItems(ArrayList<MsgItem> updated, String myUserId) {
        this.items.clear();
        this.items.addAll(updated);
        // The old selection is captured before both selection fields are reset. If the room is
        // gone, the selection ends up cleared.
        MsgItem previous = this.selectedItem;
        this.selectedPosition = RecyclerView.NO_POSITION;
        this.selectedItem = null;
        if (previous != null) {
            for (int i = 0; i < this.items.size(); i++) {
                // Matching uses the primitive long client id. For example, if room 7 was selected
                // at index 2 and the new list has room 7 at index 0, selectedPosition becomes 0
                // and selectedItem becomes the new object for room 7.
                if (this.items.get(i).getClientChatroomId() == previous.getClientChatroomId()) {
                    this.selectedPosition = i;
                    this.selectedItem = this.items.get(i);
                    break;
                }
            }
        }
        // A full redraw is needed because the old and new highlighted rows can both move.
        notifyDataSetChanged();
    }

    public void setShowProfileImages(boolean show) {
        this.showProfileImages = show;
        notifyDataSetChanged();
    }

    /**
     * Normal row holding the profile image, title, member count and a "me" chip. Its click
     * listener is built once and reattached on every bind.
     */
    public class ChatroomViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public MsgItem item;
        public ProfileImageView profileImage;
        public TextView titleText;
        public TextView countText;
        public View.OnClickListener clickListener = null;
        public ImageView chipMe;

        /**
         * If item is null, every check is skipped and the row is still selected. Otherwise the
         * checks run in this order: room type, abnormal status, open chat, muted, member count, PA
         * room, then secure invite. The first refusal shows a toast and returns before the
         * selection changes.
         */
        private void onForwardClick(View v) {
            if (ChatroomListAdapter.this.listener == null) {
                return;
            }
            if (this.item != null) {
                ChatroomType chatType = this.item.getChatType();
                long clientChatroomId = this.item.getClientChatroomId();
                ChatroomStatus chatStatus = this.item.getChatStatus();

                // Ownership is looked up for every room type, but only the BROADCAST case uses the
                // result.
                boolean isLeader = ChatroomListAdapter.this.chatroomManager.isOwner(clientChatroomId, myUserId);

                // BroadCast 방일 경우 리더가 아니면 불가
                if (chatType == ChatroomType.BROADCAST && !isLeader
                            || chatType == ChatroomType.BROADCAST_SINGLE_R
                            || chatType == ChatroomType.CPAAS_GROUP
                            || chatType == ChatroomType.CPAAS_SINGLE) {
                    showToast(R.string.not_supported_share_file_br_not_leader);
                    return;
                }
                if (chatStatus == ChatroomStatus.DESTRUCTED || chatStatus == ChatroomStatus.EXPELLED) {
                    showToast(R.string.not_supported_share_file_at_abnormal_room);
                    return;
                }
                if (this.item.getChatType() == ChatroomType.OPEN) {
                    Logger2.logError("<MF> Disabled OpenChatting ", TAG);
                    showToast(R.string.chat_status_message_open_disabled_notice_toast);
                    return;
                }
                // MONOLOGUE rooms skip the muted check, which matches bind keeping them at full
                // opacity.
                if (this.item.getChatType() != ChatroomType.MONOLOGUE) {
                    if (this.item.isMuted()) {
                        ToastUtil.showResToastDedup(context, R.string.restrict_share_and_forward_bot);
                        return;
                    }
                }

                long memberCount = this.item.getActiveMemberCount();
                // A room with one or zero active members is refused unless it is a MONOLOGUE. For
                // example, a group room with 1 active member shows the empty-room toast.
                if (memberCount <= 1 && this.item.getChatType() != ChatroomType.MONOLOGUE) {
                    showToast(R.string.not_supported_send_message_at_empty_room);
                    return;
                }

                if (chatType == ChatroomType.PA_CHATROOM) {
                    showToast(R.string.you_cannot_forward_files_text_etc_on_this_chatroom_dot);
                    return;
                }
                if (this.item.getChatType() == ChatroomType.SECURE
                        && this.item.getChatStatus() == ChatroomStatus.SECURE_INVITED) {
                    showToast(R.string.secure_chat_message_forward_alert);
                    return;
                }
            }
            // The adapter position can be NO_POSITION while the row is being removed or laid out.
            // In that case nothing is selected and the listener is not called.
            int position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // No notify call is made here, so the new highlight appears the next time rows are
            // bound.
            ChatroomListAdapter.this.selectedPosition = position;
            ChatroomListAdapter.this.selectedItem = ChatroomListAdapter.this.items.get(position);
            ChatroomListAdapter.this.listener.onItemSelected(this.item);
        }

        public final View.OnClickListener createClickListener() {
            return v -> onForwardClick(v);
        }

        public void setItem(MsgItem item) {
            this.item = item;
        }

        /**
         * The highlighted style uses bold text and the darker color pair. Every other row is
         * explicitly reset to the lighter color and the default typeface, because recycled views
         * keep their old styling.
         */
        public void bind(int position) {
            if (ChatroomListAdapter.this.selectedPosition == position) {
                this.itemView.setSelected(true);
                this.titleText.setTextColor(ChatroomListAdapter.this.context.getResources().getColor(com.lansabex.docviewer.R.color.color_111111_eaeaea));
                this.countText.setTextColor(ChatroomListAdapter.this.context.getResources().getColor(com.lansabex.docviewer.R.color.color_111111_eaeaea));
                this.titleText.setTypeface(Typeface.DEFAULT_BOLD);
                this.countText.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else {
                this.itemView.setSelected(false);
                this.titleText.setTextColor(ChatroomListAdapter.this.context.getResources().getColor(com.lansabex.docviewer.R.color.color_5a5a5a_9ba0a6));
                this.countText.setTextColor(ChatroomListAdapter.this.context.getResources().getColor(com.lansabex.docviewer.R.color.color_5a5a5a_9ba0a6));
                this.titleText.setTypeface(null);
                this.countText.setTypeface(null);
            }

            ChatroomType chatType = this.item.getChatType();
            // Muted rooms are not clickable. Rows for muted rooms other than MONOLOGUE are drawn
            // at 0.4 alpha, and everything else at full opacity.
            this.rootView.setClickable(!this.item.isMuted());
            this.rootView.setOnClickListener(this.clickListener);
            float alpha = 1.0f;
            if (chatType != ChatroomType.MONOLOGUE) {
                if (this.item.isMuted()) {
                    alpha = 0.4f;
                }
            }
            this.rootView.setAlpha(alpha);
            long chatId = this.item.getChatroomId();
            long personId = this.item.getPersonId();
            String imageUrl = this.item.getImageUrl();
            // The title uses the first non-empty value in this order: nickname, stored title,
            // display title, then the no_contacts string.
            if (!TextUtils.isEmpty(this.item.getNickname())) {
                this.titleText.setText(this.item.getNickname());
            } else if (!TextUtils.isEmpty(this.item.getTitle())){
                this.titleText.setText(this.item.getTitle());
            } else if (!TextUtils.isEmpty(this.item.getDisplayTitle(ChatroomListAdapter.this.context))) {
                this.titleText.setText(this.item.getDisplayTitle(ChatroomListAdapter.this.context));
            } else {
                this.titleText.setText(ChatroomListAdapter.this.context.getString(com.lansabex.docviewer.R.string.no_contacts));
            }
            // A count such as "(5)" is shown only when there is more than one active member and
            // the room is not ONETOONE. Otherwise the field is blank.
            String activeCount = (this.item.getActiveMemberCount() > 1 && this.item.getChatType() != ChatroomType.ONETOONE)
                    ? "(" + this.item.getActiveMemberCount() + ")" : "";
            countText.setText(activeCount);
            boolean showProfiles = ChatroomListAdapter.this.showProfileImages;
            if (showProfiles) {
                // ONETOONE rooms with a positive person id load that person's buddy image.
                // ONETOONE rooms with a person id of zero or less fall through to the generic
                // chatroom image at the end.
                if (chatType == ChatroomType.ONETOONE && personId > 0) {
                    boolean isValid = ContactUtils.isValidUserTypeCode(this.item.getChatListItem().getSingleChatUserTypeCd());
                    if (!isValid) {
                        ProfileImageLoader.loadBuddyProfileImage(this.profileImage, String.valueOf(personId), imageUrl);
                    } else {
                        ProfileImageLoader.loadBuddyProfileImage(this.profileImage, String.valueOf(personId), imageUrl);
                    }
                } else if (chatType == ChatroomType.SECURE) {
                    // Secure, open, broadcast and CPaaS rooms get the image for their chat type,
                    // keyed by the server chatroom id.
                    ProfileImageLoader.setProfileImageByChatType(this.profileImage, String.valueOf(chatId), chatType);
                } else if (chatType == ChatroomType.OPEN) {
                    ProfileImageLoader.setProfileImageByChatType(this.profileImage, String.valueOf(chatId), chatType);
                } else if (chatType == ChatroomType.BROADCAST) {
                    ProfileImageLoader.setProfileImageByChatType(this.profileImage, String.valueOf(chatId), chatType);
                } else if (chatType == ChatroomType.BROADCAST_SINGLE
                        || chatType == ChatroomType.BROADCAST_SINGLE_R
                        || chatType == ChatroomType.CPAAS_SINGLE
                        || chatType == ChatroomType.CPAAS_GROUP) {
                    ProfileImageLoader.setProfileImageByChatType(this.profileImage, String.valueOf(chatId), chatType);

                } else if (chatType == ChatroomType.MONOLOGUE) {
                    ContactService contactService = ModuleManager.getInstance().getBuddyModule();

                    // A MONOLOGUE room shows the user's own profile image, but only when both
                    // modules are available. Otherwise it falls back to the chat-type image.
                    if (contactService != null && ChatroomListAdapter.this.lifeCycleModule != null) {
                        long userId = ChatroomListAdapter.this.lifeCycleModule.getUserId();
                        String imageUrlMe = contactService.getMyProfileImageURL();

                        ProfileImageLoader.loadBuddyProfileImage(this.profileImage, String.valueOf(userId), imageUrlMe);
                    } else {
                        ProfileImageLoader.setProfileImageByChatType(this.profileImage, String.valueOf(chatId), chatType);
                    }
                } else if (chatType == ChatroomType.PA_CHATROOM) {
                    // With no person id the image is chosen by chat type instead.
                    if (personId > 0) {
                        ProfileImageLoader.loadBuddyProfileImage(this.profileImage, String.valueOf(personId), imageUrl);
                    } else {
                        ProfileImageLoader.setProfileImageByChatType(this.profileImage, String.valueOf(chatId), chatType);
                    }
                } else {
                    // The generic case builds the image from the client chatroom id, the preview
                    // message and the stored profile info. It assumes getChatListItem and its
                    // entity are present.
                    ProfileImageLoader.loadChatroomProfileImage(this.profileImage, this.item.getClientChatroomId(), this.item.getPreviewMessage(),
                            this.item.getChatListItem().getChatroomEntity().getProfileInfo());
                }
                // The "me" chip is shown only for MONOLOGUE rooms, and only while profile images
                // are enabled.
                if (chatType == ChatroomType.MONOLOGUE) {
                    this.chipMe.setVisibility(View.VISIBLE);
                } else {
                    this.chipMe.setVisibility(View.GONE);
                }
                this.profileImage.setVisibility(View.VISIBLE);
            } else {
                this.chipMe.setVisibility(View.GONE);
                this.profileImage.setVisibility(View.GONE);
            }
        }

        public ChatroomViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.clickListener = createClickListener();
            // Both holder types look up the same profile image id in their own layouts.
            this.profileImage = view.findViewById(R.id.profile1_image1);
            this.titleText = view.findViewById(R.id.chatroom_title_tv);
            this.countText = view.findViewById(R.id.chatroom_count_tv);
            this.chipMe = (ImageView) itemView.findViewById(R.id.chip_me);

            CommonUtils.applyHoverState(view);

        }
    }

    /**
     * Row for an EXPELLED or DESTRUCTED room. It has a dimmed image, the room name, a last-message
     * summary and a close button that removes the room.
     */
    public class ExpelledViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ProfileImageView profileImage;
        public TextView titleText;
        public TextView countText;
        public MsgItem item;
        public ImageView closeButton;

        public void setItem(MsgItem item) {
            this.item = item;
        }

        /**
         * The title uses the nickname if there is one, otherwise the display title. The image
         * choice mirrors the normal row except that it has no PA_CHATROOM branch, so PA rooms use
         * the generic chatroom image.
         */
        public void render() {
            long chatroomId = this.item.getChatroomId();
            ChatroomType chatType = this.item.getChatType();
            long personId = this.item.getPersonId();
            String imageUrl = this.item.getImageUrl();
            CharSequence title = this.item.getDisplayTitle(titleText.getContext());
            CharSequence displayName = !TextUtils.isEmpty(this.item.getNickname()) ? this.item.getNickname() : title;

            titleText.setText(displayName);
            SpannableString expelled = this.item.getLastMessageSummary(countText.getContext());
            countText.setText(expelled);

            boolean showProfileImages = ChatroomListAdapter.this.showProfileImages;
            if (showProfileImages) {
                if (chatType == ChatroomType.ONETOONE && personId > 0) {
                    boolean isValid = ContactUtils.isValidUserTypeCode(this.item.getChatListItem().getSingleChatUserTypeCd());
                    if (!isValid) {
                        ProfileImageLoader.loadBuddyProfileImage(this.profileImage, String.valueOf(personId), imageUrl);
                    } else {
                        ProfileImageLoader.loadBuddyProfileImage(this.profileImage, String.valueOf(personId), imageUrl);
                    }
                } else if (chatType == ChatroomType.SECURE) {
                    ProfileImageLoader.setProfileImageByChatType(this.profileImage, String.valueOf(chatroomId), chatType);
                } else if (chatType == ChatroomType.OPEN) {
                    ProfileImageLoader.setProfileImageByChatType(this.profileImage, String.valueOf(chatroomId), chatType);
                } else if (chatType == ChatroomType.BROADCAST) {
                    ProfileImageLoader.setProfileImageByChatType(this.profileImage, String.valueOf(chatroomId), chatType);
                }
                else if (chatType == ChatroomType.BROADCAST_SINGLE
                    || chatType == ChatroomType.BROADCAST_SINGLE_R
                    || chatType == ChatroomType.CPAAS_SINGLE
                    || chatType == ChatroomType.CPAAS_GROUP) {
                    ProfileImageLoader.setProfileImageByChatType(this.profileImage, String.valueOf(chatroomId), chatType);
                } else if (chatType == ChatroomType.MONOLOGUE) {
                    ContactService contactService = ModuleManager.getInstance().getBuddyModule();

                    if (contactService != null && ChatroomListAdapter.this.lifeCycleModule != null) {
                        long userId = ChatroomListAdapter.this.lifeCycleModule.getUserId();
                        String imageUrlMe = contactService.getMyProfileImageURL();

                        ProfileImageLoader.loadBuddyProfileImage(this.profileImage, String.valueOf(userId), imageUrlMe);
                    } else {
                        ProfileImageLoader.setProfileImageByChatType(this.profileImage, String.valueOf(chatroomId), chatType);
                    }
                }
                else {
                    ProfileImageLoader.loadChatroomProfileImage(this.profileImage, this.item.getClientChatroomId(), this.item.getPreviewMessage(),
                        item.getChatListItem().getChatroomEntity().getProfileInfo());
                }
                this.profileImage.setVisibility(View.VISIBLE);
            }
            else {
                this.profileImage.setVisibility(View.GONE);
            }
            // The single listener installed in the constructor reads the item from this tag.
            // Refreshing the tag on every render keeps a recycled row from closing the room it
            // showed before.
            this.closeButton.setTag(R.id.on_click, this.item);
        }

        public ExpelledViewHolder(View view) {
            super(view);
            this.rootView = view;

            this.profileImage = view.findViewById(R.id.profile1_image1);
            // The image is dimmed once, when the holder is created, and stays dimmed for the
            // holder's whole life.
            this.profileImage.setAlpha(0.4f);

            this.titleText = view.findViewById(R.id.text1);
            this.countText = view.findViewById(io.adaptivecards.R.id.text2);

            this.closeButton = view.findViewById(R.id.close_chatroom_button);
            this.closeButton.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.close_chatroom_button_selector));

            CommonUtils.applyHoverState(view);

            // Tags that are not a MsgItem are ignored. Only EXPELLED or DESTRUCTED rooms are
            // deleted, using both the client and server ids plus the chat type.
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger2.logWarning("closeChatroomButton", TAG);
                    Object tag = view.getTag(R.id.on_click);
                    if (!(tag instanceof MsgItem)) {
                        return;
                    }

                    MsgItem tagItem = (MsgItem)tag;
                    if (tagItem.getChatStatus() == ChatroomStatus.EXPELLED || tagItem.getChatStatus() == ChatroomStatus.DESTRUCTED) {
                        // EXPELLED / DESTRUCTED 인 경우에만 대화방을 닫을 수 있다.
                        int deleted = ChatroomListAdapter.this.chatroomManager.deleteChatroom(
                                CommonApplication.getAppContext().getContentResolver(),
                                tagItem.getClientChatroomId(),  // 클라이언트 대화방 ID
                                tagItem.getChatroomId(),        // 서버 대화방 ID
                                tagItem.getChatType()           // 대화방 타입
                        );
                        // When nothing was deleted, no shortcut is removed, no event is posted and
                        // no toast is shown. When a room was deleted, the event action is the
                        // expelled one for EXPELLED rooms and the destruction one for every other
                        // status.
                        if (deleted > 0) {
                            // 대화방을 삭제한 뒤 바로가기를 제거한다.
                            ShortcutUtils.uninstallShortcutByAccount(
                                    ChatroomListAdapter.this.context,
                                    tagItem.getClientChatroomId(),
                                    tagItem.getChatroomId(),
                                    tagItem.getChatType().getCode(),
                                    tagItem.getDisplayTitle(view.getContext()).toString()
                            );
                            // 대화방 삭제 이벤트를 보낸다.
                            if (tagItem.getChatStatus() == ChatroomStatus.EXPELLED) {
                                MessagingEvents.getSharedHelper().post(
                                        new MessagingEvents.ChatroomEvent(
                                                MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_EXPELLED,
                                                ChatroomEntity.fromClientId(-1L)
                                        )
                                );
                            }
                            else {
                                MessagingEvents.getSharedHelper().post(
                                        new MessagingEvents.ChatroomEvent(
                                                MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_DESTRUCTION,
                                                ChatroomEntity.fromClientId(-1L)
                                        )
                                );
                            }
                            // 사용자에게 대화방이 닫혔다고 알려준다.
                            ChatroomListAdapter.this.showToast(R.string.toast_delete_chatroom_success);
                        }
                    }
                }
            });
        }
    }
}
