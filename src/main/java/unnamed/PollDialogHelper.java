/*
 * Builds and shows MessageBottomSheetDialog sheets for poll work. showPollActionSheet picks a body
 * view and red confirm styling from a PollAction. It wires a confirm button that dismisses the
 * sheet and then hands the dialog view to the caller's listener, plus a second button that
 * cancels, and shows the sheet tagged with the localized title. showConfirmDialog shows a
 * single-OK message sheet that can also pop the back stack. showPresenceOptions lists PollAction
 * entries in a recycler whose click dismisses the sheet and passes the tapped row, tagged with its
 * action, to the caller. PollAction holds the string and drawable resource ids each entry needs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class PollDialogHelper {
    /**
     * Inflates the shared bottom-sheet layout without a parent and sets its text view.
     * createDeletePollView below inflates the same layout in the same way.
     */
    public static View createClosePollView(Context context, String text) {
         View view = View.inflate(context, R.layout.layout_close_poll_bottom_sheet, null);
        ((TextView) view.findViewById(R.id.popup_layout_close_text)).setText(text);
        return view;
    }

    public static View createDeletePollView(Context context, String text) {
         View view = View.inflate(context, R.layout.layout_close_poll_bottom_sheet, null);
        ((TextView) view.findViewById(R.id.popup_layout_close_text)).setText(text);
        return view;
    }

    public static void showPollActionSheet(final Context context, final FragmentManager fragmentManager, PollAction pollAction, final Bundle bundle, final View.OnClickListener onClickListener) {
        View contentView;
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        // Only CLOSE_POLL and DELETE_POLL produce a body. Any other action leaves contentView null
        // and returns before the dialog is configured or shown, so nothing appears.
        switch (pollAction) {
            case CLOSE_POLL:
                contentView = createClosePollView(context, pollAction.getDescription());
                dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
                dialog.setTitle(pollAction.getTitle());
                break;
            case DELETE_POLL:
                contentView = createDeletePollView(context, pollAction.getDescription());
                dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
                dialog.setTitle(pollAction.getTitle());
                break;
            default:
                contentView = null;
                break;
        }
        if (contentView == null) {
            return;
        }
        dialog.setLockScreenFlag(true);
        // The check button gets positiveRes (R.string.close for CLOSE_POLL, R.string.delete for
        // DELETE_POLL) and setPositiveButton gets negativeRes (R.string.cancel for both).
        dialog.setCheckButtonRes(pollAction.getPositiveRes(), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // onClickListener is called without a null check, so callers must pass one.
                onClickListener.onClick(dialog.getDialogView());
            }
        });
        dialog.setPositiveButton(pollAction.getNegativeRes(), new DialogInterface.OnClickListener() {
             @Override
             public final void onClick(DialogInterface dialogInterface, int i) {
                 dialogInterface.cancel();
             }
        });
        dialog.setCustomView(contentView);
        // The localized title doubles as the fragment tag.
        dialog.show(fragmentManager, pollAction.getTitle());
    }

    /**
     * Shows a message sheet with a single OK button using the close-poll body layout. When
     * popOnConfirm is true, the lock-screen flag is set to false and OK also pops
     * fragmentManager's back stack after cancelling the sheet.
     */
    public static void showConfirmDialog(final Context context, final FragmentManager fragmentManager, String title, String message, final boolean popOnConfirm) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        View contentView = createClosePollView(context, message);
        dialog.setTitle(title);
        if (popOnConfirm) {
            dialog.setLockScreenFlag(false);
        }
        dialog.setScrollable(false);
        dialog.setCheckButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                if (popOnConfirm && (Activity) context != null) {
                    fragmentManager.popBackStack();
                }
            }
        });
        dialog.setCustomView(contentView);
        dialog.show(fragmentManager, title);
    }

    /**
     * Row count is actions.length, so every position indexes straight into actions. On bind, the
     * status text is tagged with its action. On click, the row view itself is tagged with the
     * action before clickListener receives it.
     */
    public static void showPresenceOptions(final FragmentManager fragmentManager, final String title, final PollAction[] actions, final View.OnClickListener clickListener) {
        final MessageBottomSheetDialog instance = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        DelegatingAdapter.ViewHolderDelegate viewHolderDelegate = new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                PresenceOptionViewHolder presenceOptionViewHolder = (PresenceOptionViewHolder) viewHolder;
                PresenceOptionViewHolder.getStatusText(presenceOptionViewHolder).setTag(actions[i]);
                // Only the constants built with a label and an icon (REUSE_POLL and the send and
                // share entries) set labelRes and iconRes; for the others both stay 0.
                PresenceOptionViewHolder.getStatusText(presenceOptionViewHolder).setText(CommonApplication.getAppContext().getString(actions[i].labelRes));
                PresenceOptionViewHolder.getMobileIcon(presenceOptionViewHolder).setImageResource(actions[i].iconRes);
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int i) {
                return PresenceOptionViewHolder.create(viewGroup, i);
            }
        };
        instance.setAdapter(new DelegatingAdapter<>(actions.length, viewHolderDelegate));
        instance.setTitle(title);
        instance.setContentItem(new RecyclerViewClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int i, View view) {
                // The sheet is dismissed before the view is tagged and passed on.
                instance.dismiss();
                view.setTag(actions[i]);
                clickListener.onClick(view);
            }
        });
        instance.show(fragmentManager, title);
    }

    /**
     * Holds one presence-option row's icon and text. The static getters and create are what the
     * delegate in showPresenceOptions uses.
     */
    public static class PresenceOptionViewHolder extends RecyclerView.ViewHolder {
        public ImageView mobileIcon;
        public TextView statusText;

        public PresenceOptionViewHolder(View view) {
            super(view);
            this.mobileIcon = (ImageView) view.findViewById(R.id.mobile_icon);
            this.statusText = (TextView) view.findViewById(R.id.presence_status_mobile);
        }

        public static TextView getStatusText(PresenceOptionViewHolder viewHolder) {
            return viewHolder.statusText;
        }

        public static ImageView getMobileIcon(PresenceOptionViewHolder viewHolder) {
            return viewHolder.mobileIcon;
        }

        public static PresenceOptionViewHolder create(ViewGroup viewGroup, int viewType) {
            // viewType is ignored; every row inflates bottom_sheet_presence_option_item without
            // attaching it to the parent.
            return new PresenceOptionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bottom_sheet_presence_option_item, viewGroup, false));
        }
    }

    /**
     * Each constructor fills only its own fields, and the rest stay 0. CLOSE_POLL and DELETE_POLL
     * have a title, a description and two buttons. ADD_POLL_ITEM has a title and two buttons.
     * REUSE_POLL and the send and share entries have a label and an icon but titleRes 0, and
     * UNKNOWN has titleRes -1.
     */
    public enum PollAction {
        CLOSE_POLL(R.string.close_poll, R.string.close_poll_content, R.string.close, R.string.cancel),
        DELETE_POLL(R.string.delete_poll, R.string.delete_poll_content, R.string.delete, R.string.cancel),
        ADD_POLL_ITEM(R.string.add_an_option, R.string.btn_add, R.string.cancel),
        REUSE_POLL(R.string.reuse_poll, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_poll),
        SEND_TO_KNOX_MEMO(R.string.send_to_knox_memo, R.drawable.ic_chat_memo_nor),
        SHARE_THIS_POLL_TO_CHATROOM(R.string.share_this_poll_to_chatroom, R.drawable.ic_chat_forward_nor),
        SHARE_THIS_POLL_TO_CHANNEL(R.string.share_this_poll_to_channel, R.drawable.ic_chat_forward_nor),
        UNKNOWN(-1);
        
        public int descriptionRes;
        public int iconRes;
        public int labelRes;
        public int negativeRes;
        public int positiveRes;
        public int titleRes;

        PollAction(int titleRes) {
            this.titleRes = titleRes;
        }

        PollAction(int titleRes, int positiveRes, int negativeRes) {
            this.titleRes = titleRes;
            this.positiveRes = positiveRes;
            this.negativeRes = negativeRes;
        }

        PollAction(int titleRes, int descriptionRes, int positiveRes, int negativeRes) {
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.positiveRes = positiveRes;
            this.negativeRes = negativeRes;
        }

        PollAction(int labelRes, int iconRes) {
            this.labelRes = labelRes;
            this.iconRes = iconRes;
        }

        /**
         * Compares localized titles, ignoring case, and returns the first match in declaration
         * order, or UNKNOWN. A null title throws NullPointerException.
         */
        public static PollAction fromTitle(String title) {
            for (PollAction pollAction : values()) {
                // The titleRes != 0 test skips the label-and-icon entries, and UNKNOWN is skipped
                // by identity, so getTitle is only called for titled constants; for example, an
                // ADD_POLL_ITEM title matches on its add_an_option string.
                if (pollAction.titleRes != 0 && pollAction != UNKNOWN && title.equalsIgnoreCase(pollAction.getTitle())) {
                    return pollAction;
                }
            }
            return UNKNOWN;
        }

        public String getDescription() {
            // Only CLOSE_POLL and DELETE_POLL set descriptionRes; for the other constants it is 0.
            return CommonApplication.getAppContext().getString(this.descriptionRes);
        }

        public int getNegativeRes() {
            return this.negativeRes;
        }

        public int getPositiveRes() {
            return this.positiveRes;
        }

        public String getTitle() {
            // Resolved from the application context on each call, so the text is fetched again
            // each time rather than cached in the constant.
            return CommonApplication.getAppContext().getString(this.titleRes);
        }
    }
}
