/*
 * Loads one thumbnail for fileId as a one-shot task, trying the shared in-memory bitmap cache
 * first, then an encrypted ".thumb" file in the user's upload directory, then an HTTP download
 * from the app proxy. Results and failures reach the image targets through deliverBitmap and
 * notifyLoadFailed. Both post to the handler and walk the weak-reference list that
 * ImageDownloadManager keeps for fileId, dropping targets that were collected or now carry another
 * key. Oversized content and bad HTTP status cache UiUtils.EMPTY_BITMAP, so later runs take the
 * memory-cache path with that sentinel. On every exit, run removes fileId from the manager's
 * download tasks and calls SubscriptionRegistry.dispatchDownloadError with requestId.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class ThumbnailLoader extends PeriodicTask {

    public static final String LOG_TAG = ThumbnailLoader.class.getSimpleName();

    public final long userId;
    public final String fileId;
    public final long requestId;
    /**
     * Checked only against the 10485760-byte (10 MiB) limit before downloading; it is never
     * compared with the downloaded length.
     */
    public final long contentSize;
    /**
     * All target updates are posted here, so they run on the handler's thread rather than on the
     * thread running this task.
     */
    public final Handler handler;

    public ThumbnailLoader(Handler handler, long userId, long requestId, String fileId, long contentSize) {
        this.requestId = requestId;
        this.handler = handler;
        this.userId = userId;
        this.fileId = fileId;
        this.contentSize = contentSize;
    }

    /**
     * Sizes the buffer from available() and fills it with a single read. On IOException it logs
     * and returns null if the stream could not be opened or sized, otherwise the already allocated
     * array.
     */
    public final byte[] readFileBytes(File file) {
        byte[] fileByte = null;
        try (FileInputStream fileInputStream = new FileInputStream(file);) {

            fileByte = new byte[fileInputStream.available()];
            fileInputStream.read(fileByte);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileByte;
    }

	/**
	 * Logs at once on the calling thread; the target updates happen later, on the handler.
	 */
	public final void notifyLoadFailed(final int errorCode, final String errorMessage) {

		Logger2.logError("onFailToLoadBitmap :: " + errorMessage, LOG_TAG);

		handler.post(new Runnable() {
			@Override
			public void run() {
				List<WeakReference<ImageTarget3>> mResponseImageList = ImageDownloadManager
						.getInstance().getImageCallbacks(ThumbnailLoader.this.fileId);

				// Without a list there is nothing to notify, so the task only logs.
				if (mResponseImageList == null) {
					Logger2
							.logError("onFailToLoadBitmap :: Unexpected Error :: mResponseImageList is null", LOG_TAG);
					return;
				}

				Iterator<WeakReference<ImageTarget3>> it = mResponseImageList.iterator();

				while (it.hasNext()) {
					final WeakReference<ImageTarget3> wrk = it.next();
					final ImageTarget3 callback = wrk.get();
					// Removal goes through the iterator, so the list can shrink during the walk
					// without a ConcurrentModificationException.
					if (callback == null || !TextUtils.equals(callback.getImageKey(), ThumbnailLoader.this.fileId)) {
						it.remove();
						continue;
					}
					callback.setImageResourceAndKey(errorCode, errorMessage);
				}
			}
		});
	}

	/**
	 * Uses the same walk as notifyLoadFailed, but live targets still keyed to fileId receive
	 * either the bitmap or, for the sentinel, the placeholder icon.
	 */
	public final void deliverBitmap(final Bitmap bitmap) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<WeakReference<ImageTarget3>> mResponseImageList = ImageDownloadManager
						.getInstance().getImageCallbacks(fileId);

				if (mResponseImageList == null) {
					Logger2.logError(
                            "onLoadBitmap :: Unexpected Error :: mResponseImageList is null",
                            LOG_TAG);
					return;
				}
				Iterator<WeakReference<ImageTarget3>> it = mResponseImageList.iterator();

				while (it.hasNext()) {
					final WeakReference<ImageTarget3> wrk = it.next();
					final ImageTarget3 callback = wrk.get();
					if (callback == null) {
						it.remove();
						continue;
					}
					// Identity check against the shared sentinel. Every live target still bound to
					// fileId gets the placeholder icon; the others are removed.
					if (bitmap == UiUtils.EMPTY_BITMAP) {
						if (TextUtils.equals(callback.getImageKey(), fileId)) {
							callback.setImageResId(DrawableResources3.icn_talk_image_40);
						} else {
							it.remove();
						}
					} else {
						if (TextUtils.equals(callback.getImageKey(), fileId)) {
							callback.setImageBitmap2(bitmap);
						} else {
							it.remove();
						}
					}
				}
			}
		});
	}

    /**
     * Together these make the task run once, immediately, at priority 0, with no preparation step
     * and no cancellation.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public long getDelayMillis() {
        return 0;
    }

    @Override
    public boolean isRepeating() {
        return false;
    }

    @Override
    public void prepare() {

    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void run() {

        try {

            final String thumbPath = ImageDownloadManager.getUploadDir(userId);
            // A cache hit, including the EMPTY_BITMAP sentinel left by an earlier failure, is
            // delivered without touching disk or network.
            final Bitmap memoryCacheBitmap = ImageDownloadManager.getInstance().getBitmapCache().get(fileId);

            if (memoryCacheBitmap != null) {
                Logger2.logWarning("run :: HIT Memory cache", LOG_TAG);
                deliverBitmap(memoryCacheBitmap);
                return;
            }

            // The same path is read here and written after a download, so a later run can use the
            // disk copy once the memory cache no longer holds the bitmap.
            final File thumbnailImageFile = new File(thumbPath + File.separator + this.fileId + ".thumb");

            if (thumbnailImageFile.exists()) {
                Logger2
						.logWarning("run :: Exist Thumbnail File mEspFileId : " + this.fileId + "  thumbnailImageFile size: " + thumbnailImageFile.length(), LOG_TAG);

                try {
                    // thumbnails are kept encrypted on disk
                    byte[] thumbnailbytes = readFileBytes(thumbnailImageFile);
                    byte[] plainByteArray = LegacyCipher.decrypt(thumbnailbytes);
                    Bitmap thumbnail =
                            BitmapFactory.decodeByteArray(plainByteArray, 0, plainByteArray.length);

                    // An undecodable file is deleted and control falls through to the size check
                    // and download, which replaces the bad entry.
                    if (thumbnail == null) {
                        boolean isSuccessDelete = thumbnailImageFile.delete();
                        Logger2
								.logError("run :: Exist Thumbnail File mEspFileId : " + fileId + "  decodeFile FAIL!!   isSuccessDelete:" + isSuccessDelete, LOG_TAG);
                    } else {
                        Logger2.logWarning(
								"run :: Exist Thumbnail File thumbnail : " + thumbnail.getWidth() + "/" + thumbnail.getHeight(), LOG_TAG);

                        ImageDownloadManager.getInstance().getBitmapCache().put(fileId, thumbnail);

                        deliverBitmap(thumbnail);
                        return;
                    }
                } catch (Exception e) {
                    // A failure while reading, decrypting or decoding is only logged, and the task
                    // goes on to download.
                    Logger2.logException(e, LOG_TAG);
                }
            }

			// Content of 10485760 bytes or more is never fetched: code 4 is reported and the
			// sentinel is cached.
			if (10485760L <= contentSize) {
				ImageDownloadManager.getInstance().getBitmapCache().put(fileId, UiUtils.EMPTY_BITMAP);
				notifyLoadFailed(4, "ERROR_CODE_CREATE_THUMBNAIL_TOO_BIG_IMAGE");
				return;
			}

			FileOutputStream fileOutputStream = null;

			try {
				// Authorization and device id are read from the lifecycle module each time a
				// request is built.
				final ITeamsLifeCycleModule myInfoModule = ModuleRegistry.getInstance().getLifecycleModule();

				Request request = new Request.Builder()
						.url(TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/content/api/v1"
								+ "/file/thumbnail/" + fileId)
						.addHeader("Content-Type", "application/json")
						.addHeader("Authorization", myInfoModule.getAuthorization())
						.addHeader("x-device-id", String.valueOf(myInfoModule.getDeviceId()))
						.addHeader("x-device-type", "mobile")
						.addHeader("tenant", "sds")
						.addHeader("app", TeamsNetworkConstantCommon.getHeaderAppValue())
						.addHeader("repository", "file_repository")
						.build();

				// execute() is synchronous, so the thread running this task waits for the whole
				// response.
				Response response = ImageDownloadManager.getInstance().buildHttpClient().newCall(request).execute();

				int responseCode0 = response.code();

				Logger2.logWarning("Download Thumb : response code : " + response.code(), LOG_TAG);

				// Only 200 and 206 count as success; for example, a 404 closes the response,
				// caches the sentinel and reports code 3.
				if (responseCode0 != 200 && responseCode0 != 206) {
					response.close();
					ImageDownloadManager.getInstance().getBitmapCache().put(fileId, UiUtils.EMPTY_BITMAP);
					notifyLoadFailed(3,
							"ERROR_CODE_DOWNLOAD_THUMBNAIL_RESPONSE_CODE : " + responseCode0 + " mEspFileId:" + fileId + "  mContentByteSize:" + contentSize);
					return;
				}

				byte[] responseBytes;
				try {
					// OkHttp's bytes() reads the whole body into memory and closes it.
					responseBytes = response.body().bytes();

					// Overwrites any existing file (append is false) with the encrypted bytes,
					// while the plain bytes stay in memory for decoding.
					fileOutputStream = new FileOutputStream(thumbnailImageFile, false);
					fileOutputStream.write(LegacyCipher.encrypt(responseBytes));
					fileOutputStream.flush();

				} catch (Exception e) {
					e.printStackTrace();
					// A failed write notifies the targets and returns. The outer finally
					// still runs.
					notifyLoadFailed(0, "ERROR_CODE_UNKNOWN");
					return;
				} finally {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				}

				Logger2
						.logWarning("Download Thumb : thumbnail size : " + thumbnailImageFile.length() + " url:" + request.url().toString(), LOG_TAG);

				// Decodes the plain response bytes directly instead of reading back and decrypting
				// the file just written.
				Bitmap decodeBitmap = BitmapFactory.decodeByteArray(responseBytes, 0, responseBytes.length);
				ImageDownloadManager.getInstance().getBitmapCache().put(fileId, decodeBitmap);
				deliverBitmap(decodeBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				notifyLoadFailed(0, "ERROR_CODE_UNKNOWN");
			}
		} finally {
			// Runs on every exit, including successes and the early returns above, so
			// dispatchDownloadError receives requestId even after a bitmap was delivered.
			ImageDownloadManager.getInstance().getDownloadTasks().remove(fileId);
			SubscriptionRegistry.dispatchDownloadError(requestId);
		}
	}
}
