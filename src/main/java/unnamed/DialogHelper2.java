/*
 * Shows MessageBottomSheetDialog sheets with a text or custom body and one or two footer buttons.
 * Each public method builds a fresh sheet, sets its title and text and wires the buttons, then
 * shows it with the title as its fragment tag. Overloads that differ only in message type or
 * defaults delegate to showConfirmDialog or the six-argument showActionDialog. Every positive
 * button goes through DialogHelper.cancelAndNotify. A negative button either only dismisses or
 * also notifies a cancel listener, depending on the method.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;

/**
 * Two-button confirmation sheets of the workspace and channel screens: a title, a message, a
 * confirm button in the given colour and a cancel button. Confirm closes the sheet and hands the
 * listener a button tagged R.string.btn_ok (DialogHelper.cancelAndNotify); cancel only closes it.
 */
public class DialogHelper2 {

    /**
     * The message goes in the footer text slot, the body stays empty and scrolling is turned off.
     */
    public static void showConfirmDialog(FragmentManager fragmentManager, String title, CharSequence message,
            String positiveLabel, String negativeLabel, MessageBottomSheetDialog.ButtonColor buttonColor,
            View.OnClickListener listener) {
        // A new sheet is built on every call; nothing is kept between calls.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(message);
        dialog.setScrollable(false);
        dialog.setPositiveButtonColor(buttonColor);
        // cancelAndNotify gets the listener together with the sheet's DialogInterface and the
        // button index.
        dialog.setOkButton(positiveLabel, (dialogInterface, which) -> DialogHelper.cancelAndNotify(listener, dialogInterface, which));
        dialog.setNegativeButton(negativeLabel, (dialogInterface, which) -> dialogInterface.dismiss());
        // The title doubles as the fragment tag, so two sheets with the same title share a tag in
        // the fragment manager.
        dialog.show(fragmentManager, title);
    }

    /**
     * Same as showConfirmDialog; the String and CharSequence overloads let callers pass either
     * kind of text.
     */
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

