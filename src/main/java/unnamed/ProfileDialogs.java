/*
 * Shows a bottom-sheet dialog for restoring or saving a profile and reports the user's choice
 * through a listener. Each ProfileDialogType carries string resource ids for a title, a message
 * and two buttons. showProfileDialog creates the dialog, applies the text for its type, wires both
 * buttons and shows it through the given FragmentManager.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

/**
 * Profiles 에서 사용되는 MessageBottomSheetDialog 를 띄우는 헬퍼
 */
public class ProfileDialogs {


    public enum ProfileDialogType {
        RESTORE_PROFILE(R.string.restore_profile, R.string.restore_content, R.string.ok, R.string.cancel),
        SAVE_PROFILE(R.string.save_chatroom_profile, R.string.save_profile_content, R.string.save, R.string.cancel),
        /**
         * Only the title id is set here; the other three ids keep the int default 0, and
         * showProfileDialog adds no title or message text for this type.
         */
        UNKNOWN(-1);


        public int titleResId;
        public int messageResId;
        public int positiveResId;
        public int negativeResId;

        ProfileDialogType(int title) {
            this.titleResId = title;
        }
        ProfileDialogType (int title, int message, int positive, int negative) {
            this.titleResId = title;
            this.messageResId = message;
            this.positiveResId = positive;
            this.negativeResId = negative;
        }

        /**
         * Strings are looked up through the application context on each call rather than cached.
         */
        public String getMessage() {
            return CommonApplication.getContext().getString(this.messageResId);
        }

        public String getTitle() {
            return CommonApplication.getContext().getString(this.titleResId);
        }
    }

    public interface ProfileDialogListener {
        public void onResult(boolean isChecked);
    }

    public static void showProfileDialog(Context context, FragmentManager fragmentManager, ProfileDialogType dialogType, ProfileDialogListener listener) {

        MessageBottomSheetDialog b = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        switch (dialogType) {
            case SAVE_PROFILE:
                b.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
                b.setTitle(dialogType.getTitle());
                b.setFooterText(dialogType.getMessage());
                // Only the save dialog starts with its check state on and adds a subtitle and
                // header text.
                b.setCheckedByDefault(true);
                b.setSubtitle(context.getString(R.string.update_for_all_members));
                b.setHeaderText(context.getString(R.string.save_chatroom_toggle_info) );
                break;
            case RESTORE_PROFILE:
                b.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
                b.setTitle(dialogType.getTitle());
                b.setFooterText( dialogType.getMessage());
                break;
            default:
                break;
        }
        b.setLockScreenFlag(true);
        // The dialog is dismissed before the listener runs. The listener receives the value of
        // isProgressVisible() as read at click time.
        b.setCheckButtonRes(dialogType.positiveResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onResult(b.isProgressVisible());
            }
        });

        // This button, labelled with negativeResId, only cancels the dialog, so the listener is
        // not called on this path.
        b.setPositiveButton(dialogType.negativeResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The localized title also serves as the fragment tag.
        b.show(fragmentManager, dialogType.getTitle());

    }


}
