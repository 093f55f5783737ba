/*
 * Sends channel messages (plain text, text with mentions, edits, emoticons and files) and runs
 * slash commands for a view that is held weakly. The public entry points wrap private senders in
 * Runnables and submit them to a static single-thread executor shared by every instance, so those
 * sends run one at a time in submission order; file sends go through getExecutor() from
 * BackgroundExecutorBase instead. Each sender first re-reads the view through getView() and
 * returns silently when it is gone or inactive. It then builds a MessageRecord2, wraps it in
 * MessageInfo2 and passes it to the workspace module's doSendChannelMessage. Slash commands are
 * parsed into a SlashCommandRequest and executed synchronously on the worker thread, and the
 * response leads to an action dialog, an error message or a not-valid notice.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.knox.main.emoticon.EmoticonDetailItem;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.ChatMsg;
import com.lansabex.mysinglesquare.appmessage.component.parser.AppMessageJsonDeserializer;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChannelSendPresenter extends BackgroundExecutorBase implements ChannelSendApi {

    /**
     * Obtained from SlashCommandClient.getInstance() and used only by runSlashCommand to execute
     * slash command requests.
     */
    public final SlashCommandService channelRepository;
    /**
     * Held weakly so a queued task never keeps the view alive; read it only through getView(),
     * which also checks isActive().
     */
    public final WeakReference<ProgressView> viewRef;

    // Asynchronous execution Tasks
    public static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Core and maximum size are both 1, with an unbounded FIFO queue, so tasks from every
     * presenter instance run strictly one after another. No thread ever exceeds the core size, so
     * the 60-second keep-alive has no effect here.
     */
    public static final Executor executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, taskQueue);

    public ChannelSendPresenter(ProgressView view) {
        this.viewRef = new WeakReference<>(view);
        this.channelRepository = SlashCommandClient.getInstance();
    }

    /**
     * Runs on the executor thread and sends nothing when the view is gone or when channel or
     * userIds is null. The emoticon's group size must be a decimal integer string; otherwise
     * Integer.parseInt throws NumberFormatException inside the task.
     */
    private void sendEmoticonMessage(ChannelInfoModel channel,
                                     ArrayList<Long> userIds,
                                     EmoticonDetailItem emoticonDetailItem,
                                     ChannelChatItem repliedMessage) {
        ProgressView view = getView();
        if (view == null) {
            return;
        }

        if (channel == null) {
            return;
        }

        if (userIds == null) {
            return;
        }

        String emotionName = emoticonDetailItem.getEmotionName();
        String emotionGroupSize = emoticonDetailItem.getEmotionGroupSize();
        String emotionIndex = emoticonDetailItem.getEmotionIndex();
        String espFileId = emoticonDetailItem.getEspFileId();

        // The sticker metadata travels in the media extra; the message text itself is only the
        // clear-markup command built a few lines below.
        MediaMessageExtraEntity mediaExtraEntity = new MediaMessageExtraEntity("", FileType.STICON.getCode());
        mediaExtraEntity.withInfo(MediaMessageUtils.buildEmoticonMessage(Integer.parseInt(emotionGroupSize), emotionName, emotionIndex, FileType.STICON, "", espFileId));
        mediaExtraEntity.withEspFileId(espFileId);
        StringBuilder markupCommand = ChatAttachmentHelper.buildClearMarkupCommand();
        OutgoingMessage outgoingMessage = new OutgoingMessage(MessageType.MEDIA, markupCommand.toString());
        outgoingMessage.setMediaExtra(mediaExtraEntity);
        MessageRecord2 messageSchema = new MessageRecord2(outgoingMessage.getChannel(), outgoingMessage.getText(), outgoingMessage.getMediaExtra());
        if (repliedMessage != null) {
            messageSchema.setParentMessageId(repliedMessage.getMessageId());
        }
        // New sends use id -1L; only sendPreparedMessage passes a real message id.
        MessageInfo2 msgInfo = MessageInfo2.forId(-1L)
                .setContent(messageSchema);
        ModuleRegistry.getInstance().getWorkspaceModule().doSendChannelMessage(ChannelEntity.createWithClientId(channel.getClientChannelId())
                .setServerChannelId(channel.getServerChannelId()), userIds, msgInfo);
        // The local echo is "[ex#]" + name + "|" + group size, so name "smile" with size "3" gives
        // "[ex#]smile|3". Passing isEmoticon true makes showMessages wrap it as a single item
        // instead of parsing it.
        showMessages("[ex#]" + emotionName + "|" + emotionGroupSize, true);
    }

    /**
     * Unlike sendTextMessage, this echoes the text to the view before dispatching. It also takes
     * the channel and text from the OutgoingMessage rather than forcing MessageType.TEXT.
     */
    private void sendMediaMessage(ChannelInfoModel channel, ArrayList<Long> userIds, OutgoingMessage outgoingMessage, ChannelChatItem repliedMessage) {
        ProgressView view = getView();
        if (view == null) {
            return;
        }

        if (channel == null) {
            return;
        }

        if (userIds == null) {
            return;
        }
        MessageRecord2 messageSchema = new MessageRecord2(outgoingMessage.getChannel(), outgoingMessage.getText());
        // Mentions become a de-duplicated, order-keeping set of user ids via toMemberIdSet;
        // without a mentions list the field is left unset.
        if (outgoingMessage.getMentions() != null) {
            messageSchema.setMentionUserIds(toMemberIdSet(outgoingMessage.getMentions()));
        }
        showMessages(outgoingMessage.getText(), false);

        if (!ChatTextUtils.containsMatch(outgoingMessage.getText())) {
            final ArrayList<String> stickers = ChatTextUtils.extractMatches(outgoingMessage.getText());
            // Attachment ids are set only when at least one string was extracted, so an empty list
            // is never attached.
            if (!stickers.isEmpty()) {
                messageSchema.setAttachmentIds(stickers);
            }
        }

        messageSchema.setForwardedBy(0L);
        // A reply takes the parent's message id and copies the parent's only-visible-to-you flag.
        if (repliedMessage != null) {
            messageSchema.setParentMessageId(repliedMessage.getMessageId());
            messageSchema.setOnlyVisibleToYou(repliedMessage.isOnlyVisibleToYou());
        }
        MessageInfo2 msgInfo = MessageInfo2.forId(-1L)
                .setContent(messageSchema);
        ModuleRegistry.getInstance().getWorkspaceModule().doSendChannelMessage(ChannelEntity.createWithClientId(channel.getClientChannelId())
                .setServerChannelId(channel.getServerChannelId()), userIds, msgInfo);
    }

    /**
     * Builds a TEXT record from the raw string and attaches any strings that
     * ChatTextUtils.extractMatches finds. It sends the record and only then echoes the text to the
     * view.
     */
    private void sendTextMessage(ChannelInfoModel channel, ArrayList<Long> userIds, String message, ChannelChatItem repliedMessage) {
        ProgressView view = getView();
        if (view == null) {
            return;
        }

        if (channel == null) {
            return;
        }

        if (userIds == null) {
            return;
        }
        MessageRecord2 messageSchema = new MessageRecord2(MessageType.TEXT, message);
        final ArrayList<String> messageMatches = ChatTextUtils.extractMatches(message);
        if (messageMatches.size() > 0) {
            messageSchema.setAttachmentIds(messageMatches);
        }
        messageSchema.setForwardedBy(0L);
        if (repliedMessage != null) {
            messageSchema.setParentMessageId(repliedMessage.getMessageId());
            messageSchema.setOnlyVisibleToYou(repliedMessage.isOnlyVisibleToYou());
        }
        MessageInfo2 msgInfo = MessageInfo2.forId(-1L)
                .setContent(messageSchema);
        ModuleRegistry.getInstance().getWorkspaceModule().doSendChannelMessage(ChannelEntity.createWithClientId(channel.getClientChannelId())
                .setServerChannelId(channel.getServerChannelId()), userIds, msgInfo);
        showMessages(message, false);
    }

    /**
     * Sends an existing message again as edited. The record is marked edited, carries the pin
     * state and an optional thread parent, and uses the caller's messageId instead of -1L. It
     * accepts any List of user ids, not only an ArrayList.
     */
    private void sendPreparedMessage(ChannelInfoModel channel, List<Long> userIds, OutgoingMessage outgoingMessage, long messageId) {
        ProgressView view = getView();
        if (view == null) {
            return;
        }

        if (channel == null) {
            return;
        }

        if (userIds == null) {
            return;
        }
        MessageRecord2 messageSchema = new MessageRecord2(outgoingMessage.getChannel(), outgoingMessage.getText());
        if (outgoingMessage.getMentions() != null) {
            messageSchema.setMentionUserIds(toMemberIdSet(outgoingMessage.getMentions()));
        }
        showMessages(outgoingMessage.getText(), false);

        messageSchema.setForwardedBy(0L);
        messageSchema.setEdited(true);
        // createUpdatedMessage carries the message time as the sequence and the pinner as the message id.
        messageSchema.setReceiveTime(outgoingMessage.getSequence());
        messageSchema.setPinned(outgoingMessage.isPinned());
        messageSchema.setPinnedById(outgoingMessage.getMessageId());
        // A negative thread id leaves the parent unset; zero or above is used as the parent
        // message id.
        if (outgoingMessage.getThreadId() >= 0) {
            messageSchema.setParentMessageId(outgoingMessage.getThreadId());
        }
        // Links found by TransSplitter are attached as attachment ids only when there is at least
        // one.
        final ArrayList<String> links = TransSplitter.getInstance().extractLinks(outgoingMessage.getText());
        if (links.size() > 0) {
            messageSchema.setAttachmentIds(links);
        }
        MessageInfo2 msgInfo = MessageInfo2.forId(messageId)
                .setContent(messageSchema);
        ModuleRegistry.getInstance().getWorkspaceModule().doSendChannelMessage(ChannelEntity.createWithClientId(channel.getClientChannelId())
                .setServerChannelId(channel.getServerChannelId()), userIds, msgInfo);
    }

    /**
     * Runs on the executor thread and blocks there until executeSlashCommand returns. A network
     * error, or any result code other than SUCCESS, shows R.string.app_command_not_valid;
     * otherwise the response and the request's appVersion go to handleSlashResponse.
     */
    private void runSlashCommand(String command, long userId, MessageItem slashMessageItem, List<MessageItem> messageItemList, long channelId, long workspaceId) {
        ProgressView view = getView();
        if (view == null) {
            return;
        }

        final SlashCommandRequest slashCommandRequest = buildSlashCommandRequest(command, userId, slashMessageItem, messageItemList, channelId);
        WebResponse<SlashCommandBaseResponseTeamsEntry> response = channelRepository.executeSlashCommand(slashCommandRequest);
        if (response.isNetworkError() || response.getHttpResultCode() != HttpResultCode.SUCCESS) {
            // The view is fetched again because it may have become inactive during the blocking
            // call.
            if (getView() != null) {
                getView().onUpgradeStatus(R.string.app_command_not_valid);
            }
        } else {
            handleSlashResponse(response, userId, workspaceId, channelId, slashCommandRequest.appVersion);
        }
    }

    /**
     * Flattens the channel model into the ids that dispatchMessages needs, using reply id 0L when
     * there is no replied message. channelInfo must be non-null.
     */
    private void sendConstraintMessages(ChannelInfoModel channelInfo, ChannelChatItem repliedMessage, List<ConstraintEntry> constraintInfoList,
                                        List<String> filePathList) {
        dispatchMessages(constraintInfoList, filePathList, channelInfo.getChannelTypeCode(), channelInfo.getWorkspaceTenantId(), channelInfo.getServerWorkspaceId(),
                channelInfo.getClientChannelId(), channelInfo.getServerChannelId(), repliedMessage != null ? repliedMessage.getMessageId() : 0L);
    }

    /**
     * Only captures the arguments; nothing is sent until the executor runs the returned Runnable.
     */
    public final Runnable textSendTask(String message, ChannelInfoModel channel, ArrayList<Long> userIds, ChannelChatItem repliedMessage) {
        return () -> sendTextMessage(channel, userIds, message, repliedMessage);
    }

    public final Runnable preparedSendTask(OutgoingMessage outgoingMessage, ChannelInfoModel channel, List<Long> userIds, long messageId) {
        return () -> {
            sendPreparedMessage(channel, userIds, outgoingMessage, messageId);
        };
    }

    /**
     * Parses the plain-text command into app name, value and optional query. For input "/poll
     * create Lunch at noon", the first "/" is removed and the text is split on whitespace into at
     * most three parts: appName "poll", value "create" and query "Lunch at noon". The limit of 3
     * keeps the spaces inside the query. Without a leading slash, the first "/" found elsewhere is
     * removed instead. An empty command splits to [""], so name and value are empty and no query
     * is set.
     */
    public final SlashCommandRequest buildSlashCommandRequest(String command, long userId, MessageItem slashMessageItem, List<MessageItem> messageItemList,
                                                         long channelId) {
        String inputText = StringUtils.toPlainText(command);
        final SlashCommandRequest slashCommandRequest = new SlashCommandRequest();
        // The target is always the literal "channel", and the channel id and user id are sent as
        // decimal strings.
        slashCommandRequest.target = "channel";
        slashCommandRequest.targetId = Long.toString(channelId);
        slashCommandRequest.userId = "" + userId;

        // When the slash item has no app id, the first list item with the same id supplies one. If
        // no item matches, appId keeps whatever value SlashCommandRequest starts with.
        if (TextUtils.isEmpty(slashMessageItem.getAppId())) {
            for (MessageItem item : messageItemList) {
                if (item.getId() == slashMessageItem.getId()) {
                    slashCommandRequest.appId = item.getAppId();
                    break;
                }
            }
        } else {
            slashCommandRequest.appId = slashMessageItem.getAppId();
        }

        String[] parsedCommandArray = inputText.trim().replaceFirst("/", "").trim().split("\\s+", 3);
        String slashCommandName = "";
        String slashCommandValue = "";
        String slashCommandQuery = "";
        if (parsedCommandArray != null) {
            slashCommandName = parsedCommandArray.length >= 1 ? parsedCommandArray[0] : "";
            slashCommandValue = parsedCommandArray.length >= 2 ? parsedCommandArray[1] : "";
            slashCommandQuery = parsedCommandArray.length >= 3 ? parsedCommandArray[2] : "";
        }

        slashCommandRequest.appName = slashCommandName.trim();
        slashCommandRequest.value = slashCommandValue.trim();

        if (!slashCommandQuery.isEmpty()) {
            slashCommandRequest.setQuery(slashCommandQuery.trim());
        }
        return slashCommandRequest;
    }

    /**
     * Returns null when the referenced view has been garbage-collected or its isActive() is false,
     * so every caller must handle null.
     */
    public final ProgressView getView() {
        ProgressView progressView = viewRef.get();
        if (progressView == null || !progressView.isActive()) {
            return null;
        }
        return progressView;
    }

    // Send text message
    @Override
    public void sendText(String message, ChannelInfoModel channel, ArrayList<Long> userIds, ChannelChatItem preparedReplyItem) {
        // showNoNetwork is called on the caller's thread before the task is queued; the send
        // itself happens later on the executor.
        final ProgressView view = getView();
        if (view != null) {
            view.showNoNetwork();
        }
        executor.execute(textSendTask(message, channel, userIds, preparedReplyItem));
    }

    /**
     * When called from runSlashCommand, this runs on the executor thread. A missing body goes to
     * showErrorMessage. A body with code 200 and a result string is parsed into a ChatMsg, and a
     * dialog is shown only when that message has only an action dialog. Any other code, or a null
     * result, shows nothing. In every branch the progress indicator is hidden at the end if the
     * view is still active.
     */
    public final void handleSlashResponse(WebResponse<SlashCommandBaseResponseTeamsEntry> response, long userId, long workspaceId, long channelId, String appVersion) {
        final SlashCommandBaseResponseTeamsEntry slashCommandResponseEntry = response.getResponseBody();
        if (slashCommandResponseEntry != null) {
            if (slashCommandResponseEntry.code == 200) {
                String appMessage = slashCommandResponseEntry.result;
                if (appMessage == null) {
                    if (Logger2.isDebugEnabled2()) {
                        Logger2.logDebug("Http Result Entry was null, Can't draw app message", ChannelSendPresenter.class.getSimpleName());
                    }
                } else {
                    final ChatMsg chatMsg = AppMessageJsonDeserializer.fromJson(appMessage);
                    if (chatMsg != null && chatMsg.hasOnlyActionDialog()) {
                        showActionDialog(userId, slashCommandResponseEntry, chatMsg, workspaceId, channelId, appVersion);
                    }
                }
            }
        } else {
            showErrorMessage(response);
        }

        if (getView() != null) {
            getView().hideProgress();
        }
    }

    // Run slash command service
    @Override
    public void requestSlashCommand(long userId, MessageItem slashMessageItem, String command,
                   List<MessageItem> messageItemList, long workspaceId, long channelId) {
        // Queues the command on the shared executor; slashCommandTask reorders channelId and
        // workspaceId to match the parameter order of runSlashCommand.
        executor.execute(slashCommandTask(userId, slashMessageItem, command, messageItemList, workspaceId, channelId));
    }

    public Runnable slashCommandTask(long userId, MessageItem slashMessageItem, String command, List<MessageItem> messageItemList,
                                     long workspaceId, long channelId) {
        return () -> runSlashCommand(command, userId, slashMessageItem, messageItemList, channelId, workspaceId);
    }

    /**
     * Takes the first action of the first attachment. If it has confirm data, that data is passed
     * to the view's restoreState with decimal-string copies of the ids, the app name and value,
     * the app id and the app version; without confirm data nothing happens. A missing attachment
     * or action, or any other exception in the block, is caught and printed instead of
     * propagating.
     */
    public final void showActionDialog(long userId, SlashCommandBaseResponseTeamsEntry slashCommandBaseResponseEntry, ChatMsg chatMsg, long workspaceId, long channelId,
                                  String appVersion) {
        if (getView() == null) {
            return;
        }

        try {
            final Action action = chatMsg.getAttachments().get(0).getActions().get(0);
            if (action.getConfirm() != null) {
                Bundle args = new Bundle();
                args.putString("KEY_SERVER_CHANNEL_ID", channelId + "");
                args.putString("KEY_WORKSPACE_ID", workspaceId + "");
                args.putString("KEY_APP_NAME", slashCommandBaseResponseEntry.appName);
                args.putString("KEY_ACTION_NAME", slashCommandBaseResponseEntry.value);
                args.putString("KEY_USER_ID", userId + "");
                args.putString("KEY_APP_ID", chatMsg.getAppId());
                args.putString("KEY_APP_VERSION", appVersion);
                args.putParcelable("key_app_message_action_dialog", chatMsg.getAttachments().get(0).getActions().get(0).getConfirm());
                getView().restoreState(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the error body with Gson into the same response type and shows its message only when
     * that message is non-null and non-empty. A null error body makes Gson return null, so nothing
     * is shown.
     */
    public final void showErrorMessage(WebResponse<SlashCommandBaseResponseTeamsEntry> response) {
        final String errorStringResponseBody = response.getErrorResponseBody();
        SlashCommandBaseResponseTeamsEntry slashCommandResponseEntry = new Gson().fromJson(errorStringResponseBody, SlashCommandBaseResponseTeamsEntry.class);
        if (getView() != null && slashCommandResponseEntry != null) {
            if (slashCommandResponseEntry.message != null && !slashCommandResponseEntry.message.isEmpty()) {
                getView().showMessage(slashCommandResponseEntry.message);
            }
        }
    }

    // Send a single file
    @Override
    public void sendFile(String message, ChannelInfoModel channel, ChannelChatItem repliedMessage) {
        // Returns silently when the view is gone or channel is null.
        ProgressView view = getView();
        if (view == null) {
            return;
        }

        if (channel == null) {
            return;
        }
        // The single path is paired with a default ConstraintEntry so the list-based sendFiles can
        // be reused.
        List<String> stringList = new ArrayList<>();
        stringList.add(message);
        List<ConstraintEntry> constraintInfoList = new ArrayList<>();
        constraintInfoList.add(new ConstraintEntry());
        sendFiles(constraintInfoList, stringList, channel, repliedMessage);
        // finishView runs right after the upload is queued, not after it completes.
        if (getView() != null) {
            getView().finishView();
        }
    }

    /**
     * Called from the worker-thread senders. An emoticon echo becomes a single-item list; plain
     * text first goes through EmoticonParser.extractEmoticons with the application context, and
     * the result is passed to showChannels.
     */
    public final void showMessages(String message, boolean isEmoticon) {
        ProgressView view = getView();
        if (view == null) {
            return;
        }

        List<String> textList = (isEmoticon) ? EmoticonParser.toSingletonList(message) : EmoticonParser.extractEmoticons(CommonApplication.getAppContext(), message);
        if (getView() != null) {
            getView().showChannels(textList, true);
        }
    }

    /**
     * With more than one path, both full lists go to sendMultiFiles. Otherwise only the first
     * constraint and the first path go to sendSingleFile, so both lists need at least one element
     * or get(0) throws IndexOutOfBoundsException.
     */
    public void dispatchMessages(List<ConstraintEntry> constraintInfoList, List<String> filePathList,
                                 ChatType channelType, long workspaceTenantId, long workspaceId, long clientChannelId,
                                 long channelId, long replyMessageId) {
        if (filePathList.size() > 1) {
            FileMessageSender.getInstance().sendMultiFiles(constraintInfoList, filePathList, channelType,
                    workspaceTenantId, workspaceId, clientChannelId, channelId, replyMessageId);
        } else {
            FileMessageSender.getInstance().sendSingleFile(constraintInfoList.get(0), filePathList.get(0), channelType,
                    workspaceTenantId, workspaceId, clientChannelId, channelId, replyMessageId);
        }
    }

    @Override
    public void sendFiles(List<ConstraintEntry> constraintInfoList,
                   List<String> filePathList,
                   ChannelInfoModel channelInfo,
                   ChannelChatItem repliedMessage) {
        // Uses getExecutor() from BackgroundExecutorBase rather than the static executor field.
        getExecutor().execute(() -> ChannelSendPresenter.this.sendConstraintMessages(channelInfo, repliedMessage, constraintInfoList, filePathList));
    }

    @Override
    public void sendEmoticon(EmoticonDetailItem emotionDetailItem,
                   ChannelInfoModel channel,
                   ArrayList<Long> userIds,
                   ChannelChatItem repliedMessage) {
        // As in sendText, the view is notified on the calling thread and then the emoticon send is
        // queued.
        final ProgressView view = getView();
        if (view != null) {
            view.showNoNetwork();
        }
        executor.execute(emoticonSendTask(emotionDetailItem, channel, userIds, repliedMessage));
    }

    public final Runnable emoticonSendTask(EmoticonDetailItem emotionDetailItem,
                                      ChannelInfoModel channel,
                                      ArrayList<Long> userIds,
                                      ChannelChatItem repliedMessage) {
        return () -> sendEmoticonMessage(channel, userIds, emotionDetailItem, repliedMessage);
    }

    public final Runnable sendTask(OutgoingMessage outgoingMessage, ChannelInfoModel channel, ArrayList<Long> userIds, ChannelChatItem repliedMessage) {
        return () -> sendMediaMessage(channel, userIds, outgoingMessage, repliedMessage);
    }

    @Override
    public void sendMessage(OutgoingMessage outgoingMessage, ChannelInfoModel channel, ArrayList<Long> userIds, ChannelChatItem repliedMessage) {
        // Dismisses the view on the calling thread before the media send is queued.
        final ProgressView view = getView();
        if (view != null) {
            view.dismiss();
        }
        executor.execute(sendTask(outgoingMessage, channel, userIds, repliedMessage));
    }

    @Override
    public void sendEditedMessage(OutgoingMessage outgoingMessage, ChannelInfoModel channel, List<Long> userIds, long messageId) {
        // Edits are queued on the same executor as new sends, so an edit runs after every send
        // queued before it.
        final ProgressView view = getView();
        if (view != null) {
            view.dismiss();
        }
        executor.execute(preparedSendTask(outgoingMessage, channel, userIds, messageId));
    }

    /**
     * The LinkedHashSet drops repeated ids and keeps first-mention order: mentions of users 7, 3,
     * 7 give {7, 3}. It is returned as its HashSet supertype.
     */
    public HashSet<Long> toMemberIdSet(ArrayList<MentionMemberItem> mentionMembers) {
        HashSet<Long> ids = new LinkedHashSet<>();
        for (MentionMemberItem memberItem : mentionMembers) {
            ids.add(memberItem.getUserId());
        }
        return ids;
    }
}
