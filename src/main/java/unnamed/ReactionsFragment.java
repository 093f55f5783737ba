/*
 * Shows who reacted to one message, with one tab and pager page per reaction type, or an empty
 * image and text when there are none. The factory methods store ids in the arguments. onCreate
 * builds the member presenter and registers both event listeners, which onDestroy unregisters, and
 * onViewCreated then calls requestReactions. Only channel instances fetch through
 * ReactionPresenter, and reaction lists reach showReactions, which rebuilds the views on the UI
 * thread. refresh closes the screen, deferring the pop to onStart while the state is saved.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.common.widget.CustomViewPager;
import com.lansabex.knox.main.reaction.ReactionType;
import com.lansabex.knox.main.reaction.model.MessageReactionItem;
import com.lansabex.knox.main.reaction.model.ReactionMemberItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class ReactionsFragment extends BaseFragment2 implements ReactionCallback, ReactionView, ChatroomEventListener6.RefreshListener, ChannelMessagePresenter2.UpdateListener {
    public static String TAG = ReactionsFragment.class.getSimpleName();

    public ChatroomEventListener6  channelListener;
    public ChannelMessagePresenter2 networkListener;

    public CommonTabLayout tabLayout;
    public CustomViewPager viewPager;
    public ReactionMembersView presenter;

    /**
     * One entry per tab and page, in tab order. The same list is cleared and refilled on each
     * update and handed to the adapter.
     */
    public final ArrayList<MessageReactionItem> reactionItems = new ArrayList<>();
    public ReactionPagerAdapter adapter;

    public BubbleItem bubbleItem;

    public ImageView emptyImage;
    public TextView emptyText;

    /**
     * Set by refresh when the fragment manager has already saved state; onStart clears it and
     * pops.
     */
    private boolean popPending;

    private void onBackClicked(View view) {
        popBackStack();
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // A refresh that came while the state was saved closes the screen now; the manager is
        // starting this fragment, so the pop is queued rather than run at once.
        if (popPending) {
            popPending = false;
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void onStop2() {
    }

    /**
     * Pops at once. refresh only reaches this when the state is not saved, because an immediate
     * pop after that throws.
     */
    private void popBackStack() {
        getParentFragmentManager().popBackStackImmediate();
    }

    /**
     * The KEY_IS_CHANNEL_SELECTED flag is what makes requestReactions fetch. No bubble item is
     * stored, so bubbleItem stays null.
     */
    public static ReactionsFragment newInstanceForChannel(long messageId, long serverChannelId, long clientChannelId) {
        ReactionsFragment fragment = new ReactionsFragment();
        Bundle args = new Bundle();
        args.putLong("message_id", messageId);
        args.putLong("intent_key_channel_server_id", serverChannelId);
        args.putLong("intent_key_channel_client_id", clientChannelId);
        args.putBoolean("KEY_IS_CHANNEL_SELECTED", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the bubble item for onCreate to read back and sets no channel flag, so
     * requestReactions goes to presenter.onNoReactions.
     */
    public static ReactionsFragment newInstance(BubbleItem bubbleItem) {
        ReactionsFragment fragment = new ReactionsFragment();
        Bundle args = new Bundle();
        args.putParcelable("KEY_BUBBLE_ITEM", bubbleItem);
        args.putLong("message_id", bubbleItem.getLastViewedTime());
        args.putLong("intent_key_channel_server_id", bubbleItem.getUpdatedTime());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showReactions(ArrayList<MessageReactionItem> reactions) {
        RunOnUiThread.runOnUiThread(() -> {
            updateReactions(reactions);
        });
    }

    private void updateReactions(ArrayList<MessageReactionItem> reactions) {
        // Before the list is replaced, remembers the current tab's position and reaction type for
        // getSelectedTabIndex. On the first load nothing is remembered, so tab 0 is selected.
        if (!reactionItems.isEmpty()) {
            selectedPosition = viewPager.getCurrentItem();
            selectedReaction = reactionItems.get(selectedPosition).getReactionType();
        }
        reactionItems.clear();
        reactionItems.addAll(reactions);
        if (reactionItems.size() > 0) {
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);

            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            // The adapter is created once, on the first non-empty list, using the child fragment
            // manager; later lists update it in place.
            if (adapter == null) {
                adapter = new ReactionPagerAdapter(getChildFragmentManager());
                adapter.setItems(reactionItems);
                // Keeps every page alive beside the current one; with 3 reactions the limit is 2.
                viewPager.setOffscreenPageLimit(reactionItems.size() - 1);
                viewPager.setAdapter(adapter);
            } else {
                adapter.setItems(reactionItems);
                adapter.notifyDataSetChanged();
                viewPager.setOffscreenPageLimit(reactionItems.size() - 1);
            }

            // i indexes both the tabs and reactionItems, so the tab count must not exceed the list
            // size.
            for(int i = 0; i < tabLayout.getTabCount(); ++i) {
                tabLayout.getTabAt(i).setIcon(reactionItems.get(i).getReactionType().getIconRes());
                View v = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.tab_item_with_text_icon_v2, tabLayout, false);
                ImageView icon = v.findViewById(R.id.tab_icon);
                TextView text = v.findViewById(R.id.tab_text);
                // The count shown is members plus other members, so 3 and 2 show "5".
                text.setText(String.valueOf(reactionItems.get(i).getMembers().size() + reactionItems.get(i).getOtherMembers().size()));
                icon.setBackgroundResource(reactionItems.get(i).getReactionType().getIconRes());
                tabLayout.getTabAt(i).setCustomView(v);
            }
            viewPager.setCurrentItem(getSelectedTabIndex());
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);

            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onViewCreated and onRetry. The arguments' flag chooses between fetching and
     * presenter.onNoReactions, and a missing bundle counts as not a channel.
     */
    public final void requestReactions() {
        if (getArguments() != null && getArguments().getBoolean("KEY_IS_CHANNEL_SELECTED")) {
            ReactionPresenter reactionPresenter = new ReactionPresenter(this);
            reactionPresenter.fetchReactions(getReactionCount(), getMemberCount(), getChannelClientId());
        } else {
            presenter.onNoReactions();
        }
    }

    @Override
    public long getReactionCount() {
        // Reads the value stored under intent_key_channel_server_id, or 0 without arguments, and
        // ReactionPresenter receives it as its first argument.
        return getArguments() == null ? 0 : getArguments().getLong("intent_key_channel_server_id");
    }

    @Override
    public long getTotalCount() {
        // Channel instances have no bubble item, so this gives 0 for them.
        return bubbleItem == null ? 0 : bubbleItem.getParentId();
    }

    @Override
    public long getMemberCount() {
        return getArguments() == null ? 0 : getArguments().getLong("message_id");
    }

    public long getChannelClientId() {
        return getArguments() == null ? 0 : getArguments().getLong("intent_key_channel_client_id");
    }

    @Override
    public long getChatroomId() {
        // Without a bubble item, falls back to the message_id argument through getMemberCount.
        return bubbleItem == null ? getMemberCount() : bubbleItem.getNumericId();
    }

    @Override
    public boolean isActive() {
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public boolean isAttached() {
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    /**
     * -1 means no tab has been remembered yet; updateReactions sets both fields before the list is
     * replaced.
     */
    public int selectedPosition = -1;
    public ReactionType selectedReaction;

    // Returns the tab of the previously selected reaction, or the tab before it when that reaction is gone
    public final int getSelectedTabIndex() {
        // Example: old tabs A, B, C with C selected (position 2). The new tabs A, B lack C, and 2
        // is not above the new size 2, so tab 1 (B) is chosen. A lost tab 0 stays 0, a position
        // above the new size falls back to 0, and the loop keeps the last match.
        int position = 0;
        if (selectedPosition == -1 || selectedReaction == null) {
            return position;
        }
        int index = -1;
        boolean isLike = false;
        for(int i = 0; i < reactionItems.size(); ++i) {
            if (reactionItems.get(i).getReactionType().equals(selectedReaction)) {
                index = i;
                isLike = true;
            }
        }
        if (isLike) {
            selectedPosition = index;
            position = index;
        } else if (selectedPosition == 0) {
            position = selectedPosition;
        } else if (selectedPosition <= reactionItems.size()){
            position = selectedPosition - 1;
        }
        return position;
    }

    public final void setupToolbar(View rootView) {

        ImageView backButton = rootView.findViewById(R.id.toolbar_back);
        TextView title = rootView.findViewById(R.id.toolbar_title);

        title.setText(R.string.reactions);

        backButton.setOnClickListener(this::onBackClicked);
    }

    public final void bindViews(View rootView) {
        tabLayout = rootView.findViewById(R.id.message_reaction_tab_layout);
        viewPager = rootView.findViewById(R.id.message_reaction_viewpager);
        emptyImage = rootView.findViewById(R.id.iv_empty_img);
        emptyText = rootView.findViewById(R.id.tv_empty);

        // The second argument turns on auto-refresh so the tabs follow the pager's adapter.
        // updateReactions relies on this by reading the tabs only after setting or notifying the
        // adapter.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    public void dismiss() {
        RunOnUiThread.runOnUiThread(() -> {
            showNetworkError();
        });
    }

    private void showNetworkError() {
        ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);
    }

    @Override
    public void onRetry() {
        requestReactions();
    }

    @Override
    public void onMembersLoaded(ArrayList<ReactionMemberItem> reactionMemberItems) {
        //donot handle here
    }

    @Override
    public void refresh() {
        // Popping after the fragment manager has saved state would throw, so the pop is deferred
        // to onStart through popPending.
        RunOnUiThread.runOnUiThread(() -> {
            if (getParentFragmentManager().isStateSaved()) {
                popPending = true;
            } else {
                popBackStack();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logWarning("onCreate :: " + hashCode(), TAG);
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated, because requestReactions may call
        // presenter.onNoReactions.
        presenter = new ReactionMemberPresenter(this, ContactDataSource2.getInstance());
        channelListener = new ChatroomEventListener6(this, this);
        networkListener = new ChannelMessagePresenter2(this,this);
        // Both listeners stay registered for the fragment's whole life and are unregistered in
        // onDestroy.
        MessagingEvents.getSharedHelper().register(channelListener);
        MessageEvents.getEventBus().register(networkListener);
        // Only newInstance stores a bubble item. For channel instances this is null, which
        // getTotalCount and getChatroomId handle.
        bubbleItem = getArguments().getParcelable("KEY_BUBBLE_ITEM");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logWarning("onCreateView :: " + hashCode(), TAG);
        View rootView = inflater.inflate(R.layout.layout_message_reaction_fragment, container, false);
        setupToolbar(rootView);
        // Views are bound here so that requestReactions in onViewCreated, and the results it leads
        // to, find them set.
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessagingEvents.getSharedHelper().unregister(channelListener);
        MessageEvents.getEventBus().unregister(networkListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestReactions();
    }

    @Override
    public void onUpdate() {
    }
}
