package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.lansabex.squaremessenger.R;

/**
 * Bottom sheet dialogs shown on login failures.
 */
public class LoginDialogUtils {

	/**
	 * Shows the login failure bottom sheet.
	 *
	 * @param activity
	 *            the current activity
	 * @param fm
	 *            the fragment manager that shows the dialog
	 */
	public static void showLoginFailDialog(final Activity activity, final FragmentManager fm) {

        // Same title as the invalid-auth dialog; only the footer text differs.
        MessageBottomSheetDialog mAlertDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        mAlertDialog.setTitleResId(R.string.auth_invalid_title);
        mAlertDialog.setFooterResId(R.string.show_login_fail_spacing);
        mAlertDialog.setOkButton(activity.getString(R.string.dialog_confirm), (d, i) -> {
                dismissDialog(d, i);
        });
        // Both dialogs use this tag, so a tag lookup on fm cannot tell them apart.
        mAlertDialog.show(fm, "LoginBottomSheetUtils");
	}

	/**
	 * Shows the invalid authentication bottom sheet.
	 *
	 * @param activity
	 *            the current activity
	 * @param fm
	 *            the fragment manager that shows the dialog
	 */
	public static void showAuthInvalidDialog(final Activity activity, final FragmentManager fm) {
		MessageBottomSheetDialog mAlertDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
		mAlertDialog.setTitleResId(R.string.auth_invalid_title);
		mAlertDialog.setFooterResId(R.string.auth_invalid_desc);
        mAlertDialog.setOkButton(activity.getString(R.string.dialog_confirm), (d,i) -> {
            dismissDialogAlt(d, i);
        });
        mAlertDialog.show(fm, "LoginBottomSheetUtils");
	}

	/**
	 * Both dismiss helpers only close the dialog, and which is ignored.
	 */
	public static void dismissDialogAlt(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

    public static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
