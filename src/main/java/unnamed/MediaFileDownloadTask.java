/*
 * Downloads one chat media file into a randomly named temp file, renames it onto the request's
 * local file, and on HTTP 200 records the result on the message row. Records are written directly
 * for plain files; otherwise the file is decrypted first, and secure image or audio is
 * re-encrypted locally. readFromInputStream streams bytes and sends throttled progress messages to
 * messageHandler, which runs on the main looper. postRequest then sends message 27 (success) or 28
 * (failure) there, and handleExcpetionCase sends 28. The task is registered in FileDownloadManager
 * under its tag, and both cancelDownload and postRequest remove it.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.binary.FileDownloadRequestEntry;
import com.lansabex.common.network.http.binary.FileDownloadResponseEntry;
import com.lansabex.common.network.http.binary.FileDownloadTask;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.media.network.NoContentIOException;
import com.lansabex.mysinglesquare.media.task.entry.MediaFileDownloadRequestEntry;
import com.lansabex.mysinglesquare.media.task.entry.MediaFileDownloadResponseEntry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Random;

import org.json.JSONObject;

public class MediaFileDownloadTask extends FileDownloadTask {

	public static final String TAG = "zw3";

	/**
	 * Seeded once with the clock and shared by all instances; each download draws one long from it
	 * to name its temp file.
	 */
	public static final Random random = new Random(System.currentTimeMillis());

	/**
	 * Time in milliseconds of the last progress message sent; starting at 0 makes the first chunk
	 * always pass the 100 ms gap check.
	 */
	public long lastProgressTime = 0;

	/**
	 * The cache key becomes the tag, which is both the FileDownloadManager key and the obj of
	 * every progress message, so it must be a String.
	 */
	public MediaFileDownloadTask(MediaFileDownloadRequestEntry key, int threadCount, Handler progressResponseHandler, String cacheKey) {
		super(key, threadCount, progressResponseHandler);
		setTag(cacheKey);
		Logger2.logWarning("MediaFileDownloadTask with key[" + cacheKey + "]", TAG);
	}

	/**
	 * Deregisters from the manager before cancelling, so progress messages still queued find no
	 * holder and are ignored.
	 */
	public void cancelDownload() {
		Logger2.logWarning("cancel() key : " + getTag(), TAG);
		FileDownloadManager.getInstance().removeMediaFileTask((String) getTag());
		cancelRequest();
	}

	@Override
	public MediaFileDownloadResponseEntry createHttpResponseEntryInstance(FileDownloadRequestEntry requestEntry) {
		Logger2.logWarning("createHttpResponseEntryInstance()", TAG);
		return new MediaFileDownloadResponseEntry((MediaFileDownloadRequestEntry) requestEntry);
	}

	/**
	 * Returns "" for empty input, unparsable JSON or a missing errorCode key, never null, so
	 * callers can call equals on the result directly.
	 */
	public final String parseErrorCode(String response) {
		String ret = "";
		if (TextUtils.isEmpty(response)) {
			return ret;
		}
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("errorCode")) {
				ret = json.getString("errorCode");
			}
		} catch (Exception ex) {
			if (Logger2.isErrorEnabled())
				Logger2.logException(ex, TAG);
		}
		return ret;
	}

	/**
	 * Audio stores a duration (extraInfo if given, else measured from mediaUri). With
	 * featureFlagI, images store the dimensions from createThumbnail when it returns them. Every
	 * other case only updates the media URI.
	 */
	public final void saveToMediaStore(long msgId, String mediaUri, ChatMessageType msgType, File localFile, boolean isThumbnail, String extraInfo) {

		if (ChatMessageType.AUDIO == msgType) {
			String audioDuration = TextUtils.isEmpty(extraInfo) ? AttachmentUtils.getMediaDuration(mediaUri) : extraInfo;
			MessageEmoticonDataAccess.updateExtraInfoAndMediaUri(CommonApplication.getAppContext().getContentResolver(), msgId, audioDuration, mediaUri);
		} else if (AppVariant.featureFlagI) {
			if (ChatMessageType.IMAGE == msgType) {
				String imageDimensions = createThumbnail(isThumbnail, msgType, localFile);
				if (null != imageDimensions){
					MessageEmoticonDataAccess.updateExtraInfoAndMediaUri(CommonApplication.getAppContext().getContentResolver(), msgId, imageDimensions, mediaUri);
				}
				else{
					MessageEmoticonDataAccess.updateMediaUri(CommonApplication.getAppContext().getContentResolver(), msgId, mediaUri);
				}
			} else {
				MessageEmoticonDataAccess.updateMediaUri(CommonApplication.getAppContext().getContentResolver(), msgId, mediaUri);
			}
		} else {
			MessageEmoticonDataAccess.updateMediaUri(CommonApplication.getAppContext().getContentResolver(), msgId, mediaUri);
		}
	}

	/**
	 * Works from the request entry, not the response; the Uri.decode result is used only on the
	 * no-decrypt path.
	 */
	public final boolean processDownloadedFile(MediaFileDownloadResponseEntry responseEntry) {
		MediaFileDownloadRequestEntry mediaEntry = (MediaFileDownloadRequestEntry) getHttpRequestEntry();
		final String decodedUri = Uri.decode(mediaEntry.getUri().toString());

		if (!mediaEntry.isNeedDecrypt()) {
			saveToMediaStore(mediaEntry.getMessageId(), decodedUri, mediaEntry.getContentType(), mediaEntry.getLocalFile(), mediaEntry.getIsThumbnail(), null);
			return true;
		}

		// decryptAndSave may replace the entry's URI and local file, and the success handler later
		// reads those replaced values.
		return decryptAndSave(mediaEntry);
	}

	/**
	 * Returns false when there is no security module, decryption yields null, or secure media
	 * fails to re-encrypt; exceptions from the crypto calls propagate after the finally block
	 * runs.
	 */
	public final boolean decryptAndSave(MediaFileDownloadRequestEntry mediaEntry) {
		ChatRoomCryptoApi api = ModuleManager.getInstance().getSecurityModule();
		if (api != null) {
			File tempDecryptedFile = null;
			boolean isSecureMedia = MediaMessageHelper.isSecureImageOrAudioType(mediaEntry.getContentType());

			try {
				tempDecryptedFile = api.getDecryptedFile(mediaEntry.getRoomId(), mediaEntry.getSenderId(), mediaEntry.getLocalFile());

				if (tempDecryptedFile != null) {
					String extraInfo = null;
					// Secure image or audio is re-encrypted into a local file, and that file, not
					// the plaintext, becomes the stored media.
					if (isSecureMedia) {
						if (mediaEntry.getContentType() == ChatMessageType.AUDIO) {
							// Duration is read from the decrypted temp file, because the
							// re-encrypted file could not be measured.
							extraInfo = AttachmentUtils.getMediaDuration(Uri.fromFile(tempDecryptedFile).toString());
						}

						File encryptFile = api.getLocalEncryptedFile(mediaEntry.getRoomId(), tempDecryptedFile);

						if (encryptFile != null) {
							mediaEntry.setUri(Uri.fromFile(encryptFile));
							mediaEntry.setLocalFile(encryptFile);

							saveToMediaStore(mediaEntry.getMessageId(), Uri.fromFile(encryptFile).toString(), mediaEntry.getContentType(), encryptFile, mediaEntry.getIsThumbnail(), extraInfo);
							return true;
						}

					} else {
						mediaEntry.setUri(Uri.fromFile(tempDecryptedFile));
						mediaEntry.setLocalFile(tempDecryptedFile);

						saveToMediaStore(mediaEntry.getMessageId(), Uri.fromFile(tempDecryptedFile).toString(), mediaEntry.getContentType(), tempDecryptedFile, mediaEntry.getIsThumbnail(), null);
						return true;
					}
				}
			} finally {
				// Only for secure media is the plaintext temp deleted; on the other path the
				// decrypted file is the stored media and must remain.
				if (isSecureMedia && tempDecryptedFile != null) {
					boolean isDeleted = tempDecryptedFile.delete();

					if (!isDeleted) {
						Logger2.logWarning("failed to delete decryptedFile", TAG);
					}
				}
			}
		}

		return false;
	}

	/**
	 * Only image messages get a failure error code written; other types are left unchanged.
	 */
	public final void updateImageMediaStore(long msgId, String errorCode, ChatMessageType msgType) {
		if (ChatMessageType.IMAGE == msgType) {
			MessageEmoticonDataAccess.updateMediaDownloadFailedInfo2(CommonApplication.getAppContext().getContentResolver(), msgId, errorCode);
		}
	}

	/**
	 * Returns dimensions only for a full-size image; a full-size video instead gets a thumbnail
	 * generated as a side effect and null is returned, as it is for thumbnails and other types.
	 */
	public static String createThumbnail(boolean isThumbnail, ChatMessageType msgType, File localFile) {
		String extraInfo = null;
		if (!isThumbnail) {
			if (ChatMessageType.IMAGE == msgType) {
				extraInfo = ImageFileUtils.getImageDimensions(localFile);

			} else if (ChatMessageType.VIDEO == msgType) {
				AttachmentUtils.createThumbnail(CommonApplication.getAppContext(), localFile, false, true, false);
			}
		}
		return extraInfo;
	}

	/**
	 * Example: with the last send at 1000 ms, a call at 1050 (gap 50) is dropped and one at 1101
	 * (gap 101) is sent, so the final chunk may never be reported.
	 */
	public final void notifyProgressUpdate(int readedSize, int totalSize) {
		final long currentTimeMillis = System.currentTimeMillis();
		long timeInvertal = currentTimeMillis - lastProgressTime;
		// send at most one progress message per 100 ms
		if (timeInvertal > 100) {
			lastProgressTime = currentTimeMillis;
			messageHandler.sendMessage(Message.obtain(messageHandler, getProgressResponseCode(), readedSize, totalSize, getTag()));
		}
	}

	@Override
	public void readFromInputStream(HttpURLConnection httpConn, InputStream inputStream) throws IOException, InterruptedException {
		BufferedOutputStream fileOutputStream = null;
		File tempFile = null;
		try {
			// Is -1 when the server sends no length, which makes the progress handler skip the
			// update because arg2 is not positive.
			int fileSize = httpConn.getContentLength();
			byte[] buffer = new byte[1024 * 100];
			File targetFile = getHttpRequestEntry().getLocalFile();

			int httpResponseCode = httpConn.getResponseCode();

			// A 204 produces an empty target file; if that file already exists createNewFile
			// returns false and NoContentIOException is thrown.
			if (httpResponseCode == HttpURLConnection.HTTP_NO_CONTENT) {
				LoggerHolder.logger.info(TAG, "Response code is 204");
				if (!targetFile.createNewFile()) {
					throw new NoContentIOException("Can't create empty file.");
				}
				return;
			} else {
				File dir = targetFile.getParentFile();
				// Placing the temp file in the target's directory keeps the final renameTo within
				// one directory.
				tempFile = new File(dir, String.valueOf(random.nextLong()));
				if (LoggerHolder.logger.infoEnabled) {
					LoggerHolder.logger.info(TAG, "Save to " + targetFile.getAbsolutePath() + ", temp file " + tempFile.getAbsolutePath());
				}
				if (dir != null && !dir.exists() && !dir.mkdirs()) {
					throw new IOException("Can't create directory. " + dir);
				}

				fileOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));

				int readCount = 0;
				int sumCount = 0;

				// Thread.interrupted clears the flag, so the interrupt is checked both before and
				// after each blocking read and turned into an InterruptedException.
				while (!Thread.interrupted()) {
					readCount = inputStream.read(buffer);
					
					if (Thread.interrupted()) {
						throw new InterruptedException("readFromInputStream is interrupted.");
					}
					
					if (readCount != -1) {
						sumCount += readCount;

						// Progress is reported before the chunk is written; sumCount counts bytes
						// received, not bytes flushed to disk.
						notifyProgressUpdate(sumCount, fileSize);

						fileOutputStream.write(buffer, 0, readCount);
					} else {
						fileOutputStream.flush();

						// A 200 response with an empty body counts as a failure and the target
						// file is left untouched.
						if (tempFile.length() > 0) {
							boolean isSucceed = tempFile.renameTo(targetFile);

							if (!isSucceed) {
								throw new IOException("Can't rename file.");
							}
						} else {
							throw new IOException("File length is 0.");
						}
						return;
					}
				}

				throw new InterruptedException("readFromInputStream is interrupted.");
			}
		} catch (InterruptedException e) {
			// Any failure deletes the partial temp file, so only a complete, renamed file ever
			// appears at the target path.
			if (tempFile != null) {
				try{
				tempFile.delete();
				}catch (Exception ex)
				{
					// best-effort cleanup of the temp file
				}
			}
			throw e;
		} catch (IOException e) {
			if (LoggerHolder.logger.errorLogging) {
				LoggerHolder.logger.error(TAG, e.getMessage(), e);
			}
			if (tempFile != null) {
				try{
				tempFile.delete();
				}catch (Exception ex)
				{
					// best-effort cleanup of the temp file
				}
			}
			throw e;
		} finally {
			IoUtils2.closeQuietly(fileOutputStream);
		}
	}

	/**
	 * Runs on the main thread. It handles 27 (success), 28 (failure, whose obj may be a response
	 * or request entry) and 29 (progress, whose obj is the tag).
	 */
	public final Handler messageHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			MessagingEvents.MediaUploadEvent.MediaOperationType mediaOpType;
			final MediaFileDownloadRequestEntry mediaFileDownloadRequestEntry;

			switch (msg.what) {
				case 27:

					Logger2.logWarning("MEDIA_FILE_DOWNLOAD_SUCCESSED : " + ((MediaFileDownloadResponseEntry) msg.obj).getResponseCode(), TAG);

					mediaFileDownloadRequestEntry = (msg.obj != null && msg.obj instanceof MediaFileDownloadResponseEntry) ? (MediaFileDownloadRequestEntry) ((MediaFileDownloadResponseEntry) msg.obj).getHttpRequestEntry() : null;

					if (mediaFileDownloadRequestEntry != null) {

						final long messageId = mediaFileDownloadRequestEntry.getMessageId();
						final long roomId = mediaFileDownloadRequestEntry.getRoomId();
						// If decryption ran, this is the local file URI set by decryptAndSave, not
						// the server URI.
						final String decodedUri = mediaFileDownloadRequestEntry.getUri().toString();
						mediaOpType = MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_SUCCESSED;
						// A database-update event is posted before the media event, so listeners
						// reload the message row that saveToMediaStore changed.
						MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB, roomId, MessageKey.ofMessageId(messageId)));
						MessagingEvents.getSharedHelper().post(new MessagingEvents.MediaUploadEvent(messageId, roomId, mediaOpType, null, decodedUri));

						if (mediaFileDownloadRequestEntry.getSaveToDevice()) {
							String fileName = mediaFileDownloadRequestEntry.getLocalFile().getName();
							String saveDir = "";

							switch (mediaFileDownloadRequestEntry.getContentType()) {
								case IMAGE:
									saveDir = MessengerStorage.getOrCreateStorageDir("image");
									break;
								case VIDEO:
									saveDir = MessengerStorage.getOrCreateStorageDir("video");
									break;
								case FILE:
								case DOCUMENT:
									// Example: extra info "report.pdf" and local name "abc123"
									// give "report_abc123"; content types not listed leave saveDir
									// as "".
									if (mediaFileDownloadRequestEntry.getMediaExtraInfo() != null && mediaFileDownloadRequestEntry.getMediaExtraInfo().contains(".")) {
										fileName = mediaFileDownloadRequestEntry.getMediaExtraInfo().substring(0, mediaFileDownloadRequestEntry.getMediaExtraInfo().lastIndexOf(".")) + "_" + fileName;
									}
									saveDir = MessengerStorage.getOrCreateStorageDir("file");
									break;
								case AUDIO:
									saveDir = MessengerStorage.getOrCreateStorageDir("audio");
									break;
							}

							new FileSaveTask(decodedUri, saveDir, fileName).execute();
						}
					} else {
						Logger2.logWarning("MEDIA_FILE_DOWNLOAD_SUCCESSED : mediaFileDownloadRequestEntry is NULL", TAG);
						return;
					}
					break;

				case 28:
					Logger2.logWarning("MEDIA_FILE_DOWNLOAD_FAILED", TAG);
					// postRequest sends a response entry, while handleExcpetionCase sends the bare
					// request entry, so both shapes are accepted.
					mediaFileDownloadRequestEntry = (msg.obj instanceof MediaFileDownloadResponseEntry) ? (MediaFileDownloadRequestEntry) ((MediaFileDownloadResponseEntry) msg.obj).getHttpRequestEntry() : msg.obj instanceof MediaFileDownloadRequestEntry ? (MediaFileDownloadRequestEntry) msg.obj : null;

					if (mediaFileDownloadRequestEntry == null) {
						Logger2.logWarning("MEDIA_FILE_DOWNLOAD_FAILED : mediaFileDownloadRequestEntry is NULL", TAG);
						return;
					}

					final long messageId = mediaFileDownloadRequestEntry.getMessageId();
					final long roomId = mediaFileDownloadRequestEntry.getRoomId();
					final String decodedUri = mediaFileDownloadRequestEntry.getUri().toString();

					MessagingEvents.MediaUploadEvent.MediaUploadFailure failure = MessagingEvents.MediaUploadEvent.MediaUploadFailure.DOWNLOAD_FAILED_FINISHED;
					MessagingEvents.MediaUploadEvent.MediaOperationType operationType = MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED;
					String errorCode = null;

					if (msg.obj instanceof MediaFileDownloadResponseEntry) {
						MediaFileDownloadResponseEntry mediaFileDownloadResponseEntry = (MediaFileDownloadResponseEntry) msg.obj;

						// Only a 400 response with a String error body is inspected; any other
						// failure stays the generic DOWNLOAD_FAILED result.
						if (mediaFileDownloadResponseEntry.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST && mediaFileDownloadResponseEntry.getHttpResponseErrorObject() instanceof String) {
							String errorResponse = (String) mediaFileDownloadResponseEntry.getHttpResponseErrorObject();

							if (parseErrorCode(errorResponse).equals("CFI-10007")) {

								operationType = MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED_EXPIRED;
								errorCode = "CFI-10007";

							} else if (parseErrorCode(errorResponse).equals("CFI-10020")) {
								operationType = MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_FAILED_THUMBNAIL_NOT_CREATED;
								errorCode = "CFI-10020";
							}
						}
					}
					if (!TextUtils.isEmpty(errorCode)) {
						Logger2.logWarning("MEDIA_FILE_DOWNLOAD_FAILED - errorCode : " + errorCode, TAG);
						updateImageMediaStore(messageId, errorCode, mediaFileDownloadRequestEntry.getContentType());
					}

					MessagingEvents.getSharedHelper().post(new MessagingEvents.MediaUploadEvent(messageId, roomId, operationType, failure, decodedUri));

					break;
				case 29:
					FileDownloadManager.MediaFileTaskHolder holder = FileDownloadManager.getInstance().getMediaFileTask((String) msg.obj);
					// Updates are skipped for a cancelled task, a secure download, or an unknown
					// or zero total size (arg2 not above 0), which also avoids dividing by zero.
					if (holder != null && !holder.getTask().isRequestCancelled() && !holder.isSecure() && msg.arg2 > 0) {
						// Example: 51200 of 204800 bytes gives 0.25 * 100 = 25.
						int percent = (int) (((float) msg.arg1 / msg.arg2) * 100f);
						// The percentage is stored in the holder through setRetryCount.
						holder.setRetryCount(percent);

						MessagingEvents.MediaUploadEvent mEvent = new MessagingEvents.MediaUploadEvent(holder.getMessageId(), MessagingEvents.MediaUploadEvent.MediaOperationType.MEDIA_MSG_DOWNLOAD_PROGRESS, percent);
						MessagingEvents.getSharedHelper().post(mEvent);
					}
					break;
			}
		}
	};

	@Override
	public void postRequest(FileDownloadResponseEntry responseEntry) {
		super.postRequest(responseEntry);

		try {
			MediaFileDownloadResponseEntry responseEntry2 = (MediaFileDownloadResponseEntry) responseEntry;

			Logger2.logWarning("MediaFileDownloadTask is Finished. with msgId[" + ((MediaFileDownloadRequestEntry) getHttpRequestEntry()).getMessageId() + "]", TAG);

			// Success requires HTTP 200, no cancellation and a successful processDownloadedFile;
			// anything else reports failure.
			if (responseEntry2.getResponseCode() == HttpURLConnection.HTTP_OK && !isRequestCancelled() && processDownloadedFile(responseEntry2)) {
				if (getProgressResponseHandler() != null) {
					// Messages are created from the progress handler, but sendMessage sets
					// messageHandler as the target, so messageHandler handles them; nothing is
					// sent if the progress handler is null.
					Message obtainMessage = getProgressResponseHandler().obtainMessage(27, responseEntry2);
					messageHandler.sendMessage(obtainMessage);
				}
			} else {
				Logger2.logWarning("MediaFileDownloadTask is failed", TAG);
				if (getProgressResponseHandler() != null) {
					Message obtainMessage = getProgressResponseHandler().obtainMessage(28, responseEntry2);
					messageHandler.sendMessage(obtainMessage);
				}
			}

		} finally {
			// Runs even if processing throws, so a finished task never stays registered.
			FileDownloadManager.getInstance().removeMediaFileTask((String) getTag());
		}
	}

	@Override
	public Void preRequest() {
		return super.preRequest();
	}

	@Override
	public void handleExcpetionCase(Exception e) {
		Logger2.logException(e, TAG);

		// Cancelling first removes the task from the manager before the failure is reported.
		cancelDownload();

		messageHandler.sendMessage(Message.obtain(messageHandler, 28, getHttpRequestEntry()));
		super.handleExcpetionCase(e);
	}
}
