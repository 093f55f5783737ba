/*
 * Builds the bottom sheets used for saved messages: confirmation sheets for setting, removing or
 * cancelling a reminder, and an option list sheet. showActionSheet picks a body view by
 * SheetActionType. On confirm, it cancels the dialog and passes the content view to the caller's
 * listener. For reminders, the body view's tag holds the input Bundle, and readScheduleBundle
 * writes the chosen moment into it as SELECTED_TIME. createOptionSheet lists action types and
 * reports the chosen one by tagging the clicked row with its text resource.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.Calendar;

public class SavedMessageDialogs {

    /**
     * Same as readScheduleBundle. The view must come from createSavedMessageSheet, since the
     * Bundle is read from its tag.
     */
    public static Bundle getScheduleBundle(View bottomSheetResultView) {
        return readScheduleBundle(bottomSheetResultView);
    }

    /**
     * Reuses the leave-chatroom layout with its delete switch group hidden. The view's tag is set
     * to the title resource id, and the text shows the description. The types that showActionSheet
     * passes here are each built with a descriptionRes.
     */
    public static View createLeaveChatroomSheet(Context context, SheetActionType actionType) {

        final LayoutInflater from = LayoutInflater.from(context);
        View v = from.inflate(R.layout.layout_owner_leave_chatroom_bottom_sheet, null);
        TextView _desc = v.findViewById(R.id.popup_layout_leave_remove_chat_text);

        Group switchLayout = (Group) v.findViewById(R.id.delete_chat_room_switch_group);
        switchLayout.setVisibility(View.GONE);
        v.setTag(actionType.titleRes);
        String desc = CommonApplication.getAppContext().getString(actionType.descriptionRes);
        _desc.setText(desc);
        return v;
    }

    public static View createSavedMessageSheet(Context context, Bundle bundle) {
        View v = View.inflate(context, R.layout.layout_set_saved_message_notification_bottom_sheet, null);

        // Missing keys read as 0 for both times. is_from_chat defaults to true, and in that case
        // the workspace id stays 0 and no security type is read from the bundle.
        long alarmTime = bundle.getLong("alarm_time", 0);
        long originTime = bundle.getLong("message_sent_time", 0);
        boolean isFromChat = bundle.getBoolean("is_from_chat", true);
        String channelSecurityType = "";
        long workspaceId = 0;
        if(!isFromChat){
            workspaceId = bundle.getLong("ws_tenant_id");
            channelSecurityType = bundle.getString("channel_security_level");
        }
        // The picker is not stored anywhere. It works on the inflated view and reports validation
        // failures to the reject listener, which shows a toast.
        new ScheduleTimePicker(v, originTime, alarmTime, channelSecurityType, workspaceId, isFromChat)
                .setRejectListener((error, dialogOriginTimeStamp) -> SavedMessageDialogs.showNotificationError(context, error, dialogOriginTimeStamp));
        // The input Bundle is kept in the tag so readScheduleBundle can add the chosen time to the
        // same object.
        v.setTag(bundle);
        return v;

    }

    /**
     * Parses the date, hour and minute text shown by the picker into a Calendar, with seconds and
     * milliseconds set to zero. It stores the epoch milliseconds under SELECTED_TIME in the tag
     * Bundle and returns that same Bundle, which is changed in place.
     */
    public static Bundle readScheduleBundle(View v) {
        String dateString = ((TextView) v.findViewById(R.id.text_schedule_date)).getText().toString().trim();
        // The date view's tag must hold an Integer year. A missing tag fails the unboxing cast.
        int year = (int) ((TextView) v.findViewById(R.id.text_schedule_date)).getTag();
        String hourString = ((TextView) v.findViewById(R.id.text_schedule_time_hour)).getText().toString().trim();
        String minuteString = ((TextView) v.findViewById(R.id.text_schedule_time_min)).getText().toString().trim();
        Bundle bundle = (Bundle) v.getTag();
        ScheduleTimePicker scheduleTimePicker = new ScheduleTimePicker();
        Calendar calendar = scheduleTimePicker.parseDate(dateString);
        Calendar today = Calendar.getInstance();
        // The tagged year overrides the parsed one only when it is the current year or later.
        // Example: in year Y, a tag of Y+1 is applied, while a tag of Y-1 is ignored and
        // parseDate's year stays.
        if (year >= today.get(Calendar.YEAR)) {
            calendar.set(Calendar.YEAR, year);
        }

        int hour = scheduleTimePicker.parseHour(hourString);
        int minute = scheduleTimePicker.parseMinute(minuteString);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        bundle.putLong("SELECTED_TIME",calendar.getTimeInMillis());
        return bundle;

    }

    /**
     * Maps each of the three validation errors to a toast shown at offset 64, and any other error
     * shows nothing. The limit message inserts the date returned by MessageDateUtil.addDefaultDays
     * for the dialog's origin time.
     */
    public static void showNotificationError(Context context, ScheduleTimePicker.ValidationError error, long dialogOriginTimeStamp) {
        if (error == ScheduleTimePicker.ValidationError.EXCEED_CURRENT_TIME) {
            ToastUtil.postToastWithOffset(context, context.getString(R.string.cant_set_notification_of_past_time), 64);
        } else if (error == ScheduleTimePicker.ValidationError.EXCEED_LIMIT_TIME) {
            ToastUtil.postToastWithOffset(context, String.format(context.getString(R.string.st_you_can_set_notifications_only_until), MessageDateUtil.addDefaultDays(dialogOriginTimeStamp)), 64);
        } else if(error == ScheduleTimePicker.ValidationError.EXCEED_5_MIN_CURRENT_TIME){
            ToastUtil.postToastWithOffset(context, context.getString(R.string.st_important_msg_alarm_has_5_min_limit_time), 64);
        }
    }


    public static void showActionSheet(Context context, FragmentManager fragmentManager, SheetActionType actionType, Bundle bundle, View.OnClickListener listener) {
        // The confirm color starts blue and is switched to red for the removal and cancel types.
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        bottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        View emptyLayout = null;
        // Only SET_NOTIFICATION and the three removal or cancel types get a body. Every other type
        // leaves emptyLayout null, so the method returns without showing anything.
        switch (actionType) {
            case SET_NOTIFICATION:
                bottomSheetDialog.setTitle(actionType.getTitle());
                emptyLayout = createSavedMessageSheet(context, bundle);
                break;
            case CANCEL_NOTIFICATION:
            case REMOVE_FROM_SAVED_MESSAGES:
            case REMOVE_FROM_WS_SAVED_MESSAGES:
                bottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
                bottomSheetDialog.setTitle(actionType.getTitle());
                emptyLayout = createLeaveChatroomSheet(context, actionType);
                break;
            default:
                break;
        }

        if (emptyLayout == null) {
            return;
        }
        bottomSheetDialog.setLockScreenFlag(true);
        bottomSheetDialog.setScrollable(false);
        // The confirm action is attached through setCheckButtonRes using positiveRes. The
        // negativeRes button is attached through setPositiveButton below and only cancels the
        // dialog.
        bottomSheetDialog.setCheckButtonRes(actionType.positiveRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is cancelled before the listener runs, and the listener still
                // receives the dialog's content view.
                dialog.cancel();
                switch (actionType) {
                    case SET_NOTIFICATION:
                        View bottomSheetResultView = bottomSheetDialog.getContentView();
                        // Calls readScheduleBundle on the dialog's content view, which stores
                        // SELECTED_TIME in the Bundle held in that view's tag. The returned object
                        // is that same Bundle, so the listener can reach it through the view it
                        // receives.
                        SavedMessageDialogs.getScheduleBundle(bottomSheetResultView);
                        break;
                    default:
                        break;
                }
                listener.onClick(bottomSheetDialog.getContentView());
            }
        });

        bottomSheetDialog.setPositiveButton(actionType.negativeRes, (dialog, which) -> cancelDialog(dialog, which));
        bottomSheetDialog.setCustomView(emptyLayout);
        // The title string also serves as the fragment tag.
        bottomSheetDialog.show(fragmentManager, actionType.getTitle());
    }

    public static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Builds a recycler-body sheet with one row per action type, shows it at once, and returns it
     * so the caller can dismiss it later.
     */
    public static MessageBottomSheetDialog createOptionSheet(FragmentManager fragmentManager, String title, boolean showIconFlag, SheetActionType[] actionTypes, View.OnClickListener listener) {
        final MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        DelegatingAdapter adapter = new DelegatingAdapter<>(actionTypes.length, new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                return PresenceOptionViewHolder.create(parent, viewType);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                PresenceOptionViewHolder presenceOptionViewHolder = (PresenceOptionViewHolder) holder;
                // Each row's status view is tagged with the type's text resource id. The icon is
                // shown with itemIconRes only when showIconFlag is set.
                PresenceOptionViewHolder.getStatusView(presenceOptionViewHolder).setTag(actionTypes[position].itemTextRes);
                PresenceOptionViewHolder.getStatusView(presenceOptionViewHolder).setText(CommonApplication.getAppContext().getString(actionTypes[position].itemTextRes));
                if (showIconFlag) {
                    PresenceOptionViewHolder.getIconView(presenceOptionViewHolder).setVisibility(View.VISIBLE);
                    PresenceOptionViewHolder.getIconView(presenceOptionViewHolder).setImageResource(actionTypes[position].itemIconRes);
                } else {
                    PresenceOptionViewHolder.getIconView(presenceOptionViewHolder).setVisibility(View.GONE);
                }
            }
        });
        bottomSheetDialog.setAdapter(adapter);
        bottomSheetDialog.setTitle(title);
        bottomSheetDialog.setContentItem((parent, position, view) -> onOptionSelected(bottomSheetDialog, actionTypes, listener, parent, position, view));
        bottomSheetDialog.show(fragmentManager, title);
        return bottomSheetDialog;

    }

    /**
     * Dismisses the sheet, then tags the clicked row with the chosen type's itemTextRes, so the
     * listener tells options apart by reading that tag.
     */
    public static void onOptionSelected(MessageBottomSheetDialog bottomSheetDialog, SheetActionType[] actionTypes, View.OnClickListener listener, RecyclerView parent, int position, View view) {
        bottomSheetDialog.dismiss();
        view.setTag(actionTypes[position].itemTextRes);
        listener.onClick(view);
    }

    /**
     * The icon starts hidden, and bindViewHolder decides per row whether to show it.
     */
    public static class PresenceOptionViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView statusView;

        public PresenceOptionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.mobile_icon);
            statusView = itemView.findViewById(R.id.presence_status_mobile);
            iconView.setVisibility(View.GONE);

        }

        public static TextView getStatusView(PresenceOptionViewHolder holder) {
            return holder.statusView;
        }

        public static ImageView getIconView(PresenceOptionViewHolder holder) {
            return holder.iconView;
        }

        public static PresenceOptionViewHolder create(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_presence_option_item, parent, false);
            return new PresenceOptionViewHolder(view);
        }
    }

    /**
     * The constructors fill different subsets of the resource fields and leave the rest at 0. The
     * (title, positive, negative) and (title, description, positive, negative) forms serve the
     * confirmation sheets. The (text, icon) form serves option rows with icons, and the (text)
     * form serves rows without. UNKNOWN holds -1 as its text resource.
     */
    public enum SheetActionType {

        SET_NOTIFICATION(R.string.st_set_reminder, R.string.ok, R.string.cancel),
        REMOVE_FROM_SAVED_MESSAGES(R.string.remove_from_saved_message, R.string.remove_from_saved_chatroom_messages_description, R.string.remove_save_message, R.string.cancel),
        REMOVE_FROM_WS_SAVED_MESSAGES(R.string.remove_from_saved_message, R.string.remove_from_saved_messages_description, R.string.remove_save_message, R.string.cancel),
        CANCEL_NOTIFICATION(R.string.st_import_msg_delete_notification_alarm_title, R.string.cancel_notification_description, R.string.cancel_notification_save_message, R.string.cancel),
        VIEW_IN_CHAT(R.string.view_in_chat, R.drawable.ic_icn_menu_list_chat),
        REMOVE_SAVED_MESSAGE(R.string.remove_from_saved_message, R.drawable.ic_chat_unsave_nor),
        EDIT_NOTIFICATION(R.string.modify_reminder, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_alarm_modify),
        CANCEL_NOTI(R.string.st_import_msg_delete_notification_alarm_title, R.drawable.ic_icn_menu_list_alarm_off),
        SET_NOTI(R.string.st_set_reminder, R.drawable.ic_icn_menu_list_reminder),
        VIEW_IN_CHANNEL(R.string.view_in_channel, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_ws),
        EDIT_NOTIFICATION_TITLE(R.string.edit_notification),
        DELETE_NOTIFICATION_TITLE(R.string.deleteNotification),
        REMOVE_SAVED_MESSAGE_TITLE(R.string.remove_from_saved_message),
        VIEW_IN_CHAT_TITLE(R.string.view_in_chat),
        SET_NOTIFICATION_TITLE(R.string.st_set_notification),
        UNKNOWN(-1);

        public int itemTextRes;
        public int itemIconRes;
        public int titleRes;
        public int positiveRes;
        public int negativeRes;
        public int descriptionRes;

        SheetActionType(int itemTextRes) {
            this.itemTextRes = itemTextRes;
        }

        /**
         * Only types built with a titleRes give a real title. The others pass 0 to getString.
         */
        public String getTitle() {
            return CommonApplication.getAppContext().getString(titleRes);
        }

        SheetActionType(int titleRes, int positiveRes, int negativeRes) {
            this.titleRes = titleRes;
            this.positiveRes = positiveRes;
            this.negativeRes = negativeRes;
        }

        SheetActionType(int titleRes, int descriptionRes, int positiveRes, int negativeRes) {
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.positiveRes = positiveRes;
            this.negativeRes = negativeRes;
        }

        SheetActionType(int itemTextRes, int itemIconRes) {
            this.itemTextRes = itemTextRes;
            this.itemIconRes = itemIconRes;
        }
    }

}
