/*
 * Downloads a theme APK over HTTP into a local file and reports the outcome through a Handler and
 * posted MessagingEvents. readFromInputStream streams the body into a randomly named temp file
 * beside the target, sending a progress message for each chunk, and renames the temp file into
 * place at end of stream. A 204 response creates an empty target file instead. postRequest
 * unregisters the task from FileDownloadManager and sends message 27 on HTTP 200 without
 * cancellation, and 28 otherwise. downloadHandler turns 29 into a percentage on the item's
 * progress bar, 27 into a Downloads-folder lookup plus a success event, and 28 into a failure
 * event.
 */
package unnamed;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.lansabex.common.entry.media.ThemeDownloadItemInfo;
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

public class ThemeApkFileDownloadTask extends FileDownloadTask {

    public static final String LOG_TAG = "nk6";
    /**
     * One shared generator, seeded from the clock when the class loads, names every temp file.
     */
    public static final Random RANDOM = new Random(System.currentTimeMillis());

    /**
     * The constructor always replaces the initial -1. The id tags progress messages and events,
     * and keys the FileDownloadManager calls.
     */
    public long itemId = -1;
    public final ThemeDownloadItemInfo itemInfo;

    public static String getLogTag() {
        return LOG_TAG;
    }

    public ThemeApkFileDownloadTask(@NonNull MediaFileDownloadRequestEntry requestEntry, int progressResponseCode, @NonNull Handler handler, long itemId, ThemeDownloadItemInfo itemInfo) {
        super(requestEntry, progressResponseCode, handler);
        this.itemId = itemId;

        this.itemInfo = itemInfo;
    }

    public void cancelDownload() {
        Logger2.logWarning("cancel()", LOG_TAG);

        cancelRequest();
    }


    @Override
    public MediaFileDownloadResponseEntry createHttpResponseEntryInstance(@NonNull FileDownloadRequestEntry requestEntry) {
        Logger2.logWarning("createHttpResponseEntryInstance()", LOG_TAG);
        return new MediaFileDownloadResponseEntry((MediaFileDownloadRequestEntry) requestEntry);
    }

