/*
 * Carries out chat media work by forwarding each request to shared singletons. Downloads go to
 * MediaDownloadHelper and FileDownloadManager, uploads and their cancelling to FileUploadManager
 * and PhotoSendTask, server requests to FileApiRequests, and emoticon and message rows to
 * MessageEmoticonDataAccess. The only state it keeps is one voice player and one voice-record
 * task. startPlaySound creates the player and clearPlaySound releases and forgets it. startRecord
 * builds and runs the record task, which setStopRecord, stopRecord and clearRecord then act on.
 * The public int constants are the message types and result codes reported to UI handlers.
 */
package com.lansabex.mysinglesquare.media.module;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.EmoticonDownloadItemInfo;
import com.lansabex.common.entry.media.ThemeDownloadItemInfo;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.media.service.DeleteRecalledFileService;

import java.util.concurrent.Future;

import unnamed.AudioPlayerHelper;
import unnamed.ChatroomService4;
import unnamed.DatabaseMigration;
import unnamed.FileApiRequests;
import unnamed.FileDownloadManager;
import unnamed.FileUploadManager;
import unnamed.ImageLoader2;
import unnamed.KeyedTask;
import unnamed.Logger2;
import unnamed.MediaDbUpgradeHelper;
import unnamed.MediaDownloadHelper;
import unnamed.MessagingModuleListener;
import unnamed.MediaFileUtils;
import unnamed.MediaMessageHelper;
import unnamed.ChatMediaManager;
import unnamed.MediaThumbnailTask;
import unnamed.MessageEmoticonDataAccess;
import unnamed.MessageEntity2;
import unnamed.MessagingEvents;
import unnamed.MessagingEvents.MessageEvent;
import unnamed.MessagingEvents.MessageEvent.MessageDbAction;
import unnamed.ModuleManager;
import unnamed.PhotoSendTask;
import unnamed.ThumbnailLoadTask2;
import unnamed.VoiceRecordTask;

/**
 * <li>파일 다운로드 백그라운드 작업</li>
 * <li>파일 업로드 백그라운드 작업</li>
 * <li>이모티콘 상태 관련 정보들</li>
 * <li>음성 녹음 백그라운드 태스크</li> 
 */
public class MediaModuleImpl implements ChatMediaManager, MessagingModuleListener {
    
    private static final String TAG = MediaModuleImpl.class.getSimpleName();

    /** 로컬에 저장된 파일에 대한 접근을 실패 */
    public static final int RESULT_CODE_COPY_FAILED = 1;
    
    /** 로컬에 저장된 파일에 대한 접근을 성공 */
    public static final int RESULT_CODE_COPY_SUCCESSED = 0;
    
    /** msg 타입 (to UI, 업로드 진행 중) */
    public static final int MSG_TYPE_UPLOAD_PROGRESS = 1;
    
    /** msg 타입 (to UI, 업로드 완료) */
    public static final int MSG_TYPE_UPLOAD_COMPLETED = 0;
    
    /** msg 결과 코드 (to UI, 업로드 실패) */
    public static final int RESULT_CODE_UPLOAD_FAILED = 1;
    
    /** msg 결과 코드 (to UI, 업로드 성공) */
    public static final int RESULT_CODE_UPLOAD_SUCCESSED = 0;
    
    /** msg 결과 코드 (to UI, 복호화 키 획득 실패) */
    public static final int RESULT_CODE_FAIL_GET_CRYPTO_KEY = 3;
    
    /** msg 결과 코드 (to UI, 업로드할 파일이 없음 */
    public static final int RESULT_CODE_FILE_NOT_FOUND = 2;
    
    /** msg 결과 코드 (to UI, 파일 업로드시 예외 발생) */
    public static final int RESULT_CODE_EXCEPTION_REQUEST_URL = 5;
    
    /** msg 결과 코드 (to UI, 파일 업로드시 예외 발생(인코딩 과정)) */
    public static final int RESULT_CODE_EXCEPTION_ENCRYPTION = 4;
    
    /** msg 결과 코드 (to UI, 파일 업로드시 예외 발생(Connection 수준에서 발생)) */
    public static final int RESULT_CODE_EXCEPTION_CONNECTION = 6;
    
