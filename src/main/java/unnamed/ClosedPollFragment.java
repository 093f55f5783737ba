/*
 * Shows a chatroom's closed polls as a list, or an empty-state group when there are none.
 * newInstance packs the chatroom context into the arguments bundle, and restoreArguments reads it
 * back. The poll items come from a PollInfoViewModel owned by the parent fragment, so this
 * fragment must be hosted as a child fragment, and it sees the same item LiveData as other
 * fragments using that owner. Each change of that LiveData redraws the list, and a click opens the
 * poll's detail fragment with the stored context.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.poll.model.PollInfoChildItemV2;
import com.lansabex.squaremessenger.R;

import java.util.List;

public class ClosedPollFragment extends Fragment implements PollItemListener {

  /**
   * Bundle keys; newInstance and restoreArguments must use the same ones.
   */
  private static final String KEY_POLL_PURPOSE = "key_poll_purpose";
  private static final String KEY_SERVER_CHATROOM_ID = "key_server_chatroom_id";
  private static final String KEY_CLIENT_CHATROOM_ID = "key_client_chatroom_id";
  private static final String KEY_CHAT_TYPE = "key_chat_type";
  private static final String KEY_CHATROOM_STATUS = "key_chatroom_status";
  private static final String KEY_CHAT_ACTIVE_MEMBER_COUNT = "key_chat_active_member_count";
  private static final String KEY_AM_I_EXTERNAL_MEMBER = "key_am_i_external_member";
  public PollPurpose pollPurpose;
  public long serverChatroomId;
  public long clientChatroomId;
  public int chatType;
  public int chatroomStatus;
  public int activeMemberCount;
  public boolean amExternalMember = false;
  public PollInfoViewModel viewModel;
  public RecyclerView recyclerView;
  public PollAdapter<PollInfoChildItemV2> pollAdapter;
  public Group emptyContainer;

  public static ClosedPollFragment newInstance(PollPurpose purpose, long serverChatroomId,
      long clientChatroomId, int chatType, int chatroomStatus, int activeMemberCount,
      boolean amExternalMember) {

    ClosedPollFragment fragment = new ClosedPollFragment();
    Bundle args = new Bundle();

    args.putSerializable(KEY_POLL_PURPOSE, purpose);
    args.putLong(KEY_SERVER_CHATROOM_ID, serverChatroomId);
    args.putLong(KEY_CLIENT_CHATROOM_ID, clientChatroomId);
    args.putInt(KEY_CHAT_TYPE, chatType);
    args.putInt(KEY_CHATROOM_STATUS, chatroomStatus);
    args.putInt(KEY_CHAT_ACTIVE_MEMBER_COUNT, activeMemberCount);
    args.putBoolean(KEY_AM_I_EXTERNAL_MEMBER, amExternalMember);

    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Scoped to the parent fragment rather than to this one, so the instance outlives this
    // fragment and is shared with siblings under the same parent.
    viewModel = new ViewModelProvider(getParentFragment()).get(PollInfoViewModel.class);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_closed_poll, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // initViews must come first, because updateViewState uses recyclerView, pollAdapter and
    // emptyContainer.
    initViews(view);
    restoreArguments();
    updateViewState();
    // Observing with the view lifecycle owner stops updates once the view is destroyed and avoids
    // stacking observers when the view is recreated.
    viewModel.getUpdatedPollItems().observe(getViewLifecycleOwner(), this::onPollsChanged);
  }

  /**
   * The passed list is not used directly; updateViewState re-reads the LiveData's current value
   * instead.
   */
  private void onPollsChanged(List<PollInfoChildItemV2> pollInfoItems) {
    updateViewState();
  }

  public final void restoreArguments() {
    // The arguments are expected to be present, as newInstance sets them; a fragment created
    // without them fails on the first read.
    Bundle args = getArguments();

    //noinspection ConstantConditions
    pollPurpose = (PollPurpose) args.get(KEY_POLL_PURPOSE);
    serverChatroomId = args.getLong(KEY_SERVER_CHATROOM_ID);
    clientChatroomId = args.getLong(KEY_CLIENT_CHATROOM_ID);
    chatType = args.getInt(KEY_CHAT_TYPE);
    chatroomStatus = args.getInt(KEY_CHATROOM_STATUS);
    activeMemberCount = args.getInt(KEY_CHAT_ACTIVE_MEMBER_COUNT);
    amExternalMember = args.getBoolean(KEY_AM_I_EXTERNAL_MEMBER);
  }

  public final void initViews(View view) {
    recyclerView = view.findViewById(R.id.close_list_view);
    pollAdapter = new PollAdapter<>(this.getContext(), this);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(pollAdapter);

    emptyContainer = view.findViewById(R.id.no_close_poll_container);
  }


  /**
   * A null or empty list shows only the empty container. Otherwise the adapter is cleared,
   * refilled and fully redrawn with notifyDataSetChanged.
   */
  public final void updateViewState() {
    List<PollInfoChildItemV2> items = viewModel.getUpdatedPollItems().getValue();

    if (items == null || items.isEmpty()) {
      recyclerView.setVisibility(View.GONE);
      emptyContainer.setVisibility(View.VISIBLE);
    } else {
      emptyContainer.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);

      pollAdapter.clear();
      pollAdapter.setItems(items);
      pollAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onPollItemClicked(PollInfoChildItemV2 item) {
    // Chatroom ids are passed as strings; the remaining values are those restored from the
    // arguments, plus the clicked item's id.
    PollDetailFragment detailFragment =
        PollDetailFragment.newInstanceWithExternal(pollPurpose, String.valueOf(serverChatroomId),
            String.valueOf(clientChatroomId), item.getItemId(), chatroomStatus, chatType,
            activeMemberCount, this.amExternalMember);
    // The detail fragment is shown through the parent fragment, using the bottom-to-top animation
    // key.
    FragmentTransitions.applyAnimationByKey(getParentFragment(), detailFragment,
        "KEY_CUSTOM_ANIMATION_FROM_BOTTOM_TO_TOP");
  }
}
