package com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.knox.main.emoticon.EmoticonDetailItem;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.knox.main.input.keyboard.view.IntegratedInputEditText;
import com.lansabex.mysinglesquare.main.call.vchat.view.VChatReserveActivity;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.messaging.view.AcCreateNumberSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AttachmentUtils;
import unnamed.ChatAttachmentHelper;
import unnamed.ChatMessageSender;
import unnamed.ChatroomMessageSender;
import unnamed.ChatroomFragment;
import unnamed.ChatTrayItem;
import unnamed.ChatroomOptionUpdater;
import unnamed.CommonUtils;
import unnamed.ConferenceActionTask;
import unnamed.FileItem2;
import unnamed.FragmentTransitions;
import unnamed.Logger2;
import unnamed.MessageEntity2;
import unnamed.MessageKey;
import unnamed.ModuleManager;
import unnamed.PollListFragment2;
import unnamed.PollPurpose;
import unnamed.ProfileImageLoader2;
import unnamed.StringUtils;
import unnamed.ViewCallback;

/**
 * The chat room's input bar (chat_fragment's chat_integrated_input_layout): the shared
 * IntegratedInputEditText bound to one chat room. It sends the typed text to the room through the
 * messaging module, keeps the room's draft, mention and translation options in the room's option
 * list, and offers the attach tray of the room type.
 */
public class ChatroomIntegratedInputEditText extends IntegratedInputEditText {

    public static final String TAG = ChatroomIntegratedInputEditText.class.getSimpleName();

    public ChatroomEntity chatroomEntity;
    public ChatroomMemberInfoManager memberInfoManager;
    public boolean chatroomView;
    public boolean inputInitialized;
    public boolean outerPaste;
    public long clientChatroomId = -1L;
    public long parentMessageId = -1L;

    public ChatroomIntegratedInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChatroomEntity(ChatroomEntity chatroomEntity) {
        this.chatroomEntity = chatroomEntity;
        if (chatroomEntity != null) {
            this.clientChatroomId = chatroomEntity.getClientChatroomId();
            inputStatus.setChatroom(chatroomEntity);
        }
    }

    public void setChatroomView(boolean chatroomView) {
        this.chatroomView = chatroomView;
    }

    public void setMemberInfoManager(ChatroomMemberInfoManager memberInfoManager) {
        this.memberInfoManager = memberInfoManager;
        if (memberInfoManager != null) {
            setMentionInputListener(memberInfoManager.getMentionMemberItems());
        }
    }

    public boolean isInputInitialized() {
        return inputInitialized;
    }

    /**
     * Binds the input to a room once: the room id, the message it answers (-1 for none) and the
     * room title as the hint; the draft saved by releaseResources comes back.
     */
    public void initInput(boolean chatroomView, long clientChatroomId, long parentMessageId, String title) {
        this.chatroomView = chatroomView;
        this.clientChatroomId = clientChatroomId;
        this.parentMessageId = parentMessageId;
        if (inputEdit != null && !TextUtils.isEmpty(title)) {
            inputEdit.setHint(title);
        }
        if (chatroomEntity != null && chatroomEntity.getOptions() != null) {
            String draft = chatroomEntity.getOptions().getChatLastTempMessage("");
            if (!TextUtils.isEmpty(draft)) {
                setEditTextInputString(draft);
            }
        }
        inputInitialized = true;
        refreshUiState();
    }

    /**
     * Asks the server for a web conference with this room's members (the room is created first
     * when it has no server id yet).
     */
    public void startWebConference() {
        if (chatroomEntity == null || memberInfoManager == null) {
            return;
        }
        uiEventListener.onMembersRemoved(chatroomEntity, memberInfoManager.getMemberIds(true));
    }

    public void refreshChatroomState() {
        refreshUiState();
    }

    /**
     * The input's state follows the room's (send allowed, member count): before a room is bound
     * there is nothing to show.
     */
    public void refreshInputArea() {
        if (chatroomEntity != null) {
            refreshUiState();
        }
    }

    public void closeInputPanel() {
        hideBottomPanelIfShown();
    }

    public boolean consumeBackPress() {
        return handleBackPress();
    }

    public void closeKeyboard() {
        hideKeyboard2();
    }

    public void closePanels() {
        hidePanels();
    }

    public void setText(CharSequence text) {
        setEditTextInputString(text);
    }

    public void setOuterPaste(boolean outerPaste) {
        this.outerPaste = outerPaste;
    }

