/*
 * Downloads an emoticon zip over HTTP, writes it to a temporary file beside the target, renames it
 * into place, unzips it into the same folder and reports the outcome as media download events.
 * readFromInputStream copies the body in 102400-byte chunks and calls notifyProgressUpdate after
 * each one, which sends a progress message to the task's own handler. postRequest then removes the
 * task from FileDownloadManager and sends code 27 for success or 28 for failure. The handler turns
 * those codes into events keyed by downloadId. The handler is built with the no-argument Handler
 * constructor, so the task must be created on a thread with a Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.EmoticonDownloadItemInfo;
import com.lansabex.common.network.http.binary.FileDownloadRequestEntry;
import com.lansabex.common.network.http.binary.FileDownloadResponseEntry;
import com.lansabex.common.network.http.binary.FileDownloadTask;
import com.lansabex.mysinglesquare.media.task.entry.MediaFileDownloadRequestEntry;
import com.lansabex.mysinglesquare.media.task.entry.MediaFileDownloadResponseEntry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Random;

public class DownloadEmoticonZipTask extends FileDownloadTask
{
	public static final String TAG = "fv1";
	/**
	 * Seeded once per class load; its longs name the temporary download files.
	 */
	public static final Random RANDOM = new Random(System.currentTimeMillis());
	/**
	 * Stays -1 until the constructor sets it; it is the key in FileDownloadManager and in every
	 * event posted below.
	 */
	public long downloadId = -1;
	public final EmoticonDownloadItemInfo itemInfo;
	
	/**
	 * Runs on the Looper of the thread that creates the task. It turns messages 27 and 28 into
	 * success and failure events and 29 into progress updates.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg == null)
			{
				return;
			}

			switch (msg.what)
			{
				case 27:
				{
					MediaFileDownloadResponseEntry responseEntry = (MediaFileDownloadResponseEntry) msg.obj;
					Logger2.logWarning("MEDIA_FILE_DOWNLOAD_SUCCESSED : " + responseEntry.getResponseCode(), TAG);

					Log.d("theme", "[EmoticonZipFileDownloadTASK] mDownloadNetworkResponseHandler - downloadPath : " + ((MediaFileDownloadRequestEntry) responseEntry.getHttpRequestEntry()).getUri().toString());
					Log.d("theme", "[EmoticonZipFileDownloadTASK] fileName :" + ((MediaFileDownloadRequestEntry) responseEntry.getHttpRequestEntry()).getDownFName());

					MessagingEvents.MediaDownloadEvent event = new MessagingEvents.MediaDownloadEvent(downloadId,
							MessagingEvents.MediaDownloadEvent.MediaDownloadStatus.MEDIA_MSG_DOWNLOAD_SUCCESSED,
							0);
					MessagingEvents.getSharedHelper().post(event);
					break;
				}
				case 28:
				{
					MediaFileDownloadResponseEntry responseEntry = (MediaFileDownloadResponseEntry) msg.obj;
					Logger2.logWarning("MEDIA_FILE_DOWNLOAD_FAILED", TAG);

					MessagingEvents.MediaDownloadEvent event = new MessagingEvents.MediaDownloadEvent(downloadId,
							MessagingEvents.MediaDownloadEvent.MediaDownloadStatus.MEDIA_MSG_DOWNLOAD_FAILED,
							0);
					MessagingEvents.getSharedHelper().post(event);
					break;
				}
				case 29:
				{
					// Shadows the field: progress is routed by the id the message itself carries,
					// boxed as Long by notifyProgressUpdate.
					long downloadId = (long) msg.obj;
					FileDownloadManager.EmoticonTaskHolder holder = FileDownloadManager.getInstance().getEmoticonTask(downloadId);
					if (holder == null)
					{
						// No holder, for example after postRequest has removed the task, so the
						// progress message is dropped.
						return;
					}

					// Progress is skipped after cancellation. The check arg2 > 0 guards the
					// division, because getContentLength returns -1 when the server sends no
					// length.
					if (holder.getTask().isRequestCancelled() == false && msg.arg2 > 0)
					{
						// Float math avoids integer division, which would give 0 until the end;
						// for example, 51200 of 204800 bytes gives 0.25 * 100 = 25.
						int realProgress = (int) (((float) msg.arg1 / (float) msg.arg2) * 100);
						holder.onProgress(realProgress);
						itemInfo.setProgress(realProgress);
						ProgressBar progressbar = itemInfo.getProgressBar();
						if (progressbar != null){
							progressbar.setProgress(itemInfo.getProgress());
							progressbar.invalidate();
						}
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * The handler argument goes only to the superclass; the messages this class sends go through
	 * the handler field instead.
	 */
	public DownloadEmoticonZipTask(MediaFileDownloadRequestEntry entry, int progressUpdatePeriod, Handler handler, long downloadId, EmoticonDownloadItemInfo itemInfo)
	{
		super(entry, progressUpdatePeriod, handler);
		this.downloadId = downloadId;
		this.itemInfo = itemInfo;
	}

	@Override
	public MediaFileDownloadResponseEntry createHttpResponseEntryInstance(FileDownloadRequestEntry entry)
	{
		Logger2.logWarning("createHttpResponseEntryInstance()", TAG);
		return new MediaFileDownloadResponseEntry((MediaFileDownloadRequestEntry) entry);
	}


	@Override
	public void postRequest(FileDownloadResponseEntry result)
	{

		// The superclass runs first, and the task is taken off the manager before any result
		// message is sent.
		super.postRequest(result);

		MediaFileDownloadResponseEntry responseEntry = (MediaFileDownloadResponseEntry) result;
		MediaFileDownloadRequestEntry requestEntry = (MediaFileDownloadRequestEntry)getHttpRequestEntry();
		Logger2.logWarning("EmoticonZipFileDownloadTask is Finished. ", TAG);

		FileDownloadManager.getInstance().removeEmoticonTask(downloadId);

		// Success needs all three: HTTP 200, no cancellation and a successful unzip. Anything else
		// ends as message 28, including a 204 response, whose code is not 200.
		if (responseEntry.getResponseCode() == HttpURLConnection.HTTP_OK && isRequestCancelled() == false)
		{
			if (unzip(requestEntry.getLocalFile())){
				// Calling sendMessage on the field handler makes that handler the message's
				// target, so the switch above receives code 27.
				Message msg = getProgressResponseHandler().obtainMessage(27, responseEntry);
				handler.sendMessage(msg);
			}else{
				Logger2.logWarning("EmoticonZipFileDownloadTask is failed", TAG);
				Message msg = getProgressResponseHandler().obtainMessage(28, responseEntry);
				handler.sendMessage(msg);
			}

		}
		else
		{
			Logger2.logWarning("EmoticonZipFileDownloadTask is failed", TAG);
			Message msg = getProgressResponseHandler().obtainMessage(28, responseEntry);
			handler.sendMessage(msg);
		}
	}

	public final boolean unzip(File zipPath)
	{
		try
		{
			// Extracts into the folder that holds the zip; an IOException or InterruptedException
			// is printed and reported as false.
			ZipUtils.unzip(CommonApplication.getAppContext(), zipPath, zipPath.getParentFile());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return false;
		}

		Log.e("theme", "success UnZip");
		return true;
	}

	@Override
	public void handleExcpetionCase(Exception exception)
	{
		Logger2.logException(exception, TAG);
		// Cancels before delegating, so later checks of isRequestCancelled, in postRequest and in
		// progress handling, treat the task as cancelled.
		cancelRequest();
		super.handleExcpetionCase(exception);
	}

	@Override
	public Void preRequest()
	{
		return super.preRequest();
	}

	public final void notifyProgressUpdate(int currentByte, int totalByte)
	{
		// arg1 and arg2 carry bytes read so far and the content length, and obj carries
		// downloadId, which the progress case casts back to long.
		Message message = handler.obtainMessage(getProgressResponseCode(), currentByte, totalByte, downloadId);
		handler.sendMessage(message);
	}

	@Override
	public void readFromInputStream(HttpURLConnection httpURLConnection, InputStream inputStream) throws IOException, InterruptedException
	{
		File tempFile = null;
		BufferedOutputStream bufferedOutputStream = null;
		try
		{
			int contentLength = httpURLConnection.getContentLength();
			byte[] buffer = new byte[102400];
			File saveFile = getHttpRequestEntry().getLocalFile();

			// succeeded even if response code is 204
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT)
			{
				if (LoggerHolder.logger.infoEnabled)
				{
					LoggerHolder.logger.info(TAG, "Response code is " + HttpURLConnection.HTTP_NO_CONTENT);
				}
				// A 204 response has no body, so an empty file is created at the target instead.
				// createNewFile returns false if the file already exists, and that fails the
				// download.
				if (saveFile.createNewFile() == false)
				{
					throw new IOException("Can't create empty file.");
				}
			}
			else
			{
				File saveFolder = saveFile.getParentFile();
				// The body goes to a randomly named sibling file first, so the target path only
				// ever holds a complete download.
				tempFile = new File(saveFolder, String.valueOf(RANDOM.nextLong()));
				if (LoggerHolder.logger.infoEnabled)
				{
					LoggerHolder.logger.info(TAG, "Save to " + saveFile.getAbsolutePath() + ", temp file " + tempFile.getAbsolutePath());
				}

				// saveFolder is null when the save file has no parent path; in that case no
				// directory is created.
				if (saveFolder != null && !saveFolder.exists() && !saveFolder.mkdirs())
				{
					throw new IOException("Can't create directory. " + saveFolder);
				}
				bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));

				int totalReadSize = 0;
				int readSize;
				// Interruption is checked both before and after each blocking read, so a cancel
				// stops the copy and the catch below removes the temp file.
				while (!Thread.interrupted())
				{
					readSize = inputStream.read(buffer);
					if (Thread.interrupted())
					{
						throw new InterruptedException("readFromInputStream is interrupted.");
					}
					if (readSize == -1)
					{
						bufferedOutputStream.flush();
						// Flushing first makes the buffered bytes reach the file before its length
						// is checked; an empty body counts as failure.
						if (tempFile.length() <= 0)
						{
							throw new IOException("File length is 0.");
						}
						if (tempFile.renameTo(saveFile) == false)
						{
							throw new IOException("Can't rename file.");
						}
						return;
					}
					totalReadSize += readSize;
					notifyProgressUpdate(totalReadSize, contentLength);
					bufferedOutputStream.write(buffer, 0, readSize);
				}

				throw new InterruptedException("readFromInputStream is interrupted.");
			}
		}
		catch (IOException e)
		{
			if (LoggerHolder.logger.errorLogging)
			{
				LoggerHolder.logger.error(TAG, e.getMessage(), e);
			}
			// A partial temp file is deleted on any I/O failure, and the exception is then
			// rethrown to the superclass.
			if (tempFile != null)
			{
				try
				{
					tempFile.delete();
				}
				catch (Exception deleteException)
				{
				}
			}
			throw e;
		}
		catch (InterruptedException e)
		{
			if (tempFile != null)
			{
				try
				{
					tempFile.delete();
				}
				catch (Exception deleteException)
				{
				}
			}
			throw e;
		}
		finally
		{
			// Runs on every path, including the return after the rename and the 204 branch, where
			// the stream is still null.
			IoUtils2.closeQuietly(bufferedOutputStream);
		}
	}

}