    /**
     * One-button sheet: no negative button is set, so confirm is the only footer action.
     */
    public static void showActionDialog(FragmentManager fragmentManager, String title, CharSequence message,
            String positiveLabel, MessageBottomSheetDialog.ButtonColor buttonColor, View.OnClickListener listener) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(message);
        dialog.setScrollable(false);
        dialog.setPositiveButtonColor(buttonColor);
        dialog.setOkButton(positiveLabel, (dialogInterface, which) -> DialogHelper.cancelAndNotify(listener, dialogInterface, which));
        dialog.show(fragmentManager, title);
    }

    /**
     * Defaults the label to R.string.btn_ok, read from the application context, and the colour to
     * BLUE.
     */
    public static void showActionDialog(FragmentManager fragmentManager, String title, CharSequence message, View.OnClickListener listener) {
        showActionDialog(fragmentManager, title, message, CommonApplication.getAppContext().getString(R.string.btn_ok),
                MessageBottomSheetDialog.ButtonColor.BLUE, listener);
    }

    /**
     * A message with its detail below it and one button.
     */
    public static void showDetailDialog(FragmentManager fragmentManager, String title, CharSequence message, CharSequence detail,
            String positiveLabel, View.OnClickListener listener) {
        // message fills the footer text slot and detail fills the body text slot; no positive
        // colour is set here.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(message);
        dialog.setBodyText(detail);
        dialog.setScrollable(false);
        dialog.setOkButton(positiveLabel, (dialogInterface, which) -> DialogHelper.cancelAndNotify(listener, dialogInterface, which));
        dialog.show(fragmentManager, title);
    }

    public static void showAlertDialog(FragmentManager fragmentManager, String title, CharSequence message) {
        // An OK-only notice: a blue R.string.btn_ok button and no listener of its own.
        showActionDialog(fragmentManager, title, message, CommonApplication.getAppContext().getString(R.string.btn_ok),
                MessageBottomSheetDialog.ButtonColor.BLUE, null);
    }

    public static void showTwoButtonDialog(FragmentManager fragmentManager, View contentView, String title,
            String positiveLabel, String negativeLabel, MessageBottomSheetDialog.ButtonColor buttonColor,
            View.OnClickListener listener, View.OnClickListener cancelListener) {
        // CUSTOM body type: contentView takes the place of the text body, and scrolling is not
        // changed here.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setCustomView(contentView);
        dialog.setPositiveButtonColor(buttonColor);
        dialog.setOkButton(positiveLabel, (dialogInterface, which) -> DialogHelper.cancelAndNotify(listener, dialogInterface, which));
        // Unlike showConfirmDialog, cancel also goes through cancelAndNotify, so cancelListener
        // hears about it.
        dialog.setNegativeButton(negativeLabel, (dialogInterface, which) -> DialogHelper.cancelAndNotify(cancelListener, dialogInterface, which));
        dialog.show(fragmentManager, title);
    }

    public static void showListDialog(FragmentManager fragmentManager, String title, CharSequence message,
            String positiveLabel, String negativeLabel, MessageBottomSheetDialog.ButtonColor buttonColor,
            View.OnClickListener listener, View.OnClickListener cancelListener) {
        // Same wiring as showTwoButtonDialog, but with a text message in the footer slot;
        // scrolling is not changed here.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(message);
        dialog.setPositiveButtonColor(buttonColor);
        dialog.setOkButton(positiveLabel, (dialogInterface, which) -> DialogHelper.cancelAndNotify(listener, dialogInterface, which));
        dialog.setNegativeButton(negativeLabel, (dialogInterface, which) -> DialogHelper.cancelAndNotify(cancelListener, dialogInterface, which));
        dialog.show(fragmentManager, title);
    }

    /**
     * The announce sheet: the warning message, a preview of the announced text (none for
     * messages that are not text) and confirm/cancel buttons.
     */
    public static void showAnnounceDialog(FragmentManager fragmentManager, Context activity, String title, String message,
            String messageText, MessageType messageType, String positiveLabel, String negativeLabel,
            MessageBottomSheetDialog.ButtonColor buttonColor, View.OnClickListener listener) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(message);
        // Without messageText the body text slot stays empty and only the warning message shows.
        if (messageText != null) {
            // EmoticonParser.buildReplySpannable builds the preview for messageType with the given
            // context.
            dialog.setBodyText(EmoticonParser.buildReplySpannable(activity, messageText, messageType));
        }
        dialog.setScrollable(false);
        dialog.setPositiveButtonColor(buttonColor);
        dialog.setOkButton(positiveLabel, (dialogInterface, which) -> DialogHelper.cancelAndNotify(listener, dialogInterface, which));
        dialog.setNegativeButton(negativeLabel, (dialogInterface, which) -> dialogInterface.dismiss());
        dialog.show(fragmentManager, title);
    }

    /**
     * The important-message notice with a "do not show again" check box: a ticked box is stored
     * (IMPORTANT_MESSAGE_SAVE_DO_NOT_SHOW_AGAIN) before the listener runs.
     */
    public static void showCheckboxDialog(FragmentManager fragmentManager, Context activity, String title, String message,
            String checkLabel, boolean checked, String positiveLabel, View.OnClickListener listener) {
        // Here the notice goes through setMessage rather than the footer text slot that the other
        // sheets use.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // checked sets the box's starting state and checkLabel sets its text.
        dialog.setCheckBox(checked, checkLabel);
        dialog.setOkButton(positiveLabel, (dialogInterface, which) -> {
            // Whether the flag is stored depends on isBodyVisible() at the moment of the click. It
            // is written before the listener runs, so the listener can already read it.
            if (dialog.isBodyVisible()) {
                PolicyManager.getInstance().put(PreferenceKey.IMPORTANT_MESSAGE_SAVE_DO_NOT_SHOW_AGAIN, true);
            }
            DialogHelper.cancelAndNotify(listener, dialogInterface, which);
        });
        // The cancel label comes from the passed context; cancel only closes the sheet and stores
        // nothing.
        dialog.setNegativeButton(activity.getString(R.string.cancel), (dialogInterface, which) -> dialogInterface.dismiss());
        dialog.show(fragmentManager, title);
    }
}
