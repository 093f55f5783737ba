/*
 * Takes a forward target the user picked, either a workspace channel, a contact or a chat room,
 * and pulls the forwarded payload out of the Bundle through ForwardableUtil. It checks the payload
 * and queues the send on the inherited executor as a Runnable, so the sending work runs off the
 * calling thread. Channel forwards go through sendToWorkspace, which picks a send path from the
 * message type and content. Contact and chat room forwards go through sendToChatRoom, which sends
 * text with an SNDCL command header through onChatroomEvent as a SendMessageTask. Every UI call
 * goes through getView, which returns null once the view is gone, so each toast and dialog call is
 * guarded.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.io.File;
import java.util.ArrayList;

/***
 * Forwards messages to workspace channels, contacts and chat rooms.
 */
public class MessageForwardPresenter extends ChannelMessageSender implements ChatActionListener {
    public static final String TAG = "jt";

    public MessageForwardPresenter(Context context, ForwardView view) {
        super(context, view);
    }

    /**
     * Synchronized like onUserAction, so channel and contact forwards on this presenter are
     * handled one at a time up to the point of queueing.
     */
    @Override
    public synchronized void onChannelInfo(final ChannelInfoModel channelModel, Bundle bundle) {

        Logger.logWarning("forwardMessageToWorkspace()", TAG);
        final Attachment2 teamsForward = ForwardableUtil.getTeamsForwardMessageFromBundle(bundle);
        // A true result from validateSendable ends the forward here. No task is queued.
        if (validateSendable(channelModel, teamsForward)) {
            return;
        }

        // Only the parsed Attachment2 and the channel model reach the worker.
        executor.execute(createWorkspaceSendTask(channelModel, bundle, teamsForward));
    }

    @Override
    public synchronized void onUserAction(ContactItem2 contactItem, Bundle bundle) {

        Logger.logWarning("forwardMessageToContact()", TAG);
        // The network check runs before the null contact check, so a poor signal shows the toast
        // even when contactItem is null.
        if (!DeviceUtils.isWifiSignalGood()) {
            final ForwardView uiHandler = getView();
            if (uiHandler != null) {
                uiHandler.showToastAsync(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            }
            return;
        }

        if (null == contactItem) {
            return;
        }

        // If the key is missing, forward mode is false. Nothing is then queued, but the broadcast
        // at the end still goes out.
        boolean isForwardMode = false;
        if (bundle.containsKey("key_is_forward_mode")) {
            isForwardMode = bundle.getBoolean("key_is_forward_mode");
        }

        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("forwardMessageToContact() for isForward[" + isForwardMode + "]", TAG);
        }

        ChatroomEntity entity;
        final long loginUserId = lifeCycleModule.getUserId();
        // The contact's user id string is compared with the login id in decimal form. A match uses
        // the current chat room; any other id is parsed as a long, which throws
        // NumberFormatException if the id is not numeric.
        if (contactItem.getUserId().equals(Long.toString(loginUserId))) {
            entity = getCurrentChatroom();
        } else {
            entity = getChatroom(Long.parseLong(contactItem.getUserId()));
        }
        // The title is set before the message is built from the entity.
        entity.setTitle(contactItem.getName());

        Attachment2 msg = ForwardableUtil.getForwardMessageFromBundle(entity, bundle);
        if (isForwardMode) {
            forwardToChatRoomAsync(entity, msg);
        }
        ForwardableUtil.sendForwardBroadcast(bundle, entity);
    }

