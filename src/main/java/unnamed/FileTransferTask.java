/*
 * Handles the server side of file messages. It fetches one-time keys from the content service over
 * OkHttp, checks the local source file and cancellation, and then announces a file that already
 * has a server id to the channel. Subclasses supply progress, task id, and pending and cancel
 * state; isPending drives isFinished, and isCancelled gates both file checks.
 * sendSingleFileMessage leads to sendFileUploadEvent, which reads the stored message row, posts a
 * FileUploadEvent on the event bus, sends the file message to the channel's other members through
 * the workspace module, and finally moves the channel's last-message pointer. Both key requests
 * share the same fixed header set and a JSON body keyed by channel, workspace and message ids.
 */
package unnamed;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import okhttp3.internal.http2.StreamResetException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FileTransferTask extends ContentUploadTask {
    public static final String TAG = FileTransferTask.class.getSimpleName();

    public abstract UploadProgress getProgress();

    public abstract long getTaskId();

    /**
     * Expected to be true until the task has started; isFinished treats a non-pending task as done
     * once it has left the upload table.
     */
    public abstract boolean isPending();

    /**
     * Polled by both file-check methods, which throw CancellationException when it returns true.
     */
    public abstract boolean isCancelled();

    @Override
    public void run() {
    }

    /**
     * Copies srcFile to the path ImageDownloadManager derives from id and filename; any copy
     * failure propagates to the caller as IOException.
     */
    public void copyFileToDownloadPath(long id, File srcFile, String filename) throws IOException {
        MediaFileUtils.copyFile(srcFile, new File(ImageDownloadManager.getFilePath(id, filename)));
    }

    /**
     * Calls run() directly on the caller's thread rather than handing the task to an executor.
     */
    public void start() {
        run();
    }

    /**
     * Finished once the task has started and is no longer in the upload table, which run()
     * leaves in its finally block.
     */
    @Override
    public boolean isFinished() {
        return !isPending() && !ImageDownloadManager.getInstance().getUploadTasks().containsValue(this);
    }

    /**
     * The returned builder carries headers but no body, so callers add one with putDownloadOtpBody
     * before build(), as isDownloadOtpAvailable does.
     */
    public final Request.Builder createDownloadOtpBuilder() {
        final ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        final String otpUrl = TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/content/api/v1/file/otp?api=download_file";
        return new Request.Builder()
                .url(otpUrl)
                .header("Authorization", lifeCycleModule.getAuthorization())
                .header("x-device-type", "mobile")
                .header("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .header("Content-Type", "application/json")
                .header("tenant", "sds")
                .header("repository", "file_repository")
                .header("app", TeamsNetworkConstantCommon.getHeaderAppValue())
                .header("Client-Addr", "172.18.97.201")
                .header("Client-Type", "mobile")
                .header("Cache-Control", "no-cache");
    }

    /**
     * Adds a JSON POST body naming the channel, workspace and message, with espFileIds holding
     * just the one given id; for example, espFileId "abc" gives "espFileIds":["abc"]. The whole
     * body is also logged.
     */
    public void putDownloadOtpBody(Request.Builder otpBuilder, long workspaceId, long channelId, long messageId, String espFileId) throws JSONException {
        final JSONObject requestBody = new JSONObject();
        requestBody.put("channelId", channelId);
        requestBody.put("workspaceId", workspaceId);
        requestBody.put("messageId", messageId);
        final JSONArray jsonArray = new JSONArray();
        jsonArray.put(espFileId);
        requestBody.put("espFileIds", jsonArray);
        RequestBody reqBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), requestBody.toString());

        otpBuilder.post(reqBody);
        Logger2.logWarning("Get download otp : requestBody.toString() : " + requestBody.toString(), TAG);
    }

    /**
     * The file URL and server URL are both the proxy address plus "/esp/files/" plus the event's
     * channel id. The file type and content type both come from the type that getFileTypeFromName
     * derives from the file name, the first converted by toMessagingFileType.
     */
    public MediaMessageExtraEntity buildExtraEntity(MessageEvents.FileUploadEvent event) {
        final String fileUrl = TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files/" + event.getChannelId();

        return MediaMessageExtraEntity.empty()
                .withUrl(fileUrl)
                .withDownloadUrl(fileUrl)
                .withFileName(event.getFileName())
                .withInfo(event.getFileName())
                .withType(AttachmentFileUtils.toMessagingFileType(AttachmentFileUtils.getFileTypeFromName(event.getFileName())))
                .withSize(event.getLocalId())
                .withExtension(event.getFileUrl())
                .withEspFileId(event.getChannelId())
                .withContentType(AttachmentFileUtils.getFileTypeFromName(event.getFileName()))
                .withServerUrl(fileUrl)
                .withConstraint(event.getEntry());
    }

    /**
     * Posts the upload-key request and returns result.otpKey, sending localMessageId under
     * messageId and an empty espFileIds array. A non-200 status or a blank key raises
     * SecurityException. A 200 body that is not JSON or lacks result.otpKey raises JSONException,
     * and network failures surface as IOException.
     */
    public String requestUploadOtp(File file, long workspaceId, long channelId, long messageId, long ownerId, long localMessageId) throws IOException, JSONException {
        final ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        String otpKey;
        final String otpUrl = TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/content/api/v2/file/otp?api=upload_file";
        final Request.Builder otpBuilder = new Request.Builder()
                .url(otpUrl)
                .header("Authorization", lifeCycleModule.getAuthorization())
                .header("x-device-type", "mobile")
                .header("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()))
                .header("Content-Type", "application/json")
                .header("tenant", "sds")
                .header("repository", "file_repository")
                .header("app", TeamsNetworkConstantCommon.getHeaderAppValue())
                .header("Client-Addr", "172.18.97.201")
                .header("Client-Type", "mobile")
                .header("Cache-Control", "no-cache");

        final JSONObject requestBody = new JSONObject();
        requestBody.put("channelId", channelId);
        requestBody.put("workspaceId", workspaceId);
        requestBody.put("messageId", localMessageId);
        requestBody.put("ownerId", ownerId);
        requestBody.put("fileName", file.getName());
        requestBody.put("espFileIds", new JSONArray());
        RequestBody reqBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), requestBody.toString());
        otpBuilder.post(reqBody);
        Logger2.logWarning("Get upload otp : requestBody.toString() : " + requestBody.toString(), TAG);

        Request request = otpBuilder.build();
        // execute() blocks until the server answers, so this belongs on a background thread;
        // Android rejects network calls on the main thread.
        Response otpResponse = ImageDownloadManager.getInstance().buildHttpClient().newCall(request).execute();
        final int responseCode = otpResponse.code();
        Logger2.logWarning("Get upload otp : response code : " + otpResponse.code(), TAG);
        // An OkHttp body can be read only once, so it is kept in responseString for both the
        // length log and the JSON parse.
        final String responseString = otpResponse.body().string();
        Logger2.logWarning("Get upload otp : response body length : " + responseString.length(), TAG);

        if (responseCode == 200) {
            JSONObject jsonObject = new JSONObject(responseString);
            JSONObject resultJsonObject = jsonObject.getJSONObject("result");
            otpKey = resultJsonObject.getString("otpKey");
        } else {
            otpKey = null;
        }

        // otpKey is null for every non-200 status, so a failed request and a blank key from the
        // server both end here.
        if (TextUtils.isEmpty(otpKey)) {
            throw new SecurityException("getOtpKey : otpKey is empty");
        }

        return otpKey;
    }

    /**
     * Cancellation is checked before the file, so a cancelled task throws CancellationException
     * even when the source is missing; otherwise a missing path gives FileNotFoundException.
     */
    public File getCheckedUploadFileForOtp(String source) throws FileNotFoundException {
        if (isCancelled()) {
            Logger2.logWarning("run :: Cancel", TAG);
            throw new CancellationException("getUploadFileAndCheckCancelledForOTP upload cancelled");
        }

        final File sourceFile = new File(source);
        if (!sourceFile.exists()) {
            throw new FileNotFoundException("Upload file not exist");
        }
        return sourceFile;
    }

    /**
     * Same checks in the same order as getCheckedUploadFileForOtp; only the log and exception
     * messages differ.
     */
    public File getCheckedUploadFile(String source) throws FileNotFoundException {
        if (isCancelled()) {
            Logger2.logWarning("uploadContentTask : 1 cancelled !!", TAG);
            throw new CancellationException("getUploadFileAndCheckCancelledForUpload");
        }

        final File sourceFile = new File(source);
        if (!sourceFile.exists()) {
            throw new FileNotFoundException("getUploadFileAndCheckCancelledForUpload");
        }
        return sourceFile;
    }

    /**
     * Returns result.otpKey for a 200 response and null for any other status. The body is parsed
     * as JSON before the status is checked, so a non-JSON body throws JSONException whatever the
     * status.
     */
    public final String parseDownloadOtp(Response otpResponse) throws IOException, JSONException {
        String otpKey = null;
        final int responseCode = otpResponse.code();
        Logger2.logWarning("Get download otp : response code : " + otpResponse.code(), TAG);
        final String responseString = otpResponse.body().string();
        Logger2.logWarning("Get download otp : bodyString length : " + responseString.length(), TAG);
        JSONObject jsonObject = new JSONObject(responseString);
        if (responseCode == 200) {
            JSONObject resultObj = jsonObject.getJSONObject("result");
            otpKey = resultObj.getString("otpKey");
        }
        return otpKey;
    }

    /**
     * Runs the whole download-key round trip in order: builder, body, blocking call, parse. Any
     * exception in these steps is printed and reported as false, so false covers both a refused
     * key and a failed request.
     */
    public boolean isDownloadOtpAvailable(long workspaceId, long channelId, long messageId, String espFileId) {
        boolean available = false;
        String otpKey;
        try {
            Request.Builder otpBuilder = createDownloadOtpBuilder();
            putDownloadOtpBody(otpBuilder, workspaceId, channelId, messageId, espFileId);
            Request request = otpBuilder.build();
            Response response = ImageDownloadManager.getInstance().buildHttpClient().newCall(request).execute();
            otpKey = parseDownloadOtp(response);
            available = otpKey != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return available;
    }

    /**
     * The channel row is looked up by a server channel id equal to event.getMessageId(). If none
     * matches, the title stays empty and clientChannelId stays 0, so the member query below asks
     * for client channel 0.
     */
    public final void sendFileUploadMessage(ContentResolver cr, long localId, long messageType, MessageEvents.FileUploadEvent
            event) {
        final ArrayList<Long> list = new ArrayList<>();
        final MessageRecord2 content = new MessageRecord2(MessageType.FILE, "");
        final MediaMessageExtraEntity mediaExtraEntity = buildExtraEntity(event);
        content.setMediaExtra(mediaExtraEntity);
        content.mEspFileId = event.getChannelId();
        final ChannelEntity channel = ChannelEntity.createWithClientId(event.getMessageId());

        String channelName = "";
        long clientChannelId = 0;
        final String[] proj_channel = {ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), ChannelColumn.TITLE_NAME.getColumnName()};
        final String where_channel = ChannelColumn.SERVER_CHANNEL_ID.getColumnName() + " = ?";
        final String[] vars_channel = {String.valueOf(event.getMessageId())};
        try (final Cursor channelCursor = cr.query(ChannelUri.CONTENT_URI, proj_channel, where_channel, vars_channel, null)) {
            if (channelCursor != null && channelCursor.getCount() > 0) {
                channelCursor.moveToFirst();
                channelName = channelCursor.getString(channelCursor.getColumnIndex(ChannelColumn.TITLE_NAME.getColumnName()));
                clientChannelId = channelCursor.getLong(channelCursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
            }
        }

        final String[] proj_buddy = {ChannelMemberColumn.MEMBER_USER_ID.getColumnName()};
        final String where_buddy = ChannelMemberColumn.CHANNEL_ID.getColumnName() + " = ?";
        final String[] vars_buddy = {String.valueOf(clientChannelId)};
        try (final Cursor buddyCursor = cr.query(ChannelMemberTable.CONTENT_URI, proj_buddy, where_buddy, vars_buddy, null)) {
            ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            if (buddyCursor != null && buddyCursor.getCount() > 0) {
                if (buddyCursor.moveToFirst()) {
                    do {
                        // The lifecycle module's own user id is skipped, so the list holds only
                        // the other members and stays empty when no member rows match.
                        if (buddyCursor.getLong(0) != lifeCycleModule.getUserId()) {
                            list.add(buddyCursor.getLong(0));
                        }
                    } while (buddyCursor.moveToNext());
                }
            }
        }

        channel.setClientChannelId(clientChannelId);
        channel.setServerChannelId(event.getMessageId());
        channel.setTitle(channelName);
        channel.setChatType(ChatType.GROUPCHAT);
        // The messageType argument is stored as the record's parent message id, the same
        // PARENT_MESSAGE_ID value sendFileUploadEvent read it from.
        content.setParentMessageId(messageType);
        final MessageInfo2 info = MessageInfo2.forId(localId).setContent(content);
        WorkspaceChannelService workspaceChannelService = ModuleRegistry.getInstance().getWorkspaceModule();

        // An edited record goes through the update request instead of a new send; both calls get
        // the same channel, recipient list and message info.
        if (info.getContent().isEdited()) {
            workspaceChannelService.requestSendUpdatedMessage(null, -1, channel, list, info);
        } else {
            workspaceChannelService.requestSendMessage(null, -1, channel, list, info);
        }
    }

    /**
     * When a row exists for messageId, it posts a received-type FileUploadEvent, sends the file
     * message, and then makes the message the channel's last message with INSERT and SUCCESS. When
     * no row exists, nothing is posted or sent.
     */
    public final void sendFileUploadEvent(long messageId, String espFileId, String filename, long filesize, String mimeType) {
        final ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        try (final Cursor cursor = MessageQueries.queryMessageById(contentResolver, messageId)) {
            if (cursor != null && cursor.moveToFirst()) {
                final String content = cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName()));
                final long messageType = cursor.getLong(cursor.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID.getColumnName()));
                final long serverChannelId = cursor.getLong(cursor.getColumnIndex(MessageColumn.SERVER_CHANNEL_ID.getColumnName()));
                final long receiveTime = cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName()));
                final long sender = cursor.getLong(cursor.getColumnIndex(MessageColumn.SENDER.getColumnName()));
                final int channelId = cursor.getInt(cursor.getColumnIndex(MessageColumn.CLIENT_CHANNEL_ID.getColumnName()));
                final ConstraintEntry entry = MediaMessageUtils.getMediaConstraint2(content);

                final MessageEvents.FileUploadEvent event = new MessageEvents.FileUploadEvent(MessageEvents.FileUploadEvent.FileUploadType.FILE_UPLOAD,
                        MessageEvents.FileUploadEvent.FileUploadNotiType.FILE_UPLOAD_NOTI_RECEIVED, messageId, serverChannelId, espFileId, filesize,
                        filename, mimeType, sender, receiveTime, messageType, entry);

                // Bus subscribers get the event before the message is handed to the workspace
                // module.
                MessageEvents.getEventBus().post(event);
                sendFileUploadMessage(contentResolver, messageId, messageType, event);
                updateChannelLastMessage(contentResolver, channelId, messageId, receiveTime, MessageQueries.MessageAction.INSERT, SendStatus.SUCCESS);
            }
        }
    }

    // Stores the message as the channel's last message when it is newer than the current one
    public final boolean updateChannelLastMessage(
            final ContentResolver cr,
            final long channelId,
            final long messageId,
            final long receiveTime,
            final MessageQueries.MessageAction req,
            final SendStatus status) {

        // Reserved messages never become the channel's last message and leave the channel row
        // untouched.
        if (status == SendStatus.RESERVED) {
            return false;
        }

        boolean isLastMessage = false;
        Cursor c = null;
        long LastMessageId = 0;
        long lastReceiveTime = 0;

        try {
            // The first row is taken as the channel's current last message. An empty or null
            // cursor leaves both values at 0, so any positive receive time counts as newer.
            c = ChannelQueries.queryMessagesByChannel(cr, channelId);
            if (c != null && c.getCount() > 0) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    LastMessageId = c.getLong(c.getColumnIndex(MessageColumn.MESSAGE_ID.getColumnName()));
                    lastReceiveTime = c.getLong(c.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName()));
                }
            }

            // A later receive time wins, and equal times fall back to the larger message id. For
            // example, with a current message of (id 40, time 100), a new (id 41, time 100)
            // becomes last, while (id 39, time 100) does not.
            if (lastReceiveTime < receiveTime) {
                isLastMessage = true;
            } else if (lastReceiveTime == receiveTime) {
                if (LastMessageId < messageId) {
                    isLastMessage = true;
                } else {
                    // With equal times and a message id not above the current one, an UPDATE
                    // returns true without writing, while an INSERT falls through to false; the
                    // finally block still closes the cursor.
                    if (req == MessageQueries.MessageAction.UPDATE) {
                        return true;
                    }
                }
            }

            if (isLastMessage) {
                final ContentValues values = new ContentValues();
                values.put(ChannelColumn.LAST_MESSAGE_ID.getColumnName(), messageId);
                // Rewrites LAST_MESSAGE_ID on the channel row whose client channel id matches.
                final int count = cr.update(ChannelUri.CONTENT_URI, values, ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? ",
                        new String[]{String.valueOf(channelId)});

                if (count > 0) {
                    isLastMessage = true;
                }
            }

        } catch (Exception e) {
            // Any failure in the query or the update is logged and reported as false.
            Logger2.logException(e, TAG);
            isLastMessage = false;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return isLastMessage;
    }

    /**
     * messageType is passed on as the message id that sendFileUploadEvent looks up. An empty
     * espFileId is logged and ignored. The checked file supplies the name, the byte length, and
     * the getFileExtension3 value used as the MIME type, and a cancelled task throws
     * CancellationException from that check.
     */
    public void sendSingleFileMessage(long messageType, long workspaceId, String espFileId, String path) throws FileNotFoundException {
        if (TextUtils.isEmpty(espFileId)) {
            Logger2.logError("sendMessageForSingleFileCase : " + espFileId, TAG);
            return;
        }
        File uploadFile = getCheckedUploadFile(path);
        sendFileUploadEvent(messageType, espFileId, uploadFile.getName(), uploadFile.length(),
                MediaMessageUtils.getFileExtension3(uploadFile.getName()));
    }
}
