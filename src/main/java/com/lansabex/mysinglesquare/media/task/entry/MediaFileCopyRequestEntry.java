/*
 * Request data for copying an already uploaded media file to another chat message. It carries the
 * room id, the message id, the media type, the file's name, extension and size, an info string,
 * and an optional encrypted file with its flag. The fields are set through setters before the
 * request is sent and read back through matching getters.
 */
package com.lansabex.mysinglesquare.media.task.entry;

import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

import java.io.File;

public class MediaFileCopyRequestEntry extends HttpRequestEntry {

	private long		mClientRoomId;
	private boolean		mEncrypted;
	private File		mEncrytedFile;
	private String		mFileExtension;
	private String		mFileName;
	/**
	 * Stays 0 unless setFileSize is called.
	 */
	private long		mFileSize = 0;
	private String		mInfo;
	/**
	 * Boxed, so it stays null until set, while the room id defaults to 0.
	 */
	private Long		mMessageId;
	private ChatMessageType	mType;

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

	public long getFileSize() {
		return mFileSize;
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

	public void setClientRoomId(long mClientRoomId) {
		this.mClientRoomId = mClientRoomId;
	}

	public void setEncrypted(boolean mEncrypted) {
		this.mEncrypted = mEncrypted;
	}

	/**
	 * The file and the encrypted flag are set separately, and neither setter changes the other.
	 */
	public void setEncrytedFile(File mEncrytedFile) {
		this.mEncrytedFile = mEncrytedFile;
	}

	public void setFileExtension(String mFileExtension) {
		this.mFileExtension = mFileExtension;
	}

	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public void setFileSize(long mFileSize) {
		this.mFileSize = mFileSize;
	}

	public void setInfo(String mInfo) {
		this.mInfo = mInfo;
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