    /** msg 결과 코드 (to UI, (네트워크 문제로 인해) 파일 업로드 시 타임 아웃 예외 발생) */
    public static final int RESULT_CODE_UPLOAD_TIMEOUT = 8;
    
    /** msg 결과 코드 (to UI, 파일 업로드시 예외 발생(해당 예외가 어디서 발생하는 지는 분석 필요)) */
    public static final int RESULT_CODE_EXCEPTION_UPLOAD = 9;
    
    /** msg 결과 코드 (to UI, 업로드 파일 사이즈가 0 이하임) */
    public static final int RESULT_CODE_EMPTY_FILE = 20;
    
    /** msg 결과 코드 (to UI, 유효하지 않은 파일 포맷)  */
    public static final int RESULT_CODE_INVALID_FILE_FORMAT = 10;    
    
    /** msg 결과 코드 (to UI, 이미지 업로드 손상됨?)  */
    public static final int RESULT_CODE_WRONG_FILE = 16;
    
    /** msg 결과 코드 (to UI, 서버에러)  */
    public static final int RESULT_CODE_SERVER_ERR = 14;
    
    /** msg 결과 코드 (to UI, json parse 에러)  */
    public static final int RESULT_CODE_JSON_ERR = 15;
    
    /** msg 결과 코드 (to UI, 다중 업로드 에러)  */
    public static final int RESULT_CODE_MULTI_UPLOAD_FAILED = 17;

    /** msg 결과 코드 (업로드 데이터 용량초과 에러)  */
    public static final int RESULT_CODE_UPLOAD_LIMITATION = 18;

    /** msg 결과 코드 (잘못된 요청 에러)  */
    public static final int RESULT_CODE_WRONG_REQUEST = 19;

    /** msg 미디어 파일 다운로드 성공 */
    public static final int MEDIA_FILE_DOWNLOAD_SUCCESSED = 27;
    
    /** msg 미디어 파일 다운로드 실패 */
    public static final int MEDIA_FILE_DOWNLOAD_FAILED = 28;
    
    /** msg 미디어 파일 다운로드 진행 중 */
    public static final int MEDIA_FILE_DOWNLOAD_PROGRESS = 29;
    
    /** msg 결과 코드 (to UI, UnknownHostException 에러)  */
    public static final int RESULT_CODE_UNKNOWNHOSTEXCEPTION = 13;
    
    public static final int RESULT_CODE_EOFEXCEPTION = 12;
    
    public static final int RESULT_CODE_SOCKETEXCEPTION = 11;

    /**
     * Download types passed to MediaDownloadHelper. Here the emoticon-set and theme values are
     * passed by this class, and the others arrive from callers through downloadMediaFileWithUI.
     */
    public static final int DOWNLOAD_TYPE_PAGER_IMAGE = 0;
    public static final int DOWNLOAD_TYPE_PAGER_VIDEO = 1;
    public static final int DOWNLOAD_TYPE_ROOM_DOWNBUTTON = 2;
    public static final int DOWNLOAD_TYPE_ROOM_AUDIO = 3;
    public static final int DOWNLOAD_TYPE_ROOM_FILES = 4;
    public static final int DOWNLOAD_TYPE_EMOTICON_SET = 5;
    public static final int DOWNLOAD_TYPE_THEME_APK = 6;


    /** 음성 플레이를 위한 멤버 */
    private AudioPlayerHelper mVoicePlayer = null;

    /** 음성 파일 녹음 태스크 */
    private VoiceRecordTask mRecordTask;


    public void cancelAllUploadFileInRoom(long clientTextMessageId) {
        Logger2.logWarning("cancelAllUploadFileInRoom()", TAG);
        // Cancels every upload registered under the given text message id, not just one chat's
        // upload.
        FileUploadManager.getInstance().cancelUploadsForMsgId(clientTextMessageId);
    }

    @Override
    public void cancelDownload(long chatId) {
        // The key is the chat id in decimal followed by the literal "false", so chat id 42 gives
        // "42false".
        String key = Long.toString(chatId) + false;
        FileDownloadManager.getInstance().cancelMediaFileTask(key);
    }

