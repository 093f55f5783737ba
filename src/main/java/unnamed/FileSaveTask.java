/*
 * doInBackground checks its three inputs, creates the target directory if needed, picks a free
 * name with uniqueFile, copies the source into that file, then hands the new path to the media
 * scanner and returns the file. Every failure logs and returns null. A content uri is opened
 * through the content resolver; anything else is read as a file path.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a downloaded media file (file or content uri) into a storage directory of the device
 * under the given name, or under "name_N" when that name is taken, and lets the media scanner see
 * it. Runs off the main thread.
 */
public class FileSaveTask extends AsyncTask<Void, Void, File> {

    public static final String TAG = FileSaveTask.class.getSimpleName();

    public final String sourceUri;
    public final String saveDir;
    public final String fileName;

    public FileSaveTask(String sourceUri, String saveDir, String fileName) {
        this.sourceUri = sourceUri;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public File doInBackground(Void... params) {
        // An empty source, directory or name throws nothing; the task only logs and returns null.
        if (TextUtils.isEmpty(sourceUri) || TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(fileName)) {
            Logger2.logWarning("nothing to save: " + sourceUri + " -> " + saveDir + "/" + fileName, TAG);
            return null;
        }
        File dir = new File(saveDir);
        // A failed mkdirs matters only when the directory did not exist yet.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger2.logWarning("cannot create " + saveDir, TAG);
            return null;
        }
        File target = uniqueFile(dir, fileName);
        Uri uri = Uri.parse(sourceUri);
        try (InputStream in = "content".equals(uri.getScheme())
                ? CommonApplication.getAppContext().getContentResolver().openInputStream(uri)
                : new java.io.FileInputStream(uri.getScheme() == null ? sourceUri : uri.getPath());
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
            // The partly written copy is removed so that no broken file is left under the chosen
            // name.
            target.delete();
            return null;
        }
        // The scan runs asynchronously with no callback, so the file is returned before the
        // scanner finishes.
        MediaScannerConnection.scanFile(CommonApplication.getAppContext(), new String[]{target.getAbsolutePath()}, null, null);
        return target;
    }

    /**
     * "a.jpg" when free, else "a_1.jpg", "a_2.jpg", ...
     */
    public static File uniqueFile(File dir, String name) {
        File file = new File(dir, name);
        // Requiring dot > 0 keeps a leading-dot name such as .nomedia whole, so the next free name
        // is .nomedia_1 rather than _1.nomedia.
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Counts up from 1 until a name is free. The file itself is not created here.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "_" + i + ext);
        }
        return file;
    }
}
