/*
 * Renders schedule attendee rows and keeps the selection state on each item's notifiable flag. The
 * fragment fills the list with setAttendees, switches selectionMode and reads getSelectedItems. A
 * row tap in selection mode toggles the flag, redraws all rows and calls the listener. Each row is
 * styled by three facts: whether it is the current user, whether it is editable and whether it is
 * selected. The presence icon depends on a policy value. A tap on the profile image hands a
 * ContactProfileFragment to the context when the context is a ListActionCallback.
 */
package com.lansabex.knox.main.contactprofile.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.contactprofile.model.ScheduleAttendeeMemberItem;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.util.ArrayList;

import unnamed.ContactProfileFragment;
import unnamed.ContactUtils;
import unnamed.ListActionCallback;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.PresenceHelper;

public class ScheduleAttendeeAdapter extends RecyclerView.Adapter<ScheduleAttendeeAdapter.AttendeeViewHolder> {

    public interface OnAttendeeSelectionListener {

        void onAttendeeSelectionChanged(ScheduleAttendeeMemberItem attendee);
    }

    final static int MODE_NORMAL = 0;
    final static int MODE_SELECTED_ITEM = 2;

    public final Context context;
    public final OnAttendeeSelectionListener listener;

    /**
     * Read both at bind time and in row clicks. Changing it does not redraw rows on its own.
     */
    public int selectionMode = MODE_NORMAL;

    /**
     * setAttendees copies entries into this list, but the items themselves are shared, so flags
     * toggled here are seen by every holder of the same objects.
     */
    public final ArrayList<ScheduleAttendeeMemberItem> attendees = new ArrayList<>();

    public ScheduleAttendeeAdapter(Context context, OnAttendeeSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AttendeeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(com.lansabex.squaremessenger.R.layout.layout_contact_schedule_attendee_list_item_v2, viewGroup, false);

        return new AttendeeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return attendees.size();
    }

    /**
     * Used for non-editable rows in selection mode.
     */
    public void setTextColorDisabled(@NonNull AttendeeViewHolder holder){

        AttendeeViewHolder.getNameText(holder).setTextColor(context.getResources().getColor(R.color.color_a5a5a5));
        AttendeeViewHolder.getDepartmentText(holder).setTextColor(context.getResources().getColor(R.color.color_a5a5a5));
        AttendeeViewHolder.getProfileText(holder).setTextColor(context.getResources().getColor(R.color.color_a5a5a5));
    }

    public void setTextColorEnabled(@NonNull AttendeeViewHolder holder){
        AttendeeViewHolder.getNameText(holder).setTextColor(context.getResources().getColor(R.color.color_111111_eaeaea));
        AttendeeViewHolder.getDepartmentText(holder).setTextColor(context.getResources().getColor(R.color.color_767676_959595));
        AttendeeViewHolder.getProfileText(holder).setTextColor(context.getResources().getColor(R.color.color_111111_eaeaea));
    }