    /**
     * Unlike the other two handlers, this one is not synchronized. The checks run in a fixed
     * order: network, video support, viewer support, group or monologue, then files. The first
     * failure shows its toast and returns before anything is queued or broadcast.
     */
    @Override
    public void onChatroomAction(ChatroomEntity chatroomEntity, Bundle bundle) {

        Logger.logWarning("forwardMessageToChatRoom()", TAG);
        if (!DeviceUtils.isWifiSignalGood()) {
            final ForwardView uiHandler = getView();
            if (uiHandler != null) {
                uiHandler.showToastAsync(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            }
            return;
        }

        boolean isForwardMode = false;
        if (bundle.containsKey("key_is_forward_mode")) {
            isForwardMode = bundle.getBoolean("key_is_forward_mode");
        }

        if (Logger.isVerboseEnabled()) {
            Logger.logWarning("forwardMessageToChatRoom() for isForward[" + isForwardMode + "]", TAG);
        }

        // Built before the checks because the video and viewer checks need the message.
        Attachment2 msg = ForwardableUtil.getForwardMessageFromBundle(chatroomEntity, bundle);

        if (!ForwardableUtil.canForwardVideo(chatroomEntity, msg)) {
            final ForwardView uiHandler = getView();
            if (uiHandler != null) {
                uiHandler.showToastAsync(R.string.not_supported_send_message);
            }
            return;
        }

        if (!ForwardableUtil.isViewerSupportedAttachment(chatroomEntity, msg)) {
            final ForwardView uiHandler = getView();
            if (uiHandler != null) {
                uiHandler.showToastAsync(R.string.not_supported_forwarding_files_to_secure_chat);
            }
            return;
        }

        if (!ForwardableUtil.isGroupOrMonologue(chatroomEntity)) {
            final ForwardView uiHandler = getView();
            if (uiHandler != null) {
                uiHandler.showToastAsync(R.string.not_supported_send_message_at_empty_room);
            }
            return;
        }

        // This check reads the Bundle, not the built message.
        if (!ForwardableUtil.validateForwardFiles(bundle)) {
            final ForwardView uiHandler = getView();
            if (uiHandler != null) {
                uiHandler.showToastAsync(R.string.no_file_are_available);
            }
            return;
        }

        // put to executor to send forward
        if (isForwardMode) {
            forwardToChatRoomAsync(chatroomEntity, msg);
        }

        // Sent once every check passes, whether or not forward mode queued a send.
        ForwardableUtil.sendForwardBroadcast(bundle, chatroomEntity);
    }

    // start of worker methods
    private void sendToWorkspace(ChannelInfoModel channelModel, Attachment2 teamsForward) {

        // Runs on the executor thread. The finally block hides the loading indicator even if a
        // branch throws, for example from the policy length parse. getView is read again each time
        // because the view may die during the work.
        try {
            if (getView() != null) {
                getView().showLoadingAsync();
            }

            // The chat allowance is requested before any send branch runs.
            requestChatAllowance(channelModel);

            // Only the text branches use this entity; the file branches work from channelModel or
            // the stored field.
            ChannelEntity channel =
                ChannelEntity.createWithClientId(channelModel.getClientChannelId()).setServerChannelId(
                    channelModel.getServerChannelId());

            // Stored on the shared field because forwardFilesToWorkspace reads channelInfoModel
            // rather than taking it as a parameter.
            this.channelInfoModel = channelModel;

            // The branches are tried in order and the first match wins. A media URL with type code
            // 100 goes first, then MULTI, then multi-share images, then non-empty content, and
            // last a text list. A message that matches none of them sends nothing.
            if (!TextUtils.isEmpty(teamsForward.getMediaUrl()) && teamsForward.getMessageTypeCode() == 100) { //MEDIA

                Logger.logWarning("forwardMessageToWorkspace() 1 MEDIA ", TAG);
                forwardFilesToWorkspace(teamsForward);

            } else if (teamsForward.getMessageTypeCode() == com.lansabex.teams.core.module.messaging.MessageType.MULTI.getCode()) {

                Logger.logWarning("forwardMessageToWorkspace() 2 channel to channel MULTI ", TAG);
                forwardMultiFiles(channelModel, teamsForward.getChannelChatItem());

            } else if (teamsForward.getMultiShareImages() != null) {

                Logger.logWarning("forwardMessageToWorkspace() 3 THIS IS SHARE, NOT OCCURED HERE IN BTS", TAG);
                forwardFilesToWorkspace(teamsForward);

            } else if (!TextUtils.isEmpty(teamsForward.getContent())) {

                Logger.logWarning("forwardMessageToWorkspace() 4 ", TAG);

                if (ForwardableUtil.isMediaContentType(teamsForward.getMessageTypeCode())) { // chatroom to channel

                    Logger.logWarning("forwardMessageToWorkspace() 5 chatroom MEDIA to channel FILE ", TAG);
                    MediaMessageTeamsEntry entry = MediaMessageUtils.getMediaMessageEntry2(teamsForward.getContent());
                    // If parsing gives no entry, nothing is sent and no toast is shown.
                    if (entry != null) {
                        String msg = ForwardableUtil.getMessageContentForForward(teamsForward, entry);
                        sendFileMessage(channelModel, ForwardableUtil.getMediaMessageExtra(teamsForward), msg);
                    }

                }
                else if (teamsForward.getMessageTypeCode() == com.lansabex.teams.core.module.messaging.MessageType.FILE.getCode()) {

                    Logger.logWarning("forwardMessageToWorkspace() 6 channel to channel FILE ", TAG);
                    forwardSingleFile(channelModel, teamsForward.getChannelChatItem());

                } else {

                    // text longer than the policy maximum is not sent, a toast is shown instead
                    int maxLength =
                        Integer.parseInt(FeaturePolicy.getInstance().getPolicy(
                            ConfigKey2.MAXIMUM_MESSAGE_LENGTH.name()));

                    // The limit is parsed from a policy string on every call. For example, with a
                    // limit of 1000, 1000 characters are sent, while 1001 characters show the
                    // toast with 1000 instead.
                    if (teamsForward.getContent().length() <= maxLength) {

                        Logger.logWarning("forwardMessageToWorkspace() 7 chatroom TEXT or RTF ", TAG);
                        // Strips every U+FEFF character from the content. The message type comes
                        // from the forwarded type code.
                        sendChannelTextMessage(channel, teamsForward.getContent().replaceAll("\uFEFF", ""), com.lansabex.teams.core.module.messaging.MessageType
                                .fromCode(teamsForward.getMessageTypeCode
                                        ()), teamsForward.getChannelChatItem(), teamsForward.getForwardedBy());
                    } else {
                        Logger.logWarning("forwardMessageToWorkspace() 8 max length ", TAG);
                        String toastMsg =
                            String.format(CommonApplication.getAppContext().getString(
                                R.string.toast_text_max_Length_max_d), maxLength);
                        final ForwardView uiHandler = getView();
                        if (uiHandler != null) {
                            uiHandler.showToastMessageAsync(toastMsg);
                        }
                    }
                }
            } else if (teamsForward.getTextList() != null) {

                // Each entry is sent as its own TEXT message, in list order, with the same chat
                // item and forwarded-by id.
                for (String key : teamsForward.getTextList()) {
                    sendChannelTextMessage(channel, key, com.lansabex.teams.core.module.messaging.MessageType.TEXT, teamsForward
                            .getChannelChatItem(), teamsForward.getForwardedBy());
                }
            }
        } finally // in case of Exception occurrs while working
        {
            if (getView() != null) {
                getView().hideLoadingAsync();
            }
        }
    }

    private void sendToChatRoom(ChatroomEntity chatroom, Attachment2 msg) {

        // A room with no server id yet is only created here. The message is not sent in this call.
        if (chatroom.getServerChatroomId() <= 0) {
            createChatroom(chatroom);

        } else {
            // The allowance is requested only when a network is up and the proxy has no earlier
            // success for this room. The send below goes ahead either way.
            if (DeviceUtils.isNetworkAvailable()) {
                if (!BlueTcpProxyControl.getInstance()
                    .hasAllowchatSuccess(chatroom.getServerChatroomId())) {
                    messagingModule.requestAllowChat(null, -1,
                        chatroom.getClientChatroomId(), chatroom.getServerChatroomId(), chatroom.getChatType(), false);
                }
            }

            // The RTF header carries an extra TYPE field that wrapWithSndclCommand leaves out.
            // Empty RTF text sends the header alone, with no media extras.
            if (msg.getMessageTypeCode() == MessageType.RTF.getCode()) {
                StringBuilder sb = new StringBuilder();
                sb.append("<!-- ");
                sb.append("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\", \"TYPE\":\"CSV\"}}");
                sb.append(" -->");
                // the CSV command header goes in front of the RTF body
                if (!TextUtils.isEmpty(msg.getMessageText())) {
                    sb.append(msg.getMessageText());
                }
                sendWithFileCheck(chatroom, MessageType.RTF, sb.toString(), null, msg.getForwardedBy());
            } else if (msg.getMessageTypeCode() != MessageType.TEXT.getCode() && msg.getMessageTypeCode() != MessageType.NCUSTOM.getCode()) {

                // Any type other than RTF, TEXT and NCUSTOM keeps its own code and media extras,
                // so it goes through the file size checks.
                sendWithFileCheck(chatroom, MessageType.fromCode(msg.getMessageTypeCode()), msg.getMessageText(), msg.getMediaExtras(), msg.getForwardedBy());

            } else { //TEXT and NCUSTOM

                // NCUSTOM is sent with the TEXT code. Each text list entry becomes a separate
                // wrapped message.
                if (msg.getTextList() != null) {
                    for (String key : msg.getTextList()) {
                        onChatroomEvent(wrapWithSndclCommand(key), null, MessageType.TEXT.getCode(), chatroom, msg.getForwardedBy());
                    }
                } else {
                    onChatroomEvent(wrapWithSndclCommand(msg.getMessageText()), null, MessageType.TEXT.getCode(), chatroom, msg.getForwardedBy());
                }
            }
        }
    }

    /**
     * Every chat room send ends here. It builds the entity, runs a SendMessageTask on AsyncTask's
     * shared thread pool, and reports success to the view from onPostExecute.
     */
    @Override
    public void onChatroomEvent(String text, MediaMessageExtra extra, int msgType, ChatroomEntity chatroomId, long fromChannelId) {
        Logger.logWarning("Forward ChatRoom To Server doSendChatMessageToServer", TAG);
        final MessageEntity2 message = new MessageEntity2(MessageType.fromCode(msgType), text, extra);

        // Zero or a negative id leaves forwardedBy unset.
        if (fromChannelId > 0) message.setForwardedBy(fromChannelId);

        final AsyncTask<Object, Float, Long> sendTask = new SendMessageTask(chatroomId, null) {
            @Override
            public void onPostExecute(Long result) {
                super.onPostExecute(result);
                // Only a completed task reports success; a cancelled task does not notify the
                // view.
                if (getView() != null) {
                    getView().onResponseForwardSuccess(chatroomId);
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
        };
        final MessageKey messageKey = MessageKey.ofMessageId(-1).setPayload(message);
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, messageKey);
    }
    // end of worker methods

    public final String wrapWithSndclCommand(String message) {
        // For example, "hi" becomes the header comment followed by "hi", while null or empty input
        // gives the header alone.
        StringBuilder sb = new StringBuilder();
        sb.append("<!-- ");
        sb.append("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}}");
        sb.append(" -->");
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }

        return sb.toString();
    }

    /**
     * Creating the task does no work; sendToWorkspace runs only when the executor picks up the
     * Runnable.
     */
    public final Runnable createWorkspaceSendTask(final ChannelInfoModel channelModel, final Bundle bundle, final Attachment2 teamsForward) {
        return () ->
                sendToWorkspace(channelModel, teamsForward);
    }

    @Override
    public ForwardView getView() {
        // Returns null when the reference is empty or the view reports it is no longer alive, so
        // callers must check every result.
        final ForwardView uiHandler = (ForwardView) viewRef.get();
        if (uiHandler == null || !uiHandler.isViewAlive()) {
            return null;
        }

        return uiHandler;
    }

    public final Runnable createChatRoomSendTask(final ChatroomEntity chatroom, final Attachment2 msg) {
        return () ->
            sendToChatRoom(chatroom, msg);
    }

    /**
     * The file checks apply only when the extras carry a file URI and the type is not STICON.
     * Otherwise the message goes straight to onChatroomEvent.
     */
    public final void sendWithFileCheck(ChatroomEntity chatroom, MessageType forwardMessageType, String forwardedMessage, MediaMessageExtra mediaMessageExtra, long fromChannelId) {
        if(mediaMessageExtra != null && mediaMessageExtra.getFileUri() != null&& mediaMessageExtra.getType() != ChatMessageType.STICON) { //STICON 은 제외.
            // The path comes from parsing the URI, so the file must be reachable as a local path.
            File file = new File(Uri.parse(mediaMessageExtra.getFileUri()).getPath());
            // original quality files over 30 MB need a confirmation before sending
            boolean isLargeFile = file.exists() && (file.length() > 31457280L) && (mediaMessageExtra.getQualitySetting() == null ||"original".equalsIgnoreCase(mediaMessageExtra.getQualitySetting())) ;

            // File.length() returns 0 for a missing file, so a missing file also shows the
            // empty-file toast. The empty check runs before the size limit check.
            if(file.length() == 0) {
                final ForwardView uiHandler = getView();
                if(uiHandler != null) {
                    uiHandler.showToastAsync(R.string.toast_empty_file);
                }
                return;
            } else if (file.length() > AttachmentUtils.getMaxAttachSize()){
                final ForwardView uiHandler = getView();
                if (uiHandler != null) {
                    // The limit is shown in whole MB by integer division; for example, a limit of
                    // 104857600 bytes displays as 100.
                    uiHandler.showToastMessageAsync(String.format(CommonApplication.getAppContext().getString(R.string.maximum_file_size_exceeded),AttachmentUtils.getMaxAttachSize()/(1024*1024)));
                }
                return;
            }

            if(isLargeFile) {
                if(getView() != null) {
                    // The view gets the same arguments onChatroomEvent would receive, so nothing
                    // is sent from here for a large file.
                    getView().showChatroomSendBigFileWarning(chatroom, forwardedMessage, mediaMessageExtra, forwardMessageType.getCode(), fromChannelId);
                }
            } else {
                onChatroomEvent(forwardedMessage, mediaMessageExtra, forwardMessageType.getCode(), chatroom, fromChannelId);
            }
        } else {
            onChatroomEvent(forwardedMessage, mediaMessageExtra, forwardMessageType.getCode(), chatroom, fromChannelId);
        }
    }

    /**
     * Sends one file from the media URL when there are no multi-share images; otherwise it sends
     * each image's content path. Every file gets the same constraint from data. Before this runs,
     * the caller must have set channelInfoModel, as sendToWorkspace does.
     */
    public final void forwardFilesToWorkspace(Attachment2 data) {
        ArrayList<String> filePaths = new ArrayList<>();
        ArrayList<ConstraintEntry> constraints = new ArrayList<>();
        boolean hasInvalidFile = false, hasLargeFile = false;

        if (data.getMultiShareImages() == null || data.getMultiShareImages().size() <= 0) {
            String filePath = data.getMediaUrl();
            // A literal "%20" becomes a space before parsing; for example, "a%20b.jpg" becomes "a
            // b.jpg".
            filePath = filePath.replaceAll("%20", " ");
            File attachFile = new File(Uri.parse(filePath).getPath());
            // Here a true result from validateFile marks the file invalid.
            hasInvalidFile = validateFile(attachFile);

            if (attachFile.exists() && (attachFile.length() > 31457280L)) {
                hasLargeFile = true;
            }

            filePaths.add(attachFile.getAbsolutePath());
            constraints.add(data.getConstraint());

        } else {
            for(int i = 0; i < data.getMultiShareImages().size(); i++) {
                String filePath = data.getMultiShareImages().get(i).getContent();
                filePath = filePath.replaceAll("%20", " ");
                File attachFile = new File(Uri.parse(filePath).getPath());
                // The first invalid file stops the loop. The return below then drops every file,
                // including ones already collected.
                if (validateFile(attachFile)) {
                    hasInvalidFile = true;
                    break;
                } else {
                    if (attachFile.exists() && (attachFile.length() > 31457280L)) {
                        hasLargeFile = true;
                    }
                    filePaths.add(attachFile.getAbsolutePath());
                    constraints.add(data.getConstraint());
                }
            }

        }

        // Nothing is sent and no toast is shown from here when a file is invalid.
        if (hasInvalidFile) {
            return;
        }

        // One file over 31457280 bytes is enough to send the whole batch through the view's
        // warning. Unlike sendWithFileCheck, the quality setting is not checked.
        if (hasLargeFile) {
            if (getView() != null) {
                getView().showChannelSendBigFileWarning(constraints, filePaths, channelInfoModel, null);
            }
        } else {
            onChannelChatItems(constraints, filePaths, channelInfoModel, null);
        }
    }

    /**
     * Uses the same executor as channel forwards.
     */
    public final void forwardToChatRoomAsync(ChatroomEntity chatroom, Attachment2 msg) {
        executor.execute(createChatRoomSendTask(chatroom, msg));
    }
}
