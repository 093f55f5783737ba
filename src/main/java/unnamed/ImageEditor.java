/*
 * Loads, edits and exports one image at a time for an editor screen. An instance holds a weak
 * callback, and loadPreviewAsync queues loadPreviewImage on a single shared worker thread. That
 * method decodes a scaled bitmap, writes a preview file, sets the crop rect and EXIF orientation
 * on first load, applies the selected filter and posts the result to the main thread, where the
 * view tag drops stale results. Export runs through renderEditedImage, which either rewrites only
 * the orientation tag or decodes, crops, filters and re-encodes, and then releases the preview's
 * cache entries and file. The filter list, bitmap cache, main handler and executor are static and
 * shared by every instance.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.mysinglesquare.media.image.PreviewEditImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageEditor {

    static {
        // Runs once, when the class is first initialized and before any other static initializer
        // below.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Most methods are called on the main thread through mainHandler; the one exception is
     * showProgress(true, null), which saveAsWallpaper calls on the caller's thread.
     */
    public interface RenderCallback {

        void onPreviewReady(PreviewData data);

        void onLoadFailed(PreviewData data);

        void onWallpaperSaved(File file);

        void showProgress(boolean isProgress, String text);

        void showMessage(int messageResId);
    }

    /**
     * Each posted callback re-reads this reference and does nothing if the listener has been
     * collected, so a closed screen is never called back.
     */
    public final WeakReference<RenderCallback> listenerRef;
    /**
     * Shared by all instances and filled once by the static block; lookups match by name and take
     * the first match.
     */
    public static final List<ImageFilter> filters = new ArrayList<>();
    public static final BitmapCache bitmapCache = new BitmapCache();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * One core and one maximum thread with an unbounded queue, so preview loads and wallpaper
     * saves run strictly one at a time, in submission order.
     */
    public static final Executor executor = new ThreadPoolExecutor(1, 1, 60000, TimeUnit.MILLISECONDS, workQueue);
    public static final String TAG = "e23";

    static {
        filters.add(new ImageFilter("Original"));
        // Needs the application context to be ready when this class is first loaded.
        filters.addAll(FilterPresets.getAllFilters(CommonApplication.getAppContext()));
    }

    public ImageEditor(RenderCallback listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public RenderCallback getListener() {
        return listenerRef.get();
    }

    /**
     * Copies until read returns -1 at end of stream; neither stream is closed here, so callers own
     * them.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[16384];
        int n;
        while ((n = is.read(buffer)) > 0) {
            os.write(buffer, 0, n);
        }
    }

    public static void copyUriToFile(Uri srcUri, File targetFile) throws IOException {
        String filePath = null;
        if (srcUri == null) return;

        // URI 형태별로 실제 파일 경로 추출
        if (srcUri.toString().startsWith("//")) {
            // replace swaps every "//" in the string, so "//sdcard/a.jpg" becomes "/sdcard/a.jpg".
            filePath = srcUri.toString().replace("//", "/");
        } else if (Uri.decode(srcUri.toString()).startsWith("file")) {
            filePath = Uri.decode(srcUri.toString()).substring(7);
        } else if (Uri.decode(srcUri.toString()).startsWith("content")) {
            try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(srcUri, null, null, null, null)) {
                // Each row overwrites filePath, so the last row wins; a row without a "_data"
                // column falls back to the URI string.
                while (cursor != null && cursor.moveToNext()) {
                    int idx = cursor.getColumnIndex("_data");
                    filePath = (idx != -1) ? cursor.getString(idx) : srcUri.toString();
                }
            }
        } else {
            filePath = srcUri.toString();
        }

        if (srcUri.toString().contains("file://") || srcUri.toString().contains("content://")) {
            try (InputStream is = CommonApplication.getAppContext().getContentResolver().openInputStream(srcUri);
                 OutputStream os = new FileOutputStream(targetFile)) {
                copyStream(is, os);
            }
        } else {
            try (InputStream is = new FileInputStream(filePath);
                 OutputStream os = new FileOutputStream(targetFile)) {
                copyStream(is, os);
            }
        }
    }

    /**
     * Drops both cache entries for this image, then deletes the preview file. The preview path is
     * cleared only when the file existed, and a cleared path makes the next loadPreviewImage write
     * a new preview file.
     */
    public static void releasePreviewData(PreviewData data) {
        Logger2.logError("destroyPreviewData : " + data.getOriginalImageUri(), TAG);

        // 0) 캐시에서 해제(가드)
        if (!TextUtils.isEmpty(data.getKeyOriginalImage())) {
            bitmapCache.remove(data.getKeyOriginalImage());
        }
        if (!TextUtils.isEmpty(data.getPreviewImageUri())) {
            bitmapCache.remove(data.getPreviewImageUri()); // ← 캐시 키도 path로 넣었으니 동일 키로 제거
        }

        // 1) 파일 삭제(가드)
        if (!TextUtils.isEmpty(data.getPreviewImageUri())) {
            File previewimgFile = new File(data.getPreviewImageUri());
            if (previewimgFile.exists()) {
                previewimgFile.delete();
                data.setPreviewImageUri("");
            }
        }

    }

    /**
     * Returns null for a missing or recycled input. Otherwise it works on a mutable ARGB_8888
     * copy, so the cached source bitmap is never changed. "Original" and unknown names both return
     * the plain copy.
     */
    public static Bitmap applyFilterByName(String filterName, Bitmap bitmap) {
        if(bitmap == null || bitmap.isRecycled()) return null;
        Bitmap editBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        if (TextUtils.equals(filterName, "Original")) {
            return editBitmap; // 원본 유지
        }

        try {
            ImageFilter filterApplied = null;

            for (ImageFilter filter : filters) {
                if (TextUtils.equals(filter.getName(), filterName)) {
                    filterApplied = filter;
                    break;
                }
            }

            if (filterApplied == null) {
                return editBitmap; // 일치하는 필터가 없으면 복사본 그대로 반환
            }

            return filterApplied.apply(editBitmap);
        } catch(Exception e) {
            Logger2.logException(e, TAG);
            // Only unchecked exceptions can reach here, and rethrowing sends them to the catch in
            // loadPreviewAsync, which reports a load failure.
            throw e;
        }

    }

    /**
     * Unlike applyFilterByName, this makes no copy and passes the given bitmap straight to the
     * filter; if no filter matches the name, the input comes back unchanged.
     */
    public static Bitmap applyFilter(PreviewData data, Bitmap bitmap) {
        ImageFilter filterApplied = null;
        for (ImageFilter filter : filters) {
            if (TextUtils.equals(data.getSelectedFilterName(), filter.getName())) {
                filterApplied = filter; break;
            }
        }

        if (filterApplied != null)
            bitmap = filterApplied.apply(bitmap);

        return bitmap;
    }

    /**
     * Each rotate click adds 270 degrees to the EXIF base angle. Example: ROTATE_90 with one click
     * gives (270 + 90) % 360 = 0, so the result is ORIENTATION_NORMAL. Two clicks on a normal image give 540 % 360
     * = 180, so the result is ROTATE_180. An image never loaded in the editor keeps orientation 0 and gets 0 back.
     */
    public static int computeExifOrientation(PreviewData data) {
        int baseDeg = 0;
        if (data.getOriginalExifOrientation() == ExifInterface.ORIENTATION_ROTATE_90) baseDeg = 90;
        else if (data.getOriginalExifOrientation() == ExifInterface.ORIENTATION_ROTATE_180) baseDeg = 180;
        else if (data.getOriginalExifOrientation() == ExifInterface.ORIENTATION_ROTATE_270) baseDeg = 270;

        // Adding 270 is the same as subtracting 90 modulo 360. Example: three clicks on a
        // ROTATE_180 image give (810 + 180) % 360 = 270, so the result is ROTATE_270.
        int total = (data.getRotateClickCount() * 270 + baseDeg) % 360;

        // Keeping UNDEFINED when the total is 0 lets an untouched UNDEFINED image compare equal to
        // its original value, so renderEditedImage does not treat it as rotated.
        int resultExif = data.getOriginalExifOrientation() == ExifInterface.ORIENTATION_UNDEFINED ? ExifInterface.ORIENTATION_UNDEFINED : ExifInterface.ORIENTATION_NORMAL;
        if (total == 90)  resultExif = ExifInterface.ORIENTATION_ROTATE_90;
        else if (total == 180) resultExif = ExifInterface.ORIENTATION_ROTATE_180;
        else if (total == 270) resultExif = ExifInterface.ORIENTATION_ROTATE_270;
        // 그 외(0°)는 ORIENTATION_NORMAL 반환 (편집기에서 읽지 않은 이미지는 0)
        return resultExif;
    }

    /**
     * The image path's last segment must contain a dot, or the substring call throws. Example:
     * ".../a.b.heic" gives "a.b", so the result is "<dir>/a.b.jpg". The original's bytes are
     * copied as they are, so the file keeps its source encoding until it is re-encoded.
     */
    public static File resolveResultFile(PreviewData data, String cacheImageEditPath) throws IOException {
        File resultFile;
        String fileName = data.getImageData().substring(data.getImageData().lastIndexOf(File.separator) + 1);
        String fileNamenoExt = fileName.substring(0, fileName.lastIndexOf("."));

        if (TextUtils.isEmpty(data.getResultFilePath())) {
            Uri fromUri = Uri.parse(data.getOriginalImageUri());
            String filePath = cacheImageEditPath + File.separator + fileNamenoExt + ".jpg";
            resultFile = new File(filePath);
            copyUriToFile(fromUri, resultFile);
        } else {
            resultFile = new File(data.getResultFilePath());
        }
        return resultFile;
    }

    /**
     * Any name other than "Original", including null, counts as filtered.
     */
    public static boolean isFiltered(PreviewData data) {
        return !TextUtils.equals(data.getSelectedFilterName(), "Original");
    }
    public static boolean isCropped(PreviewData data) {
        // Compares the rects by value; the original rect is set on first load in loadPreviewImage,
        // so this assumes a preview was loaded first.
        return !data.getOriginalCropRect().equals(data.getFinalCropRect());
    }

    /**
     * With a crop, only the crop region of the original is decoded and written to filePath, then
     * decoded again from that file; without one, the whole original is decoded. The filter runs on
     * that full-size bitmap, and rotation is stored only as the EXIF tag, never applied to the
     * pixels. filePath and resultFile must name the same file.
     */
    public static void renderWithCrop(PreviewData data, int resultExif, String filePath, File resultFile) throws IOException {
        Bitmap temp;
        Uri uri = Uri.parse(data.getOriginalImageUri());

        if(isCropped(data)) {
            Bitmap cropBitmap = BitmapFileUtil.decodeRegion(uri, data.getFinalCropRect());
            BitmapFileUtil.saveBitmap(cropBitmap,  filePath, true);
            // The region bitmap is no longer needed because temp is decoded again from the saved
            // file.
            cropBitmap.recycle();
            temp = BitmapFileUtil.decodeBitmap(Uri.parse(filePath));
        } else {
            temp = BitmapFileUtil.decodeBitmap(uri);
        }

        if(isFiltered(data)) {
            temp = applyFilter(data, temp);
        }

        // The size is read before recycle so it can be logged afterwards.
        int width = temp.getWidth();
        int height = temp.getHeight();

        BitmapFileUtil.saveBitmap(temp, filePath, false);
        temp.recycle();

        // Written after the last save of the pixels, so the tag ends up in the final file.
        ExifInterface exifInterface = new ExifInterface(filePath);
        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(resultExif));
        exifInterface.saveAttributes();

        data.setResultFilePath(resultFile.getAbsolutePath());
        data.setCropFilePath(resultFile.getAbsolutePath());
        Logger2.logWarning("RenderImage : EditImageSize : " + width + " / " + height, TAG);
    }

    /**
     * Copies the original bytes without decoding and changes only the orientation tag, so the
     * pixels are never re-encoded. The copy goes to resultFile while the EXIF edit opens filePath,
     * so both must refer to the same file.
     */
    public static void renderRotationOnly(PreviewData data, long startEditingTime, int newOrientation, String filePath, File resultFile) throws IOException {
        Uri uri = Uri.parse(data.getOriginalImageUri());
        copyUriToFile(uri, resultFile);
        ExifInterface exifInterface = new ExifInterface(filePath);
        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(newOrientation));
        exifInterface.saveAttributes();
        data.setResultFilePath(resultFile.getAbsolutePath());
        data.setCropFilePath(resultFile.getAbsolutePath());
        Logger2.logWarning("RenderImage : EditFilePath : " + resultFile.getAbsolutePath() + " " + (System.currentTimeMillis() - startEditingTime) + "ms", TAG);
    }

    /**
     * Example: one click on a NORMAL image, no crop and "Original" gives ROTATE_270, which differs
     * from NORMAL, so the rotate-only path runs. With no change at all, the result path is set to
     * null. Any exception is printed and swallowed, and releasePreviewData is skipped in that
     * case.
     */
    public static void renderEditedImage(final PreviewData  data) {

        try{
            long startEditingTime = System.currentTimeMillis();
            Logger2.logWarning("============ RenderImage ===============", TAG);
            Logger2.logWarning("Original Image Path : " + data.getOriginalImageUri(), TAG);
            Logger2.logWarning("Original Image Size : " + data.getOriginalCropRect().width() + " / " + data.getOriginalCropRect().height(), TAG);

            int newOrientation = computeExifOrientation(data);
            // Compares EXIF codes rather than click counts, so four clicks (1080 % 360 = 0) on a
            // NORMAL image count as unrotated.
            boolean isRotated = newOrientation != data.getOriginalExifOrientation();
            boolean isCropped = isCropped(data);
            boolean isFiltered = isFiltered(data);
            boolean isModified = (isRotated || isCropped || isFiltered);
            boolean isOnlyRotate = (isRotated && !isCropped && !isFiltered);

            Logger2.logWarning("RenderImage : isRotated : " + isRotated, TAG);
            Logger2.logWarning("RenderImage : isCropped : " + isCropped, TAG);
            Logger2.logWarning("RenderImage : isFiltered : " + isFiltered, TAG);
            Logger2.logWarning("RenderImage : isModified : " + isModified, TAG);
            Logger2.logWarning("RenderImage : isOnlyRotate : " + isOnlyRotate, TAG);
            // A millisecond timestamp in the name keeps repeated renders from writing to the same
            // file.
            String filePath = MessengerStorage.getCacheImageEditDir() + File.separator + "tempEffect__" + System.currentTimeMillis() + ".jpg";
            File resultFile = new File(filePath);

            if(isModified) {
                if(isOnlyRotate) {
                    renderRotationOnly(data, startEditingTime, newOrientation, filePath, resultFile);
                } else {
                    renderWithCrop(data, newOrientation, filePath, resultFile);
                }
            } else {
                data.setResultFilePath(null);
            }

            // Runs only after a successful render, because the preview file and cached bitmaps are
            // no longer needed once the result is decided.
            releasePreviewData(data);
            Logger2.logWarning("RenderImage : EditFilePath : " + data.getResultFilePath() + " " + (System.currentTimeMillis() - startEditingTime) + "ms", TAG);
            Logger2.logWarning("RenderImage : Edit duration : " + (System.currentTimeMillis() - startEditingTime) + "ms", TAG);
            Logger2.logWarning("========================================", TAG);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // BMP, HEIC 파일을 다시 인코딩해 저장
    public static void recreateImage(final PreviewData  data) {
        // Re-encodes only files whose name ends in bmp or heic (in any case), or in a bare dot. It
        // stops if a crop path is already set, and otherwise downsamples by the quality setting
        // and rewrites the file in place, keeping its orientation tag.
        try{
            long startTime = System.currentTimeMillis();
            String qualitySetting = (String) PolicyManager.getInstance().getValue(PreferenceKey.LAST_IMAGE_QUALITY_SETTING);
            Logger2.logWarning("============ renderReCreateImage ===============", TAG);
            Logger2.logWarning("Recreate Image : Original Image Path : " + data.getOriginalImageUri(), TAG);
            Logger2.logWarning("Recreate Image : Original ImageData Path : " + data.getImageData(), TAG);
            Logger2.logWarning("Recreate Image : Original Result Path : " + data.getResultFilePath(), TAG);

            String fileName = data.getImageData().substring(data.getImageData().lastIndexOf(File.separator) + 1);
            String fileNamenoExt = fileName.substring(0, fileName.lastIndexOf("."));
            String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            // Example: "photo.HEIC" continues and "photo.png" returns here; for "photo." the
            // extension is empty, so it also continues.
            if (!TextUtils.isEmpty(extension) && !extension.equalsIgnoreCase("bmp") && !extension.equalsIgnoreCase("heic")) {
                Logger2.logWarning("Recreate Image : SKIP : NOT BMP AND HEIC ", TAG);
                Logger2.logWarning("========================================", TAG);
                return;
            }

            // The crop path is set by both render paths and by this method and resizeImage, so any
            // file that was already written is not encoded again.
            if (data.getCropFilePath() != null) {
                Logger2.logWarning("Recreate Image : SKIP : aleardy recreate File ", TAG);
                Logger2.logWarning("========================================", TAG);
                return;
            }

            File resultFile = resolveResultFile(data, MessengerStorage.getCacheImageEditDir());

            // A fresh copy always exists; this guards a reused result path whose file is gone.
            if (!resultFile.exists()) {
                Logger2.logError("Recreate Image : resultFile not exist : " + resultFile.getAbsolutePath(), TAG);
                Logger2.logWarning("========================================", TAG);
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels, and
            // calculateSampleSize reads them.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(resultFile.getAbsolutePath(), options);
            int sampleSize = calculateSampleSize(qualitySetting, options);

            Logger2.logError("Recreate Image : SampleSize : " + sampleSize, TAG);

            ExifInterface exifInfo = new ExifInterface(resultFile.getAbsolutePath());
            // Read before the re-encode and written back after it, because the saved file carries
            // the new pixels; a missing tag defaults to NORMAL.
            int exifOrientation = exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // The same options object is reused, so this must be reset, or decodeFile would again
            // return only bounds and no bitmap.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;  // calculateSampleSize에서 계산된 sampleSize 적용

            Bitmap sourceBmp = BitmapFactory.decodeFile(resultFile.getAbsolutePath(), options);
            Logger2.logWarning("Recreate Image : resize bitmap size : " + sourceBmp.getWidth() + " / " + sourceBmp.getHeight(), TAG);

            BitmapFileUtil.saveBitmap(sourceBmp, resultFile.getAbsolutePath(), false);
            sourceBmp.recycle();

            ExifInterface exifInterface = new ExifInterface(resultFile.getAbsolutePath());
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exifInterface.saveAttributes();

            data.setResultFilePath(resultFile.getAbsolutePath());
            data.setCropFilePath(resultFile.getAbsolutePath());

            Logger2.logWarning("RenderImage : EditFilePath : " + data.getResultFilePath() + " " + (System.currentTimeMillis() - startTime) + "ms", TAG);
            Logger2.logWarning("RenderImage : Edit duration : " + (System.currentTimeMillis() - startTime) + "ms", TAG);
            Logger2.logWarning("========================================", TAG);

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logWarning("Recreate Image : IOException", TAG);
            Logger2.logWarning("========================================", TAG);
        }
    }

    // JPG PNG Image High Resolution 파일 퀄리티 조정
    public static void resizeImage(final PreviewData  data) {
        // With "original" quality, images below 144,000,000 pixels are left alone; other settings
        // downsample by calculateSampleSize and rewrite the file in place, keeping its orientation
        // tag. Example: 16000 x 10000 = 160,000,000 continues, and calculateSampleSize gives 2.
        try{
            long startTime = System.currentTimeMillis();
            String qualitySetting = (String) PolicyManager.getInstance().getValue(PreferenceKey.LAST_IMAGE_QUALITY_SETTING);
            Logger2.logWarning("============ renderResizeImage ===============", TAG);
            Logger2.logWarning("Resize Image : Original Image Path : " + data.getOriginalImageUri(), TAG);
            Logger2.logWarning("Resize Image : Original Result Path : " + data.getResultFilePath(), TAG);
            Logger2.logWarning("Resize Image : qualitySetting : " + qualitySetting, TAG);

            if ("original".equals(qualitySetting)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Bounds here come from the image data path, while the sample size below is
                // computed from the result file.
                BitmapFactory.decodeFile(data.getImageData(), options);
                int orgImagePixelCount = options.outWidth * options.outHeight;
                if (orgImagePixelCount < 144000000) {
                    Logger2.logWarning("Resize Image : SKIP : PREF_IMAGE_QUALITY_ORIGINAL", TAG);
                    Logger2.logWarning("========================================", TAG);
                    return;
                }
            }

            File resultFile = resolveResultFile(data, MessengerStorage.getCacheImageEditDir());

            if (!resultFile.exists()) {
                Logger2.logError("Resize Image : resultFile not exist : " + resultFile.getAbsolutePath(), TAG);
                Logger2.logWarning("========================================", TAG);
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(resultFile.getAbsolutePath(), options);
            int sampleSize = calculateSampleSize(qualitySetting, options);

            Logger2.logError("Resize Image : SampleSize : " + sampleSize, TAG);

            // A factor of 1 means the file is already within the limit, so it is not re-encoded
            // and the result and crop paths are left as they were.
            if (sampleSize == 1) {
                Logger2.logWarning("========================================", TAG);
                return;
            }

            ExifInterface exifInfo = new ExifInterface(resultFile.getAbsolutePath());
            int exifOrientation = exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;  // calculateSampleSize에서 계산된 sampleSize 적용

            Bitmap sourceBmp = BitmapFactory.decodeFile(resultFile.getAbsolutePath(), options);
            Logger2.logWarning("Resize Image : resize bitmap size : " + sourceBmp.getWidth() + " / " + sourceBmp.getHeight(), TAG);

            BitmapFileUtil.saveBitmap(sourceBmp, resultFile.getAbsolutePath(), false);
            sourceBmp.recycle();

            ExifInterface exifInterface = new ExifInterface(resultFile.getAbsolutePath());
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exifInterface.saveAttributes();

            data.setResultFilePath(resultFile.getAbsolutePath());
            data.setCropFilePath(resultFile.getAbsolutePath());

            Logger2.logWarning("RenderImage : EditFilePath : " + data.getResultFilePath() + " " + (System.currentTimeMillis() - startTime) + "ms", TAG);
            Logger2.logWarning("RenderImage : Edit duration : " + (System.currentTimeMillis() - startTime) + "ms", TAG);
            Logger2.logWarning("========================================", TAG);


        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logWarning("Resize Image : IOException", TAG);
            Logger2.logWarning("========================================", TAG);
        }
    }

    /**
     * Doubles the factor and quarters the pixel count until the count is at or below the limit.
     * Example: 4000 x 3000 = 12,000,000 with "normal" goes to 3,000,000 and then 750,000, giving
     * 4; with "high" it stops at 3,000,000, giving 2. Any other value, null included, uses the
     * 144,000,000 limit.
     */
    public static int calculateSampleSize(String qualityType, BitmapFactory.Options options) {
        int orgImagePixelCount = options.outWidth * options.outHeight;
        Logger2.logError("Resize Image : orgImagePixelCount : " + orgImagePixelCount, TAG);
        int maxPixels;
        if ("high".equals(qualityType)) {
            maxPixels = 6780000; // 약 6.78MP
        } else if ("normal".equals(qualityType)) {
            maxPixels = 2560000; // 약 2.56MP
        } else {
            // 그 외('original' 등)는 144MP 기준
            maxPixels = 144000000;
        }

        int sampleSize = 1;
        // 총 픽셀 수가 기준치를 넘을 경우, sampleSize를 키워 해상도를 줄임
        while (orgImagePixelCount > maxPixels) {
            sampleSize *= 2;
            orgImagePixelCount /= 4; // sampleSize가 2배가 되면 면적은 4배 줄어듦
        }
        return sampleSize;
    }


    /**
     * The crop box is {left, top, right, bottom} in preview pixels of the rotated view shown on
     * screen. It is scaled by the sample size, mapped back into the unrotated frame and offset by
     * the current crop rect, so crops nest. Example, unrotated: rect origin (100, 200), sample
     * size 4 and box {10, 20, 110, 70} give (140, 280, 540, 480).
     */
    public PreviewData adjustCropRect(int[] cropBox, PreviewData data) {
        Rect mCropedRect = data.getFinalCropRect();
        // Both operators have equal precedence, so this is (clicks * 270) % 360.
        int orientationAdjust = data.getRotateClickCount() *270 % 360;
        // 회전 상태에 맞춰 미리보기 기준 좌표를 원본 기준 좌표로 변환
        if (cropBox != null) {
            int cropLeft = cropBox[0] * data.getFinalSampleSize();
            int cropTop = cropBox[1] * data.getFinalSampleSize();
            int cropRight = cropBox[2] * data.getFinalSampleSize();
            int cropBottom = cropBox[3] * data.getFinalSampleSize();
            if (orientationAdjust == 90) {
                // With rect height H = 1000 and a scaled box (100, 200, 300, 600), left moves by
                // 200, top moves by H - 600 = 400, and width 400 and height 200 swap the box's
                // sides.
                int rectHeight = mCropedRect.height();
                int newLeft = mCropedRect.left + cropTop;
                int newTop = mCropedRect.top + (rectHeight - cropRight);
                int newRight = newLeft + (cropBottom - cropTop);
                int newBottom = newTop + (rectHeight - cropLeft - (rectHeight - cropRight));
                data.setFinalCropRect(newLeft, newTop, newRight, newBottom);
            } else if (orientationAdjust == 180) {
                // A half turn mirrors both axes: left uses width - right and top uses height -
                // bottom, and the size stays right - left by bottom - top.
                int rectWidth = mCropedRect.width();
                int rectHeight = mCropedRect.height();
                int newLeft = mCropedRect.left + (rectWidth - cropRight);
                int newTop = mCropedRect.top + (rectHeight - cropBottom);
                int newRight = newLeft + (rectWidth - cropLeft - (rectWidth - cropRight));
                int newBottom = newTop + (rectHeight - cropTop - (rectHeight - cropBottom));
                data.setFinalCropRect(newLeft, newTop, newRight, newBottom);
            } else if (orientationAdjust == 270) {
                // The inverse of the 90 case: left uses width - bottom and top uses the box's
                // left, with width bottom - top and height right - left.
                int rectWidth = mCropedRect.width();
                int newLeft = mCropedRect.left + (rectWidth - cropBottom);
                int newTop = mCropedRect.top + cropLeft;
                int newRight = newLeft + (rectWidth - cropTop - (rectWidth - cropBottom));
                int newBottom = newTop + (cropRight - cropLeft);
                data.setFinalCropRect(newLeft, newTop, newRight, newBottom);
            } else {
                int newLeft = mCropedRect.left + cropLeft;
                int newTop = mCropedRect.top + cropTop;
                int newRight = newLeft + (cropRight - cropLeft);
                int newBottom = newTop + (cropBottom - cropTop);
                data.setFinalCropRect(newLeft, newTop, newRight, newBottom);
            }
        }
        // Runs even with a null box, and makes loadPreviewImage decode the preview file again
        // instead of using the cached bitmap.
        data.setNeedToReloadPreviewBitmapFile(true);
        data.setOrientationRotate(0);
        return data;
    }


    public void loadPreviewAsync(PreviewData data, PreviewEditImageView view) {
        // The tag is set on the calling thread before the task is queued, so a later call on the
        // same view replaces it and postPreviewResult drops the earlier result.
        view.setTag(ViewIds2.effect_image, data); // 레이스 가드용 태그
        view.setPreviewData(data);

        executor.execute(() -> {
            try {
                loadPreviewStatic(this, view, data);
            } catch (OutOfMemoryError e) {
                handleOutOfMemory(this, e, data);
            } catch (Exception e) {
                handleLoadError(this, e, data);
            }
        });
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * These three wrappers let the queued lambda pass this instance on to the instance methods.
     */
    public static void loadPreviewStatic(ImageEditor editor, PreviewEditImageView view, PreviewData data) throws IOException {
        editor.loadPreviewImage(view, data);
    }

    public static void handleOutOfMemory(ImageEditor editor, OutOfMemoryError e, PreviewData data) {
        editor.notifyOutOfMemory(e, data);
    }

    public static void handleLoadError(ImageEditor editor, Exception e, PreviewData data) {
        editor.notifyLoadError(e, data);
    }

    /**
     * Printed on the worker thread; the callback is posted to the main thread and skipped if the
     * listener is gone.
     */
    public final void notifyLoadError(Exception error, PreviewData data) {
        error.printStackTrace();
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                RenderCallback listener = ImageEditor.this.getListener();
                if (listener != null) {
                    listener.showMessage(StringResourceIds.toast_error_failt_to_load);
                    listener.onLoadFailed(data);
                }
            }
        });
    }

    public final void notifyOutOfMemory(OutOfMemoryError error, final PreviewData data) {
        error.printStackTrace();
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                RenderCallback listener = ImageEditor.this.getListener();
                if (listener != null) {
                    listener.showMessage(StringResourceIds.chat_view_memory_error);
                    listener.onLoadFailed(data);
                }
            }
        });
    }

    /**
     * Runs on the worker thread. It returns early, posting nothing, when the view now shows a
     * different image id.
     */
    public final void loadPreviewImage(PreviewEditImageView view, PreviewData data) throws IOException {

        if(!TextUtils.equals(view.getPreviewData().getImageId(), data.getImageId())) {
            Logger2.logTrace("[loadPreviewImage] SKIP !!", TAG);
            return;
        }

        long loadStartTime = System.currentTimeMillis();
        Logger2.logWarning("[loadPreviewImage] =========================================", TAG);
        Logger2.logWarning("[loadPreviewImage] getOriginalImageUri : " + data.getOriginalImageUri(), TAG);
        Logger2.logWarning("[loadPreviewImage] getPreviewImageUri : " + data.getPreviewImageUri(), TAG);

        // The original bitmap is cached under its own key and never changed, because every later
        // step works on copies.
        Bitmap bitmap = bitmapCache.get(data.getKeyOriginalImage());
        if (bitmap == null) {
            bitmap = BitmapFileUtil.decodeScaledBitmap(Uri.parse(data.getOriginalImageUri()), 480000);
            bitmapCache.put(data.getKeyOriginalImage(), bitmap);
        }

        if (TextUtils.isEmpty(data.getPreviewImageUri())) {
            Logger2.logError("[loadPreviewImage] getPreviewImageUri is null!! : Create Preview Image File", TAG);
            // The copy is written to cacheImageEdit/temp_<millis>.jpg and cached under that path,
            // so the original's cache entry stays separate.
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            String cacheDir = MessengerStorage.getCacheDir();
            String cacheImageEditPath = cacheDir + "/cacheImageEdit";
            File dir = new File(cacheDir, "cacheImageEdit");
            if (!dir.isDirectory()) dir.mkdirs();
            cacheImageEditPath += "/temp_" + System.currentTimeMillis() + ".jpg";

            File file = new File(cacheImageEditPath);
            BitmapFileUtil.saveBitmap(copy, file.getAbsolutePath(), false);
            data.setPreviewImageUri(file.getAbsolutePath());
            bitmapCache.put(data.getPreviewImageUri(), copy);
        }

        Bitmap previewBitmap;
        // Set by adjustCropRect; the file is decoded even when a cached bitmap exists, and the
        // flag is cleared so later loads use the cache.
        if (data.needToReloadPreviewBitmapFile()) {
            Logger2.logError("[loadPreviewImage] reload preview image from file : CROP!!", TAG);
            previewBitmap = BitmapFactory.decodeFile(data.getPreviewImageUri());
            bitmapCache.put(data.getPreviewImageUri(), previewBitmap);
            data.setNeedToReloadPreviewBitmapFile(false);
        } else {
            previewBitmap = bitmapCache.get(data.getPreviewImageUri());
            // The cache may no longer hold the entry, so the preview is decoded again from its
            // file.
            if (previewBitmap == null) {
                Logger2.logError("[loadPreviewImage] reload preview image from file : Evicted from LruCache", TAG);
                previewBitmap = BitmapFactory.decodeFile(data.getPreviewImageUri());
                bitmapCache.put(data.getPreviewImageUri(), previewBitmap);
            }
        }
        // An empty final rect marks the first load: both rects cover the full original, and the
        // sample size is the rounded width ratio, e.g. 4032 / 1008 gives 4 and 4000 / 1155 gives
        // 3.
        if (data.getFinalCropRect().isEmpty()) {
            Uri uri = Uri.parse(data.getOriginalImageUri());
            Point point = BitmapFileUtil.getImageSize(uri);

            data.setOriginalCropRect(0, 0, point.x, point.y);
            data.setFinalCropRect(0, 0, point.x, point.y);
            data.setOriginalExifOrientation(BitmapFileUtil.getExifOrientation(uri));
            data.setFinalSampleSize(Math.round((float)point.x / bitmap.getWidth()));
        }

        // Filtering a copy keeps the cached preview unfiltered, so switching filters always starts
        // from the same pixels.
        Bitmap effectbitmap = applyFilterByName(data.getSelectedFilterName(), previewBitmap);
        Logger2.logWarning("[loadPreviewImage] : imageSize:" + previewBitmap.getWidth() + "/" + previewBitmap.getHeight() + "    " + (System.currentTimeMillis() - loadStartTime) + "ms", TAG);

        postPreviewResult(view, data, effectbitmap);
    }

    /**
     * The result is dropped if the listener is gone or if the view's tag now holds an image with a
     * different original URI.
     */
    public final void postPreviewResult(PreviewEditImageView view, PreviewData data, Bitmap bitmap) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                RenderCallback listener = ImageEditor.this.getListener();
                if (listener == null) { return; }

                Object tag = view.getTag(ViewIds2.effect_image);
                if(tag instanceof PreviewData && TextUtils.equals(((PreviewData) tag).getOriginalImageUri(), data.getOriginalImageUri())) {
                    view.updateBitmap(data, bitmap);
                    listener.onPreviewReady(data);
                }
            }
        });
    }

    /**
     * Shows progress on the calling thread, then on the worker renders any edits and writes a
     * scaled decode to a fixed file whose path is saved in settings. Success and failure each post
     * a main-thread callback that hides progress.
     */
    public void saveAsWallpaper(final PreviewData data) {
        RenderCallback listener = getListener();
        if (listener != null) {
            listener.showProgress(true, null);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    if(data.isModified()) {
                        renderEditedImage(data);
                        Uri uri = Uri.fromFile(new File(data.getResultFilePath()));
                        bitmap = BitmapFileUtil.decodeScaledBitmap(uri, 2560000);
                    } else {
                        Uri uri = Uri.parse(data.getOriginalImageUri());
                        bitmap = BitmapFileUtil.decodeScaledBitmap(uri, 2560000);
                    }
                    final File file = new File(MessengerStorage.getInternalCacheDir() + File.separator + "wallpaper.temp");
                    // Deleted first so the fixed file name always holds only the newest save.
                    if (file.exists()) file.delete();

                    BitmapFileUtil.saveBitmap(bitmap, file.getAbsolutePath(), false);
                    SettingsCategory.getInstance().setValue(SettingKey.SETTING_ROOM_IMAGE, file.getAbsolutePath());

                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            RenderCallback listener = ImageEditor.this.getListener();
                            if (listener != null) {
                                listener.onWallpaperSaved(file);
                                listener.showProgress(false,null);
                            }
                        }
                    });
                    // Reached only on success; the failure path leaves the preview data in place.
                    releasePreviewData(data);

                } catch (Exception e) {
                    e.printStackTrace();

                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), StringResourceIds.buddy_profile_saveprofile_toast_failed);
                            RenderCallback listener = ImageEditor.this.getListener();
                            if (listener != null) {
                                listener.showProgress(false, null);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Keys are the original image key and preview file paths. sizeOf charges 4 bytes per pixel
     * against the 50 MiB limit, so a 1000 x 800 entry costs 3,200,000 bytes and about 16 of them
     * fit.
     */
    public static class BitmapCache extends LruMap<String, Bitmap> {
        public BitmapCache() { super(50 * 1024 * 1024); }

        @Override
        public int sizeOf(String key, Bitmap value) {
            return value.getWidth() * value.getHeight() * 4;
        }
    }

}