    public final long getCurrentUserId() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        // Gives -1 when there is no lifecycle module, and the self check then compares scheduleIds
        // against -1.
        return (lifeCycleModule != null) ? lifeCycleModule.getUserId() : -1;
    }

    @Override
    public void onBindViewHolder(@NonNull AttendeeViewHolder holder, int position) {
        ScheduleAttendeeMemberItem attendee = attendees.get(position);
        // The item is kept as the tag so the holder's click handler can recover it at click time.
        AttendeeViewHolder.getRootView(holder).setTag(attendee);
        AttendeeViewHolder.getNameText(holder).setText(attendee.getPlace());
        AttendeeViewHolder.getProfileText(holder).setText(attendee.getContents());
        AttendeeViewHolder.getDepartmentText(holder).setText(attendee.getOrganizer());
        AttendeeViewHolder.getTypeText(holder).setText(attendee.getOwnerName());

        // With no registType and a non-null owner phone, the image is loaded from a proxy search
        // URL. For example, phone "123" gives address + "/file/v1/profile/SearchToID?epid=123".
        // Otherwise the scheduleId is the key and registType is passed as the third argument.
        if (TextUtils.isEmpty(attendee.getRegistType()) && null != attendee.getOwnerPhone()) {
            String searchHostUrl = HttpServerWhat.APP_PROXY.getServerAddress();
            ProfileImageLoader.loadBuddyProfileImage(AttendeeViewHolder.getProfileImage(holder), attendee.getOwnerPhone(), searchHostUrl+"/file/v1/profile/SearchToID?epid="+attendee.getOwnerPhone());
        }else {
            ProfileImageLoader.loadBuddyProfileImage(AttendeeViewHolder.getProfileImage(holder), String.valueOf(attendee.getScheduleId()), attendee.getRegistType());
        }

        // Set again on every bind, because holders are reused for other items.
        AttendeeViewHolder.getProfileImage(holder).setOnClickListener(v -> onItemClicked(attendee, v));

        if (attendee.getScheduleId() == getCurrentUserId()) {           //본인인 경우 체크박스 및 선택활성화하지 않음
            AttendeeViewHolder.getRootView(holder).setEnabled(false);
            AttendeeViewHolder.getCheckbox(holder).setVisibility(View.GONE);
            AttendeeViewHolder.getRootView(holder).setBackgroundColor(context.getResources().getColor(R.color.color_66efeee5_e64a4444));
        } else {
            // Other users' rows show a checkbox only in selection mode.
            if (selectionMode == MODE_SELECTED_ITEM) {
                AttendeeViewHolder.getCheckbox(holder).setVisibility(View.VISIBLE);
            } else {
                AttendeeViewHolder.getCheckbox(holder).setVisibility(View.GONE);
            }
            if (attendee.isEditable()) {

                AttendeeViewHolder.getRootView(holder).setEnabled(true);
                AttendeeViewHolder.getCheckbox(holder).setEnabled(true);

                setTextColorEnabled(holder);

                // Both branches set the checkbox and background explicitly, so a recycled holder
                // never keeps the last item's selection look.
                if (attendee.isNotifiable()) {         //선택된 아이템 표시
                    AttendeeViewHolder.getCheckbox(holder).setSelected(true);
                    AttendeeViewHolder.getRootView(holder).setBackgroundResource(com.lansabex.squaremessenger.R.drawable.list_item_bg_selected);
                } else {
                    AttendeeViewHolder.getCheckbox(holder).setSelected(false);
                    AttendeeViewHolder.getRootView(holder).setBackground(null);
                }
            } else {
                // Non-editable rows cannot be selected; their text is greyed only in selection
                // mode.
                AttendeeViewHolder.getCheckbox(holder).setEnabled(false);
                AttendeeViewHolder.getCheckbox(holder).setSelected(false);
                AttendeeViewHolder.getRootView(holder).setBackground(null);

                if(selectionMode == MODE_SELECTED_ITEM) {
                    setTextColorDisabled(holder);
                } else {
                    setTextColorEnabled(holder);
                }
            }
        }

        // The icon is hidden when the policy value is not "YES" (a null value also fails this
        // check), when the location is a buddy or partner code, or when the attendee is deleted.
        if (!"YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE))
                || ContactUtils.isBuddyOrPartnerCode(attendee.getLocation()) || attendee.isDeleted()) {
            AttendeeViewHolder.getPresenceImage(holder).setVisibility(View.GONE);
        } else {
            AttendeeViewHolder.getPresenceImage(holder).setImageResource(PresenceHelper.getPresenceIcon(attendee.getPresence()));
            AttendeeViewHolder.getPresenceImage(holder).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only editable items open a profile, keyed by the scheduleId as a string. Nothing happens
     * when the context is not a ListActionCallback.
     */
    private void onItemClicked(ScheduleAttendeeMemberItem item, View view) {
        if (item.isEditable()) {
            Bundle extra = new Bundle();
            extra.putString("CONTACT_ITEM_ID", String.valueOf(item.getScheduleId()));

            ContactProfileFragment fragment = new ContactProfileFragment();
            fragment.setArguments(extra);

            if (context instanceof ListActionCallback) {
                ListActionCallback callback = (ListActionCallback) context;
                callback.onItemMoved(fragment);
            }
        }
    }

    public void setAttendees(ArrayList<ScheduleAttendeeMemberItem> attendees) {
        this.attendees.clear();
        this.attendees.addAll(attendees);

        notifyDataSetChanged();
    }

    public void setSelectionMode(int selectionMode) {
        // Callers must trigger a redraw themselves; the fragment does so through clearSelection.
        this.selectionMode = selectionMode;
    }

    public void clearSelection() {
        // Unsets every flag, then redraws all rows.
        for (ScheduleAttendeeMemberItem attendee : attendees) {
            if (attendee.isNotifiable()) {
                attendee.setNotifiable(false);
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<ScheduleAttendeeMemberItem> getSelectedItems() {
        ArrayList<ScheduleAttendeeMemberItem> selectedItems = new ArrayList<>();

        for (ScheduleAttendeeMemberItem attendee : attendees) {
            if (attendee.isNotifiable()) {
                // Each match is inserted at index 0, so the result is in reverse list order. For
                // example, items A, B, C with A and C selected give [C, A]. A new list is built on
                // every call.
                selectedItems.add(0, attendee);
            }
        }

        return selectedItems;
    }

    /**
     * An inner class, so its click handler can read the adapter's listener and selectionMode and
     * call the adapter's notifyDataSetChanged.
     */
    public class AttendeeViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final TextView nameText;
        public final TextView profileText;
        public final TextView departmentText;
        public final TextView typeText;
        public final ImageView checkbox;
        public final ProfileImageView profileImage;
        public final ImageView presenceImage;

        public static View getRootView(@NonNull AttendeeViewHolder holder) {
            return holder.rootView;
        }

        public static TextView getNameText(@NonNull AttendeeViewHolder holder) {
            return holder.nameText;
        }

        public static TextView getProfileText(@NonNull AttendeeViewHolder holder) {
            return holder.profileText;
        }

        public static TextView getDepartmentText(@NonNull AttendeeViewHolder holder) {
            return holder.departmentText;
        }

        public static TextView getTypeText(@NonNull AttendeeViewHolder holder) {
            return holder.typeText;
        }

        public static ProfileImageView getProfileImage(@NonNull AttendeeViewHolder holder) {
            return holder.profileImage;
        }

        public static ImageView getCheckbox(@NonNull AttendeeViewHolder holder) {
            return holder.checkbox;
        }

        public static ImageView getPresenceImage(@NonNull AttendeeViewHolder holder) {
            return holder.presenceImage;
        }

        public AttendeeViewHolder(@NonNull View view) {
            super(view);

            rootView = view;

            // Registered once per holder; the item is read from the tag at click time, so the
            // handler follows rebinding.
            rootView.setOnClickListener(this::onRootClicked);
            nameText = view.findViewById(com.lansabex.squaremessenger.R.id.contact_schedule_attendee_list_name);
            profileText = view.findViewById(com.lansabex.squaremessenger.R.id.contact_schedule_attendee_profile);
            departmentText = view.findViewById(com.lansabex.squaremessenger.R.id.contact_schedule_attendee_list_department);
            typeText = view.findViewById(com.lansabex.squaremessenger.R.id.contact_schedule_attendee_list_type);
            checkbox = view.findViewById(io.adaptivecards.R.id.checkbox);
            profileImage = view.findViewById(com.lansabex.squaremessenger.R.id.user_profile_view);
            presenceImage = view.findViewById(com.lansabex.squaremessenger.R.id.user_profile_status);
        }

        private void onRootClicked(View view) {
            // Acts only for an item tag, a present listener and selection mode. The instanceof
            // check already rules out a null tag.
            if (view.getTag() != null && view.getTag() instanceof ScheduleAttendeeMemberItem &&
                    listener != null && selectionMode == MODE_SELECTED_ITEM) {

                ScheduleAttendeeMemberItem item = (ScheduleAttendeeMemberItem) view.getTag();
                if (item.isEditable()) {
                    // Taps on non-editable items are ignored. The flag flips before the redraw, so
                    // the listener's recount sees the new state.
                    item.setNotifiable(!item.isNotifiable());
                    notifyDataSetChanged();//state change to reflect on UI.
                    listener.onAttendeeSelectionChanged(item);
                }
            }
        }
    }
}
