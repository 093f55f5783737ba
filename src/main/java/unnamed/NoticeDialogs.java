/*
 * Shows three non-cancelable bottom-sheet notices built with MessageBottomSheetDialog: a
 * maintenance alert, a forced-logout prompt, and an urgent notice with a do-not-show-again
 * checkbox. The maintenance alert appears only while the current time lies inside a configured
 * window. Each method gathers its texts, configures a dialog, wires its single button and shows
 * the dialog on the given FragmentManager. The maintenance button pops the back stack and kills
 * the process. The logout button delegates to the caller's listener, and the urgent notice can
 * record the moment the user opted out.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.Locale;

public class NoticeDialogs {

    /**
     * Runs the caller's listener with the dialog's root view first, then dismisses the dialog. The
     * DialogInterface and button index are accepted only to fit the button callback shape.
     */
    public static void onDialogOkClicked(View.OnClickListener onClickListener, MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int i) {
        onClickListener.onClick(dialog.getView());
        dialog.dismiss();
    }

    public static void showMaintenanceAlert(FragmentManager manager, Context context, String tag) {
        String announcementContent  = context.getString(R.string.pm_announcement_content);
        String announcementIssue    = context.getString(R.string.pm_announcement_issue);
        String announcementDuration = context.getString(R.string.pm_announcement_duration);
        String announcementFrom     = context.getString(R.string.pm_announcement_from);
        String announcementTo       = context.getString(R.string.pm_announcement_to);

        ConfigManager configManager = ConfigManager.getInstance();
        // Both config values must parse as longs. They are compared with nowTime, which is in
        // seconds, so they act as epoch seconds.
        long maintenanceStart = Long.parseLong(configManager.getValue(PolicyKey2.MAINTANANCE_ALERT_START_TIME.name()));
        long maintenanceEnd   = Long.parseLong(configManager.getValue(PolicyKey2.MAINTANANCE_ALERT_END_TIME.name()));
        long nowTime = System.currentTimeMillis() / 1000;

        Log.e("MSGTF", "PMD - Start");

        // A zero start or end counts as no window, and both bounds are inclusive. With start 1000
        // and end 2000, a nowTime of 1500 shows the dialog, while 999 or 2001 returns here.
        if (maintenanceStart == 0 || maintenanceEnd == 0 || maintenanceStart > nowTime || maintenanceEnd < nowTime) {
            // Maintenance not scheduled or current time not within range
            Log.e("MSGTF", "PMD - It does not run");
            return;
        }

        // Body layout: content text, a blank line, the duration label, then a "from" line and a
        // "to" line, each with the bound's formatted date and time of day, then a blank line and
        // the issue text.
        StringBuilder builder = new StringBuilder();
        builder.append(announcementContent);
        builder.append("\n\n").append(announcementDuration);
        builder.append("\n").append(announcementFrom);
        builder.append(" ").append(BottomNavigationMainUtil.formatDate(maintenanceStart));
        builder.append(" ").append(BottomNavigationMainUtil.formatTimeOfDay(maintenanceStart));
        builder.append("\n").append(announcementTo);
        builder.append(" ").append(BottomNavigationMainUtil.formatDate(maintenanceEnd));
        builder.append(" ").append(BottomNavigationMainUtil.formatTimeOfDay(maintenanceEnd));
        builder.append("\n\n").append(announcementIssue);

        String tag2 = tag;
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.pm_announcement_title);
        dialog.setFooterText(builder.toString());
        // Cancel is off, so leaving the dialog goes through the finish-app button.
        dialog.setCancelable(false);
        dialog.setLockScreenFlag(false);
        dialog.setScrollable(false);
        dialog.setCheckButtonRes(R.string.auth_btn_finishapp, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Pops the back stack, then kills the app's own process, so the app ends instead
                // of returning to a screen.
                manager.popBackStack();
                Process.killProcess(Process.myPid());
            }
        });
        // An IllegalStateException from show is logged under the caller's tag instead of
        // propagating.
        try {
            dialog.show(manager, tag2);
        } catch (IllegalStateException e) {
            Log.e(tag2, "" + e);
        }
    }

    /**
     * All three texts are read through CommonUtils.getStringSafe with the application context, so
     * no caller context is needed. The main text goes to the footer and the sub-text to
     * setMessage.
     */
    public static void showForceLogoutDialog(FragmentManager manager, View.OnClickListener onClickListener) {
        String title   = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.fail_link_create_chat_wrong_loginid_title);
        String mainMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.message_popup_logout_contents);
        String subMsg  = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.message_popup_logout_subcontents);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(mainMsg);
        dialog.setMessage(subMsg);
        dialog.setCancelable(false);
        dialog.setLockScreenFlag(false);

        // The OK button routes through onDialogOkClicked, so the caller's listener runs before the
        // dialog is dismissed.
        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (d, which) -> {
            onDialogOkClicked(onClickListener, dialog, d, which);
        });
        dialog.show(manager, "showForceDeregiDialog");
    }

    public static void showUrgentNotice(FragmentManager manager, Context context, String tag) {
        String noticeText;
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;

        // The language of the resources' configured locale picks the text. "ko", in any letter
        // case, reads URGENT_NOTICE_TEXT, and every other language reads URGENT_NOTICE_TEXT_ENG.
        // Both values are cast to String.
        if (locale.getLanguage().equalsIgnoreCase("ko")) {
            noticeText = (String) PolicyManager.getInstance().getValue(PreferenceKey.URGENT_NOTICE_TEXT);
        } else {
            noticeText = (String) PolicyManager.getInstance().getValue(PreferenceKey.URGENT_NOTICE_TEXT_ENG);
        }

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.urgent_notification_title);
        dialog.setCancelable(false);

        // The custom body is inflated without a parent and handed to the dialog through
        // setCustomView. It carries the notice text and the opt-out checkbox row.
        View customView = View.inflate(context, R.layout.bottom_sheet_checkbox_layout, null);
        TextView textContent = (TextView) customView.findViewById(R.id.tv_content);
        textContent.setText(noticeText);

        CheckBox checkBox = (CheckBox) customView.findViewById(R.id.checkbox_show_ota_popup);
        TextView checkBoxLabel = (TextView) customView.findViewById(R.id.text_show_ota_popup);
        checkBoxLabel.setText(R.string.do_not_show_again);

        LinearLayout checkBoxLayout = (LinearLayout) customView.findViewById(R.id.layout_show_ota_popup);
        // A tap anywhere on the row toggles the checkbox, so tapping the label works as well as
        // tapping the box.
        checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.toggle();
            }
        });

        dialog.setCustomView(customView);
        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // When the box is checked, the current time in milliseconds is stored under
                // URGENT_NOTICE_END_TIME, and the notification posted under that fixed id is
                // cancelled. This stored time is in milliseconds, unlike the maintenance window's
                // seconds. The dialog is dismissed whether or not the box is checked.
                if (checkBox.isChecked()) {
                    long currentTime = System.currentTimeMillis();
                    PolicyManager.getInstance().putValue(PreferenceKey.URGENT_NOTICE_END_TIME, currentTime);
                    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(CommonApplication.getAppContext());
                    notificationManagerCompat.cancel(508159194);
                }
                dialogInterface.dismiss();
            }
        });
        // As in the maintenance alert, a failing show is logged under the tag.
        try {
            dialog.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.e(tag, "" + e);
        }
    }
}
