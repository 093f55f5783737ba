/*
 * Downloads the full-size profile picture for one host in the background and shows it in a
 * zoomable TouchImageView. The constructor fixes the target file in a folder named by host under
 * the internal cache directory. doInBackground2() runs an InternalDownloadFuture into that file
 * and returns the HTTP status. onPostExecute() decodes the file on 200, sets zoom limits and
 * reports an ImageLoadState to the handler, using messageWhat as the message's what and the state
 * as its object.
 */
package com.lansabex.mysinglesquare.core.resmanager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.mysinglesquare.core.network.future.download.InternalDownloadFuture;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader.ImageLoadState;
import com.lansabex.mysinglesquare.widget.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import unnamed.BackgroundTask;
import unnamed.BitmapBuilder;
import unnamed.MediaFileUtils;
import unnamed.Logger2;
import unnamed.MessengerStorage;
import unnamed.MigratoryUtils;

public class ProfilePopupTask extends BackgroundTask<Void, Void, Integer> {

    public static final String TAG = "c";

    public String host;
    public Handler handler;
    public String suffix = "";
    /**
     * For host "abc", file becomes <internal cache>/abc/abc_profile_popup_origin.jpeg_.
     */
    public File file, directory;
    public String profileKey;
    /**
     * Sent as the what of the handler message that carries the final state.
     */
    public int messageWhat;
    public String url;
    public TouchImageView image;
    public FragmentActivity activity;
    public ImageLoadState status = ImageLoadState.FAIL; //default base 는 FAIL 형


    public ProfilePopupTask(ExecutorService pool, Handler handler, int backgroundDecode, TouchImageView imageView, String host, String publicUrl, FragmentActivity activity) {

        super(pool);
        this.image = imageView;
        this.host = host;
        this.url = publicUrl;
        this.handler = handler;
        this.messageWhat = backgroundDecode;
        this.activity = activity;

        suffix = "_origin";
        profileKey = host + "_profile_popup";

        directory = new File(MessengerStorage.getInternalCacheDir() + File.separator + host + File.separator);
        if (!directory.exists()) {
            // mkdir() creates only the last folder, so the internal cache directory itself must
            // already exist.
            directory.mkdir();
        }
        file = new File(directory, profileKey + suffix + ".jpeg_");

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Integer doInBackground2(Void... params) {
        // Null means the prod-server URL check failed, and onPostExecute then returns without
        // messaging the handler. 400 means there is no URL. 500 means the download future threw.
        // Anything else is the download future's code.
        Integer result = null;
        if (!TextUtils.isEmpty(url)) {
            if (MigratoryUtils.isProdServer() && !MediaFileUtils.isValidDownloadUrl(url)) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("Host name is invalid. - " + url, TAG);
                }
                return null;
            }
            try {
                ExecutorService poolDownload = Executors.newSingleThreadExecutor();
                FutureTask<Integer> FutureDownload;

                // Appends "&thumb=origin" to the url as given, so "...?id=7" becomes
                // "...?id=7&thumb=origin".
                FutureDownload = new InternalDownloadFuture(host, profileKey + suffix, url + "&thumb=origin");

                poolDownload.execute(FutureDownload);
                poolDownload.shutdown();

                // Blocks this background thread until the download thread returns its status.
                result = FutureDownload.get();

            } catch (Exception e) {
                Logger2.logException(e, ProfilePopupTask.class.getSimpleName());
                result = HttpURLConnection.HTTP_INTERNAL_ERROR;
            }
        } else {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("publicUrl is Null", TAG);
            }
            result = HttpURLConnection.HTTP_BAD_REQUEST;
        }
        return result;
    }

    @Override
    public void onPostExecute(Integer httpResCode) {
        super.onPostExecute(httpResCode);
        // A missing view or a null status ends here without any handler message.
        if (null == image) {
            return;
        }
        if (null == httpResCode) {
            return;
        }
        if (httpResCode.intValue() == HttpURLConnection.HTTP_OK) { // 200
            try {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                // Reads the screen size from activity, which must be non-null on this path; the
                // size caps the zoom listener and maxZoom.
                activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                final int screenHeight = displaymetrics.heightPixels;
                final int screenWidth = displaymetrics.widthPixels;
                BitmapBuilder bitmapBuilder = new BitmapBuilder();
                // ARGB_8888 keeps alpha at four bytes per pixel.
                Bitmap bitmap = bitmapBuilder.withFile(file).config(Bitmap.Config.ARGB_8888).build();
                image.setImageBitmap(bitmap);
                image.setOnScaleChangedListener(new TouchImageView.OnScaleChangedListener() {
                    @Override
                    public void onScaleChanged(float scaleFactor) {
                        // Resize the view with the zoom, but never beyond the screen size
                        ViewGroup.LayoutParams params = image.getLayoutParams();
                        float newWidth = image.getBitmapWidth() * scaleFactor;
                        float newHeight = image.getBitmapHeight() * scaleFactor;
                        // A 400x300 bitmap at scale 3 wants 1200x900, and on a 1080-wide screen it
                        // becomes 1080x900.
                        if (newWidth > screenWidth)
                            newWidth = screenWidth;
                        if (newHeight > screenHeight)
                            newHeight = screenHeight;
                        params.width = (int) newWidth;
                        params.height = (int) newHeight;
                        image.setLayoutParams(params);
                        image.requestLayout();
                    }
                });
                // For a 250x400 bitmap on a 1080x1920 screen, minZoom = max(2.0, 1.25) = 2.0 and
                // maxZoom = min(4.32, 4.8) = 4.32; bitmaps at least 500 on both sides keep the
                // view's own limits.
                if (image.getBitmapWidth() < 500 || image.getBitmapHeight() < 500) {
                    float minZoom = Math.max(500f / image.getBitmapWidth(), 500f / image.getBitmapHeight());
                    image.setMinZoom(minZoom);

                    float maxZoom = Math.min((float) screenWidth / image.getBitmapWidth(), (float) screenHeight / image.getBitmapHeight());
                    image.setMaxZoom(maxZoom);
                }
                // This is reached only when decoding and setup succeed, and an IOException leaves
                // status at FAIL.
                status = ImageLoadState.LOAD_SUCCESS;
            } catch (IOException e) {
                Logger2.logException(e, ProfilePopupTask.class.getSimpleName());
            }
        } else if (httpResCode.intValue() == HttpURLConnection.HTTP_NO_CONTENT) { // 204
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("HttpStatus.SC_NO_CONTENT", TAG);
            }
            status = ImageLoadState.EMPTY;
        } else if (httpResCode.intValue() == HttpURLConnection.HTTP_BAD_REQUEST) { // 400
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("HttpStatus.SC_BAD_REQUEST", TAG);
            }
        } else {
            if (Logger2.isVerboseEnabled())
                Logger2.logWarning("HttpStatus : " + httpResCode, TAG);
        }
        // Each non-null status that reaches here is reported, so the handler also sees failures.
        if (null != handler) {
            handler.sendMessage(handler.obtainMessage(messageWhat, status));
        }
    }

}
