/*
 * Shows chatroom members in a RecyclerView, one row layout per member. Callers pass a member list
 * to updateMembers, which puts owners first and the other members after them in sorted order,
 * copies the result into items and redraws every row. Each ChatMemberViewHolder fills the name,
 * position and department text, the profile image, the "me" marker, the presence and leader icons
 * and the add-contact icon from one ChatMemberItem. Taps are forwarded to the
 * ChatMemberActionListener after a ClickGuard check. The life-cycle and buddy modules are fetched
 * once in the constructor and shared by all holders.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Scratch list that updateMembers rebuilds on each call. Its contents are then copied into
     * items, which is the only list the RecyclerView callbacks read.
     */
    public final ArrayList<ChatMemberItem> sortedItems;
    public final ArrayList<ChatMemberItem> items = new ArrayList<>();
    public final ChatMemberActionListener listener;
    public final ILifeCycleModule lifeCycleModule;
    public final ChatroomType roomType;
    public final ContactService userModule;

    public ChatMemberAdapter(ChatMemberActionListener listener, ChatroomType roomType) {
        this.roomType = roomType;
        // The current user id from lifeCycleModule and the own profile image URL from userModule
        // are compared and loaded on every bind, so both modules are fetched once here.
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        userModule = ModuleManager.getInstance().getBuddyModule();
        this.listener = listener;
        sortedItems = new ArrayList<>();
    }

    /**
     * Static accessors that return the adapter's fields unchanged.
     */
    public static ILifeCycleModule getLifeCycleModule(ChatMemberAdapter adapter) {
        return adapter.lifeCycleModule;
    }

    public static ContactService getUserModule(ChatMemberAdapter adapter) {
        return adapter.userModule;
    }

    public static ChatroomType getRoomType(ChatMemberAdapter adapter) {
        return adapter.roomType;
    }

    public static ChatMemberActionListener getListener(ChatMemberAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every row uses the same layout, so the type is a constant and onCreateViewHolder ignores
     * viewType. Because onCreateViewHolder always returns a ChatMemberViewHolder, the cast in
     * onBindViewHolder holds.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMemberItem item = items.get(position);
        ChatMemberViewHolder tempHolder = (ChatMemberViewHolder) holder;
        tempHolder.bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.layout_chat_room_member_item_v2, parent, false);
        return new ChatMemberViewHolder(v);
    }

    /**
     * Owners keep their input order and the other members are sorted. Example: input [B member, A
     * owner, C member, D owner] gives [A, D] followed by B and C in their natural order. An empty
     * list clears the view.
     */
    public void updateMembers(List<ChatMemberItem> members) {
        sortedItems.clear();
        ArrayList<ChatMemberItem> leftSide = new ArrayList<>();
        for (ChatMemberItem newMem : members) {
            if (newMem.getRole() == MemberRole.OWNER) {
                sortedItems.add(newMem);
            } else {
                leftSide.add(newMem);
            }
        }

        if (leftSide.size() > 0) {
            // Uses ChatMemberItem's own compareTo ordering. Owners never pass through this sort.
            Collections.sort(leftSide);
            sortedItems.addAll(leftSide);
        }
        // items is final, so it is cleared and refilled rather than replaced. notifyDataSetChanged
        // redraws every row because no finer change information is computed.
        items.clear();
        items.addAll(sortedItems);
        notifyDataSetChanged();
    }

    public class ChatMemberViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout rootView;
        public final ProfileImageView iconView;
        public final ImageView statusIcon;
        public final TextView nameView;
        public final TextView positionView;
        public final TextView profileView;
        public final ImageView meIcon;
        public final ImageView addContactIcon;
        public final ImageView leaderIcon;

        public ChatMemberViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView;
            iconView = itemView.findViewById(R.id.member_icon);
            statusIcon = itemView.findViewById(R.id.member_status_icon);
            nameView = itemView.findViewById(R.id.member_name);
            positionView = itemView.findViewById(R.id.member_position);
            profileView = itemView.findViewById(R.id.member_profile);
            meIcon = itemView.findViewById(R.id.me_text);
            addContactIcon = itemView.findViewById(R.id.add_member_status_icon);
            leaderIcon = itemView.findViewById(R.id.leader_icon);
        }


        /**
         * When ClickGuard.tryPost() returns true, the tap is dropped. The grey add-contact icon
         * routes here and reports a profile click, not an add-contact click.
         */
        private void onAddContactIconClick(ChatMemberItem item, View v) {
            if (ClickGuard.tryPost()) return;
            if (listener != null) {
                listener.onProfileClicked(item);
            }
        }

        private void onAddContactToggle(ChatMemberItem item, View v) {
            if (ClickGuard.tryPost()) return;
            if (listener != null) {
                listener.onAddContactClicked(item);
            }
        }

        /**
         * Icon taps and row taps both report onMemberClicked. They use tryPostDelayed with 500 ms
         * instead of tryPost.
         */
        private void onIconClick(ChatMemberItem item, View v) {
            if (ClickGuard.tryPostDelayed(500L)) return;
            listener.onMemberClicked(item);
        }

        private void onRowClick(ChatMemberItem item, View v) {
            if (ClickGuard.tryPostDelayed(500L)) return;
            listener.onMemberClicked(item);
        }

        /**
         * The current user gets INVISIBLE, not GONE, so the icon still takes up its space and the
         * row layout stays aligned. The old click listener is also removed. For other members,
         * isWithStatus picks the "on" or "off" image and which listener method a tap reaches.
         */
        public final void bindAddContact(ChatMemberItem item, boolean isMe) {
            if (isMe) {
                addContactIcon.setVisibility(View.INVISIBLE);
                addContactIcon.setOnClickListener(null);
            } else {
                addContactIcon.setVisibility(View.VISIBLE);
                if (!item.isWithStatus()) {
                    addContactIcon.setImageResource(R.drawable.icn_addcontact_off);
                    addContactIcon.setOnClickListener(v -> onAddContactIconClick(item, v));
                } else {
                    addContactIcon.setImageResource(R.drawable.icn_addcontact_on);
                    addContactIcon.setOnClickListener(v -> onAddContactToggle(item, v));
                }
            }
        }

        /**
         * Holders are recycled, so the listeners are set again on each bind. This way they capture
         * the item now shown and not one bound earlier.
         */
        public void bind(ChatMemberItem item) {
            nameView.setText(ContactUtils.getChatMemberName(item), TextView.BufferType.SPANNABLE);
            positionView.setText(item.getPosition(), TextView.BufferType.SPANNABLE);

            // Members with role SECURE_PENDING show a fixed waiting-to-join string instead of
            // their department.
            if (item.getRole() == MemberRole.SECURE_PENDING) {
                profileView.setText(profileView.getContext().getString(R.string.waiting_to_join));
            } else {
                profileView.setText(ContactUtils.getChatMemberDept(item), TextView.BufferType.SPANNABLE);
            }

            // The long user id is turned into a string so it can be compared with getMemberId. For
            // the current user, the image URL comes from userModule instead of the item.
            String userId = String.valueOf(lifeCycleModule.getUserId());
            boolean isMe = false;
            if (!TextUtils.isEmpty(userId) && userId.equals(item.getMemberId())) {
                isMe = true;
                ProfileImageLoader.loadBuddyProfileImage(iconView, userId, userModule.getMyProfileImageURL());
            } else {
                if (!TextUtils.isEmpty(item.getUsrR2())) {
                    ProfileImageLoader.loadBuddyProfileImage(iconView, item.getMemberId(), item.getImgUrl());
                } else {
                    ProfileImageLoader.loadBuddyProfileImage(iconView, item.getMemberId(), item.getImgUrl());
                }
            }

            // The same identity test is repeated here numerically. getMemberId must parse as a
            // long, because Long.parseLong throws NumberFormatException otherwise.
            if (ModuleManager.getInstance().getLifeCycleModule().getUserId() == Long.parseLong(item.getMemberId())) {
                meIcon.setVisibility(View.VISIBLE);
            } else {
                meIcon.setVisibility(View.GONE);
            }

            // Presence is shown only when the policy value, cast to String, equals YES in any
            // letter case, such as "yes". Otherwise this block leaves statusIcon untouched.
            if ("YES".equalsIgnoreCase((String) (PolicyManager.getInstance().getValue(PolicyKey.POLICY_ENABLE_PRESENCE)))) {
                statusIcon.setImageResource(PresenceHelper.getPresenceIcon(item.getPresenceLevel()));
                statusIcon.setVisibility(View.VISIBLE);
            }

            // The leader badge marks owners, except in MONOLOGUE rooms, where it is hidden for
            // every member.
            if (roomType != ChatroomType.MONOLOGUE && item.getRole() == MemberRole.OWNER) {
                leaderIcon.setVisibility(View.VISIBLE);
            } else {
                leaderIcon.setVisibility(View.GONE);
            }

            bindAddContact(item, isMe);
            iconView.setOnClickListener(v -> onIconClick(item, v));
            rootView.setOnClickListener(v -> onRowClick(item, v));
        }
    }

    /**
     * Receives taps from member rows. Each method is given the ChatMemberItem bound to the tapped
     * row.
     */
    public interface ChatMemberActionListener {
        void onProfileClicked(ChatMemberItem item);

        void onAddContactClicked(ChatMemberItem item);

        void onMemberClicked(ChatMemberItem item);
    }
}
