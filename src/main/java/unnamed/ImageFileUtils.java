/*
 * Decides whether an attached image must be re-encoded, then performs that re-encoding and related
 * attachment checks. A caller typically asks shouldBeResized, and on true calls
 * resizeAndSaveImage. That call picks a pixel cap via configureDecodeOptions, decodes a
 * downsampled bitmap from a file or content Uri, and names the output through createOutputFile and
 * getUniqueTimestamp. It then carries the source EXIF orientation into a JPEG written by
 * compressBitmapToJpeg, and releases everything in closeQuietly. Separate helpers copy files, read
 * GIF movies, build file URLs and return ValidationResult values for size and extension checks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.media.ExifInterface;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

public class ImageFileUtils {
    public static String logTag = "s22";

    /**
     * Checks run in a fixed order and the first match wins. Anything at or above 144,000,000
     * pixels is resized even if it is a GIF. GIF is otherwise never resized; BMP and HEIC always
     * are. "original" quality then skips the remaining size and type tests.
     */
    public static boolean shouldBeResized(File file, String imageQuality) {
        Logger2.logWarning("[ShouldBeResized]: " + file.getName(), CommonApplication.getAppContext().getClass().getName());

        BitmapFactory.Options opts= new BitmapFactory.Options();

        try {
            String imgPath = file.getCanonicalPath();
            // Only the header is read here, so outWidth and outHeight are filled without
            // allocating pixel memory.
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 1;
            BitmapFactory.decodeFile(imgPath, opts);

            int imgWidth = opts.outWidth;
            int imgHeight = opts.outHeight;

            Logger2.logWarning("[ShouldBeResized] imgWidth: " + imgWidth + ", imgHeight: " + imgHeight + ", file.length() : " + file.length(), CommonApplication.getAppContext().getClass().getName());
            if (imgWidth * imgHeight >= 12000 * 12000) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String extension = null;
        try
        {
            // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole
            // name becomes the extension, e.g. "photo" gives "photo".
            extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        }
        catch (Exception e) {}

        if ("gif".equalsIgnoreCase(extension)) {
            return false;
        }

        if ("bmp".equalsIgnoreCase(extension)) {
            return true;
        }

        if ("heic".equalsIgnoreCase(extension)) {
            return true;
        }

        if ((imageQuality != null) && (imageQuality.equals("original"))) {
            return false;
        }

        if (file.length() > NetworkLimits.maxBufferSize) {
            return true;
        }

        if (!AttachmentUtils.isSupportedInType(ChatMessageType.IMAGE, extension)) {
            return true;
        }

        // The final decision compares pixel count with the cap for the quality. For "high" the cap
        // is 6,780,000, so 3000x2400 = 7,200,000 is resized. For any other value the cap is
        // 2,560,000, so 1920x1080 = 2,073,600 is kept.
        int reqPixels;
        if ((imageQuality != null) && (imageQuality.equals("high"))) {
            reqPixels = 6780000;
        } else {
            if (imageQuality != null) {
                imageQuality.equals("normal");
            }
            reqPixels = 1600 * 1600;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            String imgPath = file.getAbsolutePath();
            BitmapFactory.decodeFile(imgPath, options);

            return (options.outWidth * options.outHeight > reqPixels);
        } catch (Exception e) {
            Logger2.logError("Exception", CommonApplication.getAppContext().getClass().getName());
        }

        // Reached only when the bounds decode throws.
        return false;
    }

    /**
     * Returns whichever of the four forward prefixes the name starts with, or an empty string, so
     * createOutputFile can keep the marker on the new name. A null name throws.
     */
    public static String forwardPrefix(String fileName) {
        if (fileName.startsWith("forward_a_")) {
            return "forward_a_";
        }
        if (fileName.startsWith("forward_i_")) {
            return "forward_i_";
        }
        if (fileName.startsWith("forward_r_")) {
            return "forward_r_";
        }
        if (fileName.startsWith("forward_p_")) {
            return "forward_p_";
        }
        return "";
    }

    /**
     * The bitmap is recycled before the streams are closed. Any of the three arguments may be
     * null.
     */
    public static void closeQuietly(FileOutputStream fos, InputStream input, Bitmap bitmap) {
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
        try {
            if (fos != null) {
                fos.close();
            }
            if (input != null) {
                input.close();
            }
        }
        catch (IOException e) {
            Logger2.logException(e, ImageFileUtils.class.getSimpleName());
        }
    }

    /**
     * Encodes at quality 95 or 70. Returns null if the bitmap is null or compress reports failure.
     * The orientation is written back into the finished file because Bitmap.compress writes no
     * EXIF, so without it rotated photos would display sideways.
     */
    public static File compressBitmapToJpeg(boolean highQuality, FileOutputStream fos, File imgFile, Bitmap bitmap, String o) throws IOException {
        if (bitmap != null) {
            int quality = highQuality ? 95 : 70;
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                if (o != null) {
                    ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, o);
                    exif.saveAttributes();
                }
                return imgFile;
            }
        }
        return null;
    }

    /**
     * Returns the destination's absolute path, or null after logging if anything throws. The
     * destination directory is created on demand.
     */
    public static String copyUriToFile(String sourceUri, String destDirPath, String fileName) {

        Logger2.logWarning("sourceUri: " + sourceUri + ", destPath: " + destDirPath + ", fileName: " + fileName, logTag);

        FileInputStream fIn = null;
        BufferedInputStream bIn = null;
        FileOutputStream fOut = null;
        BufferedOutputStream bOut = null;

        try {
            File destDir = new File(destDirPath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            File destFile = new File(destDirPath + "/" + fileName);

            // an already existing destination file is returned without copying
            if ( !destFile.exists() )
            {
                // Only "file:" URIs are converted to a plain path. Any other string is opened
                // directly as a filesystem path.
                if (sourceUri.startsWith("file:")) {
                    sourceUri = Uri.parse(sourceUri).getPath();
                }

                fIn = new FileInputStream(sourceUri);
                fOut = new FileOutputStream(destFile, false);
                bIn = new BufferedInputStream(fIn);
                bOut = new BufferedOutputStream(fOut);

                int c = 0;
                byte buf[] = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1. Closing bOut in finally
                // flushes what is still buffered.
                while ((c = bIn.read(buf, 0, buf.length)) != -1) {
                    bOut.write(buf, 0, c);
                }
            }

            Logger2.logWarning("SAVE RESULT OK : " + destDirPath + "/" + fileName, logTag);

            return destFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Logger2.logError("SAVE RESULT Fail : " + destDirPath + "/" + fileName, logTag);
            Logger2.logException(e, ImageFileUtils.class.getSimpleName());
        } catch (IOException e) {
            Logger2.logError("SAVE RESULT Fail : " + destDirPath + "/" + fileName, logTag);
            Logger2.logException(e, ImageFileUtils.class.getSimpleName());
        } catch (NullPointerException e) {
            Logger2.logError("SAVE RESULT Fail : " + destDirPath + "/" + fileName, logTag);
            Logger2.logException(e, ImageFileUtils.class.getSimpleName());
        } catch (Exception e) {
            Logger2.logError("SAVE RESULT Fail : " + destDirPath + "/" + fileName, logTag);
            Logger2.logException(e, ImageFileUtils.class.getSimpleName());
        } finally {
            if (bOut != null) {
                try {
                    bOut.close();
                } catch (IOException e) {
                    Logger2.logException(e, ImageFileUtils.class.getSimpleName());
                }
            }

            if (bIn != null) {
                try {
                    bIn.close();
                } catch (IOException e) {
                    Logger2.logException(e, ImageFileUtils.class.getSimpleName());
                }
            }

            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    Logger2.logException(e, ImageFileUtils.class.getSimpleName());
                }
            }

            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                    Logger2.logException(e, ImageFileUtils.class.getSimpleName());
                }
            }
        }

        return null;
    }

    /**
     * Holds a lock on logTag and sleeps 2 ms while still holding it. Concurrent callers are
     * therefore serialized, and each sees a later millisecond value.
     */
    public static String getUniqueTimestamp()
    {
        synchronized ( logTag )
        {
            String timestamp = String.valueOf( System.currentTimeMillis() );
            try
            {
                Thread.sleep(2); // so that consecutive calls return different values
            }
            catch (InterruptedException ex)
            {
                Logger2.logError("getDifferentFNameByUsingSysTime() - InterruptedException", logTag );
            }
            return timestamp;
        }
    }

    /**
     * Downloaded images go under the cache dir and others under the messenger files dir. Both use
     * a subfolder named by identifier. mkdir creates only that last level, so the base dir must
     * already exist.
     */
    public static File createOutputFile(File imgFile, long identifier, boolean isDownloaded) {
        String outDir = isDownloaded ? MessengerStorage.getCacheDir() : MessengerStorage.getMessengerFilesDir();
        File dir = new File(outDir + "//" + identifier);
        if (!dir.exists()) {
            dir.mkdir();
        }
        String fileName = (imgFile != null) ? imgFile.getName() : "";
        String forwardPrefix = forwardPrefix(fileName);
        // For example, a source named "forward_i_x.png" yields "forward_i_<timestamp>.jpg". A null
        // source yields "<timestamp>.jpg".
        return new File(dir, forwardPrefix + getUniqueTimestamp() + ".jpg");
    }

    /**
     * Returns null if the file is missing or cannot be read. readAllBytes closes the stream in
     * both cases.
     */
    public static Movie decodeMovie(String filePath) {
        BufferedInputStream bis;
        byte[] gif;
        try {
            filePath = StringUtils.sanitizePath(filePath);
            bis = new BufferedInputStream(new FileInputStream(new File(filePath)), 0x4000); // 16KB
        } catch (FileNotFoundException e) {
            Logger2.logException(e, logTag);
            return null;
        }

        gif = readAllBytes(bis);
        if (gif == null) {
            return null;
        }
        return Movie.decodeByteArray(gif, 0, gif.length);
    }

    /**
     * Returns the same pixel caps shouldBeResized uses: 6,780,000 for high quality, 2,560,000
     * otherwise. inJustDecodeBounds is reset so the following decode produces real pixels.
     */
    public static int configureDecodeOptions(boolean highQuality, BitmapFactory.Options options) {
        int rejectPixels = highQuality ? 6780000 : 1600 * 1600;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inDither = true;
        return rejectPixels;
    }

    /**
     * The "v1s" path is used while attachment encryption is enabled, and "v1" otherwise.
     */
    public static String buildFileUrl(String fileId) {
        if (RemoteConfigFlags.isAttachmentEncryptionEnabled()) {
            return (HttpServerWhat.FILE_NEW.getServerAddress() + "/file/v1s/file/") + fileId;
        }
        return HttpServerWhat.FILE_NEW.getServerAddress() + "/file/v1/file/" + fileId;
    }

    /**
     * When isFile is false, the tag is read from the content Uri's stream, which is closed even if
     * parsing throws. Otherwise it is read from imgFile's path. The result is null when the image
     * carries no orientation tag.
     */
    public static String readExifOrientation(File imgFile, Uri uri, boolean isFile) throws IOException {
        if (!isFile) {
            InputStream in = CommonApplication.getAppContext().getContentResolver().openInputStream(uri);
            try {
                return new ExifInterface(in).getAttribute(ExifInterface.TAG_ORIENTATION);
            } finally {
                in.close();
            }
        }
        ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
        return exif.getAttribute(ExifInterface.TAG_ORIENTATION);
    }

    /**
     * Outcome of checkFileSize and checkFileExtension. ERROR means no file was given.
     */
    public enum ValidationResult
    {
        NORMAL,
        ERROR,
        ERROR_EXTENSION,
        ERROR_SIZE
    }

    public static boolean isExistingFile(File file) {
        return (file != null) && (file.exists());
    }

    public static boolean isWithinSizeLimit(File file) {
        // A null file counts as within the limit.
        return (file == null) || (file.length() <= AttachmentUtils.getMaxAttachSize());
    }

    /**
     * SECURE rooms are rejected here when over the attachment limit. All room types then fall
     * through to the general limit check.
     */
    public static boolean isSizeAllowedForMode(File file, ChatroomType roomType) {
        if (roomType == ChatroomType.SECURE && (file != null) && (file.length() > AttachmentUtils.getMaxAttachSize())) {
            return false;
        }
        return isWithinSizeLimit(file);
    }

    /**
     * Returns "width,height,animated" of a freshly made thumbnail, e.g. "320,240,1" for an
     * animated GIF. Returns null if the file is null or no thumbnail could be made.
     */
    public static String getImageDimensions(File file) {
        if (file == null) return null;

        String path = Uri.fromFile(file).getPath();
        int isAni = 0;

        if (AttachmentUtils.isAnimatedGif(path)) {
            Movie movie = decodeMovie(path);
            // A GIF counts as animated only if it decodes as a Movie with a positive duration.
            if (movie != null && movie.duration() > 0) {
                isAni = 1;
            }
        }

        File thumbnailFile = new File(file.getParent() + "/thumbnail/"+ file.getName());
        // An existing thumbnail is removed first so the one measured below is regenerated from the
        // current file.
        if ( thumbnailFile.exists() ) {
            thumbnailFile.delete();
        }

        Bitmap thumbnail = AttachmentUtils.createThumbnailWithOptions(CommonApplication.getAppContext(), file, true, true, false, true);
        String dimensions = null;

        if (thumbnail != null) {
            dimensions = thumbnail.getWidth() + "," + thumbnail.getHeight() + "," + isAni;
            thumbnail.recycle();
        }

        return dimensions;
    }

    /**
     * Returns the written JPEG, or null if decoding or encoding yields nothing. IOExceptions from
     * opening or EXIF handling propagate. The bitmap and streams are always released in finally.
     */
    public static File resizeAndSaveImage(Context context, File imgFile, long identifier, Uri sourceUri, boolean isDownloaded, boolean highQuality) throws IOException {
        Bitmap bitmap = null;
        // The file path is used whenever imgFile is given, even if a Uri is also passed. The Uri
        // is used only when imgFile is null.
        boolean sourceIsFile = (imgFile != null) || ((imgFile == null) && (sourceUri == null));
        InputStream inputStream = null;
        FileOutputStream fos = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;

            int maxPixels = configureDecodeOptions(highQuality, options);

            if (sourceIsFile) {
                // The sample size is chosen from maxPixels, so the decoded bitmap stays near the
                // quality cap rather than full resolution.
                options.inSampleSize = BitmapFileUtil.calculateInSampleSize(Uri.fromFile(imgFile), maxPixels);
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            } else {
                options.inSampleSize = BitmapFileUtil.calculateInSampleSize(sourceUri, maxPixels);
                inputStream = context.getContentResolver().openInputStream(sourceUri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            }

            File outputFile;
            if (bitmap != null) {
                outputFile = createOutputFile(imgFile, identifier, isDownloaded);
                // The orientation comes from the same source that was decoded, so the output keeps
                // the original rotation.
                String orientation = readExifOrientation(imgFile, sourceUri, sourceIsFile);
                fos = new FileOutputStream(outputFile);
                File result = compressBitmapToJpeg(highQuality, fos, outputFile, bitmap, orientation);
                if (result != null) {
                    return result;
                }
            }
        } finally {
            closeQuietly(fos, inputStream, bitmap);
        }
        return null;
    }

    /**
     * Reads until end of stream and returns the collected bytes. An empty stream gives a
     * zero-length array. On IOException it logs and returns null. The stream is closed in every
     * case.
     */
    public static byte[] readAllBytes(InputStream in) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        byte[] tmp = new byte[1024];
        try {
            while (true) {
                int can = in.read(tmp);
                if (can < 0) break;
                baos.write(tmp, 0, can);
            }
            byte[] raw = baos.toByteArray();
            return raw;
        } catch (IOException e) {
            Logger2.logException(e, logTag);
        } finally {
            try {
                if (in != null)
                    in.close();

                baos.close();
            } catch (Exception e) {
                Logger2.logException(e, logTag);
            }
        }
        return null;
    }

    /**
     * A null file gives ERROR, an oversized file gives ERROR_SIZE, and anything else gives NORMAL.
     */
    public static ValidationResult checkFileSize(File imgFile, ChatroomType roomType) {
        if (imgFile == null) {
            return ValidationResult.ERROR;
        }
        if (!isSizeAllowedForMode(imgFile, roomType)) {
            return ValidationResult.ERROR_SIZE;
        }
        return ValidationResult.NORMAL;
    }

    public static ValidationResult checkFileExtension(File imgFile, ChatMessageType messageType, boolean isEnabledImageResize) {
        String fileName = imgFile.getName();
        // Keeps the last dot-separated token, so "a.b.JPG" gives "JPG" and a name without dots
        // gives the whole name. An empty name leaves ext null.
        StringTokenizer st = new StringTokenizer( fileName, "." ) ;
        String ext = null;
        while (st.hasMoreTokens()){
            ext = st.nextToken();
        }

        if (!AttachmentUtils.isSupportedInType(messageType, ext)) {
            // An unsupported extension is tolerated only for IMAGE messages while resizing is
            // enabled. Every other combination is rejected.
            if ((messageType != ChatMessageType.IMAGE) || ((messageType == ChatMessageType.IMAGE) && (!isEnabledImageResize))) {
                return ValidationResult.ERROR_EXTENSION;
            }
        }

        return ValidationResult.NORMAL;
    }

}
