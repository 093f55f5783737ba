/*
 * Uploads the request's local file as the request body in 8 KiB chunks, stopping with
 * InterruptedException when the thread is interrupted or the request is cancelled. When a handler
 * was given, after each chunk it posts a message with the given code, the bytes sent so far and
 * the file length. The reply body is ignored.
 */
package com.lansabex.common.network.http.binary;

import android.os.Handler;

import com.lansabex.common.network.http.AbstractHttpTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import unnamed.LoggerHolder;

/**
 * Sends the request's local file as the request body. The reply body is not read.
 */
public class FileUploadTask extends AbstractHttpTask<File, FileUploadRequestEntry, FileUploadResponseEntry> {

	private static final int BUFFER_SIZE = 8 * 1024;

	private final int mProgressResponseCode;

	private final Handler mProgressResponseHandler;

	public FileUploadTask(FileUploadRequestEntry requestEntry, int progressResponseCode, Handler progressResponseHandler) {
		super(requestEntry);
		mProgressResponseCode = progressResponseCode;
		mProgressResponseHandler = progressResponseHandler;
	}

	@Override
	public FileUploadResponseEntry createHttpResponseEntryInstance(FileUploadRequestEntry reqEntry) {
		return new FileUploadResponseEntry(reqEntry);
	}

	@Override
	public void handleExcpetionCase(Exception exception) {
		if (LoggerHolder.logger.errorLogging) {
			LoggerHolder.logger.error(TAG, "", exception);
		}
	}

	@Override
	public File preRequest() {
		return getHttpRequestEntry().getLocalFile();
	}

	@Override
	public void writeToOutputStream(HttpURLConnection connection, OutputStream oStream) throws IOException, InterruptedException {
		InputStream is = new BufferedInputStream(new FileInputStream(getContent()));
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			long sent = 0;
			// The length is read once. For a 20000-byte file read in full 8192-byte chunks, the
			// messages carry 8192, 16384 and 20000, each against 20000.
			long total = getContent().length();
			while ((read = is.read(buffer)) != -1) {
				// Checked before each write, so a cancel stops the upload within one chunk, and
				// the finally block still closes the file.
				if (Thread.interrupted() || isRequestCancelled()) {
					throw new InterruptedException("FileUploadTask is interrupted.");
				}
				oStream.write(buffer, 0, read);
				sent += read;
				if (mProgressResponseHandler != null) {
					mProgressResponseHandler.obtainMessage(mProgressResponseCode, (int) sent, (int) total).sendToTarget();
				}
			}
			oStream.flush();
		} finally {
			// Only the file stream is closed here; oStream is left to the caller.
			is.close();
		}
	}

	@Override
	public void readFromInputStream(HttpURLConnection connection, InputStream istream) {
	}

	@Override
	public void postRequest(FileUploadResponseEntry resEntry) {
	}
}
