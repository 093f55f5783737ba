/*
 * Sends messages and files to workspace channels and reports progress and errors back to a weakly
 * held listener. Uploads queued through onChannelChatItems run one at a time on a shared
 * single-thread executor, which wraps sendToChannel between onStartRequested and onStopRequested
 * callbacks. Forwarding first asks the server for a fresh ESP file id for each file and rewrites
 * the item's message text with it. It then sends either one file message or a MULTI parent whose
 * file children are written to local storage first. The validation helpers return true when a send
 * must be blocked, after showing the matching toast through the listener.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.contents.entry.FileForwardResponseEntry;
import com.lansabex.teams.contents.entry.FileForwardTeamsEntry;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every listener callback goes through getView(), which can return null once the listener is
 * collected, so each call site checks it first.
 */
public class ChannelMessageSender extends BackgroundExecutorBase {

    public static final String TAG = "m2";
    /**
     * Static and unbounded, so tasks from every instance of this class share one queue and are
     * never rejected for lack of room; they wait until the single worker is free.
     */
    public static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    // Single worker thread so channel sends run one after another
    public static final Executor executor = new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS, taskQueue);

    /**
     * Held weakly so a pending background send does not keep the listener alive; read it through
     * getView() and null-check it each time.
     */
    public final WeakReference<ChannelEventListener2> viewRef;

    public final ChatroomService3 chatroomService;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ChatroomService4 messagingModule;

    public ILifeCycleModule lifeCycleModule;
    public WorkspaceChannelService messageService;
    public final MessagingRequestApi messagingRequestApi;

    public ContactService contactService;
    public final ContentResolver contentResolver;
    /**
     * Read by validateFile and passed back in every onChannelUpdated callback; it must be set
     * before validateFile runs, because that method dereferences it.
     */
    public ChannelInfoModel channelInfoModel;

    public Context context;

    /**
     * Looks up each collaborator from the module singletons once, so the instance keeps whatever
     * modules were registered at construction time.
     */
    public ChannelMessageSender(Context context, ChannelEventListener2 view) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        this.messagingModule = ModuleManager.getInstance().getMessagingModule();
        this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        this.messageService = ModuleRegistry.getInstance().getWorkspaceModule();
        this.messagingRequestApi = ModuleRegistry.getInstance().getMessagingModule();
        this.contactService = ModuleManager.getInstance().getBuddyModule();
        this.contentResolver = CommonApplication.getAppContext().getContentResolver();
        this.chatroomService = ChatroomServiceImpl.getInstance();
    }

    /**
     * Runs on the executor thread. The stop callback sits in finally, so the listener hears
     * onStopRequested even when sendToChannel throws; the exception still propagates out of the
     * task. A null item sends source id 0.
     */
    private void sendChannelMessageWithProgress(ChannelInfoModel model, ChannelChatItem item, List<ConstraintEntry> constraints, List<String> filePaths) {
        try {
            if (this.getView() != null) {
                this.getView().onStartRequested();
            }

            this.sendToChannel(constraints, filePaths, model.getChannelTypeCode(), model.getWorkspaceTenantId(), model.getServerWorkspaceId(), model.getClientChannelId(), model.getServerChannelId(), item != null ? item.getMessageId() : 0L);
        } finally {
            if (this.getView() != null) {
                this.getView().onStopRequested();
            }

        }

    }

    /**
     * The lambda captures the lists themselves, so changes the caller makes before the task runs
     * are seen by it; sendToChannel may also add an entry to constraints.
     */
    public final Runnable createSendTask(final List<ConstraintEntry> constraints, final List<String> filePaths, final ChannelInfoModel model, final ChannelChatItem item) {
        return () -> {
            this.sendChannelMessageWithProgress(model, item, constraints, filePaths);
        };
    }

    /**
     * Returns true to block the send and false when every check passes. Checks run in a fixed
     * order and the first failure wins: network, null model, other members present, restricted
     * file name, restricted path, supported format. A null model blocks without a toast.
     * attachment is dereferenced only after the model checks pass, so it must be non-null from
     * there on.
     */
    public boolean validateSendable(ChannelInfoModel model, Attachment2 attachment) {
        if (!DeviceUtils.isNetworkAvailable()) {
            this.showToast(R.string.common_network_connection_unstable_check_connection);
            return true;
        }
        else if (model == null) {
            return true;
        }
        else if (!ForwardableUtil.hasOtherMembers(model)) {
            this.showToast(com.lansabex.squaremessenger.R.string.invite_member_message);
            return true;
        }
        else if (ForwardableUtil.isRestrictedName(attachment.getFileName())) {
            this.showToast(com.lansabex.squaremessenger.R.string.file_not_supported);
            return true;
        }
        else if (ForwardableUtil.isRestrictedPath(attachment.getFilePath())) {
            this.showToast(com.lansabex.squaremessenger.R.string.file_not_supported);
            return true;
        }
        else if (!ForwardableUtil.isSupportedFormat(attachment, model.getWorkspaceTenantId())) {
            this.showToast(R.string.toast_supported_format);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Same inverted sense as validateSendable: true means reject. A null or missing file is
     * rejected silently, and a zero-length file shows the empty-file toast. The size limit depends
     * on the workspace tenant and is compared with a strict greater-than, so a file of exactly the
     * limit passes. The megabyte figure uses integer division, so a limit of 15,000,000 bytes is
     * shown as 14.
     */
    public boolean validateFile(File file) {
        if (file != null && file.exists()) {
            if (file.length() == 0L) {
                this.showToast(com.lansabex.squaremessenger.R.string.toast_empty_file);
                return true;
            } else if (file.length() > AttachmentFileUtils.getMaxAttachSize(channelInfoModel.getWorkspaceTenantId())) {
                // Limit is shown in megabytes
                this.showErrorToast(CommonUtils.getStringFormatted(context, com.lansabex.squaremessenger.R.string.maximum_file_size_exceeded, AttachmentFileUtils.getMaxAttachSize(channelInfoModel.getWorkspaceTenantId()) / 1048576L));
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public ChatroomEntity getChatroom(long chatroomId) {
        return this.chatroomService.getChatroomById(chatroomId);
    }

    public ChatroomEntity getCurrentChatroom() {
        return this.chatroomService.getCurrentChatroom();
    }

    /**
     * Asks the server to allow chat only when the device is online and the TCP proxy has not
     * already recorded a successful allow-chat for this server channel id; once a success is
     * recorded, later calls skip the request.
     */
    public void requestChatAllowance(ChannelInfoModel model) {
        if (DeviceUtils.isNetworkAvailable() && !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(model.getServerChannelId())) {
            this.messagingRequestApi.requestAllowChat(null, -1, model.getClientChannelId(), model.getServerChannelId(), model.getChannelTypeCode(), false);
        }

    }

    /**
     * Runs synchronously. Pushes the chatroom's current member ids to the server with an empty
     * second list. On success it stores the server chatroom id from the CreateChatroomReply and
     * sets the active member count to one more than the member list size, so 3 members give 4. Any
     * failure ends with onCancel on the listener.
     */
    public void createChatroom(ChatroomEntity chatroom) {
        List members = this.chatroomService.getMembers(chatroom.getClientChatroomId());
        List<Long> receiverIds = this.chatroomService.getMemberIdList(chatroom.getClientChatroomId());
        WebResponse<BlueTcpResponseContext> response = this.chatroomService.updateMembers(chatroom, receiverIds, new ArrayList<>());
        BlueTcpResponseContext responseBody = response.getResponseBody();
        // Success needs both no network error and a SUCCESS TCP task result; anything else takes
        // the failure branch.
        if (!response.isNetworkError() && responseBody.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            SSMGPB.CreateChatroomReply reply = (SSMGPB.CreateChatroomReply) responseBody.getServerResponseContext();
            chatroom.setServerChatroomId(reply.getChatroomId());
            Logger2.logDebug("Active member cnt updated " + this.chatroomService.updateActiveMemberCount(chatroom.getClientChatroomId(), members.size() + 1), TAG);
            if (this.getView() != null) this.getView().onResume2();
        } else {
            // The three receiver errors (no device, not enabled, invalid) share one toast,
            // SUCCESS_PARTIAL gets its own, and any other code shows nothing before onCancel.
            BlueServerResultCodeConst resultCode = BlueServerResultCodeConst.get(responseBody.getResultSummary().getResultCode());
            if (resultCode != BlueServerResultCodeConst.RECEIVER_NO_DEVICE && resultCode != BlueServerResultCodeConst.NOT_ENABLED_RECEIVER && resultCode != BlueServerResultCodeConst.INVALID_RECEIVER) {
                if (resultCode == BlueServerResultCodeConst.SUCCESS_PARTIAL) {
                    this.showToast(com.lansabex.squaremessenger.R.string.toast_create_chatroom_partial_error_receiver_no_device);
                }
            } else {
                this.showToast(com.lansabex.squaremessenger.R.string.toast_create_chatroom_error_receiver_no_device);
            }

            if (this.getView() != null) this.getView().onCancel();
        }

    }

    /**
     * Enqueues and returns at once; because the executor has one thread, queued sends run strictly
     * in submission order.
     */
    public void onChannelChatItems(List<ConstraintEntry> constraints, List<String> filePaths, ChannelInfoModel model, ChannelChatItem item) {
        executor.execute(this.createSendTask(constraints, filePaths, model, item));
    }

    /**
     * Sends synchronously on the calling thread, with a null receiver list and message id -1.
     */
    public void sendChannelTextMessage(ChannelEntity channel, String text, MessageType messageType, ChannelChatItem item, long forwardedById) {
        Logger2.logWarning("sendChannelChatMessageToServer() HERE IS TEXT OR RTF ONLY : " + messageType, MessageForwarder.logTag);
        // Edited variants are sent as their base type; any other type passes through unchanged.
        if (messageType == MessageType.UPDATED_TEXT) {
            messageType = MessageType.TEXT;
        } else if (messageType == MessageType.UPDATED_APP) {
            messageType = MessageType.APP;
        } else if (messageType == MessageType.UPDATED_ADAPTIVE_CARD) {
            messageType = MessageType.ADAPTIVE_CARD;
        } else if (messageType == MessageType.UPDATED_RTF) {
            messageType = MessageType.RTF;
        }

        MessageRecord2 record = new MessageRecord2(messageType, text);
        // Attachment ids are set only when the text is non-empty and extractMatches finds at least
        // one match, so plain text leaves them unset.
        if (!TextUtils.isEmpty(text)) {
            ArrayList<String> matches = ChatTextUtils.extractMatches(text);
            if (matches.size() > 0) {
                record.setAttachmentIds(matches);
            }
        }

        // Forwarder precedence: an item that is itself a forward keeps its original forwarder and
        // poster, and any other item credits its sender. With no item, a positive forwardedById is
        // used, otherwise 0.
        if (item != null) {
            if (item.isForwardedMessage()) {
                record.setForwardedBy(item.getForwardedById());
                record.setForwardedByName(item.getOrignalPoster());
            } else {
                record.setForwardedBy(item.getSenderId());
                record.setForwardedByName(item.getSenderLocalName());
            }
        } else if (forwardedById > 0L) {
            record.setForwardedBy(forwardedById);
        } else {
            record.setForwardedBy(0L);
        }

        record.setMultiParentMessageId(0L);
        MessageInfo2 messageInfo = MessageInfo2.forId(-1L).setContent(record);
        // Only a null result from doSendChannelMessage triggers the listener refresh; a non-null
        // result leaves the view untouched.
        if (this.messageService.doSendChannelMessage(channel, null, messageInfo) == null && this.getView() != null) {
            this.getView().onChannelUpdated(this.channelInfoModel, true);
        }

    }

    /**
     * When offline, only a toast is shown and nothing is sent. Otherwise the receivers are looked
     * up by client channel id, and the channel entity is rebuilt from the model's ids, title and
     * chat type. The message id is -1, the info is marked selected, and the send result is
     * ignored.
     */
    public void sendFileMessage(ChannelInfoModel model, MediaMessageExtraEntity mediaExtra, String text) {
        if (!DeviceUtils.isNetworkAvailable()) {
            this.showToast(R.string.common_network_connection_unstable_check_connection);
        } else {
            ArrayList<Long> receivers = ForwardableUtil.getReceiverIds(model.getClientChannelId());
            MessageRecord2 record = new MessageRecord2(MessageType.FILE, text);
            record.setTextMessage(text);
            record.setMediaExtra(mediaExtra);
            record.getMediaExtra().withEspFileId(mediaExtra.getEspFileId());
            ChannelEntity channel = ChannelEntity.createWithClientId(model.getServerChannelId());
            channel.setClientChannelId(model.getClientChannelId());
            channel.setServerChannelId(model.getServerChannelId());
            channel.setTitle(model.getChannelTitleName());
            channel.setChatType(model.getChannelTypeCode());
            record.setMultiParentMessageId(0L);
            MessageInfo2 messageInfo = MessageInfo2.forId(-1L).setContent(record);
            messageInfo.selected = true;
            this.messageService.doSendChannelMessage(channel, receivers, messageInfo);
        }
    }

    /**
     * Both toast helpers only forward to the listener, onErrorCode for resource ids and
     * onUserSelected for preformatted text, and do nothing once the listener is gone.
     */
    public void showToast(int msgId) {
        if (getView() != null) {
            getView().onErrorCode(msgId);
        }
    }

    public void showErrorToast(String errorMsg) {
        if (getView() != null) {
            getView().onUserSelected(errorMsg);
        }
    }

    /**
     * More than one path goes to sendMultiFiles with every media item; otherwise only the first
     * media item and the first path are used. filePaths must hold at least one entry, since get(0)
     * throws on an empty list. The listener is told the channel changed with true whichever branch
     * ran, without checking the send result.
     */
    public void sendToChannel(List<ConstraintEntry> mediaItems, List<String> filePaths, ChatType chatType, long workSpaceId, long workspaceId, long clientChannelId, long serverChannelId, long sourceId) {
        if (filePaths.size() > 1) {
            FileMessageSender.getInstance().sendMultiFiles(mediaItems, filePaths, chatType, workSpaceId, workspaceId, clientChannelId, serverChannelId, sourceId);
        } else {
            // An empty constraints list gets a default ConstraintEntry so that get(0) has
            // something to pass; this changes the caller's list.
            if (mediaItems.size() == 0) mediaItems.add(new ConstraintEntry());

            FileMessageSender.getInstance().sendSingleFile(mediaItems.get(0), filePaths.get(0), chatType, workSpaceId, workspaceId, clientChannelId, serverChannelId, sourceId);
        }

        if (getView() != null) {
            getView().onChannelUpdated(channelInfoModel, true);
        }
    }

    /**
     * Parses the ESP file id from the item's message text and waits through get() for the server
     * to issue a forwardable id. It then rebuilds the message text around the new id and copies
     * the id and constraints into the item's media extra before sending. A null or non-success
     * reply, or any exception including a parse failure, reports onChannelUpdated with false and
     * sends nothing. The item is changed in place.
     */
    public void forwardSingleFile(ChannelInfoModel channelInfoModel, ChannelChatItem item) {
        FileForwardTeamsEntry fileForwardEntity = new FileForwardTeamsEntry();
        fileForwardEntity.channelId = channelInfoModel.getServerChannelId();
        fileForwardEntity.workspaceId = channelInfoModel.getServerWorkspaceId();

        List<String> espFileIds = new ArrayList<>();
        try {
            MediaMessageTeamsEntry mediaMessageEntry = MediaMessageUtils.getMediaMessageEntry2(item.getMessageText());
            espFileIds.add(mediaMessageEntry.media.espFileId);
            fileForwardEntity.espFileIds = espFileIds;

            BlueHttpTextResponseEntry blueHttpTextResponseEntry = messagingRequestApi.requestFileIdToForwardFile(null, -1, fileForwardEntity).get();
            if (blueHttpTextResponseEntry != null && blueHttpTextResponseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                FileForwardResponseEntry responseObject = (FileForwardResponseEntry) blueHttpTextResponseEntry.getHttpResponseObject();
                mediaMessageEntry.media.espFileId = responseObject.result.getEspFileId();
                // Only espFileId has changed in the parsed entry before the text is rebuilt from
                // it.
                item.setMessageText(MediaMessageUtils.buildFileMessage(mediaMessageEntry.media.extension, FileType.fromTypeName(mediaMessageEntry.media.type),
                        mediaMessageEntry.media.info, mediaMessageEntry.media.message, mediaMessageEntry.media.url,
                        mediaMessageEntry.media.info, mediaMessageEntry.media.size, mediaMessageEntry.media.espFileId, mediaMessageEntry.constraints));
                item.getMediaMessageExtraEntity().withEspFileId(mediaMessageEntry.media.espFileId);
                item.getMediaMessageExtraEntity().withConstraint(mediaMessageEntry.constraints);
                sendForwardedFileMessage(channelInfoModel, item);
            } else {
                if (getView() != null) {
                    getView().onChannelUpdated(this.channelInfoModel, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (getView() != null) {
                getView().onChannelUpdated(this.channelInfoModel, false);
            }
        }
    }
    /**
     * When offline, shows a toast and returns without sending. The download URL is the app proxy
     * address followed by /esp/files/ and the item's ESP file id, so id abc123 gives the address
     * plus /esp/files/abc123. It is written into the item's media extra, which the record then
     * shares.
     */
    public void sendForwardedFileMessage(ChannelInfoModel channelInfoModel, ChannelChatItem item) {
        if (!DeviceUtils.isNetworkAvailable()) {
            showToast(R.string.common_network_connection_unstable_check_connection);
            return;
        }
        ArrayList<Long> receivers = ForwardableUtil.getReceiverIds(channelInfoModel.getClientChannelId());
        String fileUrl = TeamsHttpServerWhat.APP_PROXY.getServerAddress();
        fileUrl += "/esp/files/";
        fileUrl += item.getMediaMessageExtraEntity().getEspFileId();

        MessageRecord2 record = new MessageRecord2(MessageType.FILE, item.getMessageText());
        item.getMediaMessageExtraEntity().withServerUrl(fileUrl);
        record.setMediaExtra(item.getMediaMessageExtraEntity());
        record.mEspFileId = record.getMediaExtra().getEspFileId();
        // Same forwarder rule as in sendChannelTextMessage, without the fallbacks used there when
        // there is no item.
        if (item.isForwardedMessage()) {
            record.setForwardedBy(item.getForwardedById());
            record.setForwardedByName(item.getOrignalPoster());
        } else {
            record.setForwardedBy(item.getSenderId());
            record.setForwardedByName(item.getSenderLocalName());
        }

        MessageInfo2 messageRequest = MessageInfo2.forId(-1L).setContent(record);
        WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
        ChannelEntity channel = ChannelEntity
                .createWithClientId(channelInfoModel.getClientChannelId())
                .setServerChannelId(channelInfoModel.getServerChannelId());
        // As in sendChannelTextMessage, only a null send result refreshes the view.
        if (workspaceModule.doSendChannelMessage(channel, receivers, messageRequest) == null && getView() != null) {
            getView().onChannelUpdated(this.channelInfoModel, true);
        }
    }

    /**
     * Forwards the non-deleted children of a multi-file item all or nothing: each child gets a new
     * server-issued ESP id, and the group is sent only if every counted child succeeded. The same
     * request entity is reused, with its espFileIds replaced by a one-element list for each child.
     */
    public void forwardMultiFiles(ChannelInfoModel channelInfoModel, ChannelChatItem item) {
        FileForwardTeamsEntry fileForwardEntity = new FileForwardTeamsEntry();
        fileForwardEntity.channelId = channelInfoModel.getServerChannelId();
        fileForwardEntity.workspaceId = channelInfoModel.getServerWorkspaceId();

        final ArrayList<ChannelChatItem> list = new ArrayList<>();
        int count = 0;
        // The first pass counts the children that must succeed; DELETED_FILE children are skipped
        // in both passes.
        for (ChannelChatItem child : item.getMultiChildList()) {
            if (child.getMsgType() != MessageType.DELETED_FILE) {
                count++;
            }
        }

        for (ChannelChatItem child : item.getMultiChildList()) {
            try {
                if (child.getMsgType() != MessageType.DELETED_FILE) {
                    MediaMessageTeamsEntry mediaMessageEntry = MediaMessageUtils.getMediaMessageEntry2(child.getMessageText());
                    List<String> espFileIds = new ArrayList<>();
                    espFileIds.add(mediaMessageEntry.media.espFileId);
                    fileForwardEntity.espFileIds = espFileIds;

                    BlueHttpTextResponseEntry blueHttpTextResponseEntry = messagingRequestApi.requestFileIdToForwardFile(null, -1, fileForwardEntity).get();
                    if (blueHttpTextResponseEntry != null && blueHttpTextResponseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                        FileForwardResponseEntry responseObject = (FileForwardResponseEntry) blueHttpTextResponseEntry.getHttpResponseObject();
                        mediaMessageEntry.media.espFileId = responseObject.result.getEspFileId();
                        child.setMessageText(MediaMessageUtils.buildFileMessage(mediaMessageEntry.media.extension, FileType.fromTypeName(mediaMessageEntry.media.type),
                                mediaMessageEntry.media.info, mediaMessageEntry.media.message, mediaMessageEntry.media.url,
                                mediaMessageEntry.media.info, mediaMessageEntry.media.size, mediaMessageEntry.media.espFileId, mediaMessageEntry.constraints));
                        child.getMediaMessageExtraEntity().withEspFileId(mediaMessageEntry.media.espFileId);
                        list.add(child);
                    } else {
                        // A failed reply shows an error for that file naming its info, and the
                        // loop continues. An exception is printed and the loop also continues;
                        // either way that child is left out of list.
                        showErrorToast(CommonApplication.getAppContext().getString(com.lansabex.squaremessenger.R.string.blocked_user_popup_title_message_fail) + " " + mediaMessageEntry.media.info);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Three non-deleted children with two successes leave list.size() at 2, not 3, so nothing
        // is sent and the view gets false. An item whose children are all deleted has count 0 and
        // also gets false.
        if (count > 0 && list.size() == count) {
            sendMultiMessage(channelInfoModel, list);
        } else {
            if (getView() != null) {
                getView().onChannelUpdated(this.channelInfoModel, false);
            }
        }
    }

    /**
     * Creates the parent id first so every child record can point at it. Each child is then
     * written to the message provider, the media table and the ESP id store under its own new id.
     * After that the MULTI parent is written, an INSERT_DB event is posted, and only the parent is
     * sent through the workspace module. Storage exceptions are printed and skipped, so later
     * children and the send still go ahead.
     */
    public final void sendMultiMessage(ChannelInfoModel channelInfoModel, ArrayList<ChannelChatItem> list) {
        ArrayList<Long> forwardedReceivers = ForwardableUtil.getReceiverIds(channelInfoModel.getClientChannelId());
        long parentMessageId = MessageDataHelperTemp.getInstance().createMessageId();
        for (ChannelChatItem channelItem : list) {
            // Each child's server URL is the app proxy address plus /esp/files/ plus its ESP id.
            MessageRecord2 messageRecord = buildFileMessage(channelInfoModel, parentMessageId, channelItem, TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files/" + channelItem.getMediaMessageExtraEntity().getEspFileId());
            long messageId = MessageDataHelperTemp.getInstance().createMessageId();
            MessageInfo2 childMessageRequest = buildMessageRequest(messageRecord, messageId);
            try {
                MessageProviderHelper.applyMessageUpdate(CommonApplication.getAppContext().getContentResolver(), channelInfoModel.getClientChannelId(), childMessageRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ModuleRegistry.getInstance().getMediaModule().insertSentMessage(CommonApplication.getAppContext().getContentResolver(), messageId, messageRecord.getSenderId(), messageRecord.getMediaExtra().getUrl(), messageRecord.getMediaExtra().getFileName(), messageRecord.getMediaExtra().getSize(), messageRecord.getMediaExtra().getContentType(), messageRecord.getMediaExtra().getType(), messageRecord.getMediaExtra().getInfo());
            ModuleRegistry.getInstance().getContentModule().updateESPFileId(messageId, messageRecord.getMediaExtra().getEspFileId());

        }
        MessageInfo2 parentMessageRequest = buildMultiMessage(channelInfoModel, list, parentMessageId);
        try {
            MessageProviderHelper.applyMessageUpdate(CommonApplication.getAppContext().getContentResolver(), channelInfoModel.getClientChannelId(), parentMessageRequest);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.INSERT_DB, channelInfoModel.getClientChannelId(), parentMessageRequest));
        WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
        ChannelEntity channel = ChannelEntity
                .createWithClientId(channelInfoModel.getClientChannelId())
                .setServerChannelId(channelInfoModel.getServerChannelId());
        if (workspaceModule.doSendChannelMessage(channel, forwardedReceivers, parentMessageRequest) == null && getView() != null) {
            getView().onChannelUpdated(this.channelInfoModel, true);
        }
    }

    /**
     * Stamps sender, status, channel ids and parent id onto record and returns the same object.
     * The receive time is today at 23:59 in the default time zone, with seconds and milliseconds
     * kept from the current time because the five-argument set leaves them alone: at 10:15:42.123
     * it becomes 23:59:42.123 the same day. Children of a multi message are marked SUCCESS; others
     * take the scheduler's initial status.
     */
    public final MessageRecord2 fillMessageCommonFields(MessageRecord2 record, long clientChannelId, long serverChannelId, long multiMessageId, boolean isMultiChild) {
        Calendar currentInstance = Calendar.getInstance();
        Calendar currentInstance2 = Calendar.getInstance();
        currentInstance2.set(currentInstance.get(1), currentInstance.get(2), currentInstance.get(5), 23, 59);

        SendStatus status = ChannelMessageScheduler.getInitialSendStatus();
        if (isMultiChild) {
            status = SendStatus.SUCCESS;
        }
        record.setSenderId(ModuleRegistry.getInstance().getLifecycleModule().getUserId());
        record.setSenderName(ModuleRegistry.getInstance().getBuddyModule().getMyName());
        record.setStatus(status);
        record.setClientChannelId(clientChannelId);
        record.setServerChannelId(serverChannelId);
        record.setReceiveTime(currentInstance2.getTimeInMillis());
        record.setMultiParentMessageId(multiMessageId);
        return record;
    }
    public final MessageInfo2 buildMessageRequest(MessageRecord2 record, long messageId) {
        return MessageInfo2.forId(messageId).setContent(record);
    }

    /**
     * Passes 0 as the parent id to fillMessageCommonFields and then overwrites it with
     * multiMessageId. It writes espUrl into the item's media extra, which the record then shares,
     * so the item is changed too.
     */
    public final MessageRecord2 buildFileMessage(ChannelInfoModel channelInfoModel, long multiMessageId, ChannelChatItem item, String espUrl) {
        MessageRecord2 record = new MessageRecord2(MessageType.FILE, item.getMessageText());
        record = fillMessageCommonFields(record, channelInfoModel.getClientChannelId(), channelInfoModel.getServerChannelId(), 0L, true);
        item.getMediaMessageExtraEntity().withServerUrl(espUrl);
        record.setMediaExtra(item.getMediaMessageExtraEntity());
        record.mEspFileId = record.getMediaExtra().getEspFileId();
        record.setMultiParentMessageId(multiMessageId);
        if (item.isForwardedMessage()) {
            record.setForwardedBy(item.getForwardedById());
            record.setForwardedByName(item.getOrignalPoster());
        } else {
            record.setForwardedBy(item.getSenderId());
            record.setForwardedByName(item.getSenderLocalName());
        }
        return record;
    }

    /**
     * The MULTI record has null text and parent id 0, and messageId becomes the id of the returned
     * request. Forwarder details come from the first item only, so list must be non-empty; when
     * called through forwardMultiFiles, the count > 0 check ensures this.
     */
    public final MessageInfo2 buildMultiMessage(ChannelInfoModel channelInfoModel, ArrayList<ChannelChatItem> list, long messageId) {
        MessageRecord2 record = new MessageRecord2(MessageType.MULTI, null);
        record = fillMessageCommonFields(record, channelInfoModel.getClientChannelId(), channelInfoModel.getServerChannelId(), 0L, false);
        if (list.get(0).isForwardedMessage()) {
            record.setForwardedBy(list.get(0).getForwardedById());
            record.setForwardedByName(list.get(0).getOrignalPoster());
        } else {
            record.setForwardedBy(list.get(0).getSenderId());
            record.setForwardedByName(list.get(0).getSenderLocalName());
        }
        return MessageInfo2.forId(messageId).setContent(record);
    }

    /**
     * Returns null once the listener has been garbage collected.
     */
    public ChannelEventListener2 getView() {
        return viewRef.get();
    }
}
