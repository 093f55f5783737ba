/*
 * Shows a chat room's polls as a list, or an empty-state group when there are none. Chatroom ids,
 * purpose, chat type, status, member count and the external flag are packed into arguments by
 * newInstance and read back into fields in onViewCreated. Poll items come from a PollInfoViewModel
 * shared through the parent fragment and observed for the view's lifetime. Tapping an item builds
 * a detail fragment from those fields and hands it to the parent fragment with a bottom-to-top
 * animation.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.poll.model.PollInfoChildItemV2;
import com.lansabex.squaremessenger.R;

import java.util.List;

public class PollListFragment extends Fragment implements PollItemListener {

    public PollPurpose pollPurpose;
    public long serverChatroomId;
    public long clientChatroomId;
    public int chatType;
    public int chatroomStatus;
    public int activeMemberCount;

    public boolean externalMember = false;

    public RecyclerView listView;
    public PollAdapter<PollInfoChildItemV2> adapter;

    public Group noPollContainer;

    public PollInfoViewModel viewModel;

    public PollListFragment() {
    }

    /**
     * These keys must match the ones read in readArguments; passing the values as arguments rather
     * than through a constructor lets them survive fragment recreation.
     */
    public static PollListFragment newInstance(PollPurpose pollPurpose, long serverChatroomId, long clientChatroomId, int chatType, int chatroomStatus, int activeMemberCount, boolean externalMember) {
        PollListFragment pollListFragment = new PollListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_poll_purpose", pollPurpose);
        bundle.putLong("key_server_chatroom_id", serverChatroomId);
        bundle.putLong("key_client_chatroom_id", clientChatroomId);
        bundle.putInt("key_chat_type", chatType);
        bundle.putInt("key_chatroom_status", chatroomStatus);
        bundle.putInt("key_chat_active_member_count", activeMemberCount);
        bundle.putBoolean("key_am_i_external_member", externalMember);
        pollListFragment.setArguments(bundle);
        return pollListFragment;
    }


    @Override
    public void onPollItemClicked(PollInfoChildItemV2 pollInfoItem) {
        // Depends on readArguments having filled the fields, so it uses the values given to
        // newInstance; the chatroom ids are handed over as decimal strings.
        PollDetailFragment pollDetailFragment = PollDetailFragment.newInstanceWithExternal(pollPurpose, String.valueOf(serverChatroomId), String.valueOf(clientChatroomId), pollInfoItem.getItemId(), chatroomStatus, chatType, activeMemberCount, externalMember);
        FragmentTransitions.applyAnimationByKey(getParentFragment(), pollDetailFragment, "KEY_CUSTOM_ANIMATION_FROM_BOTTOM_TO_TOP");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the parent fragment lets every child that asks the same way share one view
        // model instance, and requires this fragment to be nested inside a parent.
        viewModel = new ViewModelProvider(getParentFragment()).get(PollInfoViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_ongoing_poll, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because updateViews touches listView, adapter and
        // noPollContainer; the first updateViews shows whatever the view model already holds.
        initViews(view);
        readArguments();
        updateViews();

        // The view lifecycle owner drops the observer when the view is destroyed; if the LiveData
        // already holds a value it is delivered at once, repeating the refresh.
        viewModel.getPollItems().observe(getViewLifecycleOwner(), this::onPollsChanged);

    }

    public final void readArguments() {
        pollPurpose = (PollPurpose)getArguments().get("key_poll_purpose");
        serverChatroomId = getArguments().getLong("key_server_chatroom_id");
        clientChatroomId = getArguments().getLong("key_client_chatroom_id");
        chatType = getArguments().getInt("key_chat_type");
        chatroomStatus = getArguments().getInt("key_chatroom_status");
        activeMemberCount = getArguments().getInt("key_chat_active_member_count");
        externalMember = getArguments().getBoolean("key_am_i_external_member");
    }

    public final void initViews(View view) {
        listView = (RecyclerView)view.findViewById(R.id.ongoing_list_view);
        adapter = new PollAdapter<>(getContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

         noPollContainer = (Group)view.findViewById(R.id.no_poll_container);
    }


    /**
     * The delivered list is not used directly; updateViews rereads the LiveData's current value,
     * which is that same list.
     */
    private void onPollsChanged(List<PollInfoChildItemV2> pollInfoItems) {
        updateViews();
    }

    public final void updateViews() {
        List<PollInfoChildItemV2> pollInfoChildItems = viewModel.getPollItems().getValue();
        // A null or empty list hides the list and shows the empty group; a list of three polls
        // hides the empty group and passes all three to the adapter before a full refresh.
        if (pollInfoChildItems!= null && !pollInfoChildItems.isEmpty()) {
            noPollContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.setItems(pollInfoChildItems);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            noPollContainer.setVisibility(View.VISIBLE);
        }
    }
}
