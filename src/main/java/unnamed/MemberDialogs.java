/*
 * Static helpers that build a workspace member's options menu and two bottom-sheet dialogs: one
 * shows an access period, the other confirms a recall or a re-invite. showMemberMenu picks a
 * member's entries from external status, feature checks, whether the member is the current user
 * and the viewer's leader rights, and it routes every tap through dispatchClick. The dialog
 * methods configure a MessageBottomSheetDialog and fill its body from the matching create method.
 * The recall dialog's OK handler passes the caller's listener a view tagged with the member status
 * code. No state is kept between calls.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MemberDialogs {

    public static View createAccessibilityPeriodView(Context context, MemberItem item) {
        View view = View.inflate(context, R.layout.layout_accessibility_period_bottom_sheet, null);

        TextView accessibilityTextView = view.findViewById(R.id.accessibility_period_text);
        TextView accessibilityValueTextView = view.findViewById(R.id.accessibility_period_value);
        TextView accessibilityLessThanTextView = view.findViewById(R.id.accessibility_period_less_than_thirty);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // The period's end is parsed from getInviteMessage, and its start, shown below, comes from
        // getInviteCode. Both are read as day-month-year date-time strings.
        long endTimeMills = TimeUtil.parseTimeMillis(item.getInviteMessage(), simpleDateFormat);
        long daysDiff = endTimeMills - Calendar.getInstance().getTimeInMillis();
        // TimeUnit conversion truncates toward zero. With 30 days and 23 hours left, day is 30; 36
        // hours past the end, it is -1.
        long day = TimeUnit.DAYS.convert(daysDiff, TimeUnit.MILLISECONDS);

        // Korean gets year-month-day and other languages get month-day-year. The start and end
        // dates use the same choice.
        String dateString = DeviceUtils.isKoreanLanguage() ? "yyyy-MM-dd" : "MM-dd-yyyy";
        String startDate = TimeUtil.parseDateString("dd-MM-yyyy hh:mm:ss", dateString, item.getInviteCode());
        String endDate = TimeUtil.parseDateString("dd-MM-yyyy hh:mm:ss", !DeviceUtils.isKoreanLanguage() ? "MM-dd-yyyy" : "yyyy-MM-dd", item.getInviteMessage());
        accessibilityValueTextView.setText(startDate + " ~ " + endDate);

        // The notice appears when 30 or fewer whole days remain, including periods that have
        // already ended, where day is zero or negative.
        accessibilityLessThanTextView.setVisibility(day <= 30 ? View.VISIBLE : View.GONE);

        return view;
    }

    public static View createRecallReinviteView(Context context, MemberItem item) {
        View view = View.inflate(context, R.layout.layout_recall_reinvite_bottom_sheet, null);

        TextView textView = view.findViewById(R.id.accessibility_recall_reinvite_text);
        TextView valueTextView = view.findViewById(R.id.accessibility_recall_reinvite_value);

        // Members waiting for approval get the recall wording; every other status gets the
        // invite-again wording.
        String reTextString = context.getResources().getString(item.getMemberStatus() == MemberItem.MemberStatus.APPROVE_WAITING ?
                R.string.recall_message_workspace : R.string.invite_again_message_workspace);

        // The email is shown only when the member uses the email fallback and the pending invite
        // type is email, compared case-insensitively; otherwise the name is shown. Because &&
        // stops early, getInviteWaitingUser is called only when getEmailFallback is true.
        String valueString = item.getEmailFallback() && (item.getInviteWaitingUser().inviteType != null
                && item.getInviteWaitingUser().inviteType.equalsIgnoreCase("email")) ?
                item.getEmail() : item.getName();

        textView.setText(reTextString);
        valueTextView.setText(valueString);

        return view;
    }

    public static void dispatchClick(View.OnClickListener mClickListener, View view) {
        // When ClickGuard.tryPost returns true, the click is dropped. A null listener is also
        // skipped.
        if (ClickGuard.tryPost()) return;
        if (mClickListener != null) mClickListener.onClick(view);
    }

    public static void cancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    public static void onRecallConfirm(MessageBottomSheetDialog alertDialogFragment, MemberItem item, Context context, View.OnClickListener mClickListener, DialogInterface dialogInterface, int i) {
        // The dialog is dismissed first. The listener then gets a new, unattached View whose tag
        // is the member status code, and must read the action from that tag.
        alertDialogFragment.dismiss();

        if(item.getMemberStatus() == MemberItem.MemberStatus.APPROVE_WAITING) {
            View fakeView = new View(context);
            fakeView.setTag(item.getMemberStatus().getCode());
            mClickListener.onClick(fakeView);
        } else {
            View fakeView = new View(context);
            fakeView.setTag(item.getMemberStatus().getCode());
            mClickListener.onClick(fakeView);
        }
    }

    public static void onDismissConfirm(MessageBottomSheetDialog alertDialogFragment, DialogInterface dialogInterface, int i) {
        alertDialogFragment.dismiss();
    }

    public static void showMemberMenu(FragmentManager fragmentManager, MemberItem item, boolean isMineAssignableLeader, long tenantId, boolean isContact, View.OnClickListener mClickListener) {
        String tenantName = ContactNameFormatter.formatLocalName(item.getLocalName(), item.getName());
        boolean isMine = item.getUserId().equals(ModuleRegistry.getInstance().getLifecycleModule().getUserId());
        ArrayList<String> menuTitleStrings = new ArrayList<>();
        ArrayList<Integer> menuIdIntegers = new ArrayList<>();
        // Each title is added together with its icon entry, so both lists keep the same length and
        // index i of one matches index i of the other.
        Resources resources = CommonApplication.getAppContext().getResources();

        // External users, and members flagged external for this tenant, get only the profile
        // entry.
        if (CommonUtils2.isExternalUser() || FeatureGate.isExternalMember(tenantId)) {
            menuTitleStrings.add(resources.getString(R.string.view_user_profile));
            menuIdIntegers.add(R.drawable.icn_menu_list_profile); //visibleProfile
        } else {
            // Chat is offered only for members who are not email fallbacks, whose tenant has not
            // changed for their rank, and who are not the current user.
            if (!item.getEmailFallback() && !FeatureGate.isTenantChanged(tenantId, item.getRank()) && !isMine) {
                menuTitleStrings.add(resources.getString(R.string.start_chat_with_single_member));
                menuIdIntegers.add(R.drawable.ic_icn_menu_list_chat);
            }
            menuTitleStrings.add(resources.getString(R.string.send_mail));
            menuIdIntegers.add(R.drawable.ic_chat_mail_nor);
            menuTitleStrings.add(resources.getString(R.string.view_user_profile));
            menuIdIntegers.add(R.drawable.icn_menu_list_profile); //visibleProfile

            // Both the contact entry and the VIP entry require these three conditions. Each is
            // skipped when the member is already a contact or already a VIP; the VIP check uses
            // the user id as a string.
            if (!isMine && !item.getEmailFallback() && !FeatureGate.isTenantChanged(tenantId, item.getRank())) {
                if(!isContact) {
                    menuTitleStrings.add(resources.getString(R.string.add_contact));
                    menuIdIntegers.add(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_add_member); // add
                }
                if(!ContactUtils.isVipContact(item.getUserId() + "")) {
                    menuTitleStrings.add(resources.getString(R.string.add_as_vip));
                    menuIdIntegers.add(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_add_vip);
                }
            }

            if (canAssignLeader(isMineAssignableLeader, isMine, tenantId, item)) {
                menuTitleStrings.add(resources.getString(R.string.assign_as_a_leader));
                menuIdIntegers.add(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_assign_leader); // assign as leader
            }

            // Removal needs the viewer's leader rights, a member other than the viewer, and the
            // status JOINED or SIGN_UP_WAITING.
            if (isMineAssignableLeader && !isMine
                    && (item.getMemberStatus() == MemberItem.MemberStatus.JOINED || item.getMemberStatus() == MemberItem.MemberStatus.SIGN_UP_WAITING)) {
                menuTitleStrings.add(resources.getString(R.string.remove_member));
                menuIdIntegers.add(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_remove_member); // remove user
            }
        }

        // Every tap in the sheet goes through dispatchClick, so the guard and the null check
        // apply.
        BottomSheetHelper.showOptionsSheet(fragmentManager, tenantName, menuTitleStrings, menuIdIntegers,
                view -> dispatchClick(mClickListener, view));
    }

    public static void showAccessibilityPeriodDialog(Context context, FragmentManager fragmentManager, MemberItem item) {
        MessageBottomSheetDialog alertDialogFragment = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        alertDialogFragment.setLockScreenFlag(true);
        // The single OK button only cancels the dialog.
        alertDialogFragment.setCheckButtonRes(R.string.ok, MemberDialogs::cancelDialog);

        final String title = ContactNameFormatter.formatLocalName(item.getLocalName(), item.getName());
        alertDialogFragment.setTitle(title);
        alertDialogFragment.setScrollable(false);
        alertDialogFragment.setCustomView(createAccessibilityPeriodView(context, item));
        // The title also serves as the fragment tag.
        alertDialogFragment.show(fragmentManager, title);
    }

    public static void showRecallReinviteDialog(Context context, FragmentManager fragmentManager, MemberItem item, View.OnClickListener mClickListener) {
        MessageBottomSheetDialog alertDialogFragment = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        alertDialogFragment.setLockScreenFlag(true);
        alertDialogFragment.setScrollable(false);

        final String title = context.getResources().getString(item.getMemberStatus() == MemberItem.MemberStatus.APPROVE_WAITING ?
                R.string.recall_invite : R.string.invite_again);
        alertDialogFragment.setTitle(title);
        // Recall shows a red positive button color, and re-invite shows blue.
        if (item.getMemberStatus() == MemberItem.MemberStatus.APPROVE_WAITING) alertDialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        else alertDialogFragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        // The OK label matches the action. Its handler dismisses the dialog and notifies the
        // caller through onRecallConfirm, while the button labelled cancel only dismisses.
        alertDialogFragment.setOkButton(context.getResources().getString(item.getMemberStatus() == MemberItem.MemberStatus.APPROVE_WAITING ?
                R.string.recall_inviting_approval_ok : R.string.invite_again), (dialogInterface, i) -> onRecallConfirm(alertDialogFragment, item, context, mClickListener, dialogInterface, i));
        alertDialogFragment.setPositiveButton(R.string.cancel, (dialogInterface, i) -> onDismissConfirm(alertDialogFragment, dialogInterface, i));
        alertDialogFragment.setCustomView(createRecallReinviteView(context, item));
        alertDialogFragment.show(fragmentManager, title);
    }

    /**
     * Example: with tenantId 7, a JOINED member whose rank is 7, whose channel count is 2 and
     * whose nickname is A qualifies, as long as the viewer has leader rights and is not that
     * member. A null nickname, or B in any letter case, disqualifies the member.
     */
    public static boolean canAssignLeader(boolean isMineAssignableLeader, boolean isMine, long tenantId, MemberItem item) {
        return isMineAssignableLeader && !isMine && item.getChannelCount() == 2 && item.getRank() == tenantId
                && item.getNickname() != null && !item.getNickname().equalsIgnoreCase("B") &&
                item.getMemberStatus() == MemberItem.MemberStatus.JOINED;
    }
}
