/*
 * Shows the fingerprint prompt as a full-screen translucent dialog whose icon and message follow a
 * FingerprintStatus value. The creator passes the starting status, whether a tap on the dimmed
 * backdrop closes the dialog, and an optional back-key listener. The right-hand button forwards
 * each tap to whichever listener is set at that moment. onCreateDialog finds the two content views
 * and applies the status. Later calls to updateContents swap the text and image in place, so they
 * only take effect once the dialog has been built.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.bio;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import unnamed.FragmentUtils;
import unnamed.CommonUtils;
import unnamed.Logger2;
import unnamed.DialogFragmentBase;

public class FingerprintDialogFragment extends DialogFragmentBase {

    public static final String TAG = FingerprintDialogFragment.class.getSimpleName();

    public DialogInterface.OnKeyListener keyListener;
    public View.OnClickListener rightButtonListener;

    /**
     * Both are null until onCreateDialog finds them in the inflated layout, and updateContents
     * writes to them directly.
     */
    public ImageView contentsImage;
    public TextView contentsText;

    /**
     * This is the last status applied. It is null after the empty constructor; the switch in
     * updateContents then throws and the exception is caught, leaving the layout's default text
     * and the plain fingerprint icon set just before it.
     */
    public FingerprintStatus status;
    public boolean dimDismissEnabled = false;

    public enum FingerprintStatus {
        DEFAULT,
        NO_MATCH,
        WIPE,
        COVER,
        TIME_OUT,
        OPERATION_DENIED
    }

    public FingerprintDialogFragment() {
    }

    /**
     * These values live only in fields, not in fragment arguments, so an instance the framework
     * recreates through the empty constructor starts with null status, no key listener and no dim
     * dismissal.
     */
    public FingerprintDialogFragment(FingerprintStatus fingerprintStatus, boolean dimDismissEnabled, DialogInterface.OnKeyListener keyListener) {
        this.status = fingerprintStatus;
        this.dimDismissEnabled = dimDismissEnabled;
        this.keyListener = keyListener;
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No dialog can be built without a host activity, so null is returned.
        if (null == getHostActivity()) {
            return null;
        }

        final Dialog dialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.layout_lifecycle_fingerprint_dialog);

        showDialog(dialog, true);

        contentsImage = (ImageView) dialog.findViewById(R.id.alert_contents_image);
        contentsText = (TextView) dialog.findViewById(R.id.alert_contents);

        // The plain icon is set before updateContents so that it stays shown if applying the
        // status fails.
        contentsImage.setBackgroundResource(R.drawable.icon_pop_finger);
        updateContents(status);

        TextView rightButton = (TextView) dialog.findViewById(R.id.alert_right_btn);
        // The listener field is read at tap time, so setRightButtonListener may be called after
        // the dialog exists. With no listener set, the tap does nothing.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.alert_right_btn) {
                    if (null != rightButtonListener) {
                        rightButtonListener.onClick(view);
                    }
                }
            }
        });

        if (dimDismissEnabled) {
            dialog.findViewById(R.id.alert_dim_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.alert_dim_layout) {
                        dialog.dismiss();
                    }
                }
            });

            // Setting a click listener, even a null one, makes the view clickable, so taps on the
            // alert body are consumed there and do not close the dialog.
            dialog.findViewById(R.id.alert_layout).setOnClickListener(null);
        }

        // The wrapper is installed only when a listener was given at construction. It reacts to
        // the back key alone, for both its down and up events. It returns true so the dialog's own
        // back handling never runs; other keys return false.
        if (null != keyListener) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    try {
                        final int KEYCODE_BACK = 4;
                        if (event.getKeyCode() == KEYCODE_BACK) {
                            if (keyListener != null)
                                keyListener.onKey(dialog, keyCode, event);
                            return true;
                        }
                    } catch (Exception e) {
                        Logger2.logError("KeyCode - Exception", TAG);
                    }

                    return false;
                }
            });
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Recording showsDialog as false in the saved state means a fragment recreated from that
        // state does not try to build the dialog again.
        setShowsDialog(false);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Showing goes through FragmentUtils instead of DialogFragment's own show.
        FragmentUtils.showFragment(fm, this, tag);
    }

    public void updateContents(FingerprintStatus status) {
        // The status is stored before the views are touched. It is kept even when the views do not
        // exist yet and the resulting exception is only logged.
        this.status = status;
        try {
            switch (status) {

                case NO_MATCH:
                    contentsText.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.lockiris_auth_failed));
                    contentsImage.setBackgroundResource(R.drawable.icon_pop_finger_error_no_match);
                    break;

                case WIPE:
                    contentsText.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.lock_fingerprint_sensor_failed));
                    contentsImage.setBackgroundResource(R.drawable.icon_pop_finger_error_wipe);
                    break;

                case COVER:
                    contentsText.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.lock_fingerprint_cover));
                    contentsImage.setBackgroundResource(R.drawable.icon_pop_finger_error_cover);
                    break;

                case TIME_OUT:
                    contentsText.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.lock_fingerprint_timeout_failed));
                    contentsImage.setBackgroundResource(R.drawable.icon_pop_finger_error_time_out);
                    break;

                // OPERATION_DENIED has its own message but shares the time-out image.
                case OPERATION_DENIED:
                    contentsText.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.lock_fingerprint_operation_denied));
                    contentsImage.setBackgroundResource(R.drawable.icon_pop_finger_error_time_out);
                    break;

                // DEFAULT, the plain prompt state, lands here.
                default:
                    contentsText.setText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.lock_fingerprint_contents));
                    contentsImage.setBackgroundResource(R.drawable.icon_pop_finger);
                    break;
            }
        } catch (Exception e) {
            Logger2.logError("Set Contents - Exception" + " : " + e.getMessage(), TAG);
        }
    }

    public void setRightButtonListener(View.OnClickListener okListener) {
        this.rightButtonListener = okListener;
    }
}
