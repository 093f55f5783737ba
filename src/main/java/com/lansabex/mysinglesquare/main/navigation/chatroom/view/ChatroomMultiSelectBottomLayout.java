/*
 * Runs the bottom bar of a chat room's multi-select mode. It keeps the selected message bubbles in
 * a map keyed by numeric id, capped at 30, and applies the current action (copy, forward, share,
 * save to self, or delete) to them. Taps arrive through onItemMultiSelected: a checked tap
 * normally toggles one item, but a second checked tap right after a single selection selects a
 * whole range. setIChatroomContract must run before any method that reaches chatroomView, and
 * setActionType picks the action whose code filters items through canReply. Each action prunes
 * stale selections, sorts by timestamp, builds text, and most return the chat room to
 * ListMode.NORMAL.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.view;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.knox.main.task.view.TaskViewActivity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.ChatListItem2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BaseItemView;
import unnamed.AppVariant;
import unnamed.ChatCallback;
import unnamed.ChatroomMultiSelectBottomBinding;
import unnamed.ChatroomService4;
import unnamed.ChatroomView;
import unnamed.ColorUtil;
import unnamed.ClickGuard;
import unnamed.DelegatingAdapter;
import unnamed.DeviceUtils;
import unnamed.FeatureGate;
import unnamed.ForwardBottomSheetFragment;
import unnamed.ImageSharer;
import unnamed.ListMode;
import unnamed.Logger2;
import unnamed.MemoUtils;
import unnamed.MessageBottomSheetDialog;
import unnamed.MessageEntity2;
import unnamed.MessageKey;
import unnamed.MessageDataManager;
import unnamed.MessagingEvents;
import unnamed.MessagingModule;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.PolicyKey2;
import unnamed.PreferenceKey3;
import unnamed.TodoListPresenter;
import unnamed.ToastUtil;
import unnamed.ExpandableItem3;
import unnamed.ConfigManager;
import unnamed.UiUtils;
import unnamed.MediaItem;

/**
 * Built from XML through the two-argument constructor; the binding is inflated there, while the
 * chat room view arrives later through setIChatroomContract.
 */
public class ChatroomMultiSelectBottomLayout extends LinearLayout {
    /**
     * Stays NONE until setActionType runs; its code is passed to canReply to decide which selected
     * messages take part in range selection and text building.
     */
    public ListMode.MultiSelectAction actionType = ListMode.MultiSelectAction.NONE;
    /**
     * Keyed by numeric id, so re-selecting a message overwrites its entry rather than duplicating
     * it; HashMap has no order, so every text builder sorts the values by timestamp first.
     */
    public final HashMap<Long, BubbleItem> selectedItems = new HashMap<>();
    public ChatroomMultiSelectBottomBinding binding;
    public ChatroomView chatroomView;
    /**
     * Set by every single toggle and cleared by the range branch and clearSelection; when true
     * with exactly one item selected, the next checked tap becomes a range selection.
     */
    public boolean lastActionSingle = false;

    /**
     * Static accessor used by the anonymous callback in sendToTask to reach this layout's chat
     * room view.
     */
    public static ChatroomView getChatroomView(ChatroomMultiSelectBottomLayout layout) { return layout.chatroomView; }