    /**
     * Files picked in the file explorer are sent to the room one by one.
     */
    public void onFileItemsSelected(List<FileItem2> items) {
        if (items == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        for (FileItem2 item : items) {
            paths.add(item.getFilePath());
        }
        sendEntries(paths, null);
    }

    public void sendEntries(List<String> pathList, List<ConstraintEntry> constraints) {
        ChatMessageSender sender = getMediaSender();
        if (sender == null || pathList == null) {
            return;
        }
        for (String path : pathList) {
            sender.sendFileMedia(chatroomEntity, memberInfoManager, ChatMessageType.FILE, path, new File(path).getName());
        }
    }

    /**
     * The room screen's media sender (ChatroomFragment's); null before the input is bound to a room
     * on that screen.
     */
    public final ChatMessageSender getMediaSender() {
        if (chatroomEntity == null || !(fragment instanceof ChatroomFragment)) {
            return null;
        }
        return ((ChatroomFragment) fragment).repositoryHolder.getPollStore();
    }

    /**
     * Sends the emoticon chosen in the preview, or else the typed text (trimmed of nothing, blank text is not sent) as a TEXT message to the
     * bound room, or as a reply to the quoted message while replying, then empties the input. The base class first checks the double tap and the
     * network and tells the host.
     */
    @Override
    public void sendMessage() {
        super.sendMessage();
        if (inputEdit == null || chatroomEntity == null) {
            return;
        }
        if (inputStatus.isEmoticonInput()) {
            // an emoticon of a downloaded set waits in the preview: it goes out as an emoticon message, and the preview closes
            new ChatroomMessageSender(this).onEmoticonSelected((EmoticonDetailItem) stickerImageView.getTag(), chatroomEntity, memberInfoManager);
            return;
        }
        String message = StringUtils.sanitize(inputEdit.getText().toString());
        if (inputStatus.isLocked() && transEdit.length() > 0) {
            // the translation bar's second field: the translation alone, or after the original as the room's bubbles read it
            message = StringUtils.sanitize((inputStatus.isShowBefore() ? message + "<!-- TRANS SEPERATOR --><!-- TRANS SEPERATOR -->" : "") + transEdit.getText());
        }
        if (message.trim().length() == 0) {
            return;
        }
        if (inputStatus.isReply() && inputStatus.getQuoteTarget() != null) {
            // a reply picked from the bubble menu: it goes out with the quoted message, and the reply bar closes
            new ChatroomMessageSender(this).onMentionSent(message, inputStatus.getQuoteTarget(), chatroomEntity, memberInfoManager, null);
            return;
        }
        MessageEntity2 entity = new MessageEntity2(MessageType.TEXT, message, null);
        MessageKey key = MessageKey.ofMessageId(-1L).setPayload(entity);
        ModuleManager.getInstance().getMessagingModule().requestSendMessage(null, -1, chatroomEntity, null, key);
        clearInputText();
    }

    /**
     * The input counts as active while it is attached to a window; helpers holding it weakly
     * (copy/paste handling) do nothing once it is detached.
     */
    @Override
    public boolean isActive() {
        return isAttachedToWindow();
    }

    @Override
    public void onSubmitCompleted() {
        String editing = inputStatus.getText();
        if (inputEdit != null && !TextUtils.isEmpty(editing)) {
            inputEdit.setText(editing);
            inputEdit.setSelection(inputEdit.getText().length());
        }
    }

    /**
     * Stores the room's translation choice in its options: on or off, the languages and whether
     * the original is sent along.
     */
    @Override
    public void requestTranslation(boolean isTranslateOn, String sourceLanguage, String targetLanguage, boolean isShowBefore) {
        ChannelChangedEvent options = new ChannelChangedEvent();
        options.setTransEnabled(isTranslateOn);
        options.setTransSource(sourceLanguage);
        options.setTransTarget(targetLanguage);
        options.setTransOriginMsgEnabled(isShowBefore);
        updateOptions(options);
        // and the input follows the choice: translated as it is typed (and emptied with it), the original sent along or not
        inputStatus.setSticky(isTranslateOn);
        inputStatus.setShowBefore(isShowBefore);
    }

    @Override
    public boolean isSecureMode() {
        return chatroomEntity != null && chatroomEntity.getChatType() == ChatroomType.SECURE;
    }

    @Override
    public boolean isSecureForAttach() {
        return isSecureMode();
    }

    @Override
    public boolean canShowSendButton() {
        return !isSecureMode() && AttachmentUtils.isUploadAttachmentAllowed();
    }

    @Override
    public void onTextEdited(Editable s) {
        inputStatus.setTyping(s != null && s.length() > 0);
    }

    @Override
    public ArrayList<ChatTrayItem> getAttachMenuList() {
        ChatroomType type = chatroomEntity != null ? chatroomEntity.getChatType() : ChatroomType.UNKNOWN;
        return ChatAttachmentHelper.buildTrayItems(type);
    }

    /**
     * Keeps what is left in the input as the room's draft (or removes the draft when it is empty).
     */
    @Override
    public void releaseResources() {
        if (inputEdit == null || clientChatroomId < 0) {
            return;
        }
        ChannelChangedEvent options = new ChannelChangedEvent();
        options.setChatLastTempMessage(inputEdit.getText().toString());
        updateOptions(options);
    }

    @Override
    public boolean isMentionPickerShown() {
        return mentionInput != null && mentionInput.isShowing();
    }

    /**
     * True when the device has no hardware keyboard, so the emoticon key is shown.
     */
    @Override
    public boolean isKeyboardPhone() {
        return getResources().getConfiguration().keyboard != Configuration.KEYBOARD_QWERTY;
    }

    @Override
    public void setSendButtonState(boolean enable) {
        binding.channelMenuButton.setEnabled(enable);
    }

    @Override
    public void setMentionUsed(boolean mentionUsed) {
        ChannelChangedEvent options = new ChannelChangedEvent();
        options.setChatMentionUsed(mentionUsed);
        updateOptions(options);
    }

    @Override
    public void resetTransInput() {
        if (transEdit != null) {
            transEdit.setText("");
        }
    }

    public final void updateOptions(ChannelChangedEvent options) {
        if (clientChatroomId < 0) {
            return;
        }
        ContentResolver resolver = getContext().getContentResolver();
        int rows = ChatroomOptionUpdater.updateOptions(resolver, clientChatroomId, options);
        Logger2.logDebug("updateOptions rows:" + rows, TAG);
    }
    /**
     * The room has no audio conference yet: the number selection for a new one opens.
     */
    @Override
    public void onReset() {
        if (chatroomEntity == null) {
            return;
        }
        Intent intent = new Intent(getContext(), AcCreateNumberSelectActivity.class);
        intent.putExtra("key_server_chatroom_id", chatroomEntity.getServerChatroomId());
        intent.putExtra("key_ac_create_max_actor_count", CommonUtils.getMaxVchatMembers());
        intent.putExtra("key_ac_create_has_ac_auth", true);
        getContext().startActivity(intent);
    }

    /**
     * The room made for a reserved video chat goes to the reservation screen.
     */
    @Override
    public void onStart() {
        Intent intent = new Intent(getContext(), VChatReserveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_CHATROOM_ENTITY", chatroomEntity);
        intent.putExtra("EXTRA_BUNDLE", bundle);
        getContext().startActivity(intent);
    }

    /**
     * Each row of the mention list shows the member's profile picture.
     */
    @Override
    public void onMentionClick(ViewCallback callback, MentionMemberItem item) {
        if (item.isExternalUser()) {
            ProfileImageLoader2.loadExternalUserProfileImage(callback, String.valueOf(item.getUserId()), item.getExternalProfileImage());
        } else {
            ProfileImageLoader2.loadProfileImage(callback, String.valueOf(item.getUserId()), item.getProfileImage());
        }
    }

    /**
     * Attach tray "Knox meeting": a web conference for the room's members.
     */
    @Override
    public void dismissPopups() {
        startWebConference();
    }

    /**
     * Attach tray "Knox Connect": the room is made on the server if needed, then the meeting
     * starts at once (onStop).
     */
    @Override
    public void scrollToBottom() {
        if (chatroomEntity == null) {
            return;
        }
        List<Long> memberIds = memberInfoManager != null ? memberInfoManager.getMemberIds(true) : new ArrayList<>();
        uiEventListener.onMembersSynced(chatroomEntity, memberIds, ConferenceActionTask.ChatroomCreateType.CREATE_KNOX_CONNECT);
    }

    /**
     * Attach tray "audio conference": the room's audio conference is checked and joined or made.
     */
    @Override
    public void startAudioConference() {
        if (chatroomEntity == null || memberInfoManager == null) {
            return;
        }
        uiEventListener.onMembersLeft(chatroomEntity, memberInfoManager.getMemberIds(true));
    }

    /**
     * Attach tray "poll": the room's polls open over the chat.
     */
    @Override
    public void stopRecording() {
        if (chatroomEntity == null || memberInfoManager == null || fragment == null) {
            return;
        }
        long ownerId = memberInfoManager.getOwnerId();
        Long myUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        PollListFragment2 polls = PollListFragment2.newInstance(PollPurpose.PURPOSE_POLL_TO_CHATROOM,
                chatroomEntity.getServerChatroomId(), chatroomEntity.getClientChatroomId(),
                chatroomEntity.getChatType().getCode(), chatroomEntity.getChatroomStatus().getCode(),
                chatroomEntity.getActiveMemberCount(), ownerId, myUserId != null && ownerId == myUserId, false);
        FragmentTransitions.applySlideAnimation(fragment, polls);
    }

    /**
     * A recorded voice message (its file and play time) goes to the room.
     */
    @Override
    public void insertLink(String path, String playTime) {
        ChatMessageSender sender = getMediaSender();
        if (sender == null || TextUtils.isEmpty(path)) {
            return;
        }
        sender.sendVoiceMedia(chatroomEntity, memberInfoManager, ChatMessageType.AUDIO, path, playTime);
    }
}
