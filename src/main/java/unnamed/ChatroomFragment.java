/*
 * Shows one chat room: it turns launch arguments into a ChatroomEntity held by ChatroomViewModel,
 * inflates a data-bound layout around a reverse-ordered RecyclerView of BubbleItem rows, and turns
 * presenter callbacks into adapter swaps, inserts and appends. The view model's chatroom LiveData
 * is the shared record of identity: getChatroomId reads the server id, getTimestamp reads the
 * client id, and both give -1 while no chatroom is set. Calls must come in lifecycle order:
 * onCreate builds the view model and presenters before parseArguments writes into them,
 * onCreateView builds the list and input views, and onViewCreated starts observing and hands the
 * pending entrance to the presenter. listMode, the bottom sheet and the search state form layers
 * that handleBackPress peels off one at a time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lansabex.common.entry.messaging.NcustomInputActionJsonEntry;
import com.lansabex.common.view.FrameLayoutForPinch;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.messaging.model.ChatListItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatVChatBanner;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomBottomSearchPointerLayout;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomIntegratedInputEditText;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ReserveMsgFloatingView;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatroomFragment extends BaseToolbarFragment implements ChatroomView, ChatVChatView, MessageStore, ChannelLifecycleListener {

    /**
     * Log tag passed to every Logger2 call in this class.
     */
    public final String tag = ChatroomFragment.class.getSimpleName();

    /**
     * Filled by setMembers through replaceMembers; the same instance goes into every ChatroomItem
     * built for the adapter, feeds the mention list, and supplies the owner id that isReady
     * checks.
     */
    public final ChatroomMemberInfoManager memberManager = new ChatroomMemberInfoManager();
    /**
     * Created in onCreate as a ChatroomPresenter3 and shared with the repository holder, toolbar
     * presenter, message handler and scroll listener.
     */
    public ImportantMessagePresenter messagePresenter;
    /**
     * Last popup opened by onLinkClick, kept so onPause can dismiss it; stays null until the first
     * popup.
     */
    public BubbleMenuPopup contextMenu = null;
    public BubbleAdapter adapter;

    public ChatroomToolbarPresenter toolbarPresenter;
    public RepositoryHolder repositoryHolder;
    /**
     * Holds the selected message id and CreateChatItem read from the arguments until onViewCreated
     * hands both to onCreateChatroomRequest; handleStartVchat later clears the item's vchat start
     * request.
     */
    public final CreateChatHolder pendingEntrance = new CreateChatHolder();
    /**
     * Built on the first attachScrollListener call and reused after that.
     */
    public LoadMoreScrollListener2 loadMoreListener;
    public ChatroomViewModel viewModel;
    public BottomSheetBehavior bottomSheetBehavior;
    public LinearLayoutManager layoutManager;
    public ChatroomFragmentBinding dataBinding;
    /**
     * Assigned only in applyInputMode; any value other than NORMAL makes handleBackPress return to
     * NORMAL.
     */
    public ListMode listMode = ListMode.NORMAL;
    public RecyclerView recyclerView;
    /**
     * Passed to the adapter in onCreateView and shut down in onDestroy.
     */
    public ImageLoader2 timerManager;
    public ChatroomIntegratedInputEditText inputEditText;
    /**
     * Message from "key_chat_message", returned by getSelectedMsgItem; null when the key is
     * absent.
     */
    public MsgItem initialMessage;
    public View rootView;
    public FrameLayoutForPinch pinchLayout;
    public ChatVChatBanner vchatBanner;
    public ReserveMsgFloatingView reserveMsgView;
    public ChatroomBottomSearchPointerLayout searchPointerLayout;
    public ChatroomMemberListener2 chatroomController;
    public ChatFragmentLaunchManager launchManager;

    /**
     * Arguments are stored with setArguments so that onCreate can read them back through
     * getArguments and parseArguments.
     */
    public static ChatroomFragment newInstance(Bundle args) {
        ChatroomFragment fragment = new ChatroomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Precedence: a ChatListItem wins, and its entity is used as is. Otherwise a positive client
     * id, with an optional positive server id, builds the entity. A server id alone gets its
     * client id from the presenter. For example, client 5 and server 9 give fromIds(5, 9). With
     * none of these keys, setChatroom is never called. The chat type falls back to UNKNOWN when
     * "key_chat_type" is missing.
     */
    public void parseArguments(Bundle args) {
        Logger2.logDebug("parseBundleData()", tag);

        // A null bundle leaves the view model and pendingEntrance untouched.
        if (args != null) {
            ChatListItem chatListItem = args.getParcelable("key_chatlistitem");
            initialMessage = args.getParcelable("key_chat_message");
            ChatroomType chatType = args.containsKey("key_chat_type")
                    ? ChatroomType.fromCode(args.getInt("key_chat_type"))
                    : ChatroomType.UNKNOWN;

            // Only in this branch are the message id and create-chat item read; a ChatListItem
            // launch ignores both keys.
            if (chatListItem == null) {
                Logger2.logError("Chatroom Entity is null", tag);
                if (ChatroomUtils.hasPositiveLong(args, "key_client_chatroom_id")) {
                    long clientId = args.getLong("key_client_chatroom_id");
                    if (ChatroomUtils.hasPositiveLong(args, "key_server_chatroom_id")) {
                        long serverId = args.getLong("key_server_chatroom_id");
                        viewModel.setChatroom(ChatroomEntity.fromIds(clientId, serverId).setChatType(chatType));
                    } else {
                        viewModel.setChatroom(ChatroomEntity.fromClientId(clientId).setChatType(chatType));
                    }
                } else if (ChatroomUtils.hasPositiveLong(args, "key_server_chatroom_id")) {
                    long serverId = args.getLong("key_server_chatroom_id");
                    // The client id comes from messagePresenter.getReserveMessageCount for this
                    // server id, which is why messagePresenter must exist before parseArguments
                    // runs.
                    long clientId = messagePresenter.getReserveMessageCount(serverId);

                    viewModel.setChatroom(ChatroomEntity.fromIds(clientId, serverId).setChatType(chatType));
                }

                // The message id is only parked here; it reaches the presenter in onViewCreated.
                if (ChatroomUtils.hasMessageId(args)) {
                    long messageId = args.getLong("messageId");
                    pendingEntrance.setSelectedId(messageId);
                }

                if (ChatroomUtils.hasCreateChatItem(args)) {
                    CreateChatItem item = args.getParcelable("create_chat_item");
                    pendingEntrance.setItem(item);
                    Logger2.logWarning(item.toString(), tag);
                }
            } else {
                ChatroomEntity entity = chatListItem.getChatroomEntity();
                viewModel.setChatroom(entity);
            }
        }
    }

    /**
     * Puts only the client id and chat type, so parseArguments takes the fromClientId path.
     */
    public static ChatroomFragment newInstanceForChatroom(ChatroomEntity entity) {
        Bundle args = new Bundle();
        args.putLong("key_client_chatroom_id", entity.getClientChatroomId());
        args.putInt("key_chat_type", entity.getChatType().getCode());
        return newInstance(args);
    }

    /**
     * Uses the ChatListItem path, so parseArguments ignores any id keys.
     */
    public static ChatroomFragment newInstanceForChatListItem(ChatListItem context, MsgItem message) {
        Bundle args = new Bundle();
        args.putParcelable("key_chatlistitem", context);
        args.putParcelable("key_chat_message", message);
        return newInstance(args);
    }

    /**
     * Carries no chatroom ids, so parseArguments sets no chatroom; the item reaches the presenter
     * through pendingEntrance.
     */
    public static ChatroomFragment newInstanceForCreateChat(CreateChatItem context) {
        Bundle args = new Bundle();
        args.putParcelable("create_chat_item", context);
        return newInstance(args);
    }

    /**
     * No chat type is stored, so parseArguments sets UNKNOWN; the message id goes into
     * pendingEntrance.
     */
    public static ChatroomFragment newInstanceForMessage(long chatroomId, long messageId) {
        Bundle args = new Bundle();
        args.putLong("key_client_chatroom_id", chatroomId);
        args.putLong("messageId", messageId);
        return newInstance(args);
    }

    /**
     * Order matters: the view model and messagePresenter must exist before parseArguments, because
     * it writes the chatroom into the view model and may call the presenter for a client id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(ChatroomViewModel.class);

        messagePresenter = new ChatroomPresenter3(this);
        chatroomController = new ChatVChatPresenter(this);

        repositoryHolder = new RepositoryHolder(this, messagePresenter);
        // Paired with resumeAll in onDestroy, so the holder's stores stay paused for the
        // fragment's whole life.
        repositoryHolder.pauseAll();

        timerManager = new ImageLoader2();
        launchManager = new ChatFragmentLaunchManager(this, this, repositoryHolder.getPollStore());
        parseArguments(getArguments());

        // The "image_preview_list" result opens ImagePreviewListFragment through showDialog; the
        // result bundle is not read.
        getChildFragmentManager().setFragmentResultListener("image_preview_list", this,
                (requestKey, bundle) -> {
                    BaseFragment2 fragment = new ImagePreviewListFragment();
                    showDialog(fragment);
                });
    }

    /**
     * The adapter reads the chat type and active member count from the chatroom set during
     * parseArguments. onChatroomInfoChanged later pushes fresh values into it whenever the entity
     * changes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataBinding = DataBindingUtil.inflate(inflater, com.lansabex.squaremessenger.R.layout.chat_fragment, container, false);
        dataBinding.setViewModel(viewModel);
        // The fragment itself serves as both list state and header state for the binding.
        dataBinding.setListState(this);
        dataBinding.setHeaderState(this);

        toolbarPresenter = new ChatroomToolbarPresenter(dataBinding.includedToolbar, this, messagePresenter);

        dataBinding.includedToolbar.setLifecycleOwner(this);

        rootView = dataBinding.getRoot();
        rootView.setBackground(ChatroomUtils.getChatBackground(getContext()));

        recyclerView = dataBinding.recyclerView;
        pinchLayout = dataBinding.pinchLayout;
        // Pinch gestures on this layout change the text scale through ChatroomPinchScaleListener,
        // and onLinkClick reads its last touch-down point.
        pinchLayout.setOnPinchTextScaleChanged(new ChatroomPinchScaleListener(this));

        adapter = new BubbleAdapter(this, requireActivity(), recyclerView,
                getChatType(), getChatroomEntity().getActiveMemberCount(), timerManager);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // With reverse layout, adapter position 0 sits at the bottom, so scrollToBottom scrolls to
        // 0 and handleInsertedMessages treats a first visible position above 0 as scrolled away
        // from the bottom.
        layoutManager.setReverseLayout(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The same handler type is also built fresh in sendNcustomAction for quick-input chip
        // clicks.
        adapter.setCallback(new ChatroomMessageHandler(this, messagePresenter));

        attachScrollListener(adapter.getItemCount());

        reserveMsgView = dataBinding.reserveMsgView;
        reserveMsgView.setReserveMsgFloatingViewClickListener(this);

        searchPointerLayout = dataBinding.bottomSearchPointer;

        inputEditText = dataBinding.inputEditText;
        inputEditText.refreshInputArea();
        inputEditText.setInputAreaClickListener(this);

        vchatBanner = dataBinding.banner;
        vchatBanner.setFragment(this);

        // The bottom sheet holds the gallery drawer and starts hidden; openGallery collapses it
        // into view and several paths hide it again.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(dataBinding.bottomContainer);
        this.bottomSheetBehavior = behavior;
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        return rootView;
    }

    /**
     * Both observers are tied to the view lifecycle, so they stop at onDestroyView. LiveData also
     * delivers the current chatroom once the observer becomes active, which runs
     * onChatroomInfoChanged for the chatroom parsed in onCreate.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputEditText.setChatroomEntity(getChatroomEntity());
        inputEditText.setFragment(this);
        inputEditText.setChatroomView(true);
        viewModel.getChatroomLiveData().observe(getViewLifecycleOwner(), entity -> onChatroomInfoChanged(entity));
        viewModel.getInfoLiveData().observe(getViewLifecycleOwner(), context -> onToolbarModelChanged(context));

        // Either value may be empty when the fragment was not opened through a create-chat or
        // message link.
        messagePresenter.onCreateChatroomRequest(pendingEntrance.getItem(), pendingEntrance.getSelectedId());

        // Points the voice-chat banner at the current server id; dismissVChat repeats this call.
        vchatBanner.onChannelIdChanged(getChatroomId());
    }

    /**
     * Runs for every chatroom value set on the view model. It rebinds the whole list with the new
     * type and member count, enables mentions only for types other than SECURE, MONOLOGUE and
     * UNKNOWN, and initializes the input once with the server id, -1L and the title.
     */
    private void onChatroomInfoChanged(ChatroomEntity chatroom) {
        Logger2.logError("doInitialChatInfo observe >>> " + chatroom.toString(), tag);

        adapter.setChatroomType(chatroom.getChatType());
        adapter.setMemberCount(chatroom.getActiveMemberCount());
        adapter.notifyDataSetChanged();

        inputEditText.setChatroomEntity(chatroom);
        if (chatroom.getChatType() != ChatroomType.SECURE &&
                chatroom.getChatType() != ChatroomType.MONOLOGUE &&
                chatroom.getChatType() != ChatroomType.UNKNOWN) {
            inputEditText.setMentionInputListener(memberManager.getMentionMemberItems());
        }

        // Guarded so that later entity updates do not initialize the input area a second time.
        if (!inputEditText.isInputInitialized()) {
            inputEditText.initInput(true, getChatroomId(), -1L, chatroom.getTitle());
        }

        toolbarPresenter.onChatroomInfoChanged(chatroom);
        dataBinding.floatingButton.setIChatroomContract(this);
    }

    // Observe header model
    private void onToolbarModelChanged(NamedIdItem context) {
        // Toolbar name, count and index changes go through viewModel.setInfo elsewhere; this
        // observer only logs.
        Logger2.logError("getToolbarModel", tag);
    }

    /**
     * Sends one message per path through sendMessageToMe with the TEXT type code and a null third
     * argument; an empty list sends nothing.
     */
    @Override
    public void setAttachments(ArrayList<String> filePaths) {
        for (String filePath : filePaths) {
            messagePresenter.sendMessageToMe(filePath, MessageType.TEXT.getCode(), null);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reads the chat type and ids while the view model still holds the chatroom, before the
        // teardown steps below.
        messagePresenter.onCheckEmptyChatroom(getChatType(), getChatroomId(), getTimestamp());
        // Detaches the banner's event receivers (the banner names this registerListeners).
        vchatBanner.registerListeners();
        timerManager.shutdownAndClear();
        // Undoes the pauseAll from onCreate.
        repositoryHolder.resumeAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Detaching the adapter means the destroyed RecyclerView no longer holds it; the
            // adapter field itself is kept.
            recyclerView.setAdapter(null);
        }
    }

    @Override
    public void onPause() {
        Logger2.logWarning("onPause() : " + this.hashCode(), tag);

        super.onPause();
        // A popup from onLinkClick would otherwise stay open over the paused screen.
        if (contextMenu != null) {
            contextMenu.dismiss();
        }
        // refreshReadStatus picks its branch from isResumed and from whether anything covers the
        // chat.
        refreshReadStatus();
    }

    @Override
    public void onResume() {
        Logger2.logWarning("onResume() : " + this.hashCode(), tag);

        super.onResume();
        refreshReadStatus();
    }

    /**
     * Returns a new router on each call. Both routes show a forward snackbar on the root view and
     * then return the list to NORMAL mode.
     */
    @Override
    public ChannelRouter getPresenter() {
        return new ChannelRouter() {
            @Override
            public void openChatroom(Context context, ChatroomEntity entity) {
                ForwardableUtil.showChatroomForwardSnackbar(rootView, context, entity);
                showBubbleDialog(ListMode.NORMAL);
            }

            @Override
            public void openChannel(Context context, ChannelInfoModel channelInfo) {
                ForwardableUtil.showChannelForwardSnackbar(rootView, context, channelInfo);
                showBubbleDialog(ListMode.NORMAL);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logWarning("onActivityResult() : " + requestCode, tag);

        // Every activity result goes to launchManager; nothing is handled here.
        launchManager.onActivityResult2(requestCode, resultCode, data);
    }

    /**
     * Used as the final step of handleBackPress: it vacuums the messaging store and then pops this
     * fragment off the parent back stack.
     */
    @Override
    public void refresh() {
        ModuleManager.getInstance().getMessagingModule().doVacuum();
        getParentFragmentManager().popBackStack();
    }

    @Override
    public Fragment getChatFragment() {
        return this;
    }

    @Override
    public void onBackStackChanged() {
        Logger2.logWarning("onChangedChildFragmentManagerStack", tag);
        refreshReadStatus();
        // Member profiles are reloaded only when this fragment is resumed and no child screens
        // remain.
        refreshMemberStatusOnBackstack();
    }

    @Override
    public void onFragmentReady() {
        Logger2.logWarning("onChangedSupportFragmentManagerStack ", tag);
        refreshReadStatus();
    }

    /**
     * Decision table: a secure chatroom does nothing. When the fragment is not resumed, or is
     * covered by a full-container screen or child back stack entries, it calls
     * onChatroomDeleteRequest with the client id. Only a visible, uncovered chat calls
     * onChatTypeChanged. For example, resumed with one child back stack entry gives
     * onChatroomDeleteRequest.
     */
    @Override
    public void refreshReadStatus() {
        Logger2.logWarning("refreshReadStatus() : isResumed():" + isResumed() + " hasFragmentInFullContainer:" + this.hasFragmentInFullContainer()
                + " getBackStackEntryCount:" + this.getChildFragmentManager().getBackStackEntryCount(), tag);
        if (isSecureChatroom()) return;

        if (!isResumed()) {
            messagePresenter.onChatroomDeleteRequest(getTimestamp());
        } else {
            if (hasFragmentInFullContainer() || getChildFragmentManager().getBackStackEntryCount() > 0) {
                messagePresenter.onChatroomDeleteRequest(getTimestamp());
            } else {
                messagePresenter.onChatTypeChanged(getTimestamp(), getChatType());
            }
        }
    }

    /**
     * An UNKNOWN status on the entity is looked up again through the messaging module by client
     * id. Only SECURE_INVITED and SECURE_NOT_INVITED count as secure, and a null entity gives
     * false.
     */
    public final boolean isSecureChatroom() {
        if (getChatroomEntity() != null) {
            ChatroomStatus status = getChatroomEntity().getChatroomStatus();
            if (status == ChatroomStatus.UNKNOWN) {
                status = ModuleManager.getInstance().getMessagingModule().getChatroomStatus(getActivity().getContentResolver(), getTimestamp());
            }

            if (status == ChatroomStatus.SECURE_INVITED || status == ChatroomStatus.SECURE_NOT_INVITED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BubbleAdapter getChatInteractor() {
        return adapter;
    }

    @Override
    public TtsController getMessageAdapter() {
        return repositoryHolder.getEmoticonStore();
    }

    /**
     * Counts the fully visible rows: with positions 3 to 7 fully shown it returns 7 - 3 + 1 = 5.
     * When no row is fully visible, both calls give RecyclerView.NO_POSITION (-1), so the result
     * is 1.
     */
    @Override
    public int getScrollOffset() {
        int first = layoutManager.findLastCompletelyVisibleItemPosition();
        int last = layoutManager.findFirstCompletelyVisibleItemPosition();
        return first - last + 1;
    }

    @Override
    public void onMessageSent(long clientId, long messageId, String filePath) {
        // The three values go to the reserve view's modify dialog, which names them clientId,
        // timestamp and channelId.
        RunOnUiThread.runOnUiThread(() -> showReserveMessage(clientId, messageId, filePath));
    }

    @Override
    public MsgItem getSelectedMsgItem() {
        return initialMessage;
    }

    /**
     * Toggles search editing. A collapsed bottom sheet (state 4, STATE_COLLAPSED) is hidden either
     * way. Enabling shows the search pointer and unhides the input. Disabling resets the toolbar
     * search, clears the adapter filter and clears the pointer.
     */
    @Override
    public void setEditable(boolean isEnable) {
        inputEditText.getInputStatusModel().setSelected(isEnable);
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == 4) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        if (isEnable) {
            searchPointerLayout.setVisibility(View.VISIBLE);
            if (inputEditText.getInputStatusModel().isHidden()) {
                inputEditText.getInputStatusModel().setHidden(false);
            }
        } else {
            toolbarPresenter.resetSearch();
            adapter.setFilterText("");
            searchPointerLayout.clearSearch();
        }
    }

    @Override
    public FragmentManager getSupportFragmentManager2() {
        return getParentFragmentManager();
    }

    @Override
    public FragmentManager getChildFragmentManager3() {
        return getChildFragmentManager();
    }

    @Override
    public ComposerState getInputStatusModel() {
        return inputEditText.getInputStatusModel();
    }

    /**
     * Like most presenter callbacks below, this hands its work to RunOnUiThread.runOnUiThread;
     * onQueryMessagesUpdated also resyncs the multi-select layout and the toolbar title after
     * swapping the list.
     */
    @Override
    public void setBubbles(List<BubbleItem> items, boolean refresh) {
        RunOnUiThread.runOnUiThread(() -> onQueryMessagesUpdated(items, refresh));
    }

    @Override
    public void appendBubbles(List<BubbleItem> items, boolean isInitial) {
        RunOnUiThread.runOnUiThread(() -> onInitialMessagesLoaded(items, isInitial));
    }

    @Override
    public void updateBubbles(List<BubbleItem> items, boolean isMarkAll) {
        RunOnUiThread.runOnUiThread(() -> onPreviousMessagesLoaded(items, isMarkAll));
    }

    @Override
    public void setPinnedBubbles(ArrayList<BubbleItem> items, boolean isStartUpHide) {
        RunOnUiThread.runOnUiThread(() -> onSearchAllMessagesLoaded(items, isStartUpHide));
    }

    @Override
    public void setRecentBubbles(ArrayList<BubbleItem> items, boolean isMarkAll) {
        RunOnUiThread.runOnUiThread(() -> onFirstMessagesLoaded(items, isMarkAll));
    }

    @Override
    public void setMentionList(ArrayList<BubbleItem> items, boolean isStartUpHide) {
        RunOnUiThread.runOnUiThread(() -> onJumpMessagesLoaded(items, isStartUpHide));
    }

    /**
     * Goes through adapter.updateBubbleItem instead of a full swap.
     */
    @Override
    public void addBubbles(List<BubbleItem> items) {
        RunOnUiThread.runOnUiThread(() -> appendMessages(items));
    }

    /**
     * Only the sent items are refreshed in the adapter; quick input is left unchanged.
     */
    @Override
    public void showBubbles(List<BubbleItem> items) {
        RunOnUiThread.runOnUiThread(() -> onSentMessagesUpdated(items));
    }

    /**
     * isTop reaches handleInsertedMessages as its isStartUpHide flag, which decides whether to
     * scroll or show a preview and whether to speak the text.
     */
    @Override
    public void setBubblesWithIndex(List<BubbleItem> items, boolean isTop, int startPos) {
        RunOnUiThread.runOnUiThread(() -> handleInsertedMessages(items, isTop, startPos));
    }

    /**
     * The arguments are reordered: highlightPosition becomes the adapter position to scroll to,
     * and scrollPosition becomes the value sent for analytics.
     */
    @Override
    public void showMessageList(List<BubbleItem> items, long scrollPosition, int highlightPosition, boolean offloadToTop) {
        RunOnUiThread.runOnUiThread(() -> onUnreadMarkChanged(highlightPosition, items, offloadToTop, scrollPosition));
    }

    /**
     * Records the selection change first, so updateToolbarTitle and updateToolbarSelection read
     * the new state.
     */
    @Override
    public void showBubbleMenu(BaseItemView view, int position, boolean isSelected, BubbleItem item) {
        dataBinding.multiSelectBottomLayout.onItemMultiSelected(view, position, isSelected, item);
        updateToolbarTitle();
        updateToolbarSelection();
    }

    /**
     * Any action other than NONE enters multi-select with this bubble already selected and the
     * adapter's view mode set to the action code. NONE disables selection and clears the chosen
     * items.
     */
    @Override
    public void onBubbleAction(ListMode.MultiSelectAction actionType, BubbleItem item, BaseItemView view) {
        if (actionType != ListMode.MultiSelectAction.NONE) {
            showBubbleDialog(ListMode.MULTI_SELECT);
            dataBinding.multiSelectBottomLayout.setActionType(actionType);
            dataBinding.multiSelectBottomLayout.enterMultiSelect(item);
            adapter.setViewMode(actionType.getCode());
            showBubbleMenu(view, view.getViewPosition(), true, item);
        } else {
            adapter.setSelectionEnabled(false);
            dataBinding.multiSelectBottomLayout.clearSelection();
            updateToolbarTitle();
            updateToolbarSelection();
        }
    }

    @Override
    public void setTopPadding(int top) {
        // The value is used as a string resource id for a long toast.
        RunOnUiThread.runOnUiThread(() -> showToastRes(top));
    }

    /**
     * Shows the sender's avatar and preview text in the content container for any message that is
     * not SYSTEM; scrollToBottom hides the container again.
     */
    public final void showBubbleProfile(BubbleItem items) {
        if (items.getContentType() != MessageType.SYSTEM) {
            dataBinding.includedContent.containerLayout.setVisibility(View.VISIBLE);
            ProfileImageLoader.loadBuddyProfileImage(dataBinding.includedContent.profileImageView, Long.toString(items.getSenderId()),
                    "query_user_profile");
            dataBinding.includedContent.titleView.setText(items.getPreviewText());
        }
    }

    /**
     * The filter and search id are set on the adapter before scrolling. The offset is a fifth of
     * the root height, so a 1000 px root gives 200 px.
     */
    @Override
    public void showUnreadBanner(String filterText, long position, int index) {
        adapter.setFilterText(filterText);
        adapter.setSearchMessageId(position);
        scrollToPositionAndHighlight(position, index, rootView.getHeight() / 5);
    }

    /**
     * Only highlightPosition moves the list; scrollPosition is posted to sendAnalyticsEvent 500 ms
     * later. baseOffset is used unchanged.
     */
    public final void scrollToPositionAndHighlight(long scrollPosition, int highlightPosition, int baseOffset) {
        int offset = baseOffset;
        Logger2.logError("offset " + offset, tag);
        recyclerView.postDelayed(() -> sendAnalyticsEvent(scrollPosition), 500L);
        layoutManager.scrollToPositionWithOffset(highlightPosition, offset);
    }

    @Override
    public void scrollToPosition(int position) {
        RunOnUiThread.runOnUiThread(() -> noOp());
    }

    @Override
    public void showChatroomName(String chatroomName) {
        // The name is shown as the message of a simple dialog titled with the voice_chat string.
        RunOnUiThread.runOnUiThread(() -> showVoiceChatError(chatroomName));
    }

    @Override
    public void setInputActive(boolean visibility) {
        // Shows or hides the quick reply view; setVchatBannerVisible and closeQuickReply both
        // route through here.
        dataBinding.quickReplyView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startVChat(ChatVChatStartItem startItem) {
        // Start, join and leave each open a different dialog: join shows the following-user
        // exclude dialog and leave shows the disabled-user exclude dialog.
        RunOnUiThread.runOnUiThread(() -> showVchatStartDialog(startItem));
    }

    @Override
    public void joinVChat(ChatVChatStartItem startItem) {
        RunOnUiThread.runOnUiThread(() -> showVchatDialogTwo(startItem));
    }

    @Override
    public void leaveVChat(ChatVChatStartItem startItem) {
        RunOnUiThread.runOnUiThread(() -> showVchatDialogOne(startItem));
    }

    @Override
    public void setCursorPosition(int position) {
        // The position is stored as the id of the toolbar info item through updateToolbarCount.
        RunOnUiThread.runOnUiThread(() -> updateToolbarCount(position));
    }


    @Override
    public void dismissVChat() {
        vchatBanner.onChannelIdChanged(getChatroomId());
    }

    @Override
    public void setInputBoxAlpha(float alpha) {
        RunOnUiThread.runOnUiThread(() -> refreshInputAndList());
    }

    @Override
    public void refreshUi() {
        RunOnUiThread.runOnUiThread(() -> resetInput());
    }

    @Override
    public void setMembers(List<ChatroomMemberEntity> items) {
        Logger2.logError("onChatroomMemberEntityChanged " + items.size(), tag);
        // The member list is replaced on the calling thread, so memberManager is already current
        // when applyChatroomMembers runs on the queued task.
        memberManager.replaceMembers(items);
        RunOnUiThread.runOnUiThread(() -> applyChatroomMembers(items));
    }

    @Override
    public ChatroomIntegratedInputEditText getInputEditText() {
        return inputEditText;
    }

    @Override
    public void setUnreadCount(int count) {
        // A count above 0 shows the quick reply view and 0 or less hides it.
        RunOnUiThread.runOnUiThread(() -> setVchatBannerVisible(count));
    }

    @Override
    public void setUnreadCountFor(int count, long position) {
        // The count becomes the adapter index and the position becomes the message id in
        // showJumpResult.
        RunOnUiThread.runOnUiThread(() -> showJumpResult(count, position));
    }

    @Override
    public void startVideoChat(CreateChatItem.StartVchatType context) {
        RunOnUiThread.runOnUiThread(() -> handleStartVchat(context));
    }

    /**
     * WEB_CONFERENCE skips checkCanStartVChat, while every other type needs it to pass. When the
     * check fails, nothing runs, including the reset of the pending start request.
     */
    private void handleStartVchat(CreateChatItem.StartVchatType type) {
        if (type == CreateChatItem.StartVchatType.WEB_CONFERENCE ||
                VChatLauncher.checkCanStartVChat(this, getChatroomEntity(), getChatroomMemberInfoManager())) {
            switch (type) {
                case RESERVE_VCHAT:
                    launchManager.openVChatReserve(getChatroomEntity());
                    break;

                case INSTANT_VCHAT:
                    launchManager.openQrReader();
                    break;

                case VCHAT:
                    chatroomController.onMemberInfoRequested(getChatroomEntity(), getChatroomMemberInfoManager());
                    break;

                case WEB_CONFERENCE:
                    inputEditText.startWebConference();
                    break;
            }

            // Clears the start request on the create-chat item, if one came with the arguments,
            // once a start has been dispatched.
            if (pendingEntrance.getItem() != null)
                pendingEntrance.getItem().resetVchatStart();
        }
    }

    @Override
    public void setReadStatus(String highlightText, Map<Integer, Long> messages) {
        RunOnUiThread.runOnUiThread(() -> showSearchResult(messages, highlightText));
    }

    /**
     * True when the chatroom owner is the logged-in user, or when the owner id is -1;
     * hideInputForSecure uses this for broadcast rooms.
     */
    @Override
    public boolean isReady() {
        long userId = memberManager.getOwnerId();
        return userId == ModuleManager.getInstance().getLifeCycleModule().getUserId() || userId == -1;
    }

    @Override
    public boolean isExpired(long memberId) {
        // Returns containsMember for the id, so any current member gives true.
        return getChatroomMemberInfoManager().containsMember(memberId);
    }

    @Override
    public void startActivityWithBundle(Bundle args, Class<? extends Activity> target) {
        Intent intent = new Intent(getActivity(), target);
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public void setChatroomMember(ChatroomStatus status) {
        RunOnUiThread.runOnUiThread(() -> handleChatroomStatus(status));
    }

    @Override
    public ChatroomStatus getChannel() {
        // UNKNOWN when no chatroom has been set yet.
        return getChatroomEntity() != null ? getChatroomEntity().getChatroomStatus() : ChatroomStatus.UNKNOWN;
    }

    /**
     * Peels one layer per press, in this order: child fragments, an open bottom sheet, search
     * editing, a non-NORMAL list mode, the input's own back handling, and finally refresh, which
     * pops this fragment. It returns true on every path.
     */
    @Override
    public boolean handleBackPress() {
        if (dispatchBackToChildFragments()) return true;

        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }

        if (getInputStatusModel().isSelected()) {
            setEditable(false);
            return true;
        }

        if (listMode != ListMode.NORMAL) {
            showBubbleDialog(ListMode.NORMAL);
            return true;
        }

        if (inputEditText.consumeBackPress()) {
            return true;
        }

        refresh();
        return true;
    }

    @Override
    public void hideKeyboard() {
        // Queues launchManager.openSecureDialog for the current chatroom.
        RunOnUiThread.runOnUiThread(() -> cancelVchat());
    }

    @Override
    public void dismissPopup() {
        // Shows an empty message on the loading view.
        RunOnUiThread.runOnUiThread(() -> clearInputText());
    }

    /**
     * An existing gallery fragment found by tag is reused with its selection cleared. Otherwise a
     * new one is added to bottom_drawer with commitNow, so it is attached right away and a later
     * call finds it by tag. Either way, the sheet ends up collapsed.
     */
    @Override
    public void openGallery(int count) {
        FragmentManager fm = getChildFragmentManager3();
        Fragment galleryFragment = fm.findFragmentByTag(GalleryImageFragment.TAG);
        if (galleryFragment instanceof GalleryImageFragment) {
            ((GalleryImageFragment) galleryFragment).clearSelection();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            Fragment result = GalleryImageFragment.newInstance(false, 0L, count);
            getChildFragmentManager().beginTransaction()
                    .add(com.lansabex.squaremessenger.R.id.bottom_drawer, result, GalleryImageFragment.TAG)
                    .commitNow();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void showToast(String message) {
        RunOnUiThread.runOnUiThread(() -> showToastString(message));
    }

    @Override
    public void setInputMode(int resId) {
        // Shows the resource as a toast through the dedup toast helper; showSearchResult and
        // showJumpResult use this for their failure messages.
        RunOnUiThread.runOnUiThread(() -> showToastResId(resId));
    }

    @Override
    public void hideLoading() {
        RunOnUiThread.runOnUiThread(() -> clearInputBar());
    }

    @Override
    public void setSendDelay(int delayMillis) {
        // The value is handed on as a View visibility constant, not as a duration.
        RunOnUiThread.runOnUiThread(() -> showLoadingThenHide(delayMillis));
    }

    @Override
    public void updateStatus(long messageId, String status) {
        messagePresenter.onAddMember(messageId, status);
    }

    @Override
    public void onReserveTimeClicked(long messageId) {
        reserveMsgView.showReserveDialog(messageId);
    }

    /**
     * Integer values are shown as resource toasts and String values as text toasts; any other type
     * shows nothing.
     */
    @Override
    public void onSubmit(Object message) {
        RunOnUiThread.runOnUiThread(() -> showToastMessage(message));
    }

    @Override
    public void onAttachmentAdded(PopupType type) {
        RunOnUiThread.runOnUiThread(() -> showPopupDialog(type));
    }

    @Override
    public void showDialog(BaseFragment2 fragment) {
        // Replaces whatever is in fragment_container_chat_room_info with the given fragment.
        RunOnUiThread.runOnUiThread(() -> showChatRoomInfoFragment(fragment));
    }

    @Override
    public void showInputMenu(PopupMessage message, boolean visibility) {
        RunOnUiThread.runOnUiThread(() -> showMenuDialog(message, visibility));
    }

    @Override
    public void showNoticeDialog(String title, String subtitle, String touchResult, String footer) {
        // Title, subtitle and footer become the toolbar banner.
        RunOnUiThread.runOnUiThread(() -> updateHeader(title, subtitle, footer));
    }

    @Override
    public void onLinkClick(BubbleMenuPopup popup) {
        // Kept so onPause can dismiss it. The popup is placed at the last touch-down point on the
        // pinch layout, with the root height as its bound.
        contextMenu = popup;
        popup.show((int) pinchLayout.getLastActionDownPosition().x, (int) pinchLayout.getLastActionDownPosition().y, rootView.getHeight());
    }

    @Override public androidx.fragment.app.FragmentActivity getHostActivity() { return getActivity(); }

    @Override
    public void onEvent(AutoReplyInfo eventName, Object source) {
        RunOnUiThread.runOnUiThread(() -> showMemberOffWorkTime(eventName, source));
    }

    @Override
    public void onSendRequested() {
        // Clears the adapter's search highlight when a message is about to be sent.
        adapter.setFilterText("");
    }

    @Override
    public void clearInput() {
        inputEditText.closeKeyboard();
    }

    public void notifyChannelLifecycle() {
        StateChangeUtils.reset(this);
    }

    public void closeQuickReply() {
        setInputActive(false);
        inputEditText.closePanels();
    }

    /**
     * Position 0 is the bottom row because of the reverse layout; the preview container from
     * showBubbleProfile is hidden too.
     */
    public void scrollToBottom() {
        recyclerView.scrollToPosition(0);
        dataBinding.includedContent.containerLayout.setVisibility(View.GONE);
    }

    /**
     * The listener is built once and reused, and it gets messagePresenter to request older pages.
     */
    public final void attachScrollListener(int itemCount) {
        if (loadMoreListener == null)
            loadMoreListener = new LoadMoreScrollListener2(this, messagePresenter);
        recyclerView.addOnScrollListener(loadMoreListener);
    }

    private void showVchatStartDialog(ChatVChatStartItem startItem) {
        VChatLauncher.showVChatStart(this, startItem);
    }

    private void showVoiceChatError(String errorMessage) {
        VChatPopups.showSimpleDialog(this, getActivity().getString(R.string.voice_chat), errorMessage, false);
    }

    /**
     * The floating work-status view appears only in ONETOONE chats; the source object is then
     * toasted through onSubmit if it is an Integer or a String.
     */
    private void showMemberOffWorkTime(AutoReplyInfo data, Object name) {
        Logger2.logError("showMemberIsOffWorkTimeToast " + data.getReason() + ", " + data.getMessage(), tag);
        if (getChatType() == ChatroomType.ONETOONE)
            reserveMsgView.setWorkStatusAndShowFloatingView(data);
        onSubmit(name);
    }

    private void updateHeader(String title, String subtitle, String footer) {
        toolbarPresenter.showBanner(title, subtitle, footer);
    }

    private void showToastMessage(Object message) {
        if (message instanceof Integer) {
            ToastUtil.showResToastWithDuration(getContext(), (Integer) message, 64);
        } else if (message instanceof String) {
            ToastUtil.postToastWithOffset(getContext(), (String) message, 64);
        }
    }

    private void showToastRes(int resId) {
        ToastUtil.showResLongToast(getContext(), resId);
    }

    private void showToastString(String message) {
        ToastUtil.showToastSafely(getContext(), message);
    }

    /**
     * Reached through clearBubbles: it shows the open-failed popup and hides the input for good.
     */
    private void showChatroomError() {
        ChatroomDialogs.showChatOpenFailedPopup(this);
        inputEditText.setVisibility(View.GONE);
    }

    private void showSaveDialog(ChatroomEntity entity) {
        String message = getString(com.lansabex.squaremessenger.R.string.save_message_my_chatroom);
        ChatroomUtils.showChatroomSnackbar(rootView, requireContext(), entity, message);
    }

    private void showVchatDialogOne(ChatVChatStartItem startItem) {
        VChatPopups.showDisabledUserExcludeDialog(this, startItem);
    }

    private void showVchatDialogTwo(ChatVChatStartItem startItem) {
        VChatPopups.showFollowingUserExcludeDialog(this, startItem);
    }

    private void showReserveMessage(long clientId, long timestamp, String channelId) {
        reserveMsgView.showModifyDialog(clientId, timestamp, channelId);
    }

    private void showToastResId(int resId) {
        ToastUtil.showResToastDedup(getContext(), resId);
    }

    private void syncSelectedCount() {
        // The FAB shows only while the multi-select layout has at least one selected item.
        toolbarPresenter.setFabVisible(dataBinding.multiSelectBottomLayout.hasSelection());
    }

    public static void sendAnalyticsEvent(long selected) {
        // Posts the value on MessageBus under event code 80001.
        MessageBus.sendWithObj(80001, selected);
    }

    private void showChatRoomInfoFragment(BaseFragment2 fragment) {
        // Used by showDialog, so every fragment shown that way lands in the chat room info
        // container.
        FragmentTransitions.replaceFragment(com.lansabex.squaremessenger.R.id.fragment_container_chat_room_info, this, fragment);
    }

    /**
     * setChatroom makes the observer run onChatroomInfoChanged; the broadcast check and the input
     * refresh then run against the new entity.
     */
    private void updateChatroomEntity(ChatroomEntity entity) {
        viewModel.setChatroom(entity);
        hideInputForSecure();
        inputEditText.refreshChatroomState();
    }

    private void cancelVchat() {
        launchManager.openSecureDialog(getChatroomEntity());
    }

    @Override
    public void showBubbleDialog(ListMode mode) {
        RunOnUiThread.runOnUiThread(() -> applyInputMode(mode));
    }

    private void resetInput() {
        inputEditText.closeInputPanel();
    }

    private void setProgressVisibility(int legIndex) {
        // The value is applied directly as the arrow icon's View visibility.
        dataBinding.arrowIcon.setVisibility(legIndex);
    }

    private void clearInputBar() {
        dataBinding.loadingView.hide();
    }

    private void clearInputText() {
        dataBinding.loadingView.showMessage("");
    }

    private void refreshInputAndList() {
        inputEditText.refreshInputArea();
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs the info LiveData to hold an item. The same object is modified and then set again, so
     * observers get a fresh emission.
     */
    public final void updateToolbarTitle() {
        NamedIdItem item = viewModel.getInfoLiveData().getValue();
        item.setName(dataBinding.multiSelectBottomLayout.getTitle());
        viewModel.setInfo(item);
    }

    /**
     * Same read, modify and set cycle as updateToolbarTitle, with the count stored as the id.
     */
    private void updateToolbarCount(int count) {
        NamedIdItem item = viewModel.getInfoLiveData().getValue();
        item.setId(count);
        viewModel.setInfo(item);
    }

    /**
     * Returns the server chatroom id, or -1 while no chatroom is set.
     */
    @Override
    public long getChatroomId() {
        ChatroomEntity entity = viewModel.getChatroomLiveData().getValue();
        return entity == null ? -1 : entity.getServerChatroomId();
    }

    /**
     * Returns the client chatroom id, or -1 while no chatroom is set; refreshReadStatus and
     * isSecureChatroom pass this value on.
     */
    @Override
    public long getTimestamp() {
        ChatroomEntity entity = viewModel.getChatroomLiveData().getValue();
        return entity == null ? -1 : entity.getClientChatroomId();
    }

    @Override
    public ChatroomType getChatType() {
        ChatroomEntity entity = viewModel.getChatroomLiveData().getValue();

        return entity == null ? ChatroomType.UNKNOWN : entity.getChatType();
    }

    @Override
    public ChatroomEntity getChatroomEntity() {
        return viewModel.getChatroomLiveData().getValue();
    }

    private void showMenuDialog(PopupMessage menuEntity, boolean isVisible) {
        ChatroomDialogs.showConfirmDialog(this, menuEntity, isVisible);
    }

    private void showPopupDialog(PopupType type) {
        ChatroomDialogs.showNoticePopup(type, this);
    }

    @Override
    public void onChatroomUpdated(ChatroomEntity entity) {
        // Shows the save_message_my_chatroom snackbar for the updated entity.
        RunOnUiThread.runOnUiThread(() -> showSaveDialog(entity));
    }

    private void setVchatBannerVisible(int visibleState) {
        setInputActive(visibleState > 0);
    }

    public static void noOp() {}

    public final void updateToolbarSelection() {
        RunOnUiThread.runOnUiThread(() -> syncSelectedCount());
    }

    @Override
    public void setChatroomEntity(ChatroomEntity base) {
        // The "Before" log reads the current entity before the queued update replaces it.
        Logger2.logError("onChatroomEntityChanged", tag);
        Logger2.logWarning("onChatroomEntityChanged>>>>>>>>>> Before : " + getChatroomEntity().toString(), tag);
        Logger2.logWarning("onChatroomEntityChanged>>>>>>>>>> After : " + base.toString(), tag);
        RunOnUiThread.runOnUiThread(() -> updateChatroomEntity(base));
    }

    @Override
    public void clearBubbles() {
        Logger2.logError("onChatroomDataError", tag);
        RunOnUiThread.runOnUiThread(() -> showChatroomError());
    }

    @Override
    public ChatroomFragmentBinding getMessagePresenter() {
        return dataBinding;
    }

    @Override
    public ChatroomMemberInfoManager getChatroomMemberInfoManager() {
        return memberManager;
    }

    @Override
    public boolean isAttached() {
        // Available only when the fragment is not being removed, has an activity and is added; all
        // three must hold.
        Logger2.logWarning("isComponentAvailable " + this.isRemoving() + ", getActivity " + (this.getActivity() != null)
                + ", isAdded " + isAdded(), tag);
        return !this.isRemoving() && this.getActivity() != null && this.isAdded();
    }

    @Override
    public boolean isAddedAndNotRemoving() {
        return isAdded() && !isRemoving();
    }

    /**
     * Besides swapping the list, it refreshes the multi-select layout and the toolbar title,
     * because the new list can change which items are selected.
     */
    private void onQueryMessagesUpdated(List<BubbleItem> items, boolean isStartUpHide) {
        applyMessages(items, isStartUpHide);
        dataBinding.multiSelectBottomLayout.updateSelection();
        updateToolbarTitle();
    }

    /**
     * This and the handlers that follow differ only in their log line before applyMessages.
     */
    private void onInitialMessagesLoaded(List<BubbleItem> items, boolean isStartUpHide) {
        Logger2.logError("onQueryInitialMessagesChanged " + items.size(), tag);
        applyMessages(items, isStartUpHide);
    }

    private void onFirstMessagesLoaded(ArrayList<BubbleItem> items, boolean isStartUpHide) {
        Logger2.logError("onQueryFirstMessagesChanged " + items.size(), tag);
        applyMessages(items, isStartUpHide);
    }

    private void onJumpMessagesLoaded(ArrayList<BubbleItem> items, boolean isStartUpHide) {
        Logger2.logError("onQueryJumpMessageLoadFinished " + items.size(), tag);
        applyMessages(items, isStartUpHide);
    }

    private void onPreviousMessagesLoaded(List<BubbleItem> items, boolean isStartUpHide) {
        Logger2.logError("onQueryLoadMorePreviousFinished " + items.size(), tag);
        applyMessages(items, isStartUpHide);
    }

    /**
     * The offset is the list height minus the toolbar height, so a 1600 px list under a 160 px
     * toolbar gives 1440 px.
     */
    private void onUnreadMarkChanged(int index, List<BubbleItem> entities, boolean isStartUpHide, long position) {
        Logger2.logError("onQueryMarkAsUnreadMessageChanged " + index, tag);
        applyMessages(entities, isStartUpHide);
        scrollToPositionAndHighlight(position, index, dataBinding.recyclerView.getHeight() - dataBinding.includedToolbar.getRoot().getHeight());
    }

    private void onSearchAllMessagesLoaded(ArrayList<BubbleItem> items, boolean isStartUpHide) {
        Logger2.logError("onQuerySearchAllMessages " + items.size(), tag);
        applyMessages(items, isStartUpHide);
    }

    private void onSentMessagesUpdated(List<BubbleItem> entities) {
        Logger2.logError("onQuerySentMessagesUpdated " + entities.size(), tag);
        adapter.updateSentBubbleItems(entities);
    }

    /**
     * The loading view is hidden first. An empty map shows the search_no_found toast; otherwise
     * the search pointer steps through the mapped results with the highlight text.
     */
    private void showSearchResult(Map<Integer, Long> messages, String highlightText) {
        Logger2.logError("onSearchResultChanged " + messages.size(), tag);
        hideLoading();
        if (messages.size() > 0) {
            searchPointerLayout.setVisibility(View.VISIBLE);
            searchPointerLayout.startSearch(this, highlightText, messages);
        } else {
            setInputMode(com.lansabex.squaremessenger.R.string.search_no_found);
        }
    }

    /**
     * A negative index means the message was not found, which shows the deleted-message toast;
     * otherwise the list scrolls to it with a fifth of the root height as offset.
     */
    private void showJumpResult(int index, long messageId) {
        hideLoading();
        if (index < 0) {
            setInputMode(com.lansabex.squaremessenger.R.string.st_it_is_deleted_message);
        } else {
            scrollToPositionAndHighlight(messageId, index, rootView.getHeight() / 5);
        }
    }

    /**
     * Expects at least one item; only entities.get(0) is inserted at index, though the context
     * counts all of them.
     */
    private void handleInsertedMessages(List<BubbleItem> entities, boolean isStartUpHide, int index) {
        Logger2.logError("onQueryMessagesInserted " + entities.size() + ", isSentMessage " + isStartUpHide, tag);
        Logger2.logError("onQueryMessagesInserted " + adapter.getViewItems().size(), tag);
        Logger2.logError("onQueryMessagesInserted " + index, tag);
        Logger2.logError("onQueryMessagesInserted " + entities.get(0).getNumericId(), tag);

        ChatroomItem chatroomContext = new ChatroomItem(getChatroomEntity(), memberManager,
                getChatroomEntity().getTitle(), entities.size());
        adapter.addBubbleItem(chatroomContext, entities.get(0), index);

        // With reverse layout, a first visible position above 0 means the newest rows are off
        // screen. If it falls within the item count it is raised to that count, which keeps it
        // above 0. For example, 12 with 40 items becomes 40.
        int currentVisible = layoutManager.findFirstVisibleItemPosition();
        if (currentVisible > 0) {
            int explicitlyVisibleCount = adapter.getItemCount();
            if (explicitlyVisibleCount > 0 && currentVisible <= explicitlyVisibleCount)
                currentVisible = explicitlyVisibleCount;
        }

        // Outside NORMAL mode, or when the flag is false and the user has scrolled away, a preview
        // of the last entity appears instead of a jump. Otherwise the list scrolls to the bottom,
        // unless the first item is an unsupported adaptive card.
        if ((listMode != ListMode.NORMAL) || (!isStartUpHide && currentVisible > 0)) {
            showBubbleProfile(entities.get(entities.size() - 1));
        } else if (!entities.get(0).isUnsupportedAdaptiveCard()) {
            scrollToBottom();
        }

        updateQuickInput(entities);

        // The first item's text is spoken through the emoticon store only when the flag is false.
        if (!isStartUpHide) {
            repositoryHolder.getEmoticonStore().speak(entities.get(0).getDisplayText(), entities.get(0).getNumericId());
        }
    }

    /**
     * Needs a chatroom entity, since the context takes its title. The context carries the entity,
     * members, title and item count, and quick input is recomputed from the new list.
     */
    public final void applyMessages(List<BubbleItem> entities, boolean isStartUpHide) {
        ChatroomItem chatroomContext = new ChatroomItem(getChatroomEntity(), memberManager,
                getChatroomEntity().getTitle(), entities.size());
        adapter.swapBubbleItems(chatroomContext, entities, isStartUpHide);

        updateQuickInput(entities);
    }

    private void appendMessages(List<BubbleItem> entities) {
        ChatroomItem chatroomContext = new ChatroomItem(getChatroomEntity(), memberManager,
                getChatroomEntity().getTitle(), entities.size());
        adapter.updateBubbleItem(chatroomContext, entities);
    }

    /**
     * In small group chats the input panel is closed and an open sheet is hidden. The member count
     * is stored as the info item's index, and the toolbar's vchat button follows the chat type.
     */
    private void applyChatroomMembers(List<? extends ChatroomMemberEntity> entities) {
        inputEditText.setMemberInfoManager(memberManager);

        if (ChatroomUtils.isSmallGroupChat(getChatroomEntity().getActiveMemberCount(), getChatType())) {
            refreshUi();
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        NamedIdItem context = viewModel.getInfoLiveData().getValue();
        context.setIndex(entities.size());
        viewModel.setInfo(context);

        toolbarPresenter.updateVchatButton(getChatroomEntity().getChatType());
        dataBinding.quickReplyView.setIChatroomContract(this);
    }

    /**
     * NORMAL restores input and selection. hideInputForSecure runs after the input is made
     * visible, so it can hide it again in broadcast rooms, and setEditable(false) leaves search.
     * MULTI_SELECT swaps the input for the multi-select bar, and SEARCH only hides the input. The
     * whole list is rebound afterwards.
     */
    private void applyInputMode(ListMode mode) {
        listMode = mode;
        switch (listMode) {
            case NORMAL:
                if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                adapter.setSelectionEnabled(true);
                inputEditText.setVisibility(View.VISIBLE);
                toolbarPresenter.onToolbarMultiSelectMode(false);
                dataBinding.multiSelectBottomLayout.setVisibility(View.GONE);
                hideInputForSecure();
                setEditable(false);
                break;

            case MULTI_SELECT:
                adapter.setSelectionEnabled(false);
                inputEditText.setVisibility(View.GONE);
                toolbarPresenter.onToolbarMultiSelectMode(true);
                dataBinding.multiSelectBottomLayout.setVisibility(View.VISIBLE);
                break;

            case SEARCH:
                inputEditText.setVisibility(View.GONE);
                break;
        }

        adapter.notifyDataSetChanged();
    }

    public final void hideInputForSecure() {
        // The input is hidden only in broadcast rooms where isReady is false.
        if (ChatroomUtils.isBroadcast(getChatType()) && !isReady()) {
            inputEditText.setVisibility(View.GONE);
        }
    }

    private void handleChatroomStatus(ChatroomStatus status) {
        // The removal check runs apart from the chain below, so a removed status that is also one
        // of those three gets both treatments.
        if (ChatroomStatus.isRemoved(status)) {
            recyclerView.setAdapter(null);
            refreshUi();
        }

        if (status == ChatroomStatus.DESTRUCTED) {
            dataBinding.destructLayout.setVisibility(View.VISIBLE);
        } else if (status == ChatroomStatus.EXPELLED) {
            ChatroomDialogs.showExpelledDialog2(this);
        } else if (status == ChatroomStatus.DESTRUCTED_BY_MIGRATION) {
            inputEditText.setVisibility(View.GONE);
        }
    }

    public final void refreshMemberStatusOnBackstack() {
        // Child back stack entries mean another screen covers the chat, so profiles are not
        // reloaded then.
        if (isResumed() && getChildFragmentManager().getBackStackEntryCount() == 0) {
            Logger2.logWarning("refreshMemberWorkStatusOnBackstackChanged", tag);
            messagePresenter.onReloadMemberProfiles();
        }
    }

    private void showLoadingThenHide(int progress) {
        // View.GONE hides the content container at once; the arrow icon's visibility is then set
        // in a posted task on that view.
        if (progress == View.GONE) dataBinding.includedContent.containerLayout.setVisibility(View.GONE);
        dataBinding.arrowIcon.post(() -> setProgressVisibility(progress));
    }

    /**
     * An empty list returns without changing the chips. A reserved first item is replaced by the
     * adapter's first non-recalled message. Chips show only when that item is NCUSTOM and its id
     * equals the adapter's last success id, and only if the chip adapter has items.
     */
    public final void updateQuickInput(List<BubbleItem> items) {
        if (items.size() == 0) return;

        BubbleItem item = items.get(0);
        if (item.isReserved()) item = adapter.findFirstNonRecalledMessage(item);
        if (item.getContentType() == MessageType.NCUSTOM && item.getNumericId() == adapter.getLastSuccessId()) {
            QuickInputAdapter mAdapter = dataBinding.quickInputChips.setChipItems(item, adapter.getLastSuccessId());
            Logger2.logError("QuickInput Items : " + mAdapter.getItemCount(), tag);
            if (mAdapter.getItemCount() > 0)
                dataBinding.quickInputChips.setVisibility(View.VISIBLE);
            else dataBinding.quickInputChips.setVisibility(View.GONE);

            // A copy is needed because item is reassigned above, and the lambda can only capture
            // an effectively final variable.
            BubbleItem finalItem = item;
            mAdapter.setListener((customlAction, clientId, parsedAction) -> sendNcustomAction(finalItem, customlAction, clientId, parsedAction));
        } else dataBinding.quickInputChips.setVisibility(View.GONE);
    }

    private void sendNcustomAction(BubbleItem item, NcustomInputActionJsonEntry customlAction, long clientId, String parsedttsAction) {
        // A new handler is built for each chip click; it passes an empty string, true and the
        // sender id along with the action.
        ChatroomMessageHandler callback = new ChatroomMessageHandler(this, messagePresenter);
        callback.onNcustomInputClick(clientId, "", parsedttsAction, true, customlAction, item.getSenderId());
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    /**
     * A screen opened in the activity's full container (tag TAG_FULL_CONTAINER) covers the chat.
     */
    private boolean hasFragmentInFullContainer() {
        // False when the fragment has no activity.
        return getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER") != null;
    }
}
