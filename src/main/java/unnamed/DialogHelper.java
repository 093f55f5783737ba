package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class DialogHelper {

    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    /**
     * The listener gets a new Button tagged R.string.btn_ok, so it can tell the dialog was
     * confirmed; with a null listener the dialog is only cancelled.
     */
    public static void cancelAndNotify(View.OnClickListener listner, DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        // Not attached to any layout; it only carries the tag.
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
        // OK only dismisses; no caller callback runs.
        dialog.setCheckButtonRes(R.string.ok, (dialogInterface, which) -> dismissDialog(dialog, dialogInterface, which));
        dialog.show(fm, tag);
    }

    public static void showDialogWithListener(FragmentManager fm, String title, String body, View.OnClickListener listener) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(body);
        dialog.setLockScreenFlag(false);
        dialog.setScrollable(false);
        dialog.setOkButton(CommonApplication.getAppContext().getString(R.string.btn_ok),
                (dialogInterface, which) -> cancelAndNotify(listener, dialogInterface, which));
        // The title doubles as the fragment tag, so dialogs with the same title share a tag.
        dialog.show(fm, title);
    }
    //CHECKSTYLE:ON
}
