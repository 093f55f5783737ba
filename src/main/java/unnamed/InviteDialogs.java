/*
 * Helpers for invite-related bottom sheets plus a tenant policy check.
 * isPhoneNumberExternalAllowed treats only a case-insensitive "YES" policy value as allowed. Both
 * show methods build a text-body, button-footer MessageBottomSheetDialog with a blue OK button.
 * The OK handler either dismisses and then passes the dialog's view to a caller's listener, or
 * only dismisses.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class InviteDialogs {

    public static boolean isPhoneNumberExternalAllowed(long tenantId) {

        String policyValue = TenantPolicyManager.getInstance().getPolicyByTenantId(
                TenantPolicyKey.ALLOW_MOBILE_PHONE_NUMBER_EXTERNAL_ACCOUNT.getCode(), tenantId);

        // Calling equalsIgnoreCase on the literal makes a null policy value return false instead
        // of throwing.
        return "YES".equalsIgnoreCase(policyValue);

    }

    /**
     * The sheet is dismissed before the listener runs, so the listener is called after the sheet
     * has closed; the button id is not read.
     */
    public static void dismissAndNotify(View.OnClickListener listener, MessageBottomSheetDialog dialog,
                                        DialogInterface dialogInterface, int integer) {
        dialogInterface.dismiss();
        listener.onClick(dialog.getView());
    }

    public static void dismissSheet(MessageBottomSheetDialog dialog,
                                    DialogInterface dialogInterface, int integer) {
        // Closes the sheet through the dialog object itself, not through the DialogInterface it
        // was given.
        dialog.dismiss();
    }

    public static void showInfoSheet(FragmentManager fm, String title, String footer, String message, View.OnClickListener listener) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);

        dialog.setTitle(title);
        dialog.setFooterText(footer);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setCheckButtonRes(R.string.ok, (dialogInterface, which) -> InviteDialogs.dismissAndNotify(listener, dialog, dialogInterface, which));

        // The message string reaches the sheet only through this show call; none of the setters
        // above receive it.
        dialog.show(fm, message);
    }

    public static void showEmailDomainsInfo(Context context, String policyType, String domains, FragmentManager fm) {
        String titleStr = context.getString(R.string.emails_domains_allowed_invite);
        // Only a policy type of "Blacklist", in any case, switches to the not-allowed title; null,
        // empty or other values keep the allowed-domains title.
        if(TeamsStringUtils.isNotEmptyOrNull(policyType) && policyType.equalsIgnoreCase("Blacklist")){
            titleStr = context.getString(R.string.not_allowed_email_domains);
        }
        StringBuilder emailDomain = new StringBuilder();
        // Example: "a.com,b.org" becomes "@a.com, @b.org\n"; an empty string splits into one empty
        // item and becomes "@\n".
        ArrayList<String> domainArr = new ArrayList<>(Arrays.asList(domains.split(",")));
        for (Iterator<String> iterator = domainArr.iterator(); iterator.hasNext(); ) {
            String singleDomain = iterator.next();
            emailDomain.append("@").append(singleDomain);
            if (iterator.hasNext()) {
                emailDomain.append(", ");
            }
        }
        emailDomain.append("\n");

        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);

        dialog.setTitle(titleStr);
        // The formatted domain list is shown as footer text, while the title carries the allowed
        // or not-allowed heading.
        dialog.setFooterText(emailDomain.toString());
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setCheckButtonRes(R.string.ok, (dialogInterface, which) -> InviteDialogs.dismissSheet(dialog, dialogInterface, which));
        dialog.show(fm, "showEmailInfoBottomSheet");
    }
}
