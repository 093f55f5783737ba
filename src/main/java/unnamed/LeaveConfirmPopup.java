/*
 * Shows a bottom-sheet dialog asking the user to confirm leaving; only the leave button reaches
 * the caller's callback.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.lansabex.squaremessenger.R;

public class LeaveConfirmPopup {

    public interface LeaveCallback {
        void onConfirm();
    }

    /**
     * The red colour goes to the positive button, which here is the go-back button, while the
     * check button labelled leave calls confirmLeave. Both lambdas close over the built dialog and
     * ignore the DialogInterface passed in.
     */
    public static void showLeaveConfirmPopup(FragmentManager fragmentManager, String localSummaryText, String description,LeaveCallback callback) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(localSummaryText);
        dialog.setFooterText(description);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        dialog.setCheckButtonRes(R.string.leave, (d, which) -> confirmLeave(dialog, callback,d, which));
        dialog.setPositiveButton(R.string.btn_go_back, (d, which)->cancelLeave(dialog,d, which));
        dialog.show(fragmentManager, "showLeaveConfirmPopup");
    }

    /**
     * Dismisses the dialog before calling onConfirm, so the callback runs with the sheet already
     * closing; callback must be non-null.
     */
    public static void confirmLeave(MessageBottomSheetDialog dialog,LeaveCallback callback, DialogInterface d, int which){
        dialog.dismiss();
        callback.onConfirm();
    }

    public static void cancelLeave(MessageBottomSheetDialog dialog, DialogInterface d, int which){
        dialog.dismiss();
    }
}