    public ChatroomMultiSelectBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating here means binding exists before setIChatroomContract hands it the bottom
        // handler.
        initBinding(context, attrs);
    }

    /**
     * Must be called before any selection or action method, as they all dereference chatroomView.
     */
    public void setIChatroomContract(ChatroomView chatroomView) {
        binding.setBottomHandler(chatroomView);
        this.chatroomView = chatroomView;
    }

    public void onItemMultiSelected(BaseItemView tipsItemView, int itemPosition, boolean checked, BubbleItem item) {
        Logger2.logWarning("onItemMultiSelectedListener :: position : " + itemPosition + " checked:" + checked, "ChatroomMultiSelectBottomLayout");

        // Hard cap of 30: a checked tap at 30 items shows the size toast and changes nothing,
        // while unchecking is still allowed because checked is false.
        if( checked && selectedItems.size() >= 30) {
            chatroomView.showToast(getContext().getString(com.lansabex.squaremessenger.R.string.multiselect_size_error_message, 30));
            return;
        }

        // Range mode: if message A was checked alone and the user now checks B, every eligible
        // message between A and B in view order, both included, is checked.
        if (lastActionSingle && checked && selectedItems.size() == 1) {
            lastActionSingle = false;

            boolean outOfRange = false;
            // With exactly one entry in the map, this is the anchor of the range.
            BubbleItem firstIteim = selectedItems.values().iterator().next();
            ArrayList<ChatListItem2> chatItems = chatroomView.getChatInteractor().getViewItems();
            int startIndex = -1;
            int endIndex = -1;

            // Finds the view indices of the anchor and the tapped item; rows with no message are
            // skipped, and if both are the same message the two indices are equal.
            for (int index = 0; index < chatroomView.getChatInteractor().getViewItems().size(); index++) {
                ChatListItem2 chatListItem = chatItems.get(index);
                if (chatListItem.message == null)
                    continue;

                if (chatListItem.message.getNumericId() == firstIteim.getNumericId() &&
                        chatListItem.message.getNumericId() == item.getNumericId()) {
                    endIndex = startIndex = index;
                } else if (chatListItem.message.getNumericId() == firstIteim.getNumericId()) {
                    startIndex = index;
                } else if (chatListItem.message.getNumericId() == item.getNumericId()) {
                    endIndex = index;
                }
                // The loop stops early only once both indices are above zero; otherwise it scans
                // to the end of the list.
                if (startIndex > 0 && endIndex > 0)
                    break;
            }

            // If either message is not among the current view items, nothing is selected;
            // lastActionSingle has already been cleared, so the next checked tap is a plain
            // toggle.
            if (startIndex < 0 || endIndex < 0)
                return;

            // Walks from the anchor toward the tapped item in whichever direction applies; for
            // example, anchor at 5 and tap at 2 makes the second loop visit 5, 4, 3, 2.
            if (startIndex < endIndex) {
                for (int index = startIndex; index <= endIndex; index++) {
                    ChatListItem2 chatListItem = chatItems.get(index);
                    // Rows with no message or that fail canReply for the current action are
                    // skipped and never count toward the cap.
                    if (chatListItem.message == null || !chatListItem.message.canReply(actionType.getCode()))
                        continue;

                    // The cap is checked before each insertion; re-putting the anchor keeps the
                    // size unchanged, and at 30 the walk stops and outOfRange makes one toast
                    // appear after the loop.
                    if (30 <= selectedItems.size()) {
                        outOfRange = true;
                        break;
                    }

                    chatroomView.getChatInteractor().setItemChecked(chatListItem.message.getNumericId(), true);
                    selectedItems.put(chatListItem.message.getNumericId(), chatListItem.message);
                }
            } else {
                for (int index = startIndex; index >= endIndex; index--) {
                    ChatListItem2 chatListItem = chatItems.get(index);
                    if (chatListItem.message == null || !chatListItem.message.canReply(actionType.getCode()))
                        continue;

                    if (30 <= selectedItems.size()) {
                        outOfRange = true;
                        break;
                    }

                    chatroomView.getChatInteractor().setItemChecked(chatListItem.message.getNumericId(), true);
                    selectedItems.put(chatListItem.message.getNumericId(), chatListItem.message);
                }
            }

            if (outOfRange)
                chatroomView.showToast(getContext().getString(com.lansabex.squaremessenger.R.string.multiselect_size_error_message, 30));

            return;
        }

        // Any tap outside the range branch is a single toggle, arming range mode for the next
        // checked tap.
        lastActionSingle = true;

        // The interactor's checked state and the map are updated together so the list display
        // matches what the actions will use.
        if (checked) {
            chatroomView.getChatInteractor().setItemChecked(item.getNumericId(), true);
            selectedItems.put(item.getNumericId(), item);
        } else {
            chatroomView.getChatInteractor().setItemChecked(item.getNumericId(), false);
            selectedItems.remove(item.getNumericId());
        }
    }


    public void resetChatroomMode(ChatroomView chatroomContract) {
        chatroomContract.showBubbleDialog(ListMode.NORMAL);
    }

    /**
     * Drops selections whose messages are no longer in the chat list before an action uses the
     * map.
     */
    public void updateSelection() {
        pruneSelection();
    }

    /**
     * Deletes each selected message still present in the interactor, removing stale entries
     * through the iterator so the map is not modified behind the loop.
     */
    public final void deleteSelectedMessages() {
        List<MessageKey> messageKeys = new ArrayList<>();
        Iterator<Map.Entry<Long, BubbleItem>> iterator = selectedItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, BubbleItem> entry = iterator.next();

            if(!chatroomView.getChatInteractor().containsBubbleItem(entry.getKey())) {
                iterator.remove();
                continue;
            }

            BubbleItem message = entry.getValue();
            long localId = message.getNumericId();
            long parentId = message.getParentId();
            long msgId = message.getNumericId();
            ChatroomService4 cmod = ModuleManager.getInstance().getMessagingModule();
            // Only a positive return counts as a deletion; the collected key carries a payload
            // whose sender id is set to the local id.
            if (0 < cmod.deleteMessageAndUpdateChatRoom(parentId, localId, msgId)) {
                messageKeys.add(MessageKey.ofMessageId(msgId).setPayload(new MessageEntity2().setSenderId(localId)));
            }
            // Scheduled messages also get a cancel request with their timestamp as send time,
            // whether or not the delete call returned a positive count.
            if (message.isScheduled()) {
                long sendTime = message.getTimestamp();
                cmod.requestCancelImportantMsg(null, 0, parentId, chatroomView.getChatroomId(), chatroomView.getChatType(), msgId, sendTime);
            }
        }

        // The DELETE_DB event and toast happen only when at least one deletion succeeded, so
        // listeners see no empty deletes.
        if (0 < messageKeys.size()) {
            ToastUtil.showResToastWithDuration(getContext(), com.lansabex.squaremessenger.R.string.st_no_important_messages, 64);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(
                    MessagingEvents.MessageEvent.MessageDbAction.DELETE_DB,
                    chatroomView.getTimestamp(),
                    messageKeys));
        }

        // Normal mode is restored even when nothing was deleted.
        chatroomView.showBubbleDialog(ListMode.NORMAL);
    }

    /**
     * Positive-button handler: the dialog closes first, a poor Wi-Fi signal shows a toast and
     * deletes nothing, and any exception is logged rather than thrown out of the dialog callback.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            if (!DeviceUtils.isWifiSignalGood()) {
                ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
                return;
            }
            deleteSelectedMessages();
            MessageDataManager.loadVacuumPolicy(1);
        } catch (Exception e) {
            Logger2.logException(e, "ChatroomMultiSelectBottomLayout");
        }
    }

    /**
     * Static so it can be passed as a method reference without an instance.
     */
    public static void onCancel(DialogInterface dialog, int which) { dialog.dismiss(); }

    /**
     * Only asks for confirmation; the deletion itself runs in onDeleteConfirmed.
     */
    public void showDeleteDialog() {
        String footerText = getContext().getString(com.lansabex.squaremessenger.R.string.chat_room_message_delete_popup_content_message_delete_1);

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(com.lansabex.squaremessenger.R.string.chat_room_message_delete_popup_title_message_delete);
        dialog.setFooterText(footerText);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        dialog.setCheckButtonRes(com.lansabex.squaremessenger.R.string.delete, this::onDeleteConfirmed);
        dialog.setNegativeButton(getContext().getString(com.lansabex.squaremessenger.R.string.cancel), ChatroomMultiSelectBottomLayout::onCancel);
        dialog.show(chatroomView.getChildFragmentManager3(), "showDeleteDialog");
    }

    /**
     * Maps each action to its label string; NONE and any other value yield an empty string.
     */
    private String getActionTypeTitle() {
        String title = "";
        switch (actionType) {
            case MULTI_SELECT_COPY:
                title = getContext().getString(com.lansabex.squaremessenger.R.string.copy);
                break;
            case MULTI_SELECT_FORWARD:
                title = getContext().getString(R.string.forward);
                break;
            case MULTI_SELECT_SHARE:
                title = getContext().getString(com.lansabex.squaremessenger.R.string.layout_imageview_send);
                break;
            case MULTI_SELECT_SAVE:
                title = getContext().getString(com.lansabex.squaremessenger.R.string.to_me);
                break;
            case MULTI_SELECT_DELETE:
                title = getContext().getString(com.lansabex.squaremessenger.R.string.delete);
                break;
        }
        return title;
    }

    /**
     * Label followed by the count in parentheses, so three selected items give the label plus
     * "(3)".
     */
    public String getTitle() {
        return getActionTypeTitle() + "(" + selectedItems.size() + ")";
    }

    /**
     * Orders by ascending timestamp; the three compare helpers have identical bodies, and equal
     * timestamps return 0 through the explicit equality test.
     */
    public static int compareForCopy(BubbleItem o1, BubbleItem o2) {
        long difference = o1.getTimestamp() - o2.getTimestamp();
        return (0 < difference) ? 1 : (o1.getTimestamp() == o2.getTimestamp()) ? 0 : -1;
    }

    public static int compareForSend(BubbleItem o1, BubbleItem o2) {
        long difference = o1.getTimestamp() - o2.getTimestamp();
        return (0 < difference) ? 1 : (o1.getTimestamp() == o2.getTimestamp()) ? 0 : -1;
    }

    public static int compareForForward(BubbleItem o1, BubbleItem o2) {
        long difference = o1.getTimestamp() - o2.getTimestamp();
        return (0 < difference) ? 1 : (o1.getTimestamp() == o2.getTimestamp()) ? 0 : -1;
    }

    /**
     * Copies the sorted text, broadcasts the copy time to one of two packages chosen by
     * AppVariant.useMmsPackage, and stores the same time under COPY_PASTE_INNER_CHECK_TIME.
     */
    public final void copySelected() {
        String textsToCopy = buildCopyText(selectedItems);
        // Every U+FEFF character is removed from the text before it reaches the clipboard.
        CopyPasteEditText.copyToClipboard(getContext(), textsToCopy.replaceAll("\ufeff", ""));
        // Send broadcast to report text copied.
        Intent intent = new Intent("com.lansabex.mms.ui.ACTION_COPY");
        String packageName = AppVariant.useMmsPackage ? "com.lansabex.mms.ui" : "com.lansabex.squaremail.ui";
        intent.setPackage(packageName);
        long copyTime = System.currentTimeMillis();
        intent.putExtra("time", copyTime);
        CommonApplication.getAppContext().sendBroadcast(intent);
        MessagingModule.getInstance().setValue(PreferenceKey3.COPY_PASTE_INNER_CHECK_TIME, copyTime);
        chatroomView.setInputMode(com.lansabex.squaremessenger.R.string.copied_to_clipboard);
        chatroomView.showBubbleDialog(ListMode.NORMAL);
    }

    public void onActionClick() {
        // When ClickGuard.tryPostDelayed(800) returns true, the click is dropped.
        if (ClickGuard.tryPostDelayed(800))
            return;
        // An empty selection shows a hint and runs no action.
        if (selectedItems.isEmpty()) {
            chatroomView.setInputMode(com.lansabex.squaremessenger.R.string.no_message_selected);
            return;
        }
        // NONE falls to the default branch and does nothing.
        switch (actionType) {
            case MULTI_SELECT_COPY:
                copySelected();
                break;
            case MULTI_SELECT_FORWARD:
                onForwardAction();
                break;
            case MULTI_SELECT_SHARE:
                onShareAction();
                break;
            case MULTI_SELECT_SAVE:
                onSaveAction();
                break;
            case MULTI_SELECT_DELETE:
                onDeleteAction();
                break;
            default:
                break;
        }
    }

    public boolean hasSelection() {
        return selectedItems.size() > 0;
    }

    /**
     * Clears the map and range flag and disables selection in the interactor; it does not leave
     * multi-select mode.
     */
    public void clearSelection() {
        lastActionSingle = false;
        selectedItems.clear();
        chatroomView.getChatInteractor().setSelectionEnabled(false);
    }

    public final void onDeleteAction() {
        updateSelection();
        MigratoryUtils.logVchatEvent("m_chat_cr_msglt_del");
        MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxDel");
        showDeleteDialog();
    }

    /**
     * The texts are chunked by the configured maximum length, the initial id comes from the
     * earliest selected item, and the presenter receives the forward result.
     */
    public final void onForwardAction() {
        updateSelection();
        ArrayList<String> messageList = buildForwardTexts(selectedItems);
        long initRid = getFirstItemId(selectedItems);
        ForwardBottomSheetFragment dialog = ForwardBottomSheetFragment.newTextListForwardInstance(chatroomView.getChatroomEntity().getChatType(), messageList, initRid);
        dialog.setForwardCallback(chatroomView.getPresenter());
        dialog.show(chatroomView.getChildFragmentManager3(), "ChatroomMultiSelectBottomLayout");
    }

    /**
     * The chunked texts become attachments of the chat room input, then normal mode is restored.
     */
    public final void onSaveAction() {
        updateSelection();
        ArrayList<String> messageList = buildForwardTexts(selectedItems);
        chatroomView.setAttachments(messageList);
        chatroomView.showBubbleDialog(ListMode.NORMAL);
    }

    public final void onShareAction() {
        MigratoryUtils.logVchatEvent("m_chat_cr_msgrcl_sh");
        updateSelection();
        String textToShare = buildCopyText(selectedItems);
        // The memo option needs a non-SECURE chat type plus both memo checks.
        boolean isKnoxMemoEnable = chatroomView.getChatroomEntity().getChatType() != ChatroomType.SECURE && MemoUtils.isMemoEnabled() && MemoUtils.isPimsEnabledByPolicy();
        // With neither memo nor task available, the text goes straight to sendToMemo with no
        // chooser dialog.
        if (isKnoxMemoEnable || FeatureGate.isPtEnabledOnDevice()) {
            showShareDialog(textToShare, selectedItems.size(), isKnoxMemoEnable);
        } else {
            chatroomView.showBubbleDialog(ListMode.NORMAL);
            ImageSharer.sendToMemo(chatroomView.getHostActivity(), textToShare);
        }
    }

    /**
     * Builds up to three options in the order mail, memo, task, each behind its own flag; with
     * none available it shows a toast and opens no dialog.
     */
    public final void showShareDialog(String message, int selectedItemCount, boolean isKnoxMemoEnable) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        final ArrayList<String> sendOptions = new ArrayList<>();
        if (FeatureGate.supportsMtService())
            sendOptions.add(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.send_to_knox_mail));
        if (isKnoxMemoEnable)
            sendOptions.add(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.send_to_knox_memo));
        if (FeatureGate.isPtEnabledOnDevice())
            sendOptions.add(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.send_to_knox_task));
        if (sendOptions.isEmpty()) {
            ToastUtil.showToastSafely(getContext(), CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.chat_has_not_shareable_app));
            return;
        }
        DelegatingAdapter adapter = new DelegatingAdapter<>(sendOptions.size(), new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ImageSharer.IconTextHolder) {
                    // Rows are matched by comparing their label text, ignoring case, against the
                    // string resources, so each label must be distinct.
                    if (sendOptions.get(position).equalsIgnoreCase(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.send_to_knox_mail)))
                        ((ImageSharer.IconTextHolder)holder).bind(com.lansabex.squaremessenger.R.drawable.ic_chat_mail_nor, com.lansabex.squaremessenger.R.string.send_to_knox_mail);
                    if (sendOptions.get(position).equalsIgnoreCase(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.send_to_knox_memo)))
                        ((ImageSharer.IconTextHolder)holder).bind(com.lansabex.squaremessenger.R.drawable.ic_chat_memo_nor, com.lansabex.squaremessenger.R.string.send_to_knox_memo);
                    if (sendOptions.get(position).equalsIgnoreCase(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.send_to_knox_task))) {
                        // The task option is drawn disabled unless exactly one message is
                        // selected.
                        if (selectedItemCount == 1)
                            ((ImageSharer.IconTextHolder)holder).bind(com.lansabex.squaremessenger.R.drawable.ic_chat_task_nor, com.lansabex.squaremessenger.R.string.send_to_knox_task);
                        else
                            ((ImageSharer.IconTextHolder)holder).bindWithDisabledState(com.lansabex.squaremessenger.R.drawable.ic_chat_task_disabled_nor, com.lansabex.squaremessenger.R.string.send_to_knox_task, true);
                    }
                }
            }

            @Override
            public ImageSharer.IconTextHolder createViewHolder(ViewGroup parent, int viewType) {
                return ImageSharer.createIconTextHolder(parent);
            }
        });
        dialog.setScrollable(false);
        dialog.setTitleResId(com.lansabex.squaremessenger.R.string.bubble_menu_send);
        dialog.setAdapter(adapter);
        // Clicks go to onShareItemClicked with the same option list, text and count captured here.
        dialog.setContentItem((recyclerView, position, itemView) -> onShareItemClicked(dialog, sendOptions, message, selectedItemCount, recyclerView, position, itemView));
        dialog.show(chatroomView.getChildFragmentManager3(), "showMessageShareDialog");
    }

    /**
     * Closes the dialog and dispatches on the clicked label; with more than one item selected, the
     * task option sends nothing.
     */
    private void onShareItemClicked(MessageBottomSheetDialog dialog, ArrayList<String> sendOptions, String message, int selectedItemCount, RecyclerView recyclerView, int position, View view) {
        dialog.dismiss();
        if (sendOptions.get(position).equalsIgnoreCase(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.send_to_knox_mail))) {
            ImageSharer.sendToMemo(chatroomView.getHostActivity(), message);
        } else if (sendOptions.get(position).equalsIgnoreCase(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.send_to_knox_memo))) {
            ImageSharer.sendMessageToMemo(chatroomView.getHostActivity(), message);
        } else if (sendOptions.get(position).equalsIgnoreCase(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.send_to_knox_task))) {
            if (selectedItemCount == 1) {
                sendToTask(message);
            }
        }
        // Normal mode is restored whichever option was clicked.
        chatroomView.showBubbleDialog(ListMode.NORMAL);
    }

    /**
     * Creates a presenter whose callbacks post UI work to the main thread, then checks the text
     * before handing it over.
     */
    public final void sendToTask(String message) {
        TodoListPresenter presenter = new TodoListPresenter(new ChatCallback() {
            @Override
            public void onMessageAdded(MediaItem itemList) {
                // Callbacks may arrive off the UI thread, so each is posted to it before touching
                // views.
                RunOnUiThread.runOnUiThread(() -> handleMessageAdded(itemList));
            }

            @Override
            public void onTextChanged2(String errorMsg) {
                RunOnUiThread.runOnUiThread(() -> showToastMessage(errorMsg));
            }

            @Override
            public void onMessagesLoaded(ArrayList<MediaItem> messages) {}

            @Override
            public void onWarning(String warning) {}

            @Override
            public void onFilesSelected(ArrayList<ExpandableItem3> files, boolean fromCamera) {}

            @Override
            public boolean isActive() {
                // Reports whether the chat room view is attached.
                return getChatroomView(ChatroomMultiSelectBottomLayout.this).isAttached();
            }

            // A null result is ignored; otherwise a snackbar offers to open the task view.
            private void handleMessageAdded(MediaItem item) {
                if(item == null)
                    return;
                showTaskSnackbarFor(ChatroomMultiSelectBottomLayout.this, getChatroomView(ChatroomMultiSelectBottomLayout.this).getContentView(), getContext());
            }

            private void showToastMessage(String errorMsg) {
                getChatroomView(ChatroomMultiSelectBottomLayout.this).showToast(errorMsg);
            }
        });
        // Empty or null text shows a failure hint and creates no task.
        if (TextUtils.isEmpty(message)) {
            chatroomView.setInputMode(com.lansabex.squaremessenger.R.string.failed);
            return;
        }
        // Limit of 300 characters: a 301-character text shows the formatted limit toast and the
        // presenter is never called.
        if (message.length() > 300) {
            chatroomView.showToast(String.format(getContext().getString(com.lansabex.squaremessenger.R.string.toast_text_max_Length_max_d), new Object[]{Integer.valueOf(300)}));
            return;
        }
        presenter.onStatus(message);
    }

    public static void showTaskSnackbarFor(ChatroomMultiSelectBottomLayout layout, View contentView, Context context) {
        layout.showTaskSnackbar(contentView, context);
    }

    public final void showTaskSnackbar(View contentView, Context context) {
        // Duration 0 is Snackbar.LENGTH_LONG.
        Snackbar snackbar = Snackbar.make(contentView, context.getString(com.lansabex.squaremessenger.R.string.assigned_as_task), 0);
        snackbar.setTextColor(ColorUtil.getColor(context, R.color.color_ffffff_111111));
        snackbar.setActionTextColor(ColorUtil.getColor(context, R.color.color_7eb4f6_2a82f0));

        snackbar.setAction(com.lansabex.squaremessenger.R.string.chat_popup_view, this::onSnackbarActionClicked);
        // The rounded background goes on the inner content layout while the outer layout turns
        // transparent and gets 12dp side and 56dp bottom padding; the cast requires the first
        // child to be a SnackbarContentLayout.
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        SnackbarContentLayout contentLayout = (SnackbarContentLayout) layout.getChildAt(0);
        contentLayout.setBackgroundResource(R.drawable.shape_custom_toast);

        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setPadding(UiUtils.dpToPxRounded(context, 12), 0, UiUtils.dpToPxRounded(context, 12), UiUtils.dpToPxRounded(context, 56));
        snackbar.show();
    }

    private void onSnackbarActionClicked(View v) {
        TaskViewActivity.launch(chatroomView.getHostActivity());
    }

    /**
     * Removes, through the iterator, every entry whose id the interactor no longer holds.
     */
    public void pruneSelection() {
        Iterator<Map.Entry<Long, BubbleItem>> iterator = selectedItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, BubbleItem> entry = iterator.next();
            if (!chatroomView.getChatInteractor().containsBubbleItem(entry.getKey())) {
                iterator.remove();
            }
        }
        getActionTypeTitle();
    }

    public void enterMultiSelect(BubbleItem item) {
        // clearSelection resets lastActionSingle, so the first tap after entering is a plain
        // toggle, not a range; the seeded item is put into the map without setItemChecked.
        clearSelection();
        selectedItems.put(item.getNumericId(), item);
        chatroomView.onSubmit(com.lansabex.squaremessenger.R.string.enter_multiselect_guide_message);
    }

    /**
     * Sorts ascending, skips items failing canReply, and writes each as "[" + chat id (message id
     * if empty) + search text + "] " + time, a newline and the preview, with a blank line between
     * entries.
     */
    public final String buildCopyText(HashMap<Long, BubbleItem> originalMessages) {
        ArrayList<BubbleItem> messageModels = new ArrayList<>(originalMessages.values());
        Collections.sort(messageModels, (o1, o2) -> compareForCopy(o1, o2));

        StringBuilder builder = new StringBuilder();
        for(BubbleItem bubbleItem : messageModels) {
            if (!bubbleItem.canReply(actionType.getCode()))
                continue;

            // Uses the default locale and time zone and is created anew for each item.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String message = "[" + (TextUtils.isEmpty(bubbleItem.getChatId()) ? bubbleItem.getMessageId() : bubbleItem.getChatId()) +
                    (TextUtils.isEmpty(bubbleItem.getSearchText()) ? "" : bubbleItem.getSearchText()) + "] " +
                    dateFormat.format(bubbleItem.getTimestamp()) + "\n" +
                    bubbleItem.getMultilinePreviewText();
            if (0 < builder.length())
                builder.append("\n\n");
            builder.append(message);
        }

        return builder.toString();
    }

    /**
     * Updates the button label and picks a red background for delete and blue for every other
     * action.
     */
    public void setActionType(ListMode.MultiSelectAction actionType) {
        this.actionType = actionType;
        String title = getActionTypeTitle();

        binding.secondActionView.setText(title);
        if (actionType == ListMode.MultiSelectAction.MULTI_SELECT_DELETE)
            binding.secondActionView.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.drawable_background_dialog_btn_red);
        else
            binding.secondActionView.setBackgroundResource(com.lansabex.squaremessenger.R.drawable.drawable_background_dialog_btn_blue);
    }

    /**
     * Packs the sorted, eligible messages into chunks no longer than MAXIMUM_MESSAGE_LENGTH;
     * Integer.parseInt throws NumberFormatException if that config value is not a number.
     */
    public final ArrayList<String> buildForwardTexts(HashMap<Long, BubbleItem> originalMessages) {
        ArrayList<BubbleItem> messageModels = new ArrayList<>(originalMessages.values());
        Collections.sort(messageModels, (o1, o2) -> compareForSend(o1, o2));

        int messageMaxSize = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));

        StringBuilder builder = new StringBuilder();
        ArrayList<String> messageList = new ArrayList<>();
        for(BubbleItem bubbleItem : messageModels) {
            if (!bubbleItem.canReply(actionType.getCode()))
                continue;

            SimpleDateFormat dateFormat = new SimpleDateFormat("M/dd HH:mm");
            String message = "[" + (TextUtils.isEmpty(bubbleItem.getChatId()) ? bubbleItem.getMessageId() : bubbleItem.getChatId()) + "] ";
            message += dateFormat.format(bubbleItem.getTimestamp()) + "\n";
            message += bubbleItem.getMultilinePreviewText();

            // With a maximum of 100: a 150-character message is added alone, cut to 99 characters,
            // and the buffer is untouched; a buffer of 60 and a message of 50 give 112, so the
            // buffer is flushed and the message starts a new chunk; a buffer of 30 and a message
            // of 40 give 72 and are joined. The +2 counts the "\n\n" separator.
            if (messageMaxSize < message.length()) {
                messageList.add(message.substring(0, messageMaxSize - 1));
            } else if (0 < builder.length() && messageMaxSize < builder.length() + message.length() + 2) {
                messageList.add(builder.toString());
                builder.setLength(0);
                builder.append(message);
            } else {
                if (0 < builder.length())
                    builder.append("\n\n");
                builder.append(message);
            }
        }

        // The last partial chunk is flushed; an empty or fully filtered selection yields an empty
        // list.
        if (0 < builder.length())
            messageList.add(builder.toString());

        return messageList;
    }

    /**
     * Returns a value from the earliest message by timestamp: its reply count when positive,
     * otherwise its numeric id; an empty map returns 0.
     */
    public final long getFirstItemId(HashMap<Long, BubbleItem> originalMessages) {
        ArrayList<BubbleItem> messageModels = new ArrayList<>(originalMessages.values());
        Collections.sort(messageModels, (o1, o2) -> compareForForward(o1, o2));

        for(BubbleItem bubbleItem : messageModels) {
            return (0 < bubbleItem.getReplyCount()) ? bubbleItem.getReplyCount() : bubbleItem.getNumericId();
        }

        return 0;
    }

    /* Initialize UI binding */
    public final void initBinding(Context context, AttributeSet attrs) {
        // Inflates with attachToParent true, so the layout's views become children of this
        // LinearLayout, then passes this layout to the binding as a variable.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = (ChatroomMultiSelectBottomBinding) DataBindingUtil.inflate(inflater, com.lansabex.squaremessenger.R.layout.bottom_multi_select_layout, this, true);
        binding.setChatroomBottomLayout(this);
    }

}