    public void cancelDownloadTheme(long chatId) {
        FileDownloadManager.getInstance().cancelThemeTask(chatId);
    }

    @Override
    public void cancelUpload(long chatId, long clientMessageId) {
        // The upload is cancelled first, then the message is marked FAILED. The -1 values are
        // passed for the ids and times this update does not set.
        FileUploadManager.getInstance().cancelUpload(chatId);

        // 전송 실패 상태로 DB를 업데이트하고 이벤트를 전송한다.
        MessageStatus status = MessageStatus.FAILED;
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        ChatroomService4 service = ModuleManager.getInstance().getMessagingModule();
        // Nothing is written or posted when the messaging module is null. The event is posted only
        // when the update reports at least one changed row.
        if (service != null && service.updateMessageSendStatus(resolver, clientMessageId, -1L, chatId, status, -1L, null) > 0) {
            MessagingEvents.getSharedHelper().post(MessageEvent.create(MessageDbAction.UPDATE_DB_MSG_SEND_STATUS, clientMessageId, chatId, -1L, null, status));
        }
    }

    @Override
    public void cancelUploadorEncoding(long chatId, long clientMessageId){
        // When stopTask returns true, only the encoding is cancelled and the message status is
        // left alone. Otherwise cancelUpload runs, which also marks the message FAILED.
        if(FileUploadManager.getInstance().stopTask(chatId)){
            FileUploadManager.getInstance().cancelEncoding(chatId);
        }else{
            cancelUpload(chatId, clientMessageId);
        }

    }

    @Override
    public void clearPlaySound() {
        if (mVoicePlayer != null) {
            // The player is stopped before it is released. The field is nulled even when it was
            // already null, so the next startPlaySound builds a fresh player.
            mVoicePlayer.stop3();
            mVoicePlayer.release();
        }
        mVoicePlayer = null;
    }

    @Override
    public void clearRecord(){
        Logger2.logWarning("clearRecord()", TAG);
        // Only the reference is dropped. The task is not cancelled here, and the next startRecord
        // builds a new one.
        mRecordTask = null;
    }

    @Override
    public String copyFile(String realFilePath, String chatId, String mediaType) {
        return MediaFileUtils.saveFileToDirectory(realFilePath, chatId, mediaType);
    }


    public void deleteRecalledFile(Context context, long clientMessageId) {
        // The message id travels under the extra "message_id". The deletion runs in
        // DeleteRecalledFileService, not on the caller's thread.
        Intent deleteRecalledFileService = new Intent(context, DeleteRecalledFileService.class);
        deleteRecalledFileService.putExtra("message_id", clientMessageId);
        context.startService(deleteRecalledFileService);
    }

    @Override
    public void downloadEmoticonSetFile(final long msgSeq, final String requestUrl,
                                        final int fileSize, final String saveFolderPath,
                                        final EmoticonDownloadItemInfo itemInfo) {
        MediaDownloadHelper.downloadEmoticon(msgSeq, DOWNLOAD_TYPE_EMOTICON_SET, requestUrl, fileSize, saveFolderPath, itemInfo);
    }


    @Override
    public void downloadMediaFileThumbnail(String thumbnailUrl, long chatId, long clientMessageId, ChatroomType chatroomType) {
        // Both branches request an IMAGE download with type -1. Secure rooms pass false as the
        // third argument, and every other room type passes true.
        if(chatroomType == ChatroomType.SECURE) {
            MediaDownloadHelper.requestDownload(-1, thumbnailUrl, false, chatId, ChatMessageType.IMAGE, clientMessageId, chatroomType);
        }else{
            MediaDownloadHelper.requestDownload(-1, thumbnailUrl, true, chatId, ChatMessageType.IMAGE, clientMessageId, chatroomType);
        }
    }

    public void downloadMediaFileWithUI(int downloadType, String requestUrl, long chatId, ChatMessageType chatType, long clientMessageId) {
        // This overload always uses the one-to-one room type; the overload further down takes the
        // room type from the caller.
        MediaDownloadHelper.requestDownload(downloadType, requestUrl, false, chatId, chatType, clientMessageId, ChatroomType.ONETOONE);
    }