    /**
     * Does the storage check on a new thread and does nothing when external storage is not
     * mounted. It looks up fileName in the public Downloads directory, not at the request's local
     * file path.
     */
    public final void openFileIfExists(@NonNull final String fileName){

        Thread openThread = new Thread(){
            @Override
            public void run(){

                String externalStorageState = Environment.getExternalStorageState();
                if (!externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                String dirPath = dir.getPath();
                File file = new File(dirPath + "/" + fileName);
                if (file.exists()) {
                    Logger2.logWarning("file.exists() and file path : " + file.getPath(), LOG_TAG);
                    FileInstallUtils.showNotSupportedToast(file);
                } else {
                    Logger2.logWarning("File isn't found", LOG_TAG);
                }

            }
        };
        openThread.start();
    }

    /**
     * Logs the exception and cancels the request before delegating to the superclass handling.
     */
    @Override
    public void handleExcpetionCase(Exception e) {
        Logger2.logException(e, LOG_TAG);

        cancelRequest();
        super.handleExcpetionCase(e);
    }

    public final void notifyProgressUpdate(int downloadedCount, int totalCount) {

        // Puts the byte counts into arg1 and arg2 and the boxed item id into obj, which is the
        // shape the 29 case of downloadHandler unpacks.
        downloadHandler.sendMessage(Message.obtain(downloadHandler, getProgressResponseCode(), downloadedCount, totalCount, Long.valueOf(itemId)));

    }

    @Override
    public void readFromInputStream(@NonNull final HttpURLConnection conn, @NonNull final InputStream is)
            throws IOException, InterruptedException {
        BufferedOutputStream os = null;
        File tempFile = null;
        try {
            // getContentLength returns -1 when the server sends no length, and that value makes
            // the progress case skip its update.
            final int totalCount = conn.getContentLength();
            final byte[] buffer = new byte[100 * 1024];
            File saveFile = getHttpRequestEntry().getLocalFile();

            // A 204 reply has no body, so an empty target file is created instead. createNewFile
            // returns false when the file already exists, and that is reported as an IOException.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
            	if (LoggerHolder.logger.infoEnabled) {
            		LoggerHolder.logger.info(LOG_TAG, "Response code is " + HttpURLConnection.HTTP_NO_CONTENT);
            	}
            	if (saveFile.createNewFile() == false) {
            		throw new IOException("Can't create empty file.");
            	}
            } else {
                // Download into a temp file in the same directory, then rename it to the target file.
                File tempParentDir = saveFile.getParentFile();

                // The temp file shares the target's directory, so renameTo stays within one
                // directory and a failed download never leaves a partial file under the target
                // name.
                tempFile = new File(tempParentDir, String.valueOf(RANDOM.nextLong()));

            	if (LoggerHolder.logger.infoEnabled) {
            		String msg = StringUtils.concat("Save to ", saveFile.getAbsolutePath(), ", temp file ", tempFile.getAbsolutePath());
            		LoggerHolder.logger.info(LOG_TAG, msg);
            	}

            	// Creates missing parent directories; if mkdirs fails and the directory still does
            	// not exist, the download aborts.
            	if (tempParentDir != null && tempParentDir.exists() == false && tempParentDir.mkdirs() == false) {
            	    throw new IOException("Can't create directory. " + tempParentDir);
            	}

            	os = new BufferedOutputStream(new FileOutputStream(tempFile));
            	int readCount = 0;
        	    // Thread.interrupted clears the flag when it reports true, so an interrupt seen by
        	    // either check ends the download with InterruptedException.
        	    for (int c = 0; Thread.interrupted() == false;) {
        	        c = is.read(buffer);

           	        // Checked again after the blocking read, so an interrupt raised during the
           	        // read takes effect before the chunk is written.
           	        if (Thread.interrupted()) {
        				throw new InterruptedException("readFromInputStream is interrupted.");
           	        }

        	        // At end of stream the buffered bytes are flushed first so the length check
        	        // sees them. An empty temp file or a failed rename becomes an IOException, and
        	        // the temp file is then deleted below.
        	        if (c == -1) {
        	        	os.flush();
        	        	if (tempFile.length() <= 0) {
        					throw new IOException("File length is 0.");
        				}
        	        	if (tempFile.renameTo(saveFile) == false) {
        					throw new IOException("Can't rename file.");
        				}
        	        	return;
        	        }

        	        // Example: a 204800-byte body read in 102400-byte chunks sends progress for
        	        // 102400 and then 204800, each before its chunk is written.
        	        readCount += c;
                    notifyProgressUpdate(readCount, totalCount);

        	        os.write(buffer, 0, c);
            	}
        	    throw new InterruptedException("readFromInputStream is interrupted.");
            }
        } catch (IOException e) {
        	if (LoggerHolder.logger.errorLogging) {
        		LoggerHolder.logger.error(LOG_TAG, e.getMessage(), e);
        	}
        	if (tempFile != null) {
        		try {
                    tempFile.delete();
        		} catch (Exception e2) {
        			// Do nothing.
        		}
        	}
        	throw e;
        } catch (InterruptedException e) {
        	if (tempFile != null) {
        		try {
                    tempFile.delete();
        		} catch (Exception e2) {
        			// Do nothing.
        		}
        	}
        	throw e;
        } finally {
        	IoUtils2.closeQuietly(os);
        }
    }

    /**
     * Built without a Looper argument, so messages are handled on the looper of the thread that
     * constructs the task.
     */
    public Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 28: {
                    MediaFileDownloadResponseEntry msgEntry = (MediaFileDownloadResponseEntry) msg.obj;
                    if (msg.what == 28) {
                        Logger2.logWarning("MEDIA_FILE_DOWNLOAD_FAILED", getLogTag());
                    }

                    // Posts a failure MediaDownloadEvent for this item, with 0 as the last
                    // argument.
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.MediaDownloadEvent(ThemeApkFileDownloadTask.getItemId(ThemeApkFileDownloadTask.this), MessagingEvents.MediaDownloadEvent.MediaDownloadStatus.MEDIA_MSG_DOWNLOAD_FAILED, 0));

