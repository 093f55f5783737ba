/*
 * Shows the users who reacted to a message as two lists, members and non-members, in a
 * RecyclerView. newInstance stores both lists in the arguments. onCreate creates the presenter,
 * onCreateView builds the adapter over the fragment's own list fields, and onViewCreated fills
 * those fields from the arguments. setMemberLists can later replace their contents. Clicking a
 * user opens an external or contact profile fragment, depending on rank and account type, but only
 * while the Wi-Fi signal is good. Most of the ReactionCallback methods return 0 or do nothing.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.reaction.model.MessageReactionItem;
import com.lansabex.knox.main.reaction.model.ReactionMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class MessageReactionListFragment extends BaseFragment2 implements ReactionCallback, ReactionMemberAdapter.OnMemberClickListener {
    public static String TAG = MessageReactionListFragment.class.getSimpleName();
    public RecyclerView reactionList;
    public ReactionMemberAdapter adapter;
    public final ArrayList<ReactionMemberItem> memberItems = new ArrayList<>();
    public final ArrayList<ReactionMemberItem> nonMemberItems = new ArrayList<>();
    public ReactionMembersView presenter;

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    public static MessageReactionListFragment newInstance(ArrayList<ReactionMemberItem> memberBubbleItem, ArrayList<ReactionMemberItem> nonMemberBubbleItem) {
        MessageReactionListFragment fragment = new MessageReactionListFragment();
        Bundle arg = new Bundle();
        // The double-underscore key must match the one read in onViewCreated exactly.
        arg.putParcelableArrayList("KEY__MEMBER_BUBBLE_ITEM", memberBubbleItem);
        arg.putParcelableArrayList("KEY_NON_MEMBER_BUBBLE_ITEM", nonMemberBubbleItem);
        fragment.setArguments(arg);
        return fragment;
    }

    public final void initRecyclerView(View view) {
        reactionList = view.findViewById(R.id.reaction_list);
        reactionList.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is built from the fragment's list fields, which are still empty here;
        // onViewCreated fills them and then notifies the adapter.
        adapter = new ReactionMemberAdapter(memberItems, nonMemberItems);
        reactionList.setAdapter(adapter);
        adapter.setListener(this);
    }

    public final void openMemberFragment(ReactionMemberItem item) {
        Bundle reint = new Bundle();
        // The user id is passed as a string under memberID.
        reint.putString("memberID", String.valueOf(item.getUserId()));
        ExternalProfileFragment profileFragment = new ExternalProfileFragment();
        profileFragment.setArguments(reint);
        {
            // Uses the parent fragment manager and adds the profile over fragment_container with a
            // back-stack entry, so Back removes it again.
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit, R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit);
            transaction.add(com.lansabex.squaremessenger.R.id.fragment_container, profileFragment, ContactProfileFragment.TAG22);
            transaction.addToBackStack(ContactProfileFragment.TAG22);
            transaction.commit();
        }
    }

    public final void openContactFragment(ReactionMemberItem item) {
        Bundle reint = new Bundle();
        // Contact profiles take the id under CONTACT_ITEM_ID, and the transaction goes through
        // getFragmentManager rather than the parent manager.
        reint.putString("CONTACT_ITEM_ID", String.valueOf(item.getUserId()));
        ContactProfileFragment profileFragment = new ContactProfileFragment();
        profileFragment.setArguments(reint);
        {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit, R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit);
            transaction.add(com.lansabex.squaremessenger.R.id.fragment_container, profileFragment, ContactProfileFragment.TAG22);
            transaction.addToBackStack(ContactProfileFragment.TAG22);
            transaction.commit();
        }
    }

    public void onMemberItemClick(ReactionMemberItem item) {
        if (DeviceUtils.isWifiSignalGood()) {
            try {
                // Rank 4 opens the member profile only when the id parses above zero: "0" opens
                // nothing, and a non-numeric id throws NumberFormatException, which is caught and
                // logged below. For another rank, an internal user who is not at secure grade gets
                // the contact profile; a secure-grade user gets nothing.
                if (item.getRank() == 4) {
                    if (Long.parseLong(item.getUserId()) > 0) {
                        openMemberFragment(item);
                    }
                } else if (AccountManager2.getInstance().getMemberTypeChecker().checkIfExternalUser()) {
                    //Fragment for External User
                    openMemberFragment(item);
                } else if (!CommonUtils.isSecureGrade()) {
                    //Fragment Contact User
                    if (item.getRank() == 4) {
                        openMemberFragment(item);
                    } else {
                        openContactFragment(item);
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        } else {
            ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }

    @Override
    public void onMembersLoaded(ArrayList<ReactionMemberItem> members) {
        // The members are forwarded to the presenter for display.
        presenter.showReactionMembers(members);
    }

    @Override
    public void dismiss() {
    }

    @Override
    public long getChatroomId() {
        return 0;
    }

    @Override
    public long getTotalCount() {
        return 0;
    }

    @Override
    public long getMemberCount() {
        return 0;
    }

    @Override
    public long getReactionCount() {
        return 0;
    }

    @Override
    public void showReactions(ArrayList<MessageReactionItem> items) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean isAttached() {
        // Counts as attached only while the fragment is not being removed or detached and still
        // has a host activity.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    public void setMemberLists(ArrayList<ReactionMemberItem> memberItems, ArrayList<ReactionMemberItem> nonMemberItems) {
        // The final list instances are refilled rather than replaced, so the adapter keeps working
        // on the same lists.
        this.memberItems.clear();
        this.memberItems.addAll(memberItems);
        this.nonMemberItems.clear();
        this.nonMemberItems.addAll(nonMemberItems);
        // Before the view exists there is no adapter, so only the list fields change.
        if (adapter != null) {
            adapter.setMembers(this.memberItems);
            adapter.setPastMembers(this.nonMemberItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onStop2() {

    }

    @Override
    public void onRetry() {
        // The adapter refresh is posted to the UI thread, because this callback may arrive off it.
        RunOnUiThread.runOnUiThread(this::notifyAdapterChanged);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it exists before any view callback uses it.
        presenter = new ReactionMemberPresenter(this, ContactDataSource2.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.layout_message_reaction_list_fragment, container, false);
        initRecyclerView(fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        memberItems.clear();
        // Throws NullPointerException if the argument is missing, so the fragment must come from
        // newInstance.
        memberItems.addAll(getArguments().getParcelableArrayList("KEY__MEMBER_BUBBLE_ITEM"));

        nonMemberItems.clear();
        nonMemberItems.addAll(getArguments().getParcelableArrayList("KEY_NON_MEMBER_BUBBLE_ITEM"));

        adapter.notifyDataSetChanged();
        // Each list is passed to the presenter separately after the adapter has been refreshed.
        presenter.showMoreMembers(memberItems);
        presenter.showMoreMembers(nonMemberItems);
    }

    @Override
    public void onMemberClick(ReactionMemberItem item) {
        if (DeviceUtils.isWifiSignalGood()) {
            onMemberItemClick(item);
        } else {
            // This toast uses the application context, unlike the host-activity toast in
            // onMemberItemClick.
            ToastUtil.showStringResToast(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }
}
