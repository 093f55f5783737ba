/*
 * Bottom sheet that shows the invitation policy of a workspace: which members may be invited,
 * whether external invitations are allowed, and the channel security level. newInstance puts the
 * channel model and the workspace id into the arguments and also writes the id to a static field.
 * onCreateView inflates the layout, then calls loadArguments before bindViews, because bindViews
 * reads the fields that loadArguments fills. The invitee policy is looked up by workspace id from
 * TenantPolicyManager, and the info text comes from TenantPolicyUtil.
 */
package unnamed;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.Objects;

public class InvitationPolicyFragment extends BaseBottomSheetDialogFragment {

    public static final String TAG = InvitationPolicyFragment.class.getSimpleName();
    /**
     * A static field shared by all instances; each newInstance call overwrites it, and
     * loadArguments uses it as the fallback id.
     */
    public static long workspaceId;
    /**
     * The workspace id this instance resolved from its arguments, or from the static fallback.
     */
    private long argWorkspaceId;
    public ImageButton searchButton;
    public ChannelInfoModel channelInfoModel;

    public InvitationPolicyFragment() {
    }

    /**
     * The id goes into the arguments as well as a static field, so every instance uses its own id.
     */
    public static InvitationPolicyFragment newInstance(ChannelInfoModel channelInfoModel, long id) {
        InvitationPolicyFragment fragment = new InvitationPolicyFragment();
        Bundle args = new Bundle();
        // The key includes a trailing space, and loadArguments reads it with that exact string, so
        // both must be changed together.
        args.putParcelable("KEY_WORKSPACE ", channelInfoModel);
        args.putLong("KEY_WORKSPACE_ID", id);
        fragment.setArguments(args);
        workspaceId = id;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_invitation_policy, container, false);
        this.loadArguments();
        this.bindViews(root);
        return root;
    }

    public final void loadArguments() {
        // Starting from the static value means that with no arguments, or no id key, the id from
        // the most recent newInstance call is used.
        this.argWorkspaceId = workspaceId;
        if (this.getArguments() != null) {
            this.channelInfoModel = this.getArguments().getParcelable("KEY_WORKSPACE ");
            this.argWorkspaceId = this.getArguments().getLong("KEY_WORKSPACE_ID", workspaceId);
        }

    }

    /**
     * Builds the access info text for the resolved workspace id; it is shown only when a channel
     * model is present.
     */
    public SpannableStringBuilder getInfoText() {
        return TenantPolicyUtil.getChannelAccessInfo(this.argWorkspaceId);
    }

    public final void bindViews(View root) {
        this.searchButton = root.findViewById(R.id.iv_search);
        this.searchButton.setVisibility(View.GONE);

        TextView titles = root.findViewById(R.id.textViewDialogFragementTitle);
        titles.setText(R.string.invite_policy_title);

        TextView txtAnswer = root.findViewById(R.id.txtAnswer);
        String policy = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.SCOPE_ALLOWED_WHEN_INVITING_KNOX_USERS_AS_INVITEES.getCode(), this.argWorkspaceId);
        String answer = "";
        // A missing policy is treated as empty, which matches no branch and leaves the answer
        // blank.
        if (policy == null) {
            policy = "";
        }
        // Four policy values are matched ignoring case; any other value leaves the answer text
        // empty.
        if (policy.equalsIgnoreCase("AllKnoxUser")) {
            answer = getString(R.string.all_knox_members);
        } else if (policy.equalsIgnoreCase("SameCompany")) {
            answer = getString(R.string.same_comp_members);
        } else if (policy.equalsIgnoreCase("SameOrg")) {
            answer = getString(R.string.same_org_members);
        } else if (policy.equalsIgnoreCase("SameTenant")) {
            answer = getString(R.string.same_tenant_members);
        }

        txtAnswer.setText(answer);

        TextView txtAnswer1 = root.findViewById(R.id.txtAnswer1);
        if (this.channelInfoModel != null) {
            // Shows allowed only when the workspace option equals the External code, ignoring
            // case; a null model or a null option shows not allowed.
            if (this.channelInfoModel.getWorkspaceOption() != null && this.channelInfoModel.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())) {
                txtAnswer1.setText(this.getString(R.string.allowed));
            } else {
                txtAnswer1.setText(this.getString(R.string.not_allowed));
            }
        } else {
            txtAnswer1.setText(this.getString(R.string.not_allowed));
        }

        LinearLayout txt2Layout = root.findViewById(R.id.txt2Layout);
        TextView txtAnswer2 = root.findViewById(R.id.txtAnswer2);
        // The security level row and the info text are filled only when a channel model exists;
        // otherwise the whole row is hidden.
        if (this.channelInfoModel != null) {
            String securityLevel = this.channelInfoModel.getChannelSecurityLevel();
            txtAnswer2.setText(String.format(this.getString(R.string.invitation_policy_security_level), securityLevel));
            txt2Layout.setVisibility(View.VISIBLE);
            TextView infoTextView = root.findViewById(R.id.info_TV);
            infoTextView.setText(this.getInfoText());
        } else {
            txt2Layout.setVisibility(View.GONE);
        }

        ImageView imageViewCloseDialog = root.findViewById(R.id.imageViewCloseDialog);
        // requireNonNull throws if the fragment is not attached to an activity when the views are
        // bound.
        imageViewCloseDialog.setImageDrawable(ColorUtil.getDrawable(Objects.requireNonNull(this.getActivity()), R.drawable.topbar_ic_delete_nor));
        ImageView imageViewOKDialog = root.findViewById(R.id.imageViewOKDialog);
        // The OK button is hidden, so the close icon is the only action on the dialog.
        imageViewOKDialog.setVisibility(View.GONE);
    }

}
