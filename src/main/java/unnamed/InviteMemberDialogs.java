/*
 * Builds and shows a bottom-sheet dialog asking whether to invite a member now or later.
 * showInviteDialog inflates the body with createInviteCheckView and wires both buttons. Each
 * button cancels the dialog and then calls the caller's single View.OnClickListener with a new
 * Button. That Button is tagged with the chosen string resource id, so one listener can handle
 * both choices.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class InviteMemberDialogs {
    /**
     * The header string resource must hold a format placeholder for memberName. The details line
     * is plain text taken from another resource.
     */
    public static View createInviteCheckView(Context context, String memberName) {
        // Inflated with no parent because the dialog attaches the view itself through
        // setCustomView.
        View view = View.inflate(context, R.layout.layout_member_invite_check_v2, null);
        TextView header = (TextView) view.findViewById(R.id.desc_header);
        TextView body = (TextView) view.findViewById(R.id.desc_details);

        // The formatted header and the header's current text color go to HtmlTextFormatter, so the span
        // can use the same color as the rest of the header.
        SpannableStringBuilder boldMember = HtmlTextFormatter.format(
                String.format(context.getText(R.string.invite_member_check_desc_header).toString(), memberName),
                header.getCurrentTextColor());
        String detailBody = context.getString(R.string.invite_member_check_desc_details);

        header.setText(boldMember);
        body.setText(detailBody);
        return view;
    }

    public static void showInviteDialog(Context context, FragmentManager fragmentManager, String memberName, View.OnClickListener onClickListener, boolean showTitleText) {
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        // showTitleText picks between two title resources; true gives the new-channel popup title.
        bottomSheetDialog.setTitleResId(showTitleText ? R.string.add_new_channel_popup : R.string.addchannel);
        bottomSheetDialog.setLockScreenFlag(true);
        bottomSheetDialog.setScrollable(false);
        bottomSheetDialog.setCustomView(createInviteCheckView(context, memberName));
        // Button labels come from the application context, while the body view is inflated with
        // the context the caller passed in.
        bottomSheetDialog.setOkButton(CommonApplication.getAppContext().getString(R.string.invite_now), (dialog, i) -> InviteMemberDialogs.onInviteNowClicked(onClickListener, dialog, i));
        bottomSheetDialog.setNegativeButton(CommonApplication.getAppContext().getString(R.string.invite_later), (dialog, i) -> InviteMemberDialogs.onInviteLaterClicked(onClickListener, dialog, i));
        // The member name doubles as the fragment tag.
        bottomSheetDialog.show(fragmentManager, memberName);
    }

    /**
     * Cancels first, so the dialog closes before the listener runs.
     */
    public static void onInviteNowClicked(View.OnClickListener onClickListener, DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();

        // The tag tells the listener which button was chosen
        Button button = new Button(CommonApplication.getAppContext());
        button.setTag(Integer.valueOf(R.string.invite_now));
        onClickListener.onClick(button);
    }


    /**
     * Same as onInviteNowClicked, except the tag is R.string.invite_later, so a listener comparing
     * tags can tell the two apart.
     */
    public static void onInviteLaterClicked(View.OnClickListener onClickListener, DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();

        Button button = new Button(CommonApplication.getAppContext());
        button.setTag(Integer.valueOf(R.string.invite_later));
        onClickListener.onClick(button);
    }

}
