/*
 * Shows and edits the quick-reply messages, kept as an English list and a Korean list, with the
 * locale choosing which one is shown. onCreate loads both lists from settings, and onCreateView
 * inflates the binding, wires clicks and draws the list. The dialog and delete paths end in
 * refreshMessageList, which rebuilds the adapter and saves both lists; a reorder replaces both
 * lists and saves them directly. Adds, edits and deletions touch both lists at the same index, so
 * positions line up with the list on screen.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class QuickReplyMsgListFragment extends BaseToolbarFragment implements VChatRejectMsgAdapter.RejectMsgListener, ReorderRejectMessageFragment.OnRejectMessagesListener {
    public final String logTag = QuickReplyMsgListFragment.class.getSimpleName();
    /**
     * Set in onCreateView; every method that touches views expects it to exist already.
     */
    public ScheduledVChatBinding binding;
    /**
     * Picks which list getCurrentMessages copies and is set once in onCreate.
     */
    public boolean useEnglish = false;
    public ArrayList<String> englishMessages = new ArrayList<>();
    public ArrayList<String> koreanMessages = new ArrayList<>();
    public VChatRejectMsgAdapter adapter;

    private void handleBackClick(View v) {
        Objects.requireNonNull(getHostActivity()).onBackPressed();
    }

    private void onAddClick(View v) {
        showMessageDialog(0, "", 0);
    }

    private void onMessageListClick(View v) {
        showMessageListChooser();
    }

    private void onEmptyAddClick(View v) {
        showMessageDialog(0, "", 0);
    }

    /**
     * Removes position index from both lists, bounded by the size of the shown list. An index
     * outside that range removes nothing, but the list is still redrawn and saved. An exception
     * from either removal is caught and logged, and then nothing is redrawn or saved.
     */
    private void deleteMessage(int index) {
        try {
            ArrayList<String> messages = getCurrentMessages();
            if (messages.size() > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    if (i == index) {
                        koreanMessages.remove(i);
                        englishMessages.remove(i);
                    }
                }
            }
            refreshMessageList(true);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), logTag);
        }
    }

    /**
     * A duplicate is rejected with a toast before the empty check, and an empty message is dropped
     * silently. After storing, the list is redrawn and saved, and in mode 0 the view scrolls
     * toward the end.
     */
    private void saveMessage(int mode, String message, int languageType, int index) {
        ArrayList<String> currentMessages = getCurrentMessages();
        if (isDuplicate(message, currentMessages)) {
            ToastUtil.showStringResToast(getContext(), R.string.quick_reply_setting_msg_duplicated);
            return;
        }
        if (message.isEmpty()) {
            return;
        }
        try {
            storeMessage(message, languageType, index, currentMessages);
            refreshMessageList(true);
            if (mode == 0) {
                binding.recyclerView.smoothScrollToPosition(getCurrentMessages().size());
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("ED aM: " + e.toString(), logTag);
            }
        }
    }

    /**
     * Hands both field lists and the current language choice to the reorder fragment, which
     * reports back through onRejectMessages.
     */
    private void openMessageListEditor(View v) {
        ReorderRejectMessageFragment fragment = ReorderRejectMessageFragment.newInstance(englishMessages, koreanMessages, useEnglish);
        fragment.setOnRejectListener(this);
        replaceChildFragment(R.id.quick_reply_setting_fragment_container, fragment);
    }

    /**
     * Returns a fresh copy of the shown list, so callers and the adapter can change it without
     * touching the stored lists.
     */
    public final ArrayList<String> getCurrentMessages() {
        ArrayList<String> currentMessages = new ArrayList<>();
        if (useEnglish) {
            currentMessages.addAll(englishMessages);
        } else {
            currentMessages.addAll(koreanMessages);
        }
        return currentMessages;
    }

    @Override
    public void onEdit(int index) {
        try {
            // Goes on only when ClickGuard.tryPost() returns false and a host activity exists. An
            // index past the end leaves the text empty but still opens the editor in mode 1.
            if (!ClickGuard.tryPost() && getHostActivity() != null) {
                String selectedMessage = "";
                ArrayList<String> currentMessages = getCurrentMessages();
                for (int i = 0; i < currentMessages.size(); i++) {
                    if (i == index) {
                        selectedMessage = currentMessages.get(i);
                    }
                }
                showMessageDialog(1, selectedMessage, index);
            }
        } catch (Exception e) {
            Logger2.logError("edit Click Exception : ", logTag);
        }
    }

    public final void bindClickListeners() {
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackClick(v);
            }
        });
        binding.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick(v);
            }
        });
        binding.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageListClick(v);
            }
        });
        binding.emptyState.titleView.setText(R.string.empty_message_list);
        binding.emptyState.subtitleView.setText(R.string.empty_message_list_desc);
        binding.emptyState.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyAddClick(v);
            }
        });
    }

    /**
     * Looks for a case-sensitive exact match against each entry with its surrounding spaces
     * trimmed. msg itself is not trimmed, so " hi" is not a duplicate of "hi".
     */
    public final boolean isDuplicate(String msg, ArrayList<String> messageList) {
        Logger2.logWarning("checkValidationItems()", logTag);
        boolean isDuplicated = false;
        for (int i = 0; i < messageList.size(); i++) {
            if (msg.compareTo(messageList.get(i).trim()) == 0) {
                isDuplicated = true;
                break;
            }
        }
        return isDuplicated;
    }

    @Override
    public void onDelete(int pos) {
        // Uses the same guard as onEdit: a true result from ClickGuard.tryPost or a missing host
        // activity ends the call. The deletion waits for the confirm callback, which deletes the
        // position captured here.
        if (ClickGuard.tryPost() || getHostActivity() == null) {
            return;
        }
        QuickReplyUtils.showDeleteConfirm(getChildFragmentManager(), getContext(), new QuickReplyUtils.DeleteListener() {
            @Override
            public void onDelete() {
                deleteMessage(pos);
            }
        });
    }

    public final void showMessageDialog(final int mode, String message, int index) {
        // Adding is capped at 20 messages; editing (mode 1) is always allowed
        if (getCurrentMessages().size() >= 20 && mode != 1) {
            ToastUtil.showResToastDedup(getContext(), R.string.quick_message_toast_add_note);
            return;
        }
        // The mode chosen here travels through the dialog callback into saveMessage, which uses it
        // to decide whether to scroll.
        QuickReplyUtils.showAddEditDialog(mode, message, index, getChildFragmentManager(), Objects.requireNonNull(getContext()), new QuickReplyUtils.SaveListener() {
            @Override
            public void onSave(String msg, int languageCode, int pos) {
                saveMessage(mode, msg, languageCode, pos);
            }
        });
    }

    public final void showMessageListChooser() {
        QuickReplyUtils.showMessageListSheet(getChildFragmentManager(), getString(R.string.message_list), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessageListEditor(v);
            }
        });
    }

    /**
     * Builds a new layout manager and a new adapter on every call, over the given list itself; the
     * listener is attached after the adapter is installed.
     */
    public final void setupAdapter(ArrayList<String> list) {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false));
        adapter = new VChatRejectMsgAdapter(list);
        binding.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener(this);
    }

    /**
     * A languageType of 0 appends message to both lists. Any other value overwrites position index
     * in both, and an index outside messageList changes nothing, since messageList only bounds the
     * loop.
     */
    public final void storeMessage(String message, int languageType, int index, ArrayList<String> messageList) {
        if (languageType == 0) {
            englishMessages.add(message);
            koreanMessages.add(message);
        } else {
            for (int i = 0; i < messageList.size(); i++) {
                if (i == index) {
                    englishMessages.set(i, message);
                    koreanMessages.set(i, message);
                }
            }
        }
    }

    /**
     * Shows either the list or the empty state, and titles the screen with a label and the count
     * in parentheses, for example "<label> (3)". It then rebuilds the adapter; settings are
     * written only when saveSettings is true.
     */
    public final void refreshMessageList(boolean saveSettings) {
        Logger2.logWarning("updateMsgList ", logTag);
        ArrayList<String> currentMessages = getCurrentMessages();
        if (currentMessages.size() > 0) {
            binding.emptyState.contentScrollView.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
        } else {
            binding.recyclerView.setVisibility(View.GONE);
            binding.emptyState.contentScrollView.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.GONE);
        }
        binding.titleText.setText(String.format("%s (%s)", getResources().getString(R.string.all), currentMessages.size()));
        setupAdapter(currentMessages);
        if (saveSettings) {
            QuickReplyUtils.saveQuickReplyMessages(englishMessages, koreanMessages);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any locale other than Korean uses the English message list
        useEnglish = Locale.getDefault().getLanguage().compareTo("ko") != 0;
        // Both lists are loaded from their own setting keys whatever the locale, because edits
        // write to both.
        englishMessages = QuickReplyUtils.parseMessageArray((String) SettingsCategory.getInstance().getValue(SettingKey.SETTING_QUICK_REPLY_MESSAGE_EN));
        koreanMessages = QuickReplyUtils.parseMessageArray((String) SettingsCategory.getInstance().getValue(SettingKey.SETTING_QUICK_REPLY_MESSAGE_KOR));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // containerId falls back to -1 when there is no parent container.
        containerId = container != null ? container.getId() : -1;
        binding = (ScheduledVChatBinding) DataBindingUtil.inflate(inflater, R.layout.layout_chat_workspace_quick_reply_msg_list, container, false);
        // The binding must exist before listeners are wired and the list is drawn. false skips
        // saving because nothing has changed since loading.
        bindClickListeners();
        refreshMessageList(false);
        return binding.getRoot();
    }

    @Override
    public void onRejectMessages(ArrayList<String> englishOrder, ArrayList<String> koreanOrder) {
        Logger2.logWarning("reorderMsgList ", logTag);
        // The adapter gets the passed list directly, while the fields receive copies of both
        // orders, which are then saved. refreshMessageList is not called, so the title and empty
        // state stay as they were.
        ArrayList<String> reordered = useEnglish ? englishOrder : koreanOrder;
        setupAdapter(reordered);
        englishMessages.clear();
        englishMessages.addAll(englishOrder);
        koreanMessages.clear();
        koreanMessages.addAll(koreanOrder);
        QuickReplyUtils.saveQuickReplyMessages(englishMessages, koreanMessages);
    }
}
