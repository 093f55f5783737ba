/*
 * Builds and shows MessageBottomSheetDialog sheets for workspaces and channels. Each button or row
 * lambda calls a public static handler that dismisses or cancels the dialog and then forwards to
 * the caller's listener or callback. Before a shared View.OnClickListener is called, the clicked
 * view is tagged with a row id, a label or a string resource so that a single listener can tell
 * the actions apart. ChannelSheetViews binds the channel option sheet, and
 * PresenceOptionViewHolder renders the rows of the workspace option list.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

public class DialogHelper {

    /**
     * Ignores the interface and button index and dismisses the sheet object captured when the
     * button was set.
     */
    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    /**
     * After cancelling, creates a detached Button tagged with R.string.btn_ok and passes it to the
     * listener, so the listener sees the OK press as a click on a view carrying that tag. With a
     * null listener, only the cancel happens.
     */
    public static void cancelAndNotify(View.OnClickListener listner, DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        Button buttonResponce = new Button(CommonApplication.getAppContext());
        buttonResponce.setTag(R.string.btn_ok);
        if (listner != null) {
            listner.onClick(buttonResponce);
        }
    }

    //CHECKSTYLE:OFF
    public static void showOkDialog(FragmentManager fm, String title, String body, String tag) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(body);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setCheckButtonRes(R.string.ok, (dialogInterface, which) -> dismissDialog(dialog, dialogInterface, which));
        dialog.show(fm, tag);
    }

    /**
     * The title doubles as the fragment tag, so two of these sheets with the same title share one
     * tag. Pressing OK cancels the dialog and then notifies the listener through cancelAndNotify.
     */
    public static void showDialogWithListener(FragmentManager fm, String title, String body, View.OnClickListener listener) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(body);
        dialog.setLockScreenFlag(false);
        dialog.setScrollable(false);
        dialog.setOkButton(CommonApplication.getAppContext().getString(R.string.btn_ok),
                (dialogInterface, which) -> cancelAndNotify(listener, dialogInterface, which));
        dialog.show(fm, title);
    }
    //CHECKSTYLE:ON

    public static class ChannelSheetViews {
        public ViewGroup containerLeaveChannel;
        public ViewGroup containerSetNotification;
        public ViewGroup containerMarkFavorite;
        public ViewGroup containerAddToHome;
        public ViewGroup containerChannelInfo;
        public ViewGroup containerAddMembers;
        public TextView favoriteLabel;
        public TextView notificationLabel;
        public ImageView notificationIcon;
        public ImageView pinIcon;

        /**
         * Looks up the ten row views by id in the given view. A field stays null for any id the
         * view does not contain.
         */
        public ChannelSheetViews(View view) {
            containerSetNotification = view.findViewById(R.id.container_set_notification);
            containerMarkFavorite = view.findViewById(R.id.container_mark_favorite);
            containerLeaveChannel = view.findViewById(R.id.container_leave_channel);
            containerAddToHome = view.findViewById(R.id.container_add_to_home);
            containerChannelInfo = view.findViewById(R.id.container_channel_info);
            containerAddMembers = view.findViewById(R.id.container_add_members);
            favoriteLabel = view.findViewById(R.id.txtfav);
            notificationLabel = view.findViewById(R.id.txt_set_notification);
            notificationIcon = view.findViewById(R.id.img_set_notification);
            pinIcon = view.findViewById(R.id.img_pin_unpin);
        }

        /**
         * Inflates the sheet layout with no parent and binds it. The ChannelSheetViews object is
         * not kept, and only the root view is returned, with the row listeners already attached.
         */
        public static View create(Context context, ChannelInfoModel model, View.OnClickListener listener) {
            View root = View.inflate(context, R.layout.workspace_channel_bottom_sheet_v2, null);
            new ChannelSheetViews(root).bind(root, model, listener);
            return root;
        }

        /**
         * Binding order matters: icons and labels are set first, then the listeners, and the
         * server-id check runs last so that it can hide two rows after they were wired. Rows are
         * only ever hidden here, apart from the leave row, so every other row keeps its layout's
         * visibility on a fresh view.
         */
        public void bind(View rootView, ChannelInfoModel data, View.OnClickListener listener) {
            // Default channels get no leave row; all other channels show it explicitly.
            containerLeaveChannel.setVisibility(data.isIs_default() ? View.GONE : View.VISIBLE);
            // The notification state is read from the content provider on each bind, keyed by the
            // client channel id.
            boolean notificationOn = ChannelQueries.isNotificationEnabled(CommonApplication.getAppContext().getContentResolver(), data.getClientChannelId());
            // The sheet offers the opposite of the current state: a favourite channel shows the
            // remove-favourite icon and label, and in the same way notifications that are on show
            // the turn-off option.
            if (data.isFavourite()) {
                pinIcon.setImageDrawable(ColorUtil.getDrawable(notificationIcon.getContext(), R.drawable.ic_icn_menu_list_del_favor));
                favoriteLabel.setText(rootView.getContext().getString(R.string.remove_from_favorites));
            } else {
                pinIcon.setImageDrawable(ColorUtil.getDrawable(notificationIcon.getContext(), R.drawable.ic_icn_menu_list_add_favor));
                favoriteLabel.setText(rootView.getContext().getString(R.string.chat_add_to_favorite));
            }
            if (notificationOn) {
                notificationIcon.setImageDrawable(ColorUtil.getDrawable(notificationIcon.getContext(), R.drawable.ic_icn_menu_list_alarm_off));
                notificationLabel.setText(rootView.getContext().getString(R.string.turn_off_notification));
            } else {
                notificationIcon.setImageDrawable(ColorUtil.getDrawable(notificationIcon.getContext(), R.drawable.ic_icn_menu_list_alarm_on));
                notificationLabel.setText(rootView.getContext().getString(R.string.turn_on_notification));
            }
            // Add-members is hidden when ChannelUtils reports that the channel is not visible to
            // the user.
            if (!ChannelUtils.isVisibleToUser(data)) {
                containerAddMembers.setVisibility(View.GONE);
            }
            // Each row wraps the same outer listener in a tag helper, so the listener receives the
            // row view with its own id as the tag.
            containerLeaveChannel.setOnClickListener(v -> tagLeaveChannelClick(listener, v));
            containerSetNotification.setOnClickListener(v -> tagSetNotificationClick(listener, v));
            containerMarkFavorite.setOnClickListener(v -> tagFavoriteClick(listener, v));
            containerAddToHome.setOnClickListener(v -> tagAddToHomeClick(listener, v));
            containerChannelInfo.setOnClickListener(v -> tagChannelInfoClick(listener, v));
            containerAddMembers.setOnClickListener(v -> tagAddMembersClick(listener, v));
            // Channels not yet known to the server cannot be muted or marked as favorite
            if (data.getServerChannelId() <= 0) {
                containerSetNotification.setVisibility(View.GONE);
                containerMarkFavorite.setVisibility(View.GONE);
            }
        }

        // The clicked row's id is passed to the listener as the view tag
        public static void tagLeaveChannelClick(View.OnClickListener listener, View v) {
            // Overwrites any earlier tag on the row view. The listener is called without a null
            // check, so it must be non-null; the same holds for every helper below.
            v.setTag(R.id.container_leave_channel);
            listener.onClick(v);
        }

        public static void tagSetNotificationClick(View.OnClickListener listener, View v) {
            v.setTag(R.id.container_set_notification);
            listener.onClick(v);
        }

        public static void tagFavoriteClick(View.OnClickListener listener, View v) {
            v.setTag(R.id.container_mark_favorite);
            listener.onClick(v);
        }

        public static void tagAddToHomeClick(View.OnClickListener listener, View v) {
            v.setTag(R.id.container_add_to_home);
            listener.onClick(v);
        }

        public static void tagChannelInfoClick(View.OnClickListener listener, View v) {
            v.setTag(R.id.container_channel_info);
            listener.onClick(v);
        }

        public static void tagAddMembersClick(View.OnClickListener listener, View v) {
            v.setTag(R.id.container_add_members);
            listener.onClick(v);
        }
    }

    /**
     * Holds the icon and label views of one option row in the workspace options list.
     */
    public static class PresenceOptionViewHolder extends RecyclerView.ViewHolder {
        public ImageView mobileIcon;
        public TextView presenceStatus;

        public PresenceOptionViewHolder(View v) {
            super(v);
            mobileIcon = v.findViewById(R.id.mobile_icon);
            presenceStatus = v.findViewById(R.id.presence_status_mobile);
        }

        /**
         * Inflates against the parent so the row gets its layout params, but with attachToRoot
         * false because RecyclerView attaches rows itself. viewType is not used.
         */
        public static PresenceOptionViewHolder create(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_presence_option_item, parent, false);
            return new PresenceOptionViewHolder(view);
        }
    }

    /**
     * The message is shown in a custom view rather than as text body, and the title is also the
     * fragment tag. The OK button goes through runConfirm.
     */
    public static void showCustomSheet(Context context, FragmentManager manager, String title, String message, String okLabel, final ConfirmCallback callback) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        View content = createActionView(context, message);
        dialog.setTitle(title);
        dialog.setScrollable(false);
        dialog.setOkButton(okLabel, (dialog1, which) -> runConfirm(callback, dialog1, which));
        dialog.setCustomView(content);
        dialog.show(manager, title);
    }

    /**
     * Inflates the action layout with no parent and fills its description text with the message.
     */
    public static View createActionView(Context context, String message) {
        View view = View.inflate(context, R.layout.bottom_sheet_action_bs_text_v2, null);
        ((TextView) view.findViewById(R.id.action_description)).setText(message);
        return view;
    }

    /**
     * The dialog is dismissed before the callback runs, and the callback must be non-null.
     */
    public static void runConfirm(ConfirmCallback callback, DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onConfirm();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Admins get one pair of label and icon arrays and everyone else gets another. Rows are built
     * from the labels, and a tap tags the row view with its label text before notifying the
     * listener.
     */
    public static void showWorkspaceOptionsSheet(FragmentManager fm, String title, boolean isAdmin, final View.OnClickListener listener) {
        String[] values;
        TypedArray icons;
        if (isAdmin) {
            values = CommonApplication.getAppContext().getResources().getStringArray(R.array.workspace_bottom_sheet_option);
            icons = CommonApplication.getAppContext().getResources().obtainTypedArray(R.array.workspace_bottom_sheet_option_images);
        } else {
            values = CommonApplication.getAppContext().getResources().getStringArray(R.array.workspace_bottom_sheet_option_refresh);
            icons = CommonApplication.getAppContext().getResources().obtainTypedArray(R.array.workspace_bottom_sheet_option_refresh_image);
        }
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        String[] rows = values;
        int[] rowIcons = new int[values.length];
        // The loop stops at the shorter of the two arrays. Example: with 5 labels and 4 icons,
        // rowIcons[4] stays 0.
        for (int i = 0; i < Math.min(rowIcons.length, icons.length()); i++) {
            rowIcons[i] = icons.getResourceId(i, 0);
        }
        // The TypedArray is recycled right away because its resource ids were already copied into
        // rowIcons.
        icons.recycle();
        // The item count comes from the label array, so every label gets a row, whatever the
        // number of icons.
        dialog.setAdapter(new DelegatingAdapter<>(values.length, new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                return PresenceOptionViewHolder.create(parent, viewType);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
                PresenceOptionViewHolder optionHolder = (PresenceOptionViewHolder) holder;
                optionHolder.presenceStatus.setText(rows[position]);
                optionHolder.mobileIcon.setImageResource(rowIcons[position]);
            }
        }));
        dialog.setTitle(title);
        // A row tap dismisses the sheet and forwards the row view to the listener through
        // onOptionSelected.
        dialog.setContentItem((parent, position, view) -> onOptionSelected(dialog, rows, listener, parent, position, view));
        dialog.show(fm, title);
    }

    /**
     * The dialog is dismissed first, then the row view is tagged with the label at the tapped
     * position, so the listener identifies the option by its text.
     */
    public static void onOptionSelected(MessageBottomSheetDialog dialog, String[] labels, View.OnClickListener listener, RecyclerView parent, int position, View view) {
        dialog.dismiss();
        view.setTag(labels[position].toString());
        listener.onClick(view);
    }

    public static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * A null context returns without showing anything. The title and message depend on the item:
     * deleted items get the remove alert. External items that are awaiting approval get their own
     * texts and the recall label on OK, and rejected external items get the rejected texts. Any
     * other item still gets a sheet, but with empty title and message.
     */
    public static void showRemoveWorkspaceSheet(Context context, FragmentManager fm, WorkspaceItem data, FileItemCallback callback, WorkspaceListener listener) {
        if (context == null) {
            return;
        }
        String okText = context.getString(R.string.ok);
        String cancelText = context.getString(R.string.cancel);
        String title = "";
        String message = "";
        if (data.getIsDeleted()) {
            title = context.getString(R.string.remove_workspace_alert);
            message = context.getString(R.string.remove_workspace_alert_message);
        } else if (data.getWorkspaceOption() != null && data.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())) {
            if (data.getWorkspaceStatus() == MemberStatus.APPROVAL_AWAITING.getCode()) {
                title = context.getString(R.string.workspace_status_awaiting_remove_title);
                message = context.getString(R.string.workspace_status_awaiting_remove_content);
                okText = context.getString(R.string.recall_inviting_approval_ok);
            } else if (data.getWorkspaceStatus() == MemberStatus.REJECTED.getCode()) {
                title = context.getString(R.string.workspace_status_rejected_remove_title);
                message = context.getString(R.string.workspace_status_rejected_remove_content);
            }
        }
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setTitle(title);
        View view = View.inflate(context, R.layout.bottom_sheet_remove_workspace_v2, null);
        TextView textView = view.findViewById(R.id.textview_text);
        textView.setText(message);
        // OK hands the item, listener and callback to onRemoveWorkspaceConfirmed; the negative
        // button only cancels.
        dialog.setOkButton(okText, (dialog1, which) -> onRemoveWorkspaceConfirmed(data, listener, callback, context, dialog1, which));
        dialog.setLockScreenFlag(false);
        dialog.setNegativeButton(cancelText, (dialog12, which) -> onCancelClicked(dialog12, which));
        dialog.setCustomView(view);
        dialog.show(fm, title);
    }

    /**
     * The dialog is dismissed first. With no network only a toast is shown. Otherwise a deleted
     * item has its member rows removed by server workspace id, and a refresh happens only if that
     * removal reports true. An awaiting item calls onFileOpened with the server id, and a rejected
     * item calls onFileDeleted with both the server and client ids. Unlike the sheet, this
     * dispatch checks only deletion and status, not the workspace option.
     */
    public static void onRemoveWorkspaceConfirmed(WorkspaceItem data, WorkspaceListener listener, FileItemCallback callback, Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (DeviceUtils.isNetworkAvailable()) {
            if (data.getIsDeleted()) {
                if (ModuleRegistry.getInstance().getWorkspaceModule()
                        .deleteChatRoomMember(CommonApplication.getAppContext().getContentResolver(), data.getServerWorkspaceId(),
                        false)) {
                    listener.onRefreshAll();
                }
            } else if (data.getWorkspaceStatus() == MemberStatus.APPROVAL_AWAITING.getCode()) {
                callback.onFileOpened(data.getServerWorkspaceId());
            } else if (data.getWorkspaceStatus() == MemberStatus.REJECTED.getCode()) {
                callback.onFileDeleted(data.getServerWorkspaceId(), data.getClientWorkspaceId());
            }
        } else {
            ToastUtil.showResFilledToast(context, R.string.popup_no_network_connection);
        }
    }

    /**
     * Title and footer are fixed resources and the fragment tag is a constant string. OK forwards
     * every argument unchanged to confirmChannelDelete.
     */
    public static void showChannelDeletedSheet(FragmentManager fm, FileItemCallback callback, long actionType, long workspaceId, long communityId, Long communityRole, boolean flag) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.remove_workspace_alert);
        dialog.setFooterResId(R.string.remove_workspace_alert_message);
        dialog.setCheckButtonRes(R.string.ok, (dialog1, which) -> confirmChannelDelete(callback, actionType, workspaceId, communityId, communityRole, flag, dialog, dialog1, which));
        dialog.show(fm, "showChannelDeletedBottomSheet");
    }

    /**
     * The callback runs before the sheet is dismissed, which is the reverse of runConfirm. flag
     * arrives here as result.
     */
    public static void confirmChannelDelete(FileItemCallback callback, long actionType, long workspaceId, long communityId, Long communityRole, boolean result, MessageBottomSheetDialog dialog, DialogInterface dialog1, int which) {
        callback.onFileUpdated(actionType, workspaceId, communityId, communityRole, result);
        dialog.dismiss();
    }

    /**
     * The title joins the channel and workspace names with " | ", and the channel name is the
     * fragment tag. A tap on any row first gets its row-id tag from ChannelSheetViews, then
     * dismissAndClick closes the sheet and passes the tagged view on.
     */
    public static void showChannelInfoSheet(Context context, FragmentManager fm, ChannelInfoModel data, final View.OnClickListener listener) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.NONE);
        View view = ChannelSheetViews.create(context, data, (v) -> dismissAndClick(dialog, listener, v));
        dialog.setCustomView(view);
        dialog.setTitle(data.getChannelTitleName() + " | " + data.getWorkspaceName());
        dialog.show(fm, data.getChannelTitleName());
    }

    /**
     * Dismisses before forwarding, so the listener runs with the sheet already closing.
     */
    public static void dismissAndClick(MessageBottomSheetDialog dialog, View.OnClickListener listener, View view) {
        dialog.dismiss();
        listener.onClick(view);
    }

    /**
     * Does nothing if the dialog has no window yet. Otherwise it installs a two-layer background:
     * the first layer has no color set, and the second is white.
     */
    public static void applyRoundedBackground(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // heightPixels from the default display sets the inset; for example, a height of 2000
            // px puts the top of the white layer 2000 px down.
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            GradientDrawable outer = new GradientDrawable();
            GradientDrawable inner = new GradientDrawable();
            inner.setShape(GradientDrawable.RECTANGLE);
            inner.setColor(Color.WHITE);
            Drawable[] layers = {outer, inner};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            // The white layer starts one screen height down, below the visible sheet
            layerDrawable.setLayerInsetTop(1, metrics.heightPixels);
            window.setBackgroundDrawable(layerDrawable);
        }
    }
}