    @Override
    public void downloadMediaFileWithUIAndSaveToDevice(String thumbnailUrl, long chatId, ChatMessageType chatType, long clientMessageId, ChatroomType chatroomType, String saveFileUrl){
        MediaDownloadHelper.requestDownloadToDevice(thumbnailUrl, false, chatId, chatType, clientMessageId, chatroomType, saveFileUrl);
    }

    public void downloadThemeAPKFile(final long msgSeq, final String requestUrl,
                                     final long themeId, final String saveFolderPath,
                                     final ThemeDownloadItemInfo itemInfo) {
        MediaDownloadHelper.downloadTheme(msgSeq, DOWNLOAD_TYPE_THEME_APK, requestUrl, themeId, saveFolderPath, itemInfo);
    }


    /**
     * 현재 서버 시간을 요청한다.
     */
    @Override
    public Future<BlueHttpTextResponseEntry> callCurrentTime(Handler handler, int msgType, Object client) {
        // Same request as the longer overload, with store id, content type and resource key all
        // null.
        return FileApiRequests.getCurrentTimeWithCallback(handler, msgType, client, null, null, null);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> callCurrentTime(Handler handler, int msgType, Object client, String storeId, String contentType, String resKey) {
        return FileApiRequests.getCurrentTimeWithCallback(handler, msgType, client, storeId, contentType, resKey);
    }

    @Override
    public Future<BlueHttpTextResponseEntry> getCurrentTimeWord(Handler handler, int msgType, String word) {
        return FileApiRequests.requestWordLookup(handler, msgType, word);
    }

    @Override
    public DatabaseMigration getDBUpgradeHelper() {
        return new MediaDbUpgradeHelper();
    }

    public int getDownloadProgress(String requestUrl) {
        // Returns the retry count of the task held for this URL, or -1 when no task is held.
        FileDownloadManager.MediaFileTaskHolder mediaFileTaskHolder = FileDownloadManager.getInstance().getMediaFileTask(requestUrl);
        if (mediaFileTaskHolder != null) {
            return mediaFileTaskHolder.getRetryCount();
        }

        return -1;
    }

    @Override
    public Cursor getEmoticonDetailInfo(ContentResolver contentResolver,
                                        int emoticonSetId) {
        return MessageEmoticonDataAccess.queryEmoticonDetailsBySetId(contentResolver, emoticonSetId);
    }

    @Override
    public Cursor getEmoticonSetInfo(ContentResolver contentResolver,
                                     int storeId, int contentType) {
        return MessageEmoticonDataAccess.queryEmoticonSetByIdAndType(contentResolver, storeId, contentType);
    }

    /**
     * messageId를 통해 이미지 미디어 정보를 가져온다.
     */
    @Override
    public Cursor getImageMediaFromChatId(long imageMessageId) {
        ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
        return MessageEmoticonDataAccess.queryMessageById(cr, imageMessageId);
    }

    @Override
    public Cursor getOneEmoticonDetailInfo(
            ContentResolver contentResolver, int emoticonSetId,
            String emoticonDetailCode) {
        return MessageEmoticonDataAccess.queryEmoticonDetailByIdAndName(contentResolver, emoticonSetId, emoticonDetailCode);
    }

    public int  getUploadProgress(long chatId) {
        // Returns the state of the upload task for this chat id, or -1 when there is none.
        FileUploadManager.UploadTask uploadTask = FileUploadManager.getInstance().getTask(chatId);
        if (uploadTask != null) {
            return uploadTask.getState();
        }

        return -1;
    }

    @Override
    public void insertOrUpdateEmoticonDetailInfo(
            ContentResolver contentResolver, int storeId, int detailId, String code, String name, long setId,  String emotionsetType) {
        MessageEmoticonDataAccess.upsertEmoticonDetail(contentResolver, storeId, detailId, code, name, setId, emotionsetType);
    }

    @Override
    public void insertOrUpdateEmoticonSet(ContentResolver contentResolver,
                                          int storeId, String storeName, String contentType,
                                          String startDate, String endDate, long regDate,
                                          int orderNo, String emoticonSetType, long ver){
        MessageEmoticonDataAccess.upsertEmoticonSet(contentResolver, storeId, storeName, contentType, startDate, endDate, regDate, orderNo, emoticonSetType, ver);
    }

    @Override
    public void insertReceivedMessage(ContentResolver contentResolver, long chatId, long sequence, String messageEntity){
        // Received messages pass a null type, and both the extra info and the media type are
        // derived from the raw entity string.
        MessageEmoticonDataAccess.insertMessage(contentResolver, chatId, sequence, null,
                MediaMessageHelper.getMediaExtraInfo(messageEntity), MediaMessageHelper.getMediaType(messageEntity));
    }


    @Override
    public void insertSentMessage(ContentResolver contentResolver, long chatId, long clientMessageId, String type, String message, ChatMessageType chatType) {
        MessageEmoticonDataAccess.insertMessage(contentResolver, chatId, clientMessageId, type, message, chatType);
    }


    @Override
    public boolean isDownloading(long clientMessageId) {
        // The second argument is false here and true in isDownloadingThumbnail, so the two calls
        // ask about different downloads for the same message id.
        return FileDownloadManager.getInstance().isDownloading(clientMessageId, false);
    }

    @Override
    public boolean isDownloadingAnything() {
        return FileDownloadManager.getInstance().hasTasks();
    }

    @Override
    public boolean isDownloadingThumbnail(long clientMessageId) {
        return FileDownloadManager.getInstance().isDownloading(clientMessageId, true);
    }

    @Override
    public boolean isUploading(long uniqueMessageId) {
        // The answer is whatever stopTaskInternal returns for this id.
        return FileUploadManager.getInstance().stopTaskInternal(uniqueMessageId);
    }

    @Override
    public void pausePlaySound() {
        if (mVoicePlayer != null) {
            mVoicePlayer.pause4();
        }
    }

    @Override
    public void seekTo(int progress) {
        if(mVoicePlayer != null){
            mVoicePlayer.seekTo(progress);
        }
    }

    @Override
    public void setImageDispatcherTask(String requestUrl, String chagtId, boolean isMine, boolean deleteFile, ImageView imageView, ImageLoader2 imageLoader) {
        // The task is bound to the ImageView before loading, and loadImage is used. The longer
        // overload instead calls loadImageNoReuse and passes the filter, reset and sequence
        // options to the task.
        KeyedTask<String> taskKey = new ThumbnailLoadTask2(requestUrl, chagtId, isMine, deleteFile);
        taskKey.setView(imageView);
        imageLoader.loadImage(imageView, taskKey);
    }

    @Override
    public void setImageDispatcherTask(String requestUrl, String chagtId, boolean isMine, boolean deleteFile, ImageView imageView, ImageLoader2 imageLoader, boolean isFiltered, boolean initImageView, long checkAssignedseqeucne) {
        KeyedTask<String> taskKey =
                new ThumbnailLoadTask2(requestUrl, chagtId, isMine, deleteFile, isFiltered, initImageView, checkAssignedseqeucne);
        taskKey.setView(imageView);
        imageLoader.loadImageNoReuse(imageView, taskKey);
    }

    public void setImageViewPagerDispatcherTask(String requestUrl, long chtId, String seqId, ChatMessageType chatType, Handler handler, ImageView imageView, ImageLoader2 imageLoader, ChatroomType roomType, long currentClientTextId) {
        imageLoader.loadImage(imageView, new MediaThumbnailTask(requestUrl, chtId, seqId, chatType, handler, roomType, currentClientTextId));
    }

    @Override
    public void setStopRecord(boolean isStopRecord) {
        Logger2.logWarning("setStopRecord()", TAG);
        if(mRecordTask != null){
            mRecordTask.setStopped(isStopRecord);
        }
    }

    @SuppressLint("NewApi")
    public void setUploadMediaFile(MessageEntity2 localMessage, long chatId, ChatroomType chatroomType, long clientMessageId, Handler uploadHandler) {
        // Runs the send on the shared AsyncTask thread pool and reports through uploadHandler.
        // This call returns nothing to the caller.
        new PhotoSendTask.Params(localMessage, chatId, chatroomType, clientMessageId)
                .withHandler(uploadHandler)
                .build()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public int setUploadMediaFile(MessageEntity2 localMessage, long chatId, ChatroomType chatroomType, long clientMessageId) {
        // No handler is attached; the caller gets the int that sendInBackground returns.
        return new PhotoSendTask.Params(localMessage, chatId, chatroomType, clientMessageId).build().sendInBackground();
    }

    public void startPlaySound(Handler handler, String requestUrl) {
        // Uses the unknown room type and chat id 0.
        startPlaySound(handler, requestUrl, ChatroomType.UNKNOWN, 0);
    }

    @Override
    public void startPlaySound(Handler handler, String requestUrl,  boolean isCheckStatus, long chatId) {
        // The player is created only once. Later calls reuse it with the handler and chat id from
        // that first call, until clearPlaySound nulls it.
        if (mVoicePlayer == null) {
            mVoicePlayer = new AudioPlayerHelper(handler, isCheckStatus, chatId);
        }
        // Each call toggles playback: if something is playing it is stopped, and the new URL is
        // not loaded on that call.
        if (mVoicePlayer.isPlaying2()) {
            mVoicePlayer.stop3();
        } else {
            mVoicePlayer.load(requestUrl);
        }
    }

    public void startPlaySound(Handler handler, String requestUrl, ChatroomType chatroomType, long chatId) {
        if (mVoicePlayer == null) {
            // Same reuse rule as the boolean overload: the room type and chat id given here matter
            // only when the player does not exist yet.
            mVoicePlayer = new AudioPlayerHelper(handler, chatroomType, chatId);
        }
        if (mVoicePlayer.isPlaying2()) {
            mVoicePlayer.stop3();
        } else {
            mVoicePlayer.load(requestUrl);
        }
    }

    @Override
    public void startPlaySoundAfterPause() {
        if (mVoicePlayer != null) {
            // Resumes the current player; nothing happens if no player exists.
            mVoicePlayer.play();
        }
    }

    @Override
    public void startRecord(Handler recordHandler, Context context, boolean isAutoSend, String fileName){
        Logger2.logWarning("startRecord()", TAG);
        if(mRecordTask == null || mRecordTask.isCancelled() || mRecordTask.getStatus() == AsyncTask.Status.FINISHED){
            // A task is built when none is held or the held one was cancelled or has finished;
            // a task that is still running is not started again.
            mRecordTask = new VoiceRecordTask(recordHandler, context, isAutoSend, fileName);
        }
        // An AsyncTask can run only once, and executing it again throws IllegalStateException.
        // Checking for PENDING makes a repeat call harmless while the task is already running.
        if(mRecordTask.getStatus() == AsyncTask.Status.PENDING){
            mRecordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    @Override
    public void stopPlaySound() {
        if (mVoicePlayer != null) {
            mVoicePlayer.stop3();
        }
    }

    @Override
    public void stopRecord(){
        Logger2.logWarning("stopRecord()", TAG);
        if(mRecordTask != null){
            // The task stays referenced after cancel; the next startRecord builds a new task.
            mRecordTask.cancel(true);
        }
    }

    public Future<BlueHttpTextResponseEntry> streamingStatus(Handler handler, int msgType, String fileId) {
        // Asks the server for the streaming status of fileId; the answer is delivered to handler
        // as msgType.
        return FileApiRequests.requestStreamingStatus(handler, msgType, fileId);
    }

    public void uploadMediaFile(Handler handler, MessageEntity2 localMessage, ChatroomType chatroomType,
                                long chatId, long clientMessageId) {
    }

    @Override
    public void downloadMediaFileWithUI(int downloadType, String requestUrl, long chatId, ChatMessageType chatType, long clientMessageId, ChatroomType chatroomType) {
        // Requests the download with the room type the caller gives, passing false as the third
        // argument.
        MediaDownloadHelper.requestDownload(downloadType, requestUrl, false, chatId, chatType, clientMessageId, chatroomType);
    }

    public void copyMediaFile(Handler handler, MessageEntity2 localMessage, ChatroomType chatroomType, long chatId, long clientMessageId, String sourcePath, long streamingServerId, String isUpdateFileType) {
    }
}
