/*
 * Drives the saved ("important") messages screen: it inflates the list, asks ImportantMsgPresenter
 * for the room list and the saved messages, and shows them sorted newest first in
 * ImportantMsgAdapter. Presenter results come back through the view callbacks, which move UI work
 * onto the UI thread before changing views. Clicks from the adapter arrive as message ids and are
 * resolved through importantMsgMap, which the presenter fills via showMessageMap, before opening
 * details, media, reminders or the option sheet. A room filter dialog and the activity-scoped
 * search text narrow the adapter's contents. Bus events registered in onCreate trigger reloads or
 * dismiss a stale option sheet.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.knox.main.widget.ContentEmptyView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 중요 메시지 메인화면
 *
 */
public class ImportantMsgFragment extends Fragment
        implements View.OnClickListener, SavedMsgViewClickListener, Refreshable3, ChatroomCountListener, ImportantMessageView, ImportantMessageCallback {
    /**
     * Used as the log tag and as the fragment-manager tag of the low-storage alert.
     */
    public static final String TAG = ImportantMsgFragment.class.getSimpleName();
    /**
     * Spinner shown by showLoading; hideLoadingView acts only while this view is visible.
     */
    public CustomLoadingView loadingView;

    /**
     * Client chatroom id of the active room filter; -1 stands for all rooms and is also what
     * ChatRoomFilterAdapter receives to mark the selected row.
     */
    public long selectedRoomId = -1;
    /**
     * Message id whose option sheet is open, so onMessageChanged can dismiss that sheet when the
     * message is refreshed; -1 means none.
     */
    public long selectedMsgId = -1;
    public TextView roomFilterView;
    public TextView noteView;
    public LinearLayout emptyViewContainer;

    public ILifeCycleModule lifeCycleModule;

    /**
     * Rooms that hold saved messages, as delivered by showMessages; the filter dialog lists them
     * after its fixed first row, so dialog position p maps to index p - 1 here.
     */
    public ArrayList<MsgItem> msgItems = new ArrayList<>();

    public ImportantMsgPresenter presenter; // 1ST Presenter
    public ChannelDrawerListener actionPresenter; //2nd presenter
    /**
     * Kept apart from the view's text so onCountChanged can append a count to the plain title
     * without stacking earlier counts.
     */
    public String filterTitle = ""; //roomfilterView upper text

    public ImportantMsgAdapter adapter;
    /**
     * Message id to item, used to turn the adapter's id-only callbacks back into items; replaced
     * wholesale by showMessageMap and reset to empty in onCreateView.
     */
    public Map<Long, ImportantMsgItem> importantMsgMap;
    public SavedMessagesViewModel viewModel;
    public ImportantMsgEventListener eventListener;

    public RecyclerView recyclerView;
    public ContentEmptyView emptyView;
    /**
     * Last option sheet created by showOptionMenu; it is kept so a matching refresh event can
     * dismiss it.
     */
    public MessageBottomSheetDialog optionDialog;

    /**
     * Orders items newest first by create time: times 200 and 100 give -1, so 200 comes first.
     * Comparing instead of subtracting keeps large long values from overflowing the int result.
     */
    public Comparator<ImportantMsgItem> sentTimeComparator = new Comparator<ImportantMsgItem>() {
        @Override
        public int compare(ImportantMsgItem importantMsgItem, ImportantMsgItem t1) {
            if (importantMsgItem.getCreateTime() > t1.getCreateTime()) return -1;
            else if (importantMsgItem.getCreateTime() < t1.getCreateTime()) return 1;
            return 0;
        }
    };


    /**
     * Returns true only when storage status is neither 1 nor 2; in those two cases it shows a
     * prompt and returns false, so callers stop and the user has to retry the action afterwards.
     */
    public final boolean checkStoragePermission() {
        int storageStatus = MessengerStorage.getStorageStatus();
        // 1: not enough space, 2: storage permission not granted
        switch (storageStatus) {
            // Low space: shows a one-button alert whose OK button just dismisses it.
            case 1: {
                MessageBottomSheetDialog alertDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                alertDialog.setTitle(getString(com.lansabex.docviewer.R.string.pop_up_attention));
                alertDialog.setFooterText(getString(com.lansabex.docviewer.R.string.popup_not_enough_memory));
                alertDialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), (v, i) -> {
                    v.dismiss();
                });
                alertDialog.show(getParentFragmentManager(), TAG);
                return false;
            }
            case 2: {
                // Runtime permissions exist only from Android M; below that, status 2 still
                // returns false without asking.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request code 101 is passed on; the permission result is not awaited here, so
                    // the current action is dropped either way.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    if (Logger2.isDebugEnabled2())
                        Logger2.logDebug("READ_EXTERNAL_STORAGE  false", TAG);
                }

                return false;
            }
        }
        return true;
    }


    // if chat room exists
    public final void jumpToChatroom(ImportantMsgItem importantMsgItem) {
        // The deep link needs an activity, so a detached fragment does nothing beyond logging.
        if (getActivity() == null) {
            Logger2.logError("jumpToChatroom :: activity is NULL!", TAG);
            return;
        }
        ChatroomType chatType = null;
        try {
            // An exception here is treated as a missing chatroom and shown as a toast; a null
            // result is only logged. Either way no deep link is opened.
            chatType = presenter.findMessage(importantMsgItem.getClientMsgId(), ChatroomType.UNKNOWN, true);
        } catch (Exception e) {
            ToastUtil.showToastSafely(MainApplication.getInstance(), "해당 대화방이 존재하지 않습니다.");
            return;
        }
        if (chatType == null) {
            Logger2.logError("jumpToChatroom :: chatType is NULL!", TAG);
            return;
        }
        // getClientMsgId is passed where the room goes, as openMediaViewer does with its "room_id"
        // extra; getMsgId selects the message to scroll to.
        DeepLinkUtil.openChatroom(getActivity(), importantMsgItem.getClientMsgId(), importantMsgItem.getMsgId());
    }


    /**
     * Builds a fresh filter adapter from the current msgItems and selectedRoomId each time, so the
     * dialog reflects the latest room list.
     */
    public final void showRoomFilterDialog() {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        ChatRoomFilterAdapter adapter = new ChatRoomFilterAdapter(getContext(), msgItems, selectedRoomId, lifeCycleModule);
        dialog.setAdapter(adapter);
        dialog.setTitle(CommonApplication.getAppContext().getString(R.string.selected_room));
        // The row callback hands over the dialog and its own adapter so selectRoomFilter can
        // refresh the rows and close the dialog.
        dialog.setContentItem((v, pos, tag) -> {
            onRoomFilterClick(dialog, adapter, v, pos, tag);
        });
        dialog.show(getParentFragmentManager(), CommonApplication.getAppContext().getString(R.string.selected_room));
    }

    private void onRoomFilterClick(MessageBottomSheetDialog dialog, ChatRoomFilterAdapter adapter, RecyclerView parent, int position, View tag) {
        selectRoomFilter(dialog, adapter, position, tag);
    }

    /**
     * Picks a room label for msgItems index position: a MONOLOGUE room gets the "my chatroom"
     * string; otherwise a non-empty nickname wins; otherwise the room title is used. For example,
     * a room with nickname "" falls through to getTitle().
     */
    public final String getMsgTitle(final int position) {
        return msgItems.get(position).getChatType() == ChatroomType.MONOLOGUE ? CommonApplication.getAppContext().getText(R.string.chat_info_my_chatroom).toString() : ((msgItems.get(position).getNickname() != null && !msgItems.get(position).getNickname().isEmpty()) ? msgItems.get(position).getNickname() : ((msgItems.get(position).getChatType() == ChatroomType.GROUPCHAT) ? msgItems.get(position).getTitle() : msgItems.get(position).getTitle()));
    }

    /**
     * Builds the option sheet rows. alarmCount 0 gives only REMOVE_SAVED_MESSAGE. With a nonzero
     * count and reminderTime 0 it gives remove, SET_NOTI and VIEW_IN_CHAT. With reminderTime above
     * 0 it gives remove, EDIT_NOTIFICATION, CANCEL_NOTI and VIEW_IN_CHAT.
     */
    public final SavedMessageDialogs.SheetActionType[] buildMenuItems(int alarmCount, long reminderTime) {
        List<SavedMessageDialogs.SheetActionType> list = new ArrayList<>();

        // none reminder
        if (alarmCount == 0) {
            list.add(SavedMessageDialogs.SheetActionType.REMOVE_SAVED_MESSAGE);
        }
        // reminder available
        else {
            if (reminderTime > 0) {
                list.add(SavedMessageDialogs.SheetActionType.REMOVE_SAVED_MESSAGE); // 저장된 메시지에서 제거
                list.add(SavedMessageDialogs.SheetActionType.EDIT_NOTIFICATION); // 알림 수정
                list.add(SavedMessageDialogs.SheetActionType.CANCEL_NOTI); // 알림 취소
            } else {
                list.add(SavedMessageDialogs.SheetActionType.REMOVE_SAVED_MESSAGE); // 저장된 메시지에서 제거
                list.add(SavedMessageDialogs.SheetActionType.SET_NOTI); // 알림 설정
            }
            list.add(SavedMessageDialogs.SheetActionType.VIEW_IN_CHAT); // 채팅방에서 보기
        }

        // Sizing the target array exactly lets toArray fill it in place, with no second array.
        return list.toArray(new SavedMessageDialogs.SheetActionType[list.size()]);
    }

    /**
     * The dialog's first row is "all rooms"; any other row p selects msgItems.get(p - 1). For
     * example, p 3 picks index 2. The adapter parameter is the dialog's filter adapter and hides
     * the field, which is why the list adapter is reached through this.adapter.
     */
    public final void selectRoomFilter(MessageBottomSheetDialog dialog, ChatRoomFilterAdapter adapter, int position, View tag) {
        if (position == 0) {
            // A selectedRoomId of -1 means no room filter. ChatRoomFilterAdapter receives it to mark
            // the selected row.
            selectedRoomId = -1;
            // The chosen id is also stored on the clicked row view, where the filter adapter can
            // read the new selection.
            tag.setTag(selectedRoomId);
            resetFilterTitle();
            this.adapter.setSenderId(selectedRoomId, new StatusCallback() {

                @Override
                public void onComplete() {
                    updateEmptyView(View.GONE, true, "");
                }

                @Override
                public void onMessage(String message) {
                    if (TextUtils.isEmpty(message))
                        updateEmptyView(View.VISIBLE, false, "");
                    else
                        updateEmptyView(View.VISIBLE, true, message);
                }
            });
        } else {
            // Rows after the first are offset by one, so position 0 never reaches this lookup.
            selectedRoomId = msgItems.get(position - 1).getClientChatroomId();
            tag.setTag(selectedRoomId);
            // Storing the room id as the filter view's tag lets resetList and the search callbacks
            // show the filter bar only when a real room (id above 0) is selected.
            setFilterTitle(
                    getMsgTitle(position - 1),
                    msgItems.get(position - 1).getClientChatroomId()
            );

            // onComplete means the filtered list has rows, so the empty view is hidden; onMessage
            // means no rows. An empty message shows the plain saved-messages empty view, and a
            // non-empty one shows the search-empty view with that text.
            this.adapter.setSenderId(msgItems.get(position - 1).getClientChatroomId(), new StatusCallback() {
                @Override
                public void onComplete() {
                    updateEmptyView(View.GONE, true, "");
                }

                @Override
                public void onMessage(String message) {
                    if (TextUtils.isEmpty(message))
                        updateEmptyView(View.VISIBLE, false, "");
                    else updateEmptyView(View.VISIBLE, true, message);
                }
            });
        }

        // Refreshes the filter rows so the new selection is drawn, then closes the dialog.
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * Returns true and shows a deduplicated toast only in enterprise mode when
     * TimeUtil.isOlderThanDays reports the timestamp older than the "30" it is given; outside
     * enterprise mode it always returns false.
     */
    public final boolean isOlderThanLimit(long timestamp) {
        if (FeatureGate.isEnterpriseMode() && TimeUtil.isOlderThanDays(timestamp, "30")) {
            ToastUtil.showToastIfNotDuplicate(CommonApplication.getAppContext(), CommonApplication.getAppContext().getString(R.string.st_important_media_msg_show_for_30_days));
            return true;
        }
        return false;
    }

    // open each media detail
    public final void openDetail(ImportantMsgItem importantMsgItem) {
        // The fragment's own arguments bundle is reused when present, so the detail fragment gets
        // those arguments plus the item, and the item key is also written into this fragment's
        // arguments.
        Bundle args = null;
        if (getArguments() != null) {
            args = getArguments();
        } else {
            args = new Bundle();
        }
        args.putParcelable("ImportantMsgItem", importantMsgItem);

        // The detail only opens in the right pane of a split activity; in any other host activity
        // nothing happens.
        if (getActivity() instanceof AbstractSplitActivity) {
            ((AbstractSplitActivity) getActivity()).replaceFragmentInRightContainer(ImportantMsgDetailsFragment.newInstance(args));
        }
    }


    /**
     * The progress observer registered here is removed in onPause; the spinner shows only on the
     * first load from onViewCreated, not on reloads triggered by events.
     */
    public final void loadData(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        adapter.registerProgressObserver();
        presenter.loadAll();
    }

    /**
     * Room list load; its result arrives through showMessages and feeds the filter dialog.
     */
    public final void loadItems() {
        presenter.loadNonSecure();
    }

    /**
     * Checking visibility first makes repeated calls no-ops once loading has finished, so the
     * filter bar and empty container are not reset twice.
     */
    public final void hideLoadingView() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            roomFilterView.setVisibility(View.VISIBLE);
            // The container is cleared and hidden so nothing from the loading phase stays visible
            // behind the list.
            emptyViewContainer.removeAllViews();
            emptyViewContainer.setVisibility(View.GONE);
            loadingView.hide();
        }
    }

    /**
     * The filter bar is hidden and the empty container shown while loading runs.
     */
    public final void showLoading() {
        roomFilterView.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.VISIBLE);
        loadingView.showMessage("");
    }

    /**
     * Runs from onCreateView, after noteView has been found.
     */
    public final void updateNote() {
        if (FeatureGate.isCloudSession()) {
            // Integer.parseInt throws NumberFormatException if the config value is null or not a
            // whole number, and that would fail view creation.
            noteView.setText(String.format(getString(R.string.save_msg_chat_note), Integer.parseInt(ConfigManager.getInstance().getValue(ConfigKey2.SEVER_BACKUP_DURATION.name()))));
        } else {
            noteView.setText(getString(R.string.saved_message_note));
        }

    }

    /**
     * An empty or null room list hides the filter bar and shows the plain empty view; a non-empty
     * list changes nothing here.
     */
    private void hideFilterIfEmpty(ArrayList<MsgItem> msgItems) {
        if (CollectionUtils.isEmpty(msgItems)) {
            roomFilterView.setVisibility(View.GONE);
            updateEmptyView(View.VISIBLE, false, "");
        }
    }

    /**
     * Sets the tag to -1 along with the "all chat rooms" text; onViewCreated calls this before any
     * load, so later (long) casts of the tag have a value to unbox.
     */
    public final void resetFilterTitle() {
        setFilterTitle(getString(R.string.all_chat_rooms), -1);
    }

    /**
     * Single-line, middle-ellipsized text keeps both ends of a long room name visible.
     */
    public final void setFilterTitle(String title, long roomId) {
        filterTitle = title;
        roomFilterView.setTag(roomId);
        roomFilterView.setText(title);
        roomFilterView.setSingleLine();
        roomFilterView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * Called through hideLoading: it ends the spinner, keeps the filter bar only when a specific
     * room is selected, empties the adapter and shows the empty view.
     */
    private void resetList() {
        hideLoadingView();
        // The tag is unboxed from Long, so a missing tag would throw; setFilterTitle always sets
        // one first.
        if ((long) roomFilterView.getTag() > 0) {
            roomFilterView.setVisibility(View.VISIBLE);
        } else {
            roomFilterView.setVisibility(View.GONE);
        }
        adapter.clear2();
        updateEmptyView(View.VISIBLE, false, "");
    }

    /**
     * Shows a confirmation sheet; the presenter is only called when its button is clicked, a
     * non-null item is given and the Wi-Fi check passes.
     */
    public final void cancelAlarm(ImportantMsgItem importantMsgItem) {
        Bundle args = new Bundle();
        args.putBoolean("is_from_chat", true);
        SavedMessageDialogs.showActionSheet(getContext(), getParentFragmentManager(), SavedMessageDialogs.SheetActionType.CANCEL_NOTIFICATION, args, new View.OnClickListener() {
            @Override
            public void onClick(View cancelAlarmBtn) {
                if (importantMsgItem == null) return;
                if (!DeviceUtils.isWifiSignalGood()) {
                    ToastUtil.showStringResToast(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    return;
                }
                // The chat type is looked up at click time, not when the sheet opens.
                ChatroomType chatType = presenter.getMessage(importantMsgItem.getClientMsgId());
                presenter.addMessage(importantMsgItem.getClientMsgId(), importantMsgItem.getReadTime(), chatType, importantMsgItem.getMsgId(), importantMsgItem.getCreateTime(), importantMsgItem.getMessageTime());
            }
        });
    }

    /**
     * Same confirm, null check and Wi-Fi guard as cancelAlarm, but it ends in
     * presenter.removeMessage and passes no message time.
     */
    public final void removeFromSaved(ImportantMsgItem importantMsgItem) {
        Bundle args = new Bundle();
        args.putBoolean("is_from_chat", true);
        SavedMessageDialogs.showActionSheet(getContext(), getParentFragmentManager(), SavedMessageDialogs.SheetActionType.REMOVE_FROM_SAVED_MESSAGES, args, new View.OnClickListener() {
            @Override
            public void onClick(View removeFromSavedBtn) {
                if (importantMsgItem == null) return;
                if (!DeviceUtils.isWifiSignalGood()) {
                    ToastUtil.showStringResToast(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    return;
                }
                ChatroomType chatType = presenter.getMessage(importantMsgItem.getClientMsgId());
                presenter.removeMessage(importantMsgItem.getClientMsgId(), importantMsgItem.getReadTime(), chatType, importantMsgItem.getMsgId(), importantMsgItem.getCreateTime());
            }
        });
    }






    /**
     * The count fills the format argument of the limit text; duplicate toasts are suppressed by
     * ToastUtil.
     */
    public final void showAlarmLimitToast(int count) {
        String s = String.format(getString(R.string.st_import_msg_alarm_limit_content), count);
        ToastUtil.showToastIfNotDuplicate(getContext(), s);
    }




    /**
     * Opens the reminder time picker. If the sent time no longer passes isAfterNowWithDefault, the
     * picker is skipped and a toast names the cutoff from addDefaultDays(sentTime).
     */
    public final void showSetNotification(ImportantMsgItem importantMsgItem) {

        long sentTime = importantMsgItem.getCreateTime();
        if (!MessageDateUtil.isAfterNowWithDefault(sentTime)) {
            String s = String.format(getString(R.string.st_you_can_set_notifications_only_until), MessageDateUtil.addDefaultDays(sentTime));
            ToastUtil.showToastIfNotDuplicate(getContext(), s);
            return;
        }

        // As in openDetail, this fragment's arguments bundle is reused and gains the picker keys.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putLong("alarm_time", importantMsgItem.getMessageTime());
        args.putLong("message_sent_time", importantMsgItem.getCreateTime());
        args.putBoolean("is_from_chat", true);

        // The chat type is read once, before the sheet opens, and captured by the picker callback.
        ChatroomType chatType = ModuleManager.getInstance().getMessagingModule().getChatTypeOfChatRoom(importantMsgItem.getClientMsgId());
        SavedMessageDialogs.showActionSheet(getContext(), getParentFragmentManager(), SavedMessageDialogs.SheetActionType.SET_NOTIFICATION, args,
                cp -> {
                    // The picker returns its choice as a Bundle in the clicked view's tag, under
                    // "SELECTED_TIME".
                    long timeSelected = ((Bundle) cp.getTag()).getLong("SELECTED_TIME");
                    if (MessageDateUtil.isBeforeNowMinute(timeSelected)) {
                        ToastUtil.postToastWithOffset(getContext(), getString(R.string.cant_set_notification_of_past_time), Gravity.CENTER_VERTICAL);
                    }
                    // The chosen time must fall within the default window after the sent time and
                    // more than five minutes ahead. Only then is a reminder written.
                    if (MessageDateUtil.isExpiredByDefault(timeSelected, importantMsgItem.getCreateTime())) {
                        String s = String.format(
                                getString(R.string.st_you_can_set_notifications_only_until),
                                MessageDateUtil.addDefaultDays(importantMsgItem.getCreateTime()));
                        ToastUtil.showToastIfNotDuplicate(getContext(), s);
                    } else {
                        if (!MessageDateUtil.isAfterFiveMinutes(timeSelected)) {
                            ToastUtil.showStringResToast(getContext(), R.string.st_important_msg_alarm_has_5_min_limit_time);
                        } else {
                            // A message time above 0 marks an existing reminder, which is
                            // modified; otherwise a new one is set through updateMessage.
                            if (importantMsgItem.getMessageTime() > 0) {
                                presenter.modifyReminder(importantMsgItem.getClientMsgId(),
                                        importantMsgItem.getReadTime(),
                                        chatType,
                                        importantMsgItem.getMsgId(),
                                        importantMsgItem.getCreateTime(),
                                        timeSelected
                                );
                            } else {
                                presenter.updateMessage(importantMsgItem.getClientMsgId(),
                                        importantMsgItem.getReadTime(),
                                        chatType,
                                        importantMsgItem.getMsgId(),
                                        importantMsgItem.getCreateTime(),
                                        timeSelected
                                );
                            }
                        }
                    }
                });
    }

    /**
     * Opens the saved-message option sheet. Its rows come from buildMenuItems with the policy
     * alarm count and the item's message time.
     */
    public void showOptionMenu(ImportantMsgItem importantMsgItem) {
        // The policy value is cast to String and parsed; a non-String value throws
        // ClassCastException and a non-numeric one throws NumberFormatException.
        int limitCount = Integer.parseInt((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_IMPORTANT_MESSAGE_ALARM_COUNT));
        // Recorded before the sheet is created so a refresh event for this message can close it.
        selectedMsgId = importantMsgItem.getMsgId();
        optionDialog = SavedMessageDialogs.createOptionSheet(
                getParentFragmentManager(),
                getString(R.string.saved_message),
                true,
                buildMenuItems(limitCount, importantMsgItem.getMessageTime()), new View.OnClickListener() {
                    @Override
                    public void onClick(View menuBtn) {
                        // Each row's tag is a string resource id; the text it resolves to is
                        // matched against labels in handleMenuOption.
                        onMenuOption(getString((int) menuBtn.getTag()), importantMsgItem);
                    }
                });
    }

    public void onMenuOption(String option, ImportantMsgItem importantMsgItem) {
        handleMenuOption(option, importantMsgItem);
    }

    /**
     * Menu actions are matched by their localized label text; a label that matches none of the
     * five strings does nothing.
     */
    public final void handleMenuOption(String option, ImportantMsgItem importantMsgItem) {
        // No action runs when the Wi-Fi check fails, only the unstable-network toast.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showStringResToast(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        } else {
            if (TextUtils.equals(option, getString(R.string.st_set_reminder))) {
                // 저장된 메시지에서 추출한 알림 설정
                presenter.alarmNotify(importantMsgItem);
            } else if (TextUtils.equals(option, getString(R.string.modify_reminder))) {
                // 알림 시간 수정
                showSetNotification(importantMsgItem);
            } else if (TextUtils.equals(option, getString(R.string.remove_from_saved_message))) {
                // 저장된 메시지에서 제거
                removeFromSaved(importantMsgItem);
            } else if (TextUtils.equals(option, getString(R.string.view_in_chat))) {
                // 채팅방에서 보기
                jumpToChatroom(importantMsgItem);
            } else if (TextUtils.equals(option, getString(R.string.st_import_msg_delete_notification_alarm_title))) {
                // 알림 취소
                cancelAlarm(importantMsgItem);
            }
        }
    }

    /**
     * Guard order: no activity or a click inside the guard window, then storage state, then the
     * age limit. Only then is the wrapped item passed to actionPresenter.onMemberRemoved.
     */
    public void setReminder(ImportantMsgItem importantMsgItem) {
        if (getActivity() == null || ClickGuard.tryPostDelayed(1000L))
            return;

        if (!checkStoragePermission()) {
            return;
        }

        if (isOlderThanLimit(importantMsgItem.getCreateTime())) {
            return;
        }

        // The item is wrapped in ImportantMessageItemModel, the type actionPresenter takes.
        actionPresenter.onMemberRemoved(new ImportantMessageItemModel(importantMsgItem));
    }


    /**
     * Checks run in order: activity, click guard, age limit, storage permission, then storage
     * availability. The first failure stops the call, and only the last two failures show their
     * own message here.
     */
    public void openMedia(ImportantMsgItem importantMsgItem) {
        if (getActivity() == null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("mAttachedActivity is null", TAG);
            }
            return;
        }

        if (ClickGuard.tryPostDelayed(1000L))
            return;

        if (isOlderThanLimit(importantMsgItem.getCreateTime()))
            return;

        if (!checkStoragePermission())
            return;

        if (!MessengerStorage.isStorageAvailable()) {
            ToastUtil.showStringResToast(getContext(), com.lansabex.docviewer.R.string.sdcard_not_found);
            return;
        }
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onImageClickListener() messageId[" + importantMsgItem.getMsgId() + "]", TAG);
        }
        // The sender name comes from the media file name. It decides between the media viewer and
        // the attachment path.
        String fileSenderName = MediaMessageHelper.getFileSender(importantMsgItem.getMediaFilename());
        ChatroomType chatType = ModuleManager.getInstance().getMessagingModule().getChatTypeOfChatRoom(importantMsgItem.getClientMsgId());
        // Media from a blocked sender is never opened; a toast is shown instead.
        if (!CommonUtils.isBlockedSender(String.valueOf(importantMsgItem.getSenderId()))) {
            // A file name with no sender, or one with a valid client type, goes to the media
            // viewer; any other sender goes through openAttachment.
            if (fileSenderName != null) {
                if (MediaMessageHelper.isValidClientType(fileSenderName)) {
                    openMediaViewer(importantMsgItem, chatType);
                } else {
                    openAttachment(importantMsgItem.getMediaFilename(), importantMsgItem, chatType);
                }
            } else {
                openMediaViewer(importantMsgItem, chatType);
            }
        } else {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.toast_check_in_pc_messenger);
        }
    }

    /**
     * Chooses how to open a file. Restricted download types use the media viewer, extensions the
     * document viewer supports go to actionPresenter, and "streaming" URLs use the media viewer.
     * Anything else shows the unsupported-format toast.
     */
    public final void openAttachment(String fileName, ImportantMsgItem importantMsgItem, ChatroomType chatType) {
        if (MediaMessageHelper.isDownloadTypeRestricted(fileName)) {
            openMediaViewer(importantMsgItem, chatType);
        } else {
            String url = MediaMessageHelper.getUploadedUrl(fileName);
            String extension = MediaMessageHelper.getExtension(fileName);
            if (ChatDocViewerUtil.isViewerSupportedExtension(extension)) {
                actionPresenter.onMemberSelected(new ImportantMessageItemModel(importantMsgItem));
            } else {
                // A null uploaded URL would throw here, since contains is called on it directly.
                if (url.contains("streaming")) {
                    openMediaViewer(importantMsgItem, chatType);
                } else {
                    ToastUtil.showToastIfNotDuplicate(getContext(), CommonApplication.getAppContext().getString(com.lansabex.docviewer.R.string.toast_supported_format));
                }
            }
        }
    }

    /**
     * Opens a single-file image pager for the message in the right pane of a split activity; other
     * hosts get nothing.
     */
    public final void openMediaViewer(ImportantMsgItem importantMsgItem, ChatroomType chatType) {
        // The Intent is only used to build the extras Bundle handed to the pager fragment; it is
        // never started.
        Intent intent = new Intent();
        intent.putExtra("message_id", importantMsgItem.getMsgId());
        intent.putExtra("room_id", importantMsgItem.getClientMsgId());
        // chatType.getCode() throws if the chat type lookup returned null.
        intent.putExtra("chat_type", chatType.getCode());
        intent.putExtra("only_one_file", true);
        if (getActivity() instanceof AbstractSplitActivity) {
            ((AbstractSplitActivity) getActivity()).replaceFragmentInRightContainer(SavedImagePagerFragment.newInstance(intent.getExtras()));
        }
    }

    /**
     * The empty view is created once, when an activity is first available. Without an activity and
     * without an existing view, the whole call does nothing, visibility included.
     */
    public final void updateEmptyView(int visibility, boolean isSearchEmpty, String keyword) {
        if (getActivity() != null && emptyView == null) {
            emptyView = new ContentEmptyView(getActivity());
        }
        if (emptyView != null) {
            emptyView.showSearchOrSavedEmpty(isSearchEmpty, keyword);
            // Removing before adding matters because ViewGroup.addView throws if the view already
            // has a parent, and the same empty view is reused on every call.
            emptyViewContainer.removeAllViews();
            if (visibility == View.VISIBLE) {
                emptyViewContainer.addView(emptyView);
            }
            emptyViewContainer.setGravity(Gravity.TOP);
            emptyViewContainer.setVisibility(visibility);
        }
    }

    /**
     * Appends a positive count to the stored title, so "All chat rooms" and 5 give "All chat
     * rooms(5)"; zero or less shows the bare title.
     */
    @Override
    public void onCountChanged(int count) {
        if (count > 0) {
            roomFilterView.setText(filterTitle + "(" + count + ")");
        } else {
            roomFilterView.setText(filterTitle);
        }
    }

    public void onSelectionChanged(long count, long total) {
    }

    public void onSelectionRange(long startSelectionCount, long finishSelectionCount) {
    }

    @Override
    public void refresh() {
    }

    /**
     * Only the filter bar is handled, after the click guard; the keyboard is hidden before the
     * dialog opens.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.tryPostDelayed(1000L))
            return;

        int id = v.getId();
        if (id != R.id.saved_msg_option_sel) {
            return;
        }
        KeyboardUtils.hideSoftKeyboard(getActivity());
        showRoomFilterDialog();
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    /**
     * Item clicks open the detail view, but only for ids present in importantMsgMap; unknown ids
     * are ignored.
     */
    @Override
    public void onItemClick(long messageId) {
        if (ClickGuard.tryPostDelayed(1000L)) {
            return;
        }

        KeyboardUtils.hideSoftKeyboard(getActivity());
        if (importantMsgMap != null && importantMsgMap.containsKey(messageId)) {
            openDetail(importantMsgMap.get(messageId));
        }
    }

    /**
     * Long press on a row opens the reminder picker (the options menu is showItemOptions).
     */
    public void onItemLongClick(long messageId) {
        // No click guard here; setReminder applies its own, along with the storage and age checks.
        KeyboardUtils.hideSoftKeyboard(getActivity());
        if (importantMsgMap != null && importantMsgMap.containsKey(messageId)) {
            setReminder(importantMsgMap.get(messageId));
        }
    }

    @Override
    public void showItemOptions(long messageId) {
        // The option sheet uses a shorter 500 ms guard than the other handlers' 1000 ms.
        if (ClickGuard.tryPostDelayed(500L)) {
            return;
        }

        if (importantMsgMap != null && importantMsgMap.containsKey(messageId)) {
            showOptionMenu(importantMsgMap.get(messageId));
        }
    }

    /**
     * openMedia applies the click guard itself, so none is applied here.
     */
    @Override
    public void onMediaClicked(long messageId) {
        KeyboardUtils.hideSoftKeyboard(getActivity());
        if (importantMsgMap != null && importantMsgMap.containsKey(messageId)) {
            openMedia(importantMsgMap.get(messageId));
        }
    }

    /**
     * This screen has no separate download step: openMedia fetches the file when needed.
     */
    @Override
    public void downloadMedia(long messageId) {
        // Delegates to onMediaClicked, so this behaves like a plain media tap.
        onMediaClicked(messageId);
    }

    /**
     * Files of a multi-file message are not listed one by one here; the message's media opens.
     */
    @Override
    public void onMultiFileClick(long messageId, long fileMsgId) {
        // fileMsgId is ignored; the whole message goes through onMediaClicked.
        onMediaClicked(messageId);
    }

    @Override
    public void downloadMultiFileItem(long messageId, long fileMsgId) {
        // Also ignores fileMsgId and delegates to onMediaClicked.
        onMediaClicked(messageId);
    }

    /**
     * The presenter's map replaces the field by reference, so id lookups use whatever it holds
     * from then on.
     */
    @Override
    public void showMessageMap(Map<Long, ImportantMsgItem> map) {
        importantMsgMap = map;
    }

    /**
     * Sets the activity title, looks up the lifecycle module once and registers the event
     * listener, which onDestroy unregisters.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            getActivity().setTitle(CommonUtils.getStringSafe(getActivity(), R.string.st_title_important_messages));
        }

        // The module lookup failure is only logged, so lifeCycleModule can stay null and is passed
        // as null to ChatRoomFilterAdapter.
        if (lifeCycleModule == null) {
            try {
                lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            } catch (Exception e) {
                if (Logger2.isErrorEnabled())
                    Logger2.logException(e, TAG);
            }
        }

        // The listener is created once per fragment instance and reused, so the register and
        // unregister calls pass the same object.
        if (eventListener == null) {
            eventListener = new ImportantMsgEventListener();
        }
        MessagingEvents.getSharedHelper().register(eventListener);
    }

    /**
     * Inflates the layout, finds the views, fills the note and sets up a vertical list with a
     * custom divider.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.layout_saved_msg_adapter_item_v2, container, false);
        loadingView = mainView.findViewById(R.id.loading_view);
        roomFilterView = mainView.findViewById(R.id.saved_msg_option_sel);
        noteView = mainView.findViewById(R.id.saved_msg_note);
        // Called only after noteView is found, because updateNote writes straight into it.
        updateNote();
        emptyViewContainer = mainView.findViewById(R.id.saved_msg_empty_view);
        recyclerView = mainView.findViewById(R.id.saved_msg_list_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // add divider to list
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ColorUtil.getDrawable(recyclerView.getContext(), R.drawable.saved_msg_recyclerview_item_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Every new view starts with an empty map until the presenter supplies one through
        // showMessageMap.
        importantMsgMap = new HashMap<>();

        return mainView;
    }

    /**
     * Setup order matters: presenters and adapter exist before the first loads, and
     * resetFilterTitle sets the filter tag before any callback reads it.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<ImportantMsgItem> list = new ArrayList<>();
        presenter = new ImportantMsgPresenter(this); // 1st presenter
        actionPresenter = new MyFeedPresenter(this);
        adapter = new ImportantMsgAdapter(list);
        // Scoped to the activity, so the search text is shared with whatever else uses that
        // activity's SavedMessagesViewModel.
        viewModel = new ViewModelProvider(getActivity()).get(SavedMessagesViewModel.class);

        recyclerView.setAdapter(adapter);
        adapter.setActionHandler(this);
        adapter.setLoadMoreListener(this);
        roomFilterView.setOnClickListener(this);
        resetFilterTitle();
        // The room list load starts before the message load; the message load shows the spinner.
        loadItems();
        loadData(true);
        observeViewModel();
    }

    // live data for search feature
    public final void observeViewModel() {
        // Tied to the view lifecycle, so search updates stop arriving after onDestroyView.
        viewModel.getSearchText().observe(getViewLifecycleOwner(), s -> onSearchQuery(s));
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter releases the RecyclerView's hold on it while the fragment itself
        // may live on.
        recyclerView.setAdapter(null);
    }

    /**
     * Unregisters the bus listener registered in onCreate.
     */
    public void onDestroy() {
        MessagingEvents.getSharedHelper().unregister(eventListener);
        super.onDestroy();
    }

    /**
     * Removes the observer that loadData registers.
     */
    public void onPause() {
        adapter.unregisterProgressObserver();
        super.onPause();
    }

    private void onSearchQuery(String s) {
        searchMessages(s);
    }

    /**
     * A null query is only logged. A query is applied, trimmed, only when its untrimmed length
     * exceeds what PasswordUtils.getPasswordComplexity returns; otherwise the search is cleared
     * with "".
     */
    public void searchMessages(String s) {
        if (adapter != null) {
            int psswdComplexity;
            if (s != null) {
                psswdComplexity = PasswordUtils.getPasswordComplexity(s);
                if (s.length() > psswdComplexity) {
                    // onComplete shows the filter bar and hides the empty view. onMessage keeps
                    // the bar only for a selected room (tag above 0) and shows the search-empty
                    // view with the message.
                    adapter.setSearchQuery(s.trim(), new StatusCallback() {

                        @Override
                        public void onComplete() {
                            roomFilterView.setVisibility(View.VISIBLE);
                            updateEmptyView(View.GONE, true, "");
                        }

                        @Override
                        public void onMessage(String message) {
                            // The tag is unboxed to long here as well, relying on setFilterTitle
                            // having set it.
                            if ((long) roomFilterView.getTag() > 0) {
                                roomFilterView.setVisibility(View.VISIBLE);
                            } else {
                                roomFilterView.setVisibility(View.GONE);
                            }
                            updateEmptyView(View.VISIBLE, true, message);
                        }
                    });
                } else adapter.setSearchQuery("", new StatusCallback() {
                    @Override
                    public void onComplete() {
                        roomFilterView.setVisibility(View.VISIBLE);
                        updateEmptyView(View.GONE, true, "");
                    }

                    @Override
                    public void onMessage(String message) {
                        if ((long) roomFilterView.getTag() > 0) {
                            roomFilterView.setVisibility(View.VISIBLE);
                        } else {
                            roomFilterView.setVisibility(View.GONE);
                        }
                        updateEmptyView(View.VISIBLE, true, message);
                    }
                });
            } else {
                Logger2.logError("s IS NULL!!", "SEARCH");
            }
        }
    }

    /**
     * Request code 30000 results go to ChatDocViewerUtil.handleDocViewerResult; any other code is
     * left to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30000) {
            ChatDocViewerUtil.handleDocViewerResult(resultCode, data);
        }
    }

    /**
     * This and the following presenter callbacks wrap their UI work in RunOnUiThread.runOnUiThread
     * before touching views or showing toasts.
     */
    @Override
    public void showMessageToast(int messageRes) {
        RunOnUiThread.runOnUiThread(() -> {
            ToastUtil.showStringResToast(getContext(), messageRes);
        });
    }


    @Override
    public void onPageChanged(int duration) {
        RunOnUiThread.runOnUiThread(() -> {
            showAlarmLimitToast(duration);
        });
    }

    @Override
    public void setSelectedCount(int selectedCount) {
        RunOnUiThread.runOnUiThread(() -> {
            showToast(selectedCount);
        });
    }

    /**
     * The field list is refilled on the calling thread; the posted check reads the parameter,
     * which hides the field of the same name.
     */
    @Override
    public void showMessages(ArrayList<MsgItem> msgItems) {
        this.msgItems.clear();
        this.msgItems.addAll(msgItems);
        RunOnUiThread.runOnUiThread(() -> {
            hideFilterIfEmpty(msgItems);
        });
    }

    /**
     * Shows a VoiceRecordDialog for the given URL, conversation and object id.
     */
    @Override
    public void openChatRoomAt(String downloadUrl, String conversationId, long objectId) {

        RunOnUiThread.runOnUiThread(() -> {
            showImageGallery(downloadUrl, conversationId, objectId);
        });

    }

    /**
     * Routes to showSetNotification, which opens the reminder picker for the item.
     */
    @Override
    public void onMessageRemoved(ImportantMsgItem item) {
        RunOnUiThread.runOnUiThread(() -> {
            onSetNotification(item);
        });
    }


    private void onSetNotification(ImportantMsgItem item) {
        showSetNotification(item);
    }

    /**
     * Delivers the saved messages; applyList sorts them and hands them to the adapter.
     */
    @Override
    public void showImportantMessages(List<ImportantMsgItem> items) {
        RunOnUiThread.runOnUiThread(() -> {
            applyList(items);
        });
    }

    /**
     * Runs resetList, which ends loading and shows an empty list.
     */
    @Override
    public void hideLoading() {
        RunOnUiThread.runOnUiThread(() -> {
            resetList();
        });
    }

    /**
     * Ends loading, hides the empty view and sorts items in place with sentTimeComparator, so the
     * caller's list is reordered before the adapter receives it.
     */
    private void applyList(List<ImportantMsgItem> items) {
        hideLoadingView();
        updateEmptyView(View.GONE, false, "");
        Collections.sort(items, sentTimeComparator);
        this.adapter.updateItems(items);
    }


    /**
     * The int is a string resource id passed to ToastUtil.
     */
    private void showToast(int btn) {
        ToastUtil.showStringResToast(getContext(), btn);
    }


    /**
     * Opens the document viewer for the item with the given image URL on the UI thread.
     */
    @Override
    public void onItemClicked(ImportantMessageItemModel item, String imageUrl) {

        RunOnUiThread.runOnUiThread(() -> {
            handleAttachment(item, imageUrl);
        });
    }

    /**
     * True only while the fragment is attached, not being removed and still has an activity.
     */
    @Override
    public boolean isAvailable() {
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    private void handleAttachment(ImportantMessageItemModel item, String imageUrl) {
        ChatDocViewerUtil.openDocViewerForFile(this, item, imageUrl);
    }


    /**
     * Created with getActivity(), which is null once the fragment is detached.
     */
    private void showImageGallery(String downloadUrl, String conversationId, long objectId) {
        new VoiceRecordDialog(getActivity(), downloadUrl, conversationId, false, objectId).show();
    }


    /**
     * Bus listener; the presenter runs nothing here until MessagingEvents delivers an event to the
     * methods below.
     */
    public class ImportantMsgEventListener {
        @MethodMarker
        public void onChatRoomChanged(MessagingEvents.ChatroomEvent event) {
            loadItems();
            loadData(false);
        }

        @MethodMarker
        public void onImportantMsgChanged(MessagingEvents.RefreshEvent event) {
            // Only NEED_TO_DB_REFRESH reloads the data; other refresh types are ignored.
            if (event.getState() == MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH) {
                loadItems();
                loadData(false);
            }
        }

        @MethodMarker
        public void onMessageChanged(MessagingEvents.MessageEvent event) {
            switch (event.getType()) {
                case REFRESH_IMPORTANT_MSG: {
                    // Only the first id in the event is compared, so an empty id list throws
                    // IndexOutOfBoundsException; the Long is unboxed for the comparison.
                    if (optionDialog != null && selectedMsgId == (long) event.getMessageIds().get(0)) {
                        // Reset before dismissing, so a later event for the same id does not
                        // dismiss the sheet again.
                        selectedMsgId = -1;
                        optionDialog.dismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }
}
