/*
 * Holds one shared loading dialog and its progress bar in static fields. show builds the dialog at
 * most once and returns the existing one while it is set; the progress methods act on the stored
 * bar and do nothing without one. Cancelling, by the negative button or by back, sends message
 * 201511 to the handler given to show. The dismiss listener then clears both static fields.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

public class LoadingDialogBuilder {
    public static AlertDialog dialog;
    public static ProgressBar progressBar;

    public static ProgressBar setProgressBar(ProgressBar bar) {
        progressBar = bar;
        return bar;
    }

    public static AlertDialog setDialog(AlertDialog dialog2) {
        dialog = dialog2;
        return dialog2;
    }

    public static synchronized void dismissDialog() {
        AlertDialog dialog2 = dialog;
        if (dialog2 != null) {
            try {
                dialog2.dismiss();
            } catch (Exception e) {
                Log.e("LoadingDialogBuilder", "dismiss e:" + e);
            }
            // Cleared even if dismiss threw, so a later show is not blocked; progressBar is
            // cleared by the dismiss listener.
            dialog = null;
        }
    }

    public static int getProgress() {
        ProgressBar progressBar2 = progressBar;
        if (progressBar2 != null) {
            return progressBar2.getProgress();
        }
        // Returns 0 when no bar is set.
        return 0;
    }

    public static void disableCancel() {
        AlertDialog alertDialog = dialog;
        if (alertDialog != null) {
            // -2 is DialogInterface.BUTTON_NEGATIVE, the cancel button added in show.
            Button btn = alertDialog.getButton(-2);
            if (btn != null) {
                btn.setEnabled(false);
            }
            dialog.setCancelable(false);
        }
    }

    public static void setMax(int max) {
        ProgressBar progressBar2 = progressBar;
        if (progressBar2 != null) {
            progressBar2.setMax(max);
        }
    }

    public static void setProgress(int pos) {
        ProgressBar progressBar2 = progressBar;
        if (progressBar2 != null) {
            progressBar2.setProgress(pos);
        }
    }

    /**
     * A second call while a dialog exists returns it unchanged, and the new handler is not used.
     */
    public static synchronized Dialog show(Context context, final Handler m_mainHandler) {
        if (dialog != null) {
            return dialog;
        }
        AlertDialog.Builder builder = ThemedAlertDialogBuilder.newInstance(context);
        builder.setTitle(StringResIds.dvp1_progressbar_loading);
        builder.setCancelable(true);
        View dlgfrmLoading = View.inflate(context, com.lansabex.docviewer.R.layout.dvp1_dialog_frame_loading, null);
        builder.setView(dlgfrmLoading);
        // The bar is stored while building, so setMax and setProgress can reach it once the dialog
        // is shown.
        progressBar = (ProgressBar) dlgfrmLoading.findViewById(ResourceIds2.pb_loading);
        builder.setNegativeButton(StringResIds.dvp1_caption_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (m_mainHandler != null) {
                    // Removing first leaves at most one 201511 pending even if cancel fires twice.
                    m_mainHandler.removeMessages(201511);
                    m_mainHandler.sendEmptyMessage(201511);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                if (m_mainHandler != null) {
                    m_mainHandler.removeMessages(201511);
                    m_mainHandler.sendEmptyMessage(201511);
                }
            }
        });
        dialog = builder.create();
        // Touches outside do not cancel; only the negative button and back do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Attached after show(); clearing both fields lets the next show build a fresh dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                LoadingDialogBuilder.setProgressBar(null);
                LoadingDialogBuilder.setDialog(null);
            }
        });
        return dialog;
    }
}
