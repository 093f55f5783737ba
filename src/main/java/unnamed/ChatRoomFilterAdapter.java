/*
 * Feeds a RecyclerView list for choosing a chat-room filter. The list has one fixed first row
 * standing for all chat rooms, followed by one row per entry of chatRooms. getItemViewType marks
 * adapter position 0 as type 1 and every other position as type 2. onBindViewHolder uses that type
 * either to bind the all-rooms row or to shift the position down by one and index chatRooms. Each
 * room row gets a title, a selection background and a profile image chosen by its chat type, all
 * compared against the selectedChatRoomId fixed at construction, where -1 selects the all-rooms
 * row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import java.util.ArrayList;

public class ChatRoomFilterAdapter extends RecyclerView.Adapter<ChatRoomFilterAdapter.ViewHolder> {
    /**
     * Id of the chosen room, fixed for the adapter's life. The value -1 selects the all-rooms row,
     * and bindSelection treats both 0 and -1 as no room row selected.
     */
    public final long selectedChatRoomId;
    public final Context context;
    public final ILifeCycleModule lifeCycleModule;
    /**
     * The constructor keeps the caller's list itself, not a copy, so later changes to it show up
     * in getItemCount and on the next bind.
     */
    public final ArrayList<MsgItem> chatRooms;

    public ChatRoomFilterAdapter(Context context, ArrayList<MsgItem> chatRooms,
                               long selectedChatRoomId,
                               ILifeCycleModule lifeCycleModule) {
        this.chatRooms = chatRooms;
        this.context = context;
        this.selectedChatRoomId = selectedChatRoomId;
        this.lifeCycleModule = lifeCycleModule;
    }

    @Override
    public int getItemCount() {
        // One extra row for the all-rooms entry at position 0, so an empty list still yields one
        // row.
        return chatRooms.size() + 1;
    }

    /**
     * Takes a chatRooms index, which onBindViewHolder has already shifted. A null or empty title
     * falls back to the no_contacts string.
     */
    public final String getChatRoomName(int position) {
        return chatRooms.get(position).getTitle() != null && !chatRooms.get(position).getTitle()
                .equalsIgnoreCase("") ? chatRooms.get(position).getTitle() : context.getString(
                R.string.no_contacts);
    }

    /**
     * Used for MONOLOGUE rooms. When both the buddy module and lifeCycleModule are present, it
     * loads the user's own profile image keyed by the lifecycle user id. Otherwise it falls back
     * to the generic image for the chat type, keyed by the room id.
     */
    public final void bindMonologueProfile(ViewHolder holder, int position,
                                           ChatroomType chatroomType) {
        ContactService contactService =
                ModuleManager.getInstance().getBuddyModule();
        if (contactService != null && lifeCycleModule != null) {
            Long userId = lifeCycleModule.getUserId();
            String imageUrl = contactService.getMyProfileImageURL();
            ProfileImageLoader.loadBuddyProfileImage(holder.profileImage, String.valueOf(userId),
                    imageUrl);
        } else {
            ProfileImageLoader.setProfileImageByChatType(holder.profileImage,
                    String.valueOf(chatRooms.get(position).getChatroomId()),
                    chatroomType);
        }
    }

    public final void bindProfileByType(ViewHolder holder, int position,
                                        ChatroomType chatroomType) {
        // The seven listed broadcast, CPAAS, OPEN and SECURE types share the generic per-type
        // image. ONETOONE uses the other person's id and image URL. Any type not listed goes
        // through loadChatroomProfileImage with the client room id, preview message and profile
        // info.
        switch (chatroomType) {
            case BROADCAST:
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R:
            case CPAAS_GROUP:
            case CPAAS_SINGLE:
            case OPEN:
            case SECURE:
                ProfileImageLoader.setProfileImageByChatType(holder.profileImage,
                        String.valueOf(chatRooms.get(position).getChatroomId()),
                        chatroomType);
                break;
            case ONETOONE:
                ProfileImageLoader.
                        loadBuddyProfileImage(holder.profileImage,
                                String.valueOf(chatRooms
                                        .get(position).getPersonId()),
                                chatRooms.get(position).getImageUrl());
                break;
            case MONOLOGUE:
                bindMonologueProfile(holder, position, chatroomType);
                break;
            default:
                ProfileImageLoader.loadChatroomProfileImage(holder.profileImage,
                        chatRooms.get(position).getClientChatroomId(),
                        chatRooms.get(position).getPreviewMessage(),
                        chatRooms.get(position).getChatListItem()
                                .getChatroomEntity().getProfileInfo());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Type 1 is the all-rooms row at adapter position 0. It gets a fixed icon and returns
        // before any chatRooms lookup, so position 0 never indexes the list.
        if (holder.getItemViewType() == 1) {
            holder.profileImage.setBackgroundResource(
                    R.drawable.ic_profile_allworkspace_34);
            bindAllChatRoomsItem(holder);
            bindAllItemBackground(holder);
            return;
        }
        // The leading all-rooms row shifts the room rows by one; for example, adapter position 3
        // binds chatRooms.get(2).
        position -= 1;
        bindTitle(holder, position);
        bindSelection(holder, position);
        bindProfileByType(holder, position, chatRooms.get(position).getChatType());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the type only changes how the row is bound.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.lansabex.squaremessenger.R.layout.bottom_sheet_chat_room_list_item, parent,
                        false);
        return new ViewHolder(view);
    }

    public final void bindAllItemBackground(ViewHolder holder) {
        // Only a selected id of -1 gives the all-rooms row the highlight. Otherwise the background
        // is set to null, so a recycled view keeps no stale highlight. A null context falls back
        // to the application context.
        holder.selectionView.setBackground(
                selectedChatRoomId == -1 ? ColorUtil.getDrawable((context == null
                        ? CommonApplication.getAppContext() : context),
                        com.lansabex.squaremessenger.R.drawable.filter_selected_drawable) : null);
    }

    /**
     * isSelected is passed straight to setTypeface as a style, Typeface.BOLD or Typeface.NORMAL,
     * not as a boolean. The tag holds the same text that is shown.
     */
    public final void bindNameText(ViewHolder holder, String nickname, int isSelected) {
        holder.nameText.setTag(nickname);
        holder.nameText.setText(nickname);
        holder.nameText.setSingleLine();
        holder.nameText.setTypeface(null, isSelected);
        holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
    }

    public final void bindTitle(ViewHolder holder, int position) {
        // Bold only for the room whose id equals selectedChatRoomId.
        int isSelected = selectedChatRoomId == chatRooms.get(position).getChatroomId() ? Typeface.BOLD : Typeface.NORMAL;
        // MONOLOGUE rooms always show the fixed my-chatroom string. Other rooms use a non-empty
        // nickname first, then the title, then the no_contacts fallback.
        if (chatRooms.get(position).getChatType() != ChatroomType.MONOLOGUE) {
            if (chatRooms.get(position).getNickname() != null && !chatRooms.get(position).getNickname().isEmpty()) {
                bindNameText(holder, chatRooms.get(position).getNickname(), isSelected);
            } else {
                bindNameText(holder, getChatRoomName(position), isSelected);
            }
        } else {
            bindNameText(holder, holder.nameText.getContext().getText(com.lansabex.squaremessenger.R.string.chat_info_my_chatroom).toString(), isSelected);
        }

    }

    public final void bindSelection(ViewHolder holder, int position) {
        // Ids 0 and -1 never highlight a room row, so while the all-rooms entry is selected only
        // that row carries the background.
        if (selectedChatRoomId != 0 && selectedChatRoomId != -1 &&
                chatRooms.get(position).getChatroomId() == selectedChatRoomId) {
            holder.selectionView.setBackground(ColorUtil.getDrawable(context == null ?
                    CommonApplication.getAppContext() : context, com.lansabex.squaremessenger.R.drawable.filter_selected_drawable));
        } else {
            // Cleared explicitly because a recycled holder may still carry the highlight from an
            // earlier row.
            holder.selectionView.setBackground(null);
        }

    }

    public final void bindAllChatRoomsItem(ViewHolder holder) {
        // Bold exactly when bindAllItemBackground draws the highlight, that is, when the selected
        // id is -1.
        holder.nameText.setTypeface(null, selectedChatRoomId == -1 ?
                Typeface.BOLD : Typeface.NORMAL);
        holder.nameText.setText(
                context.getString(com.lansabex.squaremessenger.R.string.all_chat_rooms));
        holder.nameText.setTag(
                context.getString(com.lansabex.squaremessenger.R.string.all_chat_rooms));
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the all-rooms row (type 1); every other position is a chat-room row
        // (type 2).
        return position == 0 ? 1 : 2;
    }

    /**
     * Looks up the name, profile image and selection views once per inflated row, so binding does
     * not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final ProfileImageView profileImage;
        public final View selectionView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(com.lansabex.squaremessenger.R.id.ws_name_tv);
            profileImage = itemView.findViewById(com.lansabex.squaremessenger.R.id.chat_room_profile_image);
            selectionView = itemView.findViewById(com.lansabex.squaremessenger.R.id.rl_selected);
            nameText.setSingleLine();
        }
    }
}
