/*
 * Tracks one emoticon download shown as a list item: the file name and size, a long key, the
 * GetEmoticonEntry describing the emoticon, and UI state made of a progress value, a ProgressBar
 * view and a DownloadState. Every field is read and written through plain getters and setters, so
 * nothing here enforces the order NOT_STARTED, QUEUED, DOWNLOADING, COMPLETE; callers move the
 * state themselves. A new item starts at NOT_STARTED with progress 0 and no ProgressBar.
 */
package com.lansabex.common.entry.media;

import android.widget.ProgressBar;

import com.lansabex.common.entry.lifecycle.GetEmoticonEntry;

public class EmoticonDownloadItemInfo {
	public enum DownloadState {
		NOT_STARTED, QUEUED, DOWNLOADING, COMPLETE
	}

	private static final String TAG = EmoticonDownloadItemInfo.class.getSimpleName();
	private String mFileName;
	private long mFileSize;
	private long mDownloadTimeKey;

	// Data for display in listview item
	private int mProgress;
	private ProgressBar mProgressBar;
	private DownloadState mDownloadState = DownloadState.NOT_STARTED;

	private GetEmoticonEntry mEmoticonInfo;

	public EmoticonDownloadItemInfo(long downloadKey, String fileName, Integer fileSize, GetEmoticonEntry EmoticonInfo) {
		mDownloadTimeKey = downloadKey;
		mFileName = fileName;
		// fileSize must not be null, because intValue() unboxes it and throws a
		// NullPointerException on null; the int is then widened into the long field, while
		// setFileSize accepts a full long.
		mFileSize = fileSize.intValue();
		mProgressBar = null;
		mProgress = 0;
		mEmoticonInfo = EmoticonInfo;
	}

	public DownloadState getDownloadState() {
		return mDownloadState;
	}

	public GetEmoticonEntry getEmoticonInfo() {
		return mEmoticonInfo;
	}

	public String getFileName() {
		return mFileName;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public long getKey() {
		return mDownloadTimeKey;
	}

	public int getProgress() {
		return mProgress;
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public void setDownloadState(DownloadState downloadState) {
		mDownloadState = downloadState;
	}

	public void setEmoticonInfo(GetEmoticonEntry mEmoticonInfo) {
		this.mEmoticonInfo = mEmoticonInfo;
	}

	public void setFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public void setFileSize(long mFileSize) {
		this.mFileSize = mFileSize;
	}

	public void setKey(long key) {
		mDownloadTimeKey = key;
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	public void setProgressBar(ProgressBar progressbar) {
		mProgressBar = progressbar;
	}

}
