package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentManager;

/**
 * Two-button confirmation sheets of the workspace and channel screens: a title, a message, a
 * confirm button in the given colour and a cancel button. Confirm closes the sheet and hands the
 * listener a button tagged R.string.btn_ok (DialogHelper.cancelAndNotify); cancel only closes it.
 */
public class DialogHelper2 {

    public static void showConfirmDialog(FragmentManager fragmentManager, String title, CharSequence message,
            String positiveLabel, String negativeLabel, MessageBottomSheetDialog.ButtonColor buttonColor,
            View.OnClickListener listener) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(message);
        dialog.setScrollable(false);
        dialog.setPositiveButtonColor(buttonColor);
        dialog.setOkButton(positiveLabel, (dialogInterface, which) -> DialogHelper.cancelAndNotify(listener, dialogInterface, which));
        dialog.setNegativeButton(negativeLabel, (dialogInterface, which) -> dialogInterface.dismiss());
        dialog.show(fragmentManager, title);
    }

    public static void showTextDialog(FragmentManager fragmentManager, String title, String message,
            String positiveLabel, String negativeLabel, MessageBottomSheetDialog.ButtonColor buttonColor,
            View.OnClickListener listener) {
        showConfirmDialog(fragmentManager, title, message, positiveLabel, negativeLabel, buttonColor, listener);
    }

    public static void showSpannableDialog(FragmentManager fragmentManager, String title, CharSequence message,
            String positiveLabel, String negativeLabel, MessageBottomSheetDialog.ButtonColor buttonColor,
            View.OnClickListener listener) {
        showConfirmDialog(fragmentManager, title, message, positiveLabel, negativeLabel, buttonColor, listener);
    }
}
