/*
 * Holds the mutable state of one theme file download: a long key, file name and size, the theme
 * entry it belongs to, a progress value and an optional ProgressBar view tied to it. The
 * DownloadState enum lists the stages from not started through queued and downloading to complete.
 * The class does not enforce any order between these stages, so callers move an item along with
 * setDownloadState.
 */
package com.lansabex.common.entry.media;

import android.widget.ProgressBar;

import com.lansabex.common.entry.lifecycle.GetThemeEntry;

public class ThemeDownloadItemInfo {

	@SuppressWarnings("unused")
	private static final String TAG = ThemeDownloadItemInfo.class.getSimpleName();

	public enum DownloadState {
		NOT_STARTED,
		QUEUED,
		DOWNLOADING,
		COMPLETE,
	}

	private long mDownloadTimeKey;
	private String mFileName;
	private long mFileSize;
	private Boolean mIsDownloadTheme;
	private ProgressBar mProgressBar;
	private int mProgress;
	/**
	 * Every new item starts as NOT_STARTED, because the constructor never sets this field.
	 */
	private DownloadState mDownloadState = DownloadState.NOT_STARTED;
	private GetThemeEntry mThemeInfo;

	public ThemeDownloadItemInfo(final long downloadTimeKey,
			final String fileName, final Integer fileSize, final GetThemeEntry themeInfo) {
		this.mDownloadTimeKey = downloadTimeKey;
		this.mFileName = fileName;
		// The Integer argument is unboxed and widened to long here, so passing a null fileSize
		// throws a NullPointerException.
		this.mFileSize = fileSize;
		this.mProgressBar = null;
		this.mProgress = 0;
		this.mThemeInfo = themeInfo;
		// Starts as FALSE, but the field is a boxed Boolean, so the setter can still store null.
		this.mIsDownloadTheme = Boolean.FALSE;
	}

	public DownloadState getDownloadState() {
		return mDownloadState;
	}

	public String getFileName() {
		return mFileName;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public Boolean getIsDownloadTheme() {
		return mIsDownloadTheme;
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

	public GetThemeEntry getThemeInfo() {
		return mThemeInfo;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.mDownloadState = downloadState;
	}
	
	public void setFileName(String filename) {
		this.mFileName = filename;
	}

	public void setFileSize(long size) {
		this.mFileSize = size;
	}

	public void setIsDownloadTheme(Boolean isDownloadTheme) {
		this.mIsDownloadTheme = isDownloadTheme;
	}

	public void setKey(long key) {
		this.mDownloadTimeKey = key;
	}
	
	
	public void setProgress(int progress) {
		this.mProgress = progress;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.mProgressBar = progressBar;
	}

	public void setThemeInfo(GetThemeEntry themeInfo) {
		this.mThemeInfo = themeInfo;
	}
}
