/*
 * Parameters for downloading one media file of a chat message. They cover the content type, the
 * file name and target path, the room, sender and message ids, a source URI, and extra info. Three
 * flags mark a thumbnail fetch, a file that needs decrypting, and a copy to device storage. The
 * fields are filled through setters before the download starts and read back through getters.
 */
package com.lansabex.mysinglesquare.media.task.entry;

import android.net.Uri;

import com.lansabex.common.network.http.binary.FileDownloadRequestEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

public class MediaFileDownloadRequestEntry extends FileDownloadRequestEntry {

    private ChatMessageType mContentType;
    private String mDownFName;
    private String mDownloadPath;
    /**
     * Written only through setIsThunbmail and read through getIsThumbnail.
     */
    private boolean mIsThumbnail;
    private String mMediaExtraInfo;
    /**
     * Primitive, so an unset id reads as 0.
     */
    private long mMessageId;
    /**
     * The decrypt flag is written by setNeedDecrypt and read by isNeedDecrypt.
     */
    private boolean mNeedDecrypt;
    private long mRoomId;
    private long mSenderId;
    private Uri mUri;
    private boolean mSaveToDevice;

    /**
     * Sets the save-to-device flag to false explicitly, which matches the field's default.
     */
    public MediaFileDownloadRequestEntry() {
        mSaveToDevice = false;
    }

    public ChatMessageType getContentType() {
        return mContentType;
    }

    public String getDownFName() {
        return mDownFName;
    }

    public String getDownloadPath() {
        return mDownloadPath;
    }

    /**
     * Returns the value stored by setIsThunbmail.
     */
    public boolean getIsThumbnail() {
        return mIsThumbnail;
    }

    public String getMediaExtraInfo() {
        return mMediaExtraInfo;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public boolean getSaveToDevice() {
        return mSaveToDevice;
    }

    public long getSenderId() {
        return mSenderId;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isNeedDecrypt() {
        return mNeedDecrypt;
    }

    public void setContentType(ChatMessageType contentType) {
        this.mContentType = contentType;
    }

    public void setDownFName(String downFName) {
        this.mDownFName = downFName;
    }

    public void setDownloadPath(String downloadPath) {
        this.mDownloadPath = downloadPath;
    }

    /**
     * Stores the flag that getIsThumbnail returns.
     */
    public void setIsThunbmail(boolean isThunbmail) {
        this.mIsThumbnail = isThunbmail;
    }

    public void setMediaExtraInfo(String mediaExtraInfo) {
        this.mMediaExtraInfo = mediaExtraInfo;
    }

    public void setMessageId(long messageId) {
        this.mMessageId = messageId;
    }

    public void setNeedDecrypt(boolean needDecrypt) {
        this.mNeedDecrypt = needDecrypt;
    }

    public void setRoomId(long roomId) {
        this.mRoomId = roomId;
    }

    /**
     * The flag stays false unless this setter is called.
     */
    public void setSaveToDevice(boolean saveToDevice) {
        this.mSaveToDevice = saveToDevice;
    }

    public void setSenderId(long senderId) {
        this.mSenderId = senderId;
    }

    public void setUri(Uri uri) {
        this.mUri = uri;
    }

}