                    break;
                }
                case 27:
                    MediaFileDownloadResponseEntry msgEntry = (MediaFileDownloadResponseEntry) msg.obj;
                    if (msg.what == 27) {
                        Logger2.logWarning("MEDIA_FILE_DOWNLOAD_SUCCESSED : " + msgEntry.getResponseCode(), getLogTag());
                    }
                    Log.d("theme", "[ThemeApkFileDownloadTask] mDownloadNetworkResponseHandler - downloadPath : " + ((MediaFileDownloadRequestEntry) msgEntry.getHttpRequestEntry()).getUri().toString());

                    // getDownFName gives the name looked up in Downloads. The success event is
                    // posted right after that lookup thread starts, without waiting for the lookup
                    // to finish.
                    final String fname = ((MediaFileDownloadRequestEntry) msgEntry.getHttpRequestEntry()).getDownFName();
                    ThemeApkFileDownloadTask.onDownloadComplete(ThemeApkFileDownloadTask.this, fname);
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.MediaDownloadEvent(ThemeApkFileDownloadTask.getItemId(ThemeApkFileDownloadTask.this), MessagingEvents.MediaDownloadEvent.MediaDownloadStatus.MEDIA_MSG_DOWNLOAD_SUCCESSED, 0));
                    break;

                case 29:

                    // obj must be the boxed item id; the cast unboxes it and throws if any other
                    // type was sent.
                    long downloadItemId = (long) msg.obj;
                    FileDownloadManager.ThemeTaskHolder mediaTaskHolder = FileDownloadManager.getInstance().getThemeTask(downloadItemId);

                    // Progress is applied only while the manager still returns a holder for this
                    // id and that holder's task is not cancelled.
                    if (mediaTaskHolder != null) {
                        if (!mediaTaskHolder.getTask().isRequestCancelled()) {
                            int downloadCount = msg.arg1;
                            int totalCount = msg.arg2;
                            // An unknown length of -1, or a length of 0, skips the update, so no
                            // meaningless percentage is computed.
                            if (totalCount <= 0) {
                                break;
                            }

                            // Example: 51200 of 204800 bytes gives 0.25 * 100 = 25. The cast
                            // truncates the float, so 99.9 becomes 99.
                            int progress = (int) (((float) downloadCount / (float) totalCount) * 100);

                            mediaTaskHolder.onProgress(progress);

                            // Stores the percentage on itemInfo. If a progress bar is attached,
                            // copies the value there and invalidates the bar so it redraws.
                            itemInfo.setProgress(progress);
                            ProgressBar progressBar = itemInfo.getProgressBar();
                            if( progressBar != null){
                                progressBar.setProgress( itemInfo.getProgress());
                                progressBar.invalidate();
                            }

                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public Void preRequest() {
        return super.preRequest();
    }

    @Override
    public void postRequest(FileDownloadResponseEntry responseEntry) {
        super.postRequest(responseEntry);
        MediaFileDownloadResponseEntry entry = (MediaFileDownloadResponseEntry) responseEntry;
        MediaFileDownloadRequestEntry requestEntry = (MediaFileDownloadRequestEntry) getHttpRequestEntry();
        Logger2.logWarning("ThemeApkFileDownloadTask is Finished. ", LOG_TAG);
        // Unregisters itemId from FileDownloadManager before the result is dispatched.
        FileDownloadManager.getInstance().removeThemeTask(itemId);

        // Success requires exactly HTTP 200 and no cancellation. Any other code, including 204,
        // and any cancelled request is reported as a failure.
        if (entry.getResponseCode() == HttpURLConnection.HTTP_OK && !isRequestCancelled()) {

            // The message is obtained from the progress response handler, but sendMessage on
            // downloadHandler sets downloadHandler as its target, so downloadHandler's
            // handleMessage processes it.
            downloadHandler.sendMessage(getProgressResponseHandler().obtainMessage(27, entry));

        } else {
            Logger2.logWarning("ThemeApkFileDownloadTask is failed", LOG_TAG);
            downloadHandler.sendMessage(getProgressResponseHandler().obtainMessage(28, entry));
        }
    }

    public static long getItemId(ThemeApkFileDownloadTask mediaFileDownloadTask) {
        return mediaFileDownloadTask.itemId;
    }

    /**
     * Static bridge the success case uses to start the Downloads lookup for the finished file
     * name.
     */
    public static void onDownloadComplete(final ThemeApkFileDownloadTask task, final String fname) {

        task.openFileIfExists(fname);

    }

}
