/*
 * Inflates the invite screen with its hideable view hidden and shows an error dialog as a child
 * fragment, at most one attached at a time. It then listens for that dialog's result. A non-empty
 * member list together with a channel is passed to memberListener. Any other result pops the
 * parent's back stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;

public class InviteMemberFragment extends BaseToolbarFragment {

    public LinearLayout hideableView;
    /**
     * Must be set before onCreateView runs, because it is handed to the dialog there and is called
     * in onMembersUpdated.
     */
    public ChannelInfoListener memberListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentInviteMemberBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_invite_member_layout, container, false);

        hideableView = binding.hideableView;
        hideableView.setVisibility(View.GONE);
        // The dialog is shown when none is already attached and gets this fragment's arguments and
        // memberListener.
        if (getChildFragmentManager().findFragmentByTag("InviteMemberErrorDialogFragment") == null) {
            InviteMemberErrorDialog inviteErrDialog = new InviteMemberErrorDialog();
            inviteErrDialog.setArguments(getArguments());
            inviteErrDialog.handleEvent(memberListener);
            inviteErrDialog.show(getChildFragmentManager(), "InviteMemberErrorDialogFragment");
        }

        // The listener is keyed on the dialog's TAG and bound to this fragment's lifecycle, so
        // results are delivered only while the fragment is at least started.
        getChildFragmentManager().setFragmentResultListener(InviteMemberErrorDialog.TAG,
                InviteMemberFragment.this,
                this::onMembersUpdated);

        return binding.getRoot();
    }

    @SuppressWarnings("unchecked")
    private void onMembersUpdated(String requestKey, Bundle bundle) {
        // The list is read raw, so its element type is not checked here and is trusted by
        // onMembersLoaded.
        ArrayList updatedMembers = bundle.getParcelableArrayList("member_updated_data_list");
        ChannelInfoModel channel = bundle.getParcelable("channel_data");

        if (updatedMembers != null && updatedMembers.size() > 0 && channel != null) {
            memberListener.onMembersLoaded(updatedMembers, channel);
        } else {
            // A missing list, an empty list or a missing channel leaves this screen instead of
            // passing partial data on.
            this.getParentFragmentManager().popBackStack();
        }
    }
}
