/*
 * Shows a password prompt, with at most one open at a time across the app. A static field holds
 * the open dialog, and the synchronized method checks and sets it, so concurrent callers cannot
 * each create one. OK passes the typed text to the callback, Cancel or a back-press cancel calls
 * onCancel, and every dismissal clears the field so the next call builds a fresh dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class PasswordDialogHelper {

    /**
     * Non-null exactly while a dialog built here has not been dismissed.
     */
    public static AlertDialog currentDialog = null;

    public static synchronized Dialog showPasswordDialog(Context context, StringCallback callback) {

        // A second call while one is open gets the existing dialog back; its context and callback
        // are ignored, and the first callback keeps receiving results.
        if (currentDialog != null) {

            return currentDialog;

        }
        final AlertDialog.Builder builder =
                ThemedAlertDialogBuilder.newInstance(context);
        builder.setTitle(StringResIds.dvp1_title_password);
        builder.setCancelable(true);


        View diaView = View.inflate(context,
                LayoutResIds.dvp1_dialog_frame_password, null);
        builder.setView(diaView);

        EditText passwordField =
                (EditText) diaView.findViewById(ResourceIds2.edt_password);

        // Sends the field's text as typed, possibly empty, to onResult.
        builder.setPositiveButton(StringResIds.dvp1_caption_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        String password = passwordField.getText().toString();
                        callback.onResult(password);
                    }
                });
        builder.setNegativeButton(StringResIds.dvp1_caption_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        callback.onCancel();
                    }
                });
        // Covers back-press cancels. The Cancel button dismisses rather than cancels, so each path
        // calls onCancel only once.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
        currentDialog = builder.create();
        // Touching outside does not close the dialog, so it closes only through the buttons or a
        // cancel.
        currentDialog.setCanceledOnTouchOutside(false);
        // Runs on every closing path, which frees the slot checked at the top of the method.
        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentDialog = null;
            }
        });
        // Opens the soft keyboard together with the dialog.
        currentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        currentDialog.show();

        return currentDialog;
    }
}
