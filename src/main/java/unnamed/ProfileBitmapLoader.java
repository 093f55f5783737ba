/*
 * Loads a user's profile picture as a Bitmap, as a Callable run off the UI thread. call treats a
 * file keyed by user id and size as the cache. When the file is missing, it may first look up the
 * image URL through the buddy module, then downloads synchronously into that file. It then decodes
 * the file either as a circle or as a downsampled square. The results are null for a missing URL,
 * a rejected production host or a zero-length file, and ProfileImageView.EMPTY_BITMAP when the
 * download status is not 200.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.network.future.download.InternalDownloadFuture;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 프로파일 Bitmap을 로드한다.
 */
public final class ProfileBitmapLoader implements Callable<Bitmap> {
    /**
     * 디버깅용 TAG.
     */
    public static final String TAG = "vd2";
    /**
     * Context.
     */
    public Context context;
    /**
     * 사용자 아이디.
     */
    public String userId;
    /**
     * 원격 URL.
     */
    public String imageUrl;
    /**
     * 이미지 사이즈.
     */
    public int imageSize;
    /**
     * 프로파일 이미지를 원형으로 자를지 여부.
     */
    public boolean circular;

    /**
     * 생성자.
     *
     * @param context   Context
     * @param userId    사용자 아이디
     * @param imageUrl  원격 URL
     * @param imageSize 이미지 사이즈
     */
    public ProfileBitmapLoader(final Context context, final String userId, final String imageUrl,
            final int imageSize, final boolean circular) {

        // imageUrl is not final because call may replace it when it holds the lookup marker.
        this.context = context;
        this.userId = userId;
        this.imageUrl = imageUrl;
        this.imageSize = imageSize;
        this.circular = circular;
    }

    /**
     * 객체를 생성한다.
     *
     * @param context   Context
     * @param userId    사용자 아이디
     * @param imageUrl  원격 URL
     * @param imageSize 이미지 사이즈
     * @return 생성된 객체
     */
    public static ProfileBitmapLoader create(final Context context, final String userId, final String imageUrl,
            final int imageSize, final boolean circular) {
        return new ProfileBitmapLoader(context, userId, imageUrl, imageSize, circular);
    }

    /**
     * Decodes the file downsampled, then crops it to a square and masks it into a circle on a
     * transparent ARGB_8888 bitmap.
     */
    public static Bitmap decodeCircular(File file) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
        // The shorter side drives sampling. inSampleSize doubles for each halving while the size
        // is still 500 or more. For example, 1200 gives 1200 then 600, so the sample size is 4;
        // 499 keeps 1; 500 gives 2.
        int sampleSize = Math.min(bitmapOptions.outWidth, bitmapOptions.outHeight);
        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmapOptions.inSampleSize = 1;
        for (int size = sampleSize; size >= 500; size >>= 1) {
            bitmapOptions.inSampleSize = bitmapOptions.inSampleSize << 1;
        }
        // The first pass only read bounds, so the RGB_565 setting never applied to pixels; this
        // decode produces ARGB_8888 pixels so the corners can stay transparent.
        Bitmap option = BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
        int rectSize = Math.min(option.getWidth(), option.getHeight());
        Bitmap output = Bitmap.createBitmap(rectSize, rectSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // The oval acts as a mask. Under SRC_IN, the bitmap drawn next keeps its pixels only where
        // the oval is opaque, so only the oval's coverage matters, not its grey colour.
        canvas.drawOval(new RectF(0, 0, output.getWidth(), output.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The square is centred horizontally and taken from the top, in decoded pixels. For example
        // an 800x600 decoded image gives offset 100 and src (100,0)-(700,600), while 600x800 gives (0,0)-(600,600).
        Rect src = new Rect(0, 0, rectSize, rectSize);
        Rect dest = new Rect(0, 0, output.getWidth(), output.getHeight());
        src.offset((option.getWidth() - rectSize) / 2, 0);
        canvas.drawBitmap(option, src, dest, paint);
        // The full decoded image is released because only the cropped circular copy is returned.
        option.recycle();
        return output;
    }

    /**
     * Uses the same sampling rule as decodeCircular but returns the whole downsampled image,
     * uncropped and unmasked.
     */
    public static Bitmap decodeSquare(File file) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
        int sampleSize = Math.min(bitmapOptions.outWidth, bitmapOptions.outHeight);
        bitmapOptions.inJustDecodeBounds = false;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmapOptions.inSampleSize = 1;
        while (sampleSize >= 500) {
            bitmapOptions.inSampleSize = bitmapOptions.inSampleSize << 1;
            sampleSize = sampleSize >> 1;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions);
    }

    /**
     * Callable Interface의 Method .
     * Bitmap Load함
     *
     * @return 비트맵
     * @throws InterruptedException 예외처리
     */
    @Override
    public Bitmap call() throws InterruptedException, ExecutionException {
        File destFile = ProfileImageLoader.getSizedProfileImageFile(userId, imageSize);
        if (!destFile.exists()) {
            // Evicts the user's cached bitmap before fetching again, so the old image is not
            // served while the file is missing.
            BitmapCache3.getInstance().remove(userId);
            // "query_user_profile" marks that the URL must be read from the user's IMGURL column.
            // imageUrl is cleared first, so a missing module, cursor or row ends in the empty-URL
            // return below. The cursor is closed by try-with-resources.
            if (imageUrl != null && "query_user_profile".compareTo(imageUrl) == 0) {
                imageUrl = null;
                ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
                if (buddyModule != null) {
                    try (Cursor userCursor = buddyModule.queryUser(context.getContentResolver(), userId, new String[] {UserProfileField.IMGURL.getValue()}, null)) {
                        if (userCursor != null) {
                            if (userCursor.moveToFirst()) {
                                imageUrl = userCursor.getString(0);
                            }
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(imageUrl)) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("[BuddyProfile] url is empty " , TAG);
                }
                return null;
            }
            // On the production server, URLs that fail MediaFileUtils.isValidDownloadUrl are
            // refused before any download.
            if (MigratoryUtils.isProdServer() && !MediaFileUtils.isValidDownloadUrl(imageUrl)) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("Host name is invalid. - " + imageUrl, TAG);
                }
                return null;
            }

            FutureTask<Integer> downloadJob = new InternalDownloadFuture(userId, imageUrl, destFile);
            // The future runs on the calling thread, so call blocks for the whole download and
            // get() returns its finished status code.
            downloadJob.run();
            int statusCode = downloadJob.get();
            if (HttpURLConnection.HTTP_OK == statusCode) {
                return circular ? decodeCircular(destFile) : decodeSquare(destFile);
            } else {
                // A non-200 status returns EMPTY_BITMAP, unlike the null returned when there is no
                // URL.
                return ProfileImageView.EMPTY_BITMAP;
            }
        } else if (destFile.length() == 0) {
            return null;
        } else if (destFile.exists()) {
            return circular ? decodeCircular(destFile) : decodeSquare(destFile);
        } else {
            return null;
        }
    }
}
