/*
 * Upload request data for one chat message's media file. It carries the room id, the message id,
 * the media type, the file's name and extension, an info string, and an optional encrypted file
 * with its flag. Unlike the copy request it has no file size, so size comes from the upload base.
 */
package com.lansabex.mysinglesquare.media.task.entry;

import com.lansabex.common.network.http.binary.FileUploadRequestEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

import java.io.File;

public class MediaFileUploadRequestEntry extends FileUploadRequestEntry {

    private long mClientRoomId;
    private boolean mEncrypted;
    private File mEncrytedFile;
    private String mFileExtension;
    private String mFileName;
    private String mInfo;
    /**
     * Boxed, so it stays null until set, while the room id defaults to 0.
     */
    private Long mMessageId;
    private ChatMessageType mType;

    public long getClientRoomId() {
        return mClientRoomId;
    }

    public File getEncrytedFile() {
        return mEncrytedFile;
    }

    public String getFileExtension() {
        return mFileExtension;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getInfo() {
        return mInfo;
    }

    /**
     * Returns the value stored by setMsgType.
     */
    public ChatMessageType getMediaType() {
        return mType;
    }

    public Long getMessageId() {
        return mMessageId;
    }

    public boolean isEncrypted() {
        return mEncrypted;
    }

    public void setClientRoomId(long clientRoomId) {
        this.mClientRoomId = clientRoomId;
    }

    public void setEncrypted(boolean encrypted) {
        this.mEncrypted = encrypted;
    }

    /**
     * The file and the encrypted flag are set separately, and neither setter changes the other.
     */
    public void setEncrytedFile(File encrytedFile) {
        this.mEncrytedFile = encrytedFile;
    }

    public void setFileExtension(String fileExtension) {
        this.mFileExtension = fileExtension;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    public void setMessageId(Long mMessageId) {
        this.mMessageId = mMessageId;
    }

    /**
     * Stores the type that getMediaType returns.
     */
    public void setMsgType(ChatMessageType msgType) {
        this.mType = msgType;
    }

}
