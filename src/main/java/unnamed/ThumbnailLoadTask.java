/*
 * Loads a thumbnail bitmap for one file, trying cheaper sources first: the shared in-memory cache,
 * then a local original file, then a cached thumbnail file, and last an HTTP download. Every
 * bitmap it returns from a file or download is first put into the shared cache under the file id.
 * All file paths live in a per-user download directory. A download goes into a temp file that may
 * be resumed later and is renamed to the thumbnail file only once the copy has finished. Any
 * failure ends with null instead of an exception.
 */
package unnamed;

import okhttp3.Request;
import okhttp3.Response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

/**
 * call does blocking disk and network work, since the OkHttp execute used here is synchronous.
 */
public class ThumbnailLoadTask implements Callable<Bitmap> {
    public static final String TAG = "br1";


    public final long userId;
    public final String fileId;
    public final long fileSize;

    public ThumbnailLoadTask(long userId, String fileId, long fileSize) {
        this.userId = userId;
        this.fileId = fileId;
        this.fileSize = fileSize;
    }

    @Override
    public Bitmap call() {
        String downloadDir = ImageDownloadManager.getDownloadDir(this.userId);

        Bitmap bitmap = ImageDownloadManager.getInstance().getBitmapCache().get(fileId);
        if (bitmap != null) {
            Logger2.logWarning("run :: HIT Memory cache", TAG);
            return bitmap;
        }

        final File originFile = new File(downloadDir + File.separator + fileId);
        // GIF originals are skipped here, so they fall through to the thumbnail file or download.
        if (!UiUtils.isGifFile(originFile) && originFile.exists()) {
            Logger2.logWarning("run :: Exist Original File", TAG);

            // The pixel budget is the square of 240dp in pixels; for example, if 240dp rounds to
            // 720px, maxSize is 720 × 720 = 518400.
            final int maxSize = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 240.0F) * UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 240.0F);

            try {
                bitmap = BitmapFileUtil.decodeSampledBitmap(Uri.fromFile(originFile), maxSize);

                ImageDownloadManager.getInstance().getBitmapCache().put(fileId, bitmap);
                Logger2.logWarning("run :: Exist Original File sampling original file : " + bitmap.getWidth() + " / " + bitmap.getHeight(), TAG);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed decode deletes the original, so later calls go straight to the
                // thumbnail path instead of failing again.
                originFile.delete();
            }
        }

        File thumbnailImageFile = new File(downloadDir + File.separator + fileId + ".thumb");
        if (thumbnailImageFile.exists()) {

            Logger2.logWarning("run :: Exist Thumbnail File mEspFileId : " + fileId + "  thumbnailImageFile size: " + thumbnailImageFile.length(), TAG);

            bitmap = BitmapFactory.decodeFile(thumbnailImageFile.getAbsolutePath());

            if (bitmap != null) {
                Logger2.logWarning("run :: Exist Thumbnail File thumbnail : " + bitmap.getWidth() + "/" + bitmap.getHeight(), TAG);
                ImageDownloadManager.getInstance().getBitmapCache().put(fileId, bitmap);
                return bitmap;
            } else {
                // An undecodable thumbnail is removed, so the code below downloads a new one.
                boolean isSuccessDelete = thumbnailImageFile.delete();
                Logger2.logError("run :: Exist Thumbnail File mEspFileId : " + fileId + "  " +
                        "decodeFile FAIL!!   isSuccessDelete:" + isSuccessDelete, TAG);
            }
        }

        // No thumbnail download for files of 10MB or more
        if (10485760L <= fileSize) {
            // This check runs after the cache and local-file checks, so large files can still be
            // shown when a thumbnail already exists locally.
            return null;
        }

        final File downloadThumbnailTempFile = new File(downloadDir + File.separator + fileId + "_thumb.temp");

        Request httpRequest = null;
        Response itemStream;
        try {

            ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            Request.Builder builder = new Request.Builder();
            builder.url(TeamsHttpServerWhat.APP_PROXY.getServerAddress() +
                    "/content/api/v1/file/thumbnail/" + fileId);
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("Authorization", lifeCycleModule.getAuthorization());
            builder.addHeader("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()));
            builder.addHeader("x-device-type", "mobile");
            builder.addHeader("tenant", "sds");
            builder.addHeader("app", TeamsNetworkConstantCommon.getHeaderAppValue());
            builder.addHeader("repository", "file_repository");

            // Resume a partially downloaded thumbnail
            if (downloadThumbnailTempFile.exists()) {
                // This local shadows the fileSize field and holds the number of bytes already
                // saved; for example, 4096 saved bytes gives "bytes=4096-".
                long fileSize = downloadThumbnailTempFile.length();
                Logger2.logWarning("run :: Exist downloadThumbnailTempFile File :: size : " + fileSize, TAG);
                builder.addHeader("Range", "bytes=" + fileSize + "-");
            }
            httpRequest = builder.build();

            itemStream = ImageDownloadManager.getInstance().buildHttpClient().newCall(httpRequest).execute();
            int responseCode = itemStream.code();

            Logger2.logWarning("Download Thumb : response code : " + itemStream.code(), TAG);

            // Only 200 and 206 go on to the copy step; any other code closes the response and ends
            // with null, leaving the temp file as it was.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                itemStream.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            BufferedInputStream is = null;
            FileOutputStream fos = null;
            try {
                is = new BufferedInputStream(itemStream.body().byteStream());
                // Append mode on a 206 lets a resumed body continue after the bytes already in the
                // temp file; a 200 body replaces them.
                fos = new FileOutputStream(downloadThumbnailTempFile, itemStream.code() == HttpURLConnection.HTTP_PARTIAL);
                // The body is copied in 64 KiB chunks until read returns -1.
                byte b[] = new byte[65536];
                int readCnt;
                while ((readCnt = is.read(b)) != -1) {
                    fos.write(b, 0, readCnt);
                }
                fos.flush();
            } catch (Exception e) {
                // Copy errors end with null, and the bytes already written stay in the temp
                // file.
                e.printStackTrace();
                return null;
            } finally {
                // Closing here runs on both success and failure; an exception from close is caught
                // by the outer handler, which returns null.
                if (is != null) {
                    is.close();
                }

                if (fos != null) {
                    fos.close();
                }
            }

            Logger2.logWarning("Download Thumb : thumbnail size : " + downloadThumbnailTempFile.length() + " url:" + httpRequest.url().toString(), TAG);

            // The temp file becomes the thumbnail file only after a full copy; if the rename
            // fails, null is returned and the temp file stays for a later resume.
            if (downloadThumbnailTempFile.renameTo(thumbnailImageFile)) {
                bitmap = BitmapFactory.decodeFile(thumbnailImageFile.getAbsolutePath());
                ImageDownloadManager.getInstance().getBitmapCache().put(fileId, bitmap);
                return bitmap;
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
