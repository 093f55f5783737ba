/*
 * Builds a modal, untitled dialog with a transparent background from the disconnecting layout,
 * which the user cannot cancel with back or an outside touch.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lansabex.squaremessenger.R;

public class DisconnectingDialogFragment extends DialogFragment {

    public AlertDialog disconnectingDialog;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When recreated from saved state, the fragment schedules its own dismissal without
        // state-loss checks. It still builds and returns a dialog, because onCreateDialog must
        // return a Dialog.
        if(savedInstanceState != null) {
            TestLog.logWarning("sis not null","[DisconnectingView] ");
            dismissAllowingStateLoss();
        }

        View wrapper = getActivity().getLayoutInflater().inflate(R.layout.meeting_disconnecting_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(wrapper);
        disconnectingDialog = builder.create();
        disconnectingDialog.setCanceledOnTouchOutside(false);
        // requestFeature has to run before the window's content is set, which is why it is called
        // here before the dialog is returned and shown.
        disconnectingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        disconnectingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return disconnectingDialog;
    }

}
