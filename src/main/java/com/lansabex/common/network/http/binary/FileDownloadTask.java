package com.lansabex.common.network.http.binary;

import android.os.Handler;

import com.lansabex.common.network.http.AbstractHttpTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import unnamed.LoggerHolder;

/**
 * Downloads the response body into the request's local file. No request body is sent. Subclasses
 * report progress through the handler and code given at construction.
 */
public class FileDownloadTask extends AbstractHttpTask<Void, FileDownloadRequestEntry, FileDownloadResponseEntry> {

	private static final int BUFFER_SIZE = 8 * 1024;

	private final int mProgressResponseCode;

	private final Handler mProgressResponseHandler;

	public FileDownloadTask(FileDownloadRequestEntry requestEntry) {
		this(requestEntry, -1, null);
	}

	public FileDownloadTask(FileDownloadRequestEntry requestEntry, int progressResponseCode, Handler progressResponseHandler) {
		super(requestEntry);
		mProgressResponseCode = progressResponseCode;
		mProgressResponseHandler = progressResponseHandler;
	}

	private Object mTag;

	/**
	 * A key the caller keeps with the task (for example the download manager's task key).
	 */
	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public int getProgressResponseCode() {
		return mProgressResponseCode;
	}

	public Handler getProgressResponseHandler() {
		return mProgressResponseHandler;
	}

	@Override
	public FileDownloadResponseEntry createHttpResponseEntryInstance(FileDownloadRequestEntry reqEntry) {
		return new FileDownloadResponseEntry(reqEntry);
	}

	@Override
	public void handleExcpetionCase(Exception exception) {
		if (LoggerHolder.logger.errorLogging) {
			LoggerHolder.logger.error(TAG, "", exception);
		}
	}

	@Override
	public Void preRequest() {
		return null;
	}

	@Override
	public void writeToOutputStream(HttpURLConnection connection, OutputStream oStream) {
	}

	/**
	 * Writes the body to the local file, or an empty file when the server sends no content and the
	 * request asks for one.
	 */
	@Override
	public void readFromInputStream(HttpURLConnection connection, InputStream istream) throws IOException, InterruptedException {
		File localFile = getHttpRequestEntry().getLocalFile();
		if (localFile == null) {
			return;
		}

		if (getHttpResponseEntry().getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
			if (getHttpRequestEntry().isCreateEmptyFileIfNoContent()) {
				new FileOutputStream(localFile).close();
			}
			return;
		}

		File parent = localFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}

		OutputStream os = new BufferedOutputStream(new FileOutputStream(localFile));
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while ((read = istream.read(buffer)) != -1) {
				if (Thread.interrupted() || isRequestCancelled()) {
					throw new InterruptedException("FileDownloadTask is interrupted.");
				}
				os.write(buffer, 0, read);
			}
			os.flush();
		} finally {
			os.close();
		}
	}

	@Override
	public void postRequest(FileDownloadResponseEntry resEntry) {
	}
}
