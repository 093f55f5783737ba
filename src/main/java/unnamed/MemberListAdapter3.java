/*
 * Feeds an expandable list with up to two groups for a conference: chat members and, when any
 * exist, conference-room devices. reload pulls members and devices from ChatMemberManager into the
 * adapter's lists and rebuilds the groups. The list framework then asks for group and child
 * counts, types and views, all of which read those same lists. Each row keeps a plain holder in
 * its view's tag, so recycled views are rebound instead of inflated again. Row taps, long presses
 * and member pin taps go out through the two listener interfaces, while the header pin toggles
 * pinning directly through CallEventListener.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MemberListAdapter3 extends BaseExpandableListAdapter {
    /**
     * Group headers in display order; only reload fills it, and the member group always comes
     * first.
     */
    private final ArrayList<ConferenceGroup> groups = new ArrayList<ConferenceGroup>();
    private Context context;
    /**
     * Member rows in display order: the user's own member first, then normal, active and offline
     * members in the order ChatMemberManager returns them.
     */
    private final ArrayList<ConfMember> memberItems = new ArrayList<ConfMember>();
    /**
     * Counted against memberItems in the member header; reload fills it from getOfflineMembers.
     */
    private final ArrayList<ConfMember> connectedMembers = new ArrayList<ConfMember>();
    private final ArrayList<VcDevice> devices = new ArrayList<VcDevice>();
    /**
     * Devices whose containsActor is false; each entry here is also in devices, and the header
     * shows the difference over the total.
     */
    private final ArrayList<VcDevice> inactiveDevices = new ArrayList<VcDevice>();
    private ChatroomService4 conferenceService;
    private final ContactService settingsStore;
    private ListEventListener eventListener;

    private MemberActionListener actionListener;
    /**
     * Set once in the constructor from the default locale and not updated later; chooses between
     * the Korean and English device names.
     */
    private boolean korean = false;


    /**
     * Holds one group header's views. group must be assigned before updateTitle runs, which
     * getGroupView does on every call.
     */
    public class CategoryViewHolder {
        TextView titleText;
        RelativeLayout itemView;
        ImageView pinIcon;

        ConferenceGroup group;

        public CategoryViewHolder(View itemLayout) {
            this.titleText = (TextView) itemLayout.findViewById(R.id.tv_category);
            this.itemView = (RelativeLayout) itemLayout.findViewById(R.id.item_view);
            this.pinIcon = (ImageView) itemLayout.findViewById(R.id.ic_pins_on_off);

            this.itemView.setOnClickListener(MemberListAdapter3.CategoryViewHolder::onCategoryClick);
            // Toggles the pin for the member returned by getIcbVcMember: clears the pin when that
            // member is pinned and pins it otherwise. It does nothing when there is no such
            // member.
            this.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ChatMemberManager.getInstance().getIcbVcMember() != null) {
                        if (CallEventListener.getInstance().isPinnedMember(ChatMemberManager.getInstance().getIcbVcMember().getUserId())) {
                            CallEventListener.getInstance().clearPinnedMember();
                        } else {
                            CallEventListener.getInstance().setPinnedMember(ChatMemberManager.getInstance().getIcbVcMember().getUserId());
                        }

                    }
                }
            });
        }
        /**
         * Builds the header text from the current list sizes, so it reflects the state of the last
         * reload.
         */
        void updateTitle() {
            int deviceCount = devices.size();
            int InactiveDeviceCount = inactiveDevices.size();
            int memberCount = memberItems.size();
            int connectedMemberCount = connectedMembers.size();

            switch (this.group.getType()) {
                // Member header shows memberItems minus connectedMembers over memberItems; with 5
                // members and 2 entries in connectedMembers it reads "(3/5)".
                case TYPE_MEMBER:
                    pinIcon.setVisibility(View.GONE);
                    /* 대화방 멤버 */
                    titleText.setText(context.getResources().getString(R.string.members_for_counting) + " (" + (memberCount - connectedMemberCount)  + "/" + memberCount + ")");
                    break;
                case TYPE_DEVICE:
                    // The device header's pin icon appears only when getIcbVcMember returns a
                    // member, and its image follows that member's pinned state.
                    if (ChatMemberManager.getInstance().getIcbVcMember() == null) {
                        pinIcon.setVisibility(View.GONE);
                    } else {
                        pinIcon.setVisibility(View.VISIBLE);
                        if (CallEventListener.getInstance().isPinnedMember(ChatMemberManager.getInstance().getIcbVcMember().getUserId())) {
                            pinIcon.setImageResource(R.drawable.ic_pin_on);
                        } else {
                            pinIcon.setImageResource(R.drawable.ic_pin_off);
                        }
                    }
                    // With 3 devices, 1 of them without an actor, this reads the room title
                    // followed by "(2/3)".
                    titleText.setText(context.getResources().getString(R.string.st_conference_room) + " (" + (deviceCount - InactiveDeviceCount) + "/" + deviceCount + ")");
                    break;
                default:
                    break;
            }
        }

        static void onCategoryClick(View view) {

        }
    }

    /**
     * Rebuilds every list from ChatMemberManager; until it first runs there are no groups to show.
     * Every list is cleared first, so repeated calls do not duplicate entries.
     */
    public void reload() {
        this.groups.clear();

        this.memberItems.clear();
        this.devices.clear();
        this.connectedMembers.clear();
        this.inactiveDevices.clear();

        this.memberItems.add(ChatMemberManager.getInstance().getMyMember());
        this.memberItems.addAll(ChatMemberManager.getInstance().getNormalMembers());
        this.memberItems.addAll(ChatMemberManager.getInstance().getActiveMembers());
        this.memberItems.addAll(ChatMemberManager.getInstance().getOfflineMembers());
        this.connectedMembers.addAll(ChatMemberManager.getInstance().getOfflineMembers());

        List<VcDevice> itemList = ChatMemberManager.getInstance().getVcDevices();

        // Every device goes into devices; those without an actor are also added to
        // inactiveDevices.
        for (VcDevice item : itemList) {
            if (item.containsActor()) {
                this.devices.add(item);
            } else {
                this.devices.add(item);
                this.inactiveDevices.add(item);
            }
        }

        Collections.sort(this.memberItems, new Comparator<ConfMember>() {
            @Override
            public int compare(ConfMember lhs, ConfMember rhs) {
                return 0;
            }
        });


        Collections.sort(this.devices, new Comparator<VcDevice>() {
            @Override
            public int compare(VcDevice lhs, VcDevice rhs) {
                return 0;
            }
        });


        // The device group is added only when at least one device exists, so members sit at group
        // 0 and devices, when present, at group 1.
        groups.add(new ConferenceGroup(ConferenceGroup.GroupType.TYPE_MEMBER));
        if (!this.devices.isEmpty()) {
            groups.add(new ConferenceGroup(ConferenceGroup.GroupType.TYPE_DEVICE));
        }

        // Makes the list ask again for counts and views after the lists are replaced.
        this.notifyDataSetChanged();
    }


    public MemberListAdapter3(Context context) {
        this.context = context;
        this.conferenceService = ModuleManager
                .getInstance()
                .getMessagingModule();
        this.settingsStore = ModuleManager
                .getInstance()
                .getBuddyModule();
        final String language = Locale.getDefault().getLanguage();
        korean = language.equalsIgnoreCase("ko");
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }
    @Override
    public ConferenceGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }
    @Override
    public int getGroupType(int groupPosition) {
        // The list uses this as a recycling key, and BaseExpandableListAdapter's contract needs it
        // to be below getGroupTypeCount, so each group type's code must be 0 or 1.
        return getGroup(groupPosition).getType().getCode();
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Member groups count memberItems and device groups count devices; any other type has no
        // children.
        final ConferenceGroup.GroupType groupType = getGroup(groupPosition).getType();
        switch (groupType) {
            case TYPE_MEMBER:
                return memberItems.size();
            case TYPE_DEVICE:
                return devices.size();
        }

        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        final ConferenceGroup group = getGroup(groupPosition);
        final ConferenceGroup.GroupType groupType = group.getType();
        final List<?> groupedItems;
        switch (groupType) {
            case TYPE_MEMBER:
                groupedItems = memberItems;
                break;
            // Any group other than the member group reads from devices, which matches
            // getChildrenCount for the two types reload creates.
            default:
                groupedItems = devices;
        }
        return groupedItems.get(childPosition);
    }

    @Override
    public int getChildTypeCount() {
        return 5;
    }

    /**
     * Sorts each child into one of the five types declared by getChildTypeCount, so a recycled
     * view only returns to a row of the same kind. A connected member in "ac" mode is 1, any other
     * connected member is 0 and an unconnected member is 2. A device with an actor is 3 and one
     * without is 4.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        Object item = getChild(groupPosition, childPosition);
        if (item instanceof ConfMember) {
            ConfMember member = (ConfMember) item;
            if (member.isConnected())
                return TextUtils.equals(member.getVchatMode(),"ac") ? 1 : 0;
            else
                return 2;
        } else {
            return ((VcDevice) item).containsActor()  ? 3 : 4;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions serve as IDs, consistent with hasStableIds reporting false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses a handed-back header view and its holder, then points the holder at this position's
     * group and stores the expanded state on it before redrawing the title.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CategoryViewHolder categoryViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_drawer_member_category, parent, false);
            categoryViewHolder = new CategoryViewHolder(convertView);
            convertView.setTag(categoryViewHolder);
        } else {
            categoryViewHolder = (CategoryViewHolder) convertView.getTag();
        }
        categoryViewHolder.group = getGroup(groupPosition);
        categoryViewHolder.group.setActive(isExpanded);
        categoryViewHolder.updateTitle();

        return convertView;
    }

    /**
     * Devices and members use different layouts and holders. Casting a recycled view's tag works
     * because getChildType gives devices and members separate types, so the view always comes from
     * the same kind of row.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object item = getChild(groupPosition, childPosition);
        // Device rows use the conference-room layout and DeviceViewHolder; every other child falls
        // through to the member layout below.
        if (item instanceof VcDevice) {
            DeviceViewHolder deviceHolder = null;
            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_conf_room_list, parent, false);
                deviceHolder = new DeviceViewHolder(convertView);
                convertView.setTag(deviceHolder);
            } else {
                deviceHolder = (DeviceViewHolder) convertView.getTag();
            }

            deviceHolder.bind((VcDevice) item);
            return convertView;
        }

        MemberViewHolder memberHolder = null;
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_drawer_member_list, parent, false);
            memberHolder = new MemberViewHolder(convertView);
            convertView.setTag(memberHolder);
        } else {
            memberHolder = (MemberViewHolder) convertView.getTag();
        }

        // The member holder is bound only when the child is a ConfMember.
        if (item instanceof ConfMember) {
            ConfMember template = (ConfMember) item;
            memberHolder.bind(template);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child is selectable; interaction goes through the click listeners set in the holders.
        return false;
    }

    /**
     * Receives pin-icon taps from member rows; MemberViewHolder decides which method each member
     * state triggers.
     */
    public interface MemberActionListener {
        void onMemberClick(ConfMember member);
        void onMemberPin(ConfMember member);
        void onMemberUnpin(ConfMember member);
    }

    /**
     * Receives row taps through onMemberEvent, and long presses or Ctrl+Enter through onItemEvent,
     * from member and device rows.
     */
    public interface ListEventListener {
        void onItemEvent(View view, Object item);
        void onMemberEvent(ConfMember member);
    }

    /**
     * Both notify helpers do nothing while no event listener is set.
     */
    private final void notifyMemberClick(ConfMember member) {
        if (this.eventListener != null) {
            this.eventListener.onMemberEvent(member);
        }
    }

    private final void notifyLongClick(View view, Object item) {
        if (this.eventListener != null) {
            this.eventListener.onItemEvent(view, item);
        }
    }

    /**
     * Must be set before any member pin icon is tapped, because that handler calls it without a
     * null check.
     */
    public void setActionListener(MemberActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setEventListener(ListEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Holds one device row's views; bind stores the device so that a long press can report it.
     */
    private class DeviceViewHolder {
        VcDevice device;
        TextView nameText;
        ProfileImageView profileImage;
        RelativeLayout itemView;


        public DeviceViewHolder(View itemLayout) {
            this.itemView = (RelativeLayout) itemLayout.findViewById(R.id.item_view);
            this.profileImage = (ProfileImageView) itemLayout.findViewById(R.id.iv_conf_image);
            this.nameText = (TextView) itemLayout.findViewById(R.id.tv_conf_name);

            this.itemView.setOnClickListener(DeviceViewHolder::onItemClick);
            this.itemView.setOnLongClickListener(this::onItemLongClick);
        }

        /**
         * Consumes every long press, but reports it only once a device has been bound.
         */
        private boolean onItemLongClick(View view) {
            if (this.device != null)
                notifyLongClick(view, this.device);
            return true;
        }

        public void bind(VcDevice item) {
            this.device = item;

            // Only devices with an actor get an enabled profile image and the main text color; the
            // rest get the sub text color.
            this.profileImage.setEnabled(this.device.containsActor());

            int color;

            if (this.device.containsActor()) {
                color = R.attr.MainTextColor_1;
            } else {
                color = R.attr.SubTextColor_1;
            }

            final Context context = this.nameText.getContext();
            this.nameText.setTextColor(ThemeUtils.getThemeColor(context, color));

            // korean was fixed at construction, so the name language follows the locale at that
            // moment.
            String displayName = korean ? device.getKorDeviceName() : device.getEngDeviceName();
            this.nameText.setText(displayName, TextView.BufferType.SPANNABLE);
        }

        static void onItemClick(View view) {
        }
    }

    /**
     * Holds one member row's views. The member field is replaced on each bind and read by the pin
     * handler, so a tap acts on the member currently shown.
     */
    private class MemberViewHolder {
        ConfMember member;
        TextView nameText;
        ProfileImageView profileImage;
        View divider;
        RelativeLayout itemView;
        LottieAnimationView progressAnimation;
        ImageView presenceIcon;
        ImageView cameraIcon;
        ImageView micIcon;
        ImageView pinIcon;

        public MemberViewHolder(View itemLayout) {
            this.itemView = (RelativeLayout) itemLayout.findViewById(R.id.vchat_member_list_item_view);
            this.profileImage = (ProfileImageView) itemLayout.findViewById(R.id.iv_vchat_profile_image);
            this.progressAnimation = (LottieAnimationView) itemLayout.findViewById(R.id.lottie_video_member_progress);
            this.presenceIcon = (ImageView) itemLayout.findViewById(R.id.iv_presence);
            this.cameraIcon = (ImageView) itemLayout.findViewById(R.id.ic_video_camera_on_off);
            this.micIcon = (ImageView) itemLayout.findViewById(R.id.ic_mic_on_off);
            this.pinIcon = (ImageView) itemLayout.findViewById(R.id.ic_pins_on_off);
            this.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ConfMember member = MemberViewHolder.this.member;
                    // A tap on an unconnected member goes to onMemberPin. On a connected member it
                    // goes to onMemberUnpin when CallEventListener reports the member pinned, and
                    // to onMemberClick otherwise.
                    if (member != null) {
                        if (!member.isConnected()) {    // 연결 대기
                            actionListener.onMemberPin(member);
                        } else if (CallEventListener.getInstance().isPinnedMember(member.getUserId())) {
                            actionListener.onMemberUnpin(member);
                        } else {    // 연결 성공된 멤버
                            actionListener.onMemberClick(member);
                        }
                    }
                }
            });
            this.nameText = (TextView) itemLayout.findViewById(R.id.tv_name);
            this.divider = itemLayout.findViewById(R.id.divider);
        }

        public void bind(ConfMember member) {
            this.member = member;
            this.profileImage.setTag(member);

            // load profile image and presence icon
            ProfileImageLoader.loadBuddyProfileImage(this.profileImage, member.getUserId(), member.getImgUrl());
            // Presence icons appear only when the policy value equals "YES", ignoring case; any
            // other value, null included, hides them.
            final String presenceController = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE);
            if ("YES".equalsIgnoreCase(presenceController)) {
                this.presenceIcon.setImageResource(PresenceHelper.getPresenceIcon(member.getPresence()));
                this.presenceIcon.setVisibility(View.VISIBLE);
            } else {
                this.presenceIcon.setVisibility(View.GONE);
            }

            // Connected hides the progress animation and enables the image. Ringing plays the
            // animation and disables the image. Not invited and disconnected hide the animation,
            // set its alpha to 0.2 and disable the image.
            switch (member.getActorStatus()) {
                case ACTOR_STATUS_CONNECTED:
                    this.progressAnimation.clearAnimation();
                    this.progressAnimation.setVisibility(View.GONE);
                    this.progressAnimation.setAlpha(1.0f);
                    this.profileImage.setEnabled(true);
                    break;
                case ACTOR_STATUS_RINGING:
                    this.progressAnimation.playAnimation();
                    this.progressAnimation.setVisibility(View.VISIBLE);
                    this.progressAnimation.setAlpha(1.0f);
                    this.profileImage.setEnabled(false);
                    break;
                case ACTOR_STATUS_NOT_INVITED:
                case ACTOR_STATUS_DISCONNECTED:
                    this.progressAnimation.clearAnimation();
                    this.progressAnimation.setVisibility(View.GONE);
                    this.progressAnimation.setAlpha(0.2f);
                    this.profileImage.setEnabled(false);
                    break;
            }

            String displayName = ConfMember.displayNameOf(member, true);

            SpannableString displayNameSpan = new SpannableString(displayName);
            // The name is sized at 17dp and the position at 15dp, both converted to pixels for
            // this context, then joined with a space into one spannable text.
            displayNameSpan.setSpan(new AbsoluteSizeSpan(UiUtils.dpToPxRounded(this.nameText.getContext(), 17.0f)), 0, displayName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            String position = member.getPosition();
            SpannableString positionSpan = new SpannableString(position);
            positionSpan.setSpan(new AbsoluteSizeSpan(UiUtils.dpToPxRounded(this.nameText.getContext(), 15.0f)), 0, position.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            CharSequence displayText = TextUtils.concat(displayNameSpan, " ", positionSpan);

            this.nameText.setText(displayText, TextView.BufferType.SPANNABLE);

            final int color = member.getActorStatus() == ConfMember.ActorStatus.ACTOR_STATUS_CONNECTED ? R.attr.MainTextColor_1 : R.attr.SubTextColor_1;
            final Context context = this.nameText.getContext();
            this.nameText.setTextColor(ThemeUtils.getThemeColor(context, color));
            // The click and long-click listeners capture this bind's member, which is why they are
            // set again on every bind.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMemberClick(member);
                }
            });

            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    notifyLongClick(v, member);
                    return true;
                }
            });


            this.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter and numpad Enter act only on key down: with Ctrl held they take the
                    // long-press path, otherwise the click path, and the event is consumed. Key up
                    // and other keys are passed on.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (event.isCtrlPressed()) {
                                v.performLongClick();
                            } else {
                                v.callOnClick();
                            }
                            return true;
                        }
                    }

                    return false;
                }
            });
            this.cameraIcon.setImageResource(member.isVideoEnabled() ? R.drawable.ic_camera_on : R.drawable.ic_camera_off);
            this.micIcon.setImageResource(member.isAudioEnabled() ? R.drawable.ic_mic_on : R.drawable.ic_mic_off);
            // Connected members show pin on or off according to CallEventListener; unconnected
            // members show ic_sub_delete_nor, the state whose tap calls onMemberPin.
            this.pinIcon.setImageResource(
                    member.isConnected() ? (CallEventListener.getInstance().isPinnedMember(member.getUserId()) ? R.drawable.ic_pin_on : R.drawable.ic_pin_off) : R.drawable.ic_sub_delete_nor);
            this.cameraIcon.setVisibility(member.isConnected() ? View.VISIBLE : View.GONE);
            this.micIcon.setVisibility(member.isConnected() ? View.VISIBLE : View.GONE);
            this.pinIcon.setVisibility(View.VISIBLE);

            // The user's own row hides the pin and always shows mic and camera, overriding the
            // connection-based visibility set just above.
            if (member.getUserId().equals(ChatMemberManager.getInstance().getMyMember().getUserId())) {
                this.pinIcon.setVisibility(View.GONE);
                this.micIcon.setVisibility(View.VISIBLE);
                this.cameraIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
