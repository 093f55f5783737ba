/*
 * Resolves and creates the app's storage folders and removes files from them by zero-filling
 * before deleting. Folder getters build paths from the internal files dir, the platform cache and
 * files roots, or external storage, and several create the folder on every call. The delete
 * routines walk those trees recursively, pass each chosen file to overwriteAndDelete and remove
 * any folder left empty. deleteTempFilesIn and deleteEncryptedFilesIn decide which files survive
 * from the markers enc_, dec_, dwn_ and store_ in the name and from whether the path lies under
 * MessengerFiles or the internal cache folder.
 */
package unnamed;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessengerStorage {
    /**
     * Log tag passed to every Logger4 call in this class.
     */
    public static final String TAG = "t56";

    /**
     * Content folder inside the internal teams folder; getTeamsDir and this method each create
     * their level if missing, and the path is returned even when mkdirs fails because its result
     * is not checked.
     */
    public static String getContentDir() {
        String contentDir = getTeamsDir() + File.separator + "content";
        File dir = new File(contentDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return contentDir;
    }

    /**
     * Sibling of the content folder under teams, created on demand the same way;
     * deleteMessageFiles and deleteMediaFiles address per-ci subfolders of it.
     */
    public static String getThumbnailDir() {
        String dir = getTeamsDir() + File.separator + "thumbnail";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Lives inside the internal cache folder; deleteTempFilesIn leaves directories named outer...
     * under that folder untouched, so that routine alone does not reach these files.
     */
    public static String getCacheOuterDir() {
        String dir = getCacheDir() + File.separator + "outer";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    public static String getCacheTmpDir() {
        String dir = getCacheDir() + File.separator + "tmp";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Maps a type key to a folder path without creating it. Below API level 29 every folder sits
     * under the external storage root, mostly inside the app folder; from 29 image, audio, video
     * and document keys go to the public Pictures, Music, Movies or Documents folder with the app
     * folder appended. Unlisted keys return an empty string, and "log" is only recognised from 29.
     * Example: "video" on API 30 with only knoxMessenger set gives <Movies>/KnoxMessenger.
     */
    public static String getStorageDir(String type) {
        String path = "";

        if (Build.VERSION.SDK_INT < 29) {
            switch(type) {
                case "image":
                    path = getExternalPath(getAppFolderName() + File.separator + "Image");
                    break;
                case "audio":
                    path = getExternalPath(getAppFolderName() + File.separator + "Voice");
                    break;
                case "video":
                    path = getExternalPath(getAppFolderName() + File.separator + "Video");
                    break;
                case "file":
                    path = getExternalPath(getAppFolderName() + File.separator + "Document");
                    break;
                case "app":
                    path = getExternalPath(getAppFolderName());
                    break;
                case "tmp":
                    path = getExternalPath(getAppFolderName() + File.separator + "tmp");
                    break;
                // paas and down sit straight under the storage root, outside the app folder, in
                // both branches.
                case "paas":
                    path = getExternalPath("paasLogs");
                    break;
                case "down":
                    path = getExternalPath("Download");
                    break;
            }
        } else {
            switch(type) {
                case "image":
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + getAppFolderName();
                    break;
                case "audio":
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + getAppFolderName();
                    break;
                case "video":
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + getAppFolderName();
                    break;
                // file and app share the Documents location here, whereas below 29 they differ
                // (Document subfolder versus the app folder itself).
                case "file":
                case "app":
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + getAppFolderName();
                    break;
                case "log":
                    path = getExternalPath(getAppFolderName() + File.separator + "Log");
                    break;
                case "tmp":
                    path = getExternalPath(getAppFolderName() + File.separator + "tmp");
                    break;
                case "paas":
                    path = getExternalPath("paasLogs");
                    break;
                case "down":
                    path = getExternalPath("Download");
                    break;
            }
        }

        return path;
    }

    /**
     * Checks the variant flags in a fixed order and returns the first match, so when several are
     * set the earlier one wins; with none set the result is empty and paths built from it lose the
     * app segment.
     */
    public static String getAppFolderName() {
        if (AppVariant.knoxTeams) {
            return "KnoxTeams";
        }
        if (AppVariant.knoxMessenger) {
            return "KnoxMessenger";
        }
        if (AppVariant.brityMessenger) {
            return "BrityMessenger";
        }
        if (AppVariant.brityTeams) {
            return "BrityTeams";
        }
        return "";
    }

    /**
     * Same path as getStorageDir, with the folder created first; a failed mkdirs is not reported.
     */
    public static String getOrCreateStorageDir(String type) {
        String path = getStorageDir(type);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Joins a relative path onto the external storage root; nothing is created.
     */
    public static String getExternalPath(String relativePath) {
        return getExternalStorageRoot() + File.separator + relativePath;
    }

    /**
     * Uses the internal cache folder when isStorageAvailable is false, else the external cache
     * folder, falling back to internal when the platform returns null for it; an empty string
     * comes back when no app context is set.
     */
    public static String getCacheRoot() {
        if (!isStorageAvailable()) {
            Context context = CommonApplication.getAppContext();
            return context != null ? context.getCacheDir().getAbsolutePath() : "";
        }

        String dir = "";
        // The cast requires the app context to be an Application instance.
        Application application = (Application) CommonApplication.getAppContext();
        if (application != null) {
            File externalCacheDir = application.getExternalCacheDir();
            if (externalCacheDir == null) {
                externalCacheDir = application.getCacheDir();
            }
            if (externalCacheDir != null) {
                dir = externalCacheDir.getAbsolutePath();
            }
        }

        return dir;
    }

    /**
     * Same selection as getCacheRoot but for the files folders: external files with a null type,
     * else internal files.
     */
    public static String getFilesRoot() {
        if (!isStorageAvailable()) {
            Context context = CommonApplication.getAppContext();
            return context != null ? context.getFilesDir().getAbsolutePath() : "";
        }

        String dir = "";
        Application application = (Application) CommonApplication.getAppContext();
        if (application != null) {
            File externalFilesDir = application.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                externalFilesDir = application.getFilesDir();
            }
            dir = externalFilesDir.getAbsolutePath();
        }
        return dir;
    }

    /**
     * The internal cache and files getters ignore storage state and return an empty string when
     * there is no app context.
     */
    public static String getInternalCacheDir() {
        Context context = CommonApplication.getAppContext();
        return context != null ? context.getCacheDir().getAbsolutePath() : "";
    }

    public static String getInternalFilesDir() {
        Context context = CommonApplication.getAppContext();
        return context != null ? context.getFilesDir().getAbsolutePath() : "";
    }

    public static String getEmoticonDir() {
        return getOrCreateInternalDir("emoticon");
    }

    public static String getTeamsDir() {
        return getOrCreateInternalDir("teams");
    }

    /**
     * Base for most internal folders: joins the name onto the internal files dir and creates it if
     * missing, e.g. "teams" becomes <filesDir>/teams.
     */
    public static String getOrCreateInternalDir(String dir) {
        String path = getInternalFilesDir() + File.separator + dir;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getKmProfileDir() {
        return getOrCreateInternalDir("km_profile");
    }

    public static String getKtProfileDir() {
        return getOrCreateInternalDir("kt_profile");
    }

    public static String getInternalTmpDir() {
        return getOrCreateInternalDir("tmp");
    }

    /**
     * This "cache" folder is inside the internal files dir, distinct from the platform cache dir
     * returned by getCacheRoot and getInternalCacheDir.
     */
    public static String getCacheDir() {
        return getOrCreateInternalDir("cache");
    }

    public static String getCacheImageEditDir() {
        String dir = getCacheDir() + File.separator + "cacheImageEdit";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    public static String getMessengerFilesDir() {
        return getOrCreateInternalDir("MessengerFiles");
    }

    /**
     * Returns 0 when more than 40 MiB is free, 1 when 40 MiB or less is free or the lookup throws,
     * and 2 when READ_EXTERNAL_STORAGE is not granted on API 23 and up; both branches take the
     * same size reading and differ only in the permission check.
     */
    public static int getStorageStatus() {
        long externalStorageSize;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ColorUtil.checkSelfPermission(CommonApplication.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    return 2;
                }
                externalStorageSize = DeviceUtils.getAvailableStorageSize();
                if (Logger4.isVerboseEnabled()) {
                    Logger4.logWarning("external : " + DeviceUtils.formatFileSize(externalStorageSize), TAG);
                }
            } else {
                externalStorageSize = DeviceUtils.getAvailableStorageSize();
                if (Logger4.isVerboseEnabled()) {
                    Logger4.logWarning("external : " + DeviceUtils.formatFileSize(externalStorageSize), TAG);
                }
            }
        } catch (Exception e) {
            if (Logger4.isErrorEnabled()) {
                Logger4.logException(e, TAG);
            }
            return 1;
        }
        // 40 * 1024 * 1024 = 41,943,040 bytes; exactly that much free still yields 1.
        return (externalStorageSize > 1024 * 1024 * 40) ? 0 : 1;
    }

    public static boolean isStorageAvailable() {
        // 스토리지 상태를 먼저 검증한다.
        String state = Environment.getExternalStorageState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 권한에 의해서 READ_EXTERNAL_STORAGE 권한이 없으면 false를 리턴한다.
            Context context = CommonApplication.getAppContext();
            // With no app context the permission check is skipped and the mount state alone
            // decides.
            if (null != context) {
                int readExPerm = ColorUtil.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readExPerm != PackageManager.PERMISSION_GRANTED) {
                    Logger4.logDebug("READ_EXTERNAL_STORAGE false", TAG);
                    return false;
                }
            }
        }

        // Only the fully mounted state counts, so a read-only mount gives false.
        boolean mounted = Environment.MEDIA_MOUNTED.equals(state);
        Logger4.logInfo("isStorageAvailable: " + mounted, TAG);
        return mounted;
    }

    /**
     * Zero-fills the file over its full length in 16 KiB chunks, then deletes it; e.g. a
     * 40,000-byte file gets writes of 16,384, 16,384 and 7,232 bytes. A write IOException is
     * logged and the file is still closed and deleted, but an exception while opening the stream
     * skips the delete.
     */
    public static void overwriteAndDelete(File file) {
        Logger4.logError("MDH reWriteAndDelete ", TAG);

        try {
            // Length has to be read before the stream is opened, because opening it for writing
            // truncates the file to zero.
            long fileSize = file.length();

            Logger4.logError("MDH File size : " + fileSize, TAG);
            byte[] buffer = new byte[1024 * 16];
            FileOutputStream out = new FileOutputStream(file);
            Logger4.logWarning("MDH File out", TAG);
            try {
                for (long fileOffset = 0; fileOffset < fileSize; fileOffset += buffer.length) {
                    // The last chunk is cut to the remaining bytes so the written length matches
                    // the original size.
                    int size = (int) Math.min(fileSize - fileOffset, buffer.length);
                    out.write(buffer, 0, size);
                }
            } catch (IOException e) {
                Logger4.logError("MDH File IOException", TAG);
            } finally {
                FontFileUtil.closeQuietly(out);
            }
            file.delete();
        } catch (Exception e) {
            Logger4.logError("MDH File : " + e, TAG);
        }
    }

    /**
     * Recursively removes temporary files under path, then the folder itself if it ends up empty.
     * A null entry or empty name ends the scan of this level with return, which also skips the
     * empty-folder check.
     */
    public static void deleteTempFilesIn(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file == null) {
                    return;
                }

                String filename = file.getName();
                if (TextUtils.isEmpty(filename)) {
                    return;
                }

                if (file.isDirectory()) {
                    // && binds tighter than ||, so three kinds of folder are kept as they are:
                    // thumbnail* inside MessengerFiles, and og* or outer* inside the internal
                    // cache folder; location is a substring test on the absolute path.
                    if (filename.startsWith("thumbnail") && file.getAbsolutePath().contains(getMessengerFilesDir())
                            || filename.startsWith("og") && file.getAbsolutePath().contains(getCacheDir())
                            || filename.startsWith("outer") && file.getAbsolutePath().contains(getCacheDir())) {
                        continue;
                    }

                    deleteTempFilesIn(file.getAbsolutePath());
                } else {
                    // A file is considered only when it lies inside MessengerFiles with dwn_ in
                    // its name, or when its name has dec_ anywhere; all other files stay.
                    if (file.getAbsolutePath().contains(getMessengerFilesDir()) && filename.contains("dwn_")
                            || filename.contains("dec_")) {
                        // Among those, dwn_ plus dec_ and store_ plus dec_ names are deleted, and
                        // any other name is deleted unless it has enc_. Example: dwn_a.jpg in
                        // MessengerFiles is deleted, dwn_enc_a.jpg there is kept, and
                        // dec_enc_a.jpg is kept wherever it is.
                        if (filename.contains("dwn_")
                                && filename.contains("dec_")) {
                            overwriteAndDelete(file);
                        } else if (filename.contains("store_")
                                && filename.contains("dec_")) {
                            overwriteAndDelete(file);
                        } else if (!filename.contains("enc_")) {
                            // files marked enc_ are kept
                            overwriteAndDelete(file);
                        }
                    }
                }
            }
        }

        // Re-listed after the loop so the folder goes only if nothing is left; a null listing
        // leaves it alone.
        File[] files2 = dir.listFiles();
        if (null != files2 && files2.length < 1) {
            dir.delete();
        }
    }

    /**
     * Recursively deletes files whose lowercased absolute path contains source, which is compared
     * as given. A subfolder is entered only if its own path matches, so matching names inside
     * non-matching subfolders are left. Example: source "paas" matches <files>/PaasLogs/x because
     * the path becomes .../paaslogs/x.
     */
    public static void deleteFilesContaining(String path, String source) {
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file == null) {
                    return;
                }

                String filename = file.getName();
                if (TextUtils.isEmpty(filename)) {
                    return;
                }

                if (file.isDirectory()) {
                    if (file.getAbsolutePath().toLowerCase().contains(source)) {
                        deleteFilesContaining(file.getAbsolutePath(), source);
                    }
                } else {
                    if (file.getAbsolutePath().toLowerCase().contains(source)) {
                        overwriteAndDelete(file);
                    }
                }
            }
        }

        File[] files2 = dir.listFiles();
        if (null != files2 && files2.length < 1) {
            dir.delete();
        }
    }

    /**
     * Wipes everything under the files and cache roots, then runs deleteEncryptedFilesIn on
     * MessengerFiles and the internal cache folder. When storage is unavailable both roots are
     * internal and the files root already holds those two folders, so the first pass removes them;
     * when it is available the roots are external and the second pass is what reaches the internal
     * folders.
     */
    public static void clearAllTempFiles() {
        String filesRoot = getFilesRoot();
        String cacheRoot = getCacheRoot();
        String messengerDir = getMessengerFilesDir();
        String cacheDir = getCacheDir();

        List<String> cachePathList = new ArrayList<>();
        cachePathList.add(filesRoot);
        cachePathList.add(cacheRoot);

        for (int i = 0; i < cachePathList.size(); i++) {
            deleteAllFilesIn(cachePathList.get(i));
        }

        List<String> encryptedPathList = new ArrayList<>();
        encryptedPathList.add(messengerDir);
        encryptedPathList.add(cacheDir);

        for (int i = 0; i < encryptedPathList.size(); i++) {
            deleteEncryptedFilesIn(encryptedPathList.get(i));
        }
    }

    /**
     * Zero-fills and deletes every file below path, recursing into subfolders, then removes each
     * folder once empty, path itself included; a missing path does nothing.
     */
    public static void deleteAllFilesIn(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file == null) {
                    return;
                }

                String filename = file.getName();
                if (TextUtils.isEmpty(filename)) {
                    return;
                }

                if (file.isDirectory()) {
                    deleteAllFilesIn(file.getAbsolutePath());
                } else {
                    overwriteAndDelete(file);
                }
            }
        }

        File[] files2 = dir.listFiles();
        if (null != files2 && files2.length < 1) {
            dir.delete();
        }
    }

    /**
     * Keeps a file only when it qualifies (in MessengerFiles with enc_ in the name, or dec_
     * anywhere in the name) yet lacks one of enc_ or dec_; every other file is zero-filled and
     * deleted. Example: photo.jpg is deleted, enc_a in MessengerFiles and dec_a are kept,
     * enc_dec_a is deleted, and enc_a inside the cache folder is deleted.
     */
    public static void deleteEncryptedFilesIn(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file == null) {
                    return;
                }

                String filename = file.getName();
                if (TextUtils.isEmpty(filename)) {
                    return;
                }

                if (file.isDirectory()) {
                    deleteEncryptedFilesIn(file.getAbsolutePath());
                } else {
                    if (file.getAbsolutePath().contains(getMessengerFilesDir()) && filename.contains("enc_")
                            || filename.contains("dec_")) {
                        if (filename.contains("enc_")
                                && filename.contains("dec_")) {
                            overwriteAndDelete(file);
                        }
                    } else {
                        overwriteAndDelete(file);
                    }
                }
            }
        }

        File[] files2 = dir.listFiles();
        if (null != files2 && files2.length < 1) {
            dir.delete();
        }
    }

    /**
     * Wipes the content, thumbnail and internal cache trees; deleteAllFilesIn also removes the
     * emptied top folders, which come back on the next getter call because each getter recreates
     * its folder.
     */
    public static void deleteAllMediaFiles() {
        Logger4.logError("DAMF", TAG);
        String contentDir = getContentDir();
        String thumbnailDir = getThumbnailDir();
        String cacheDir = getCacheDir();

        deleteAllFilesIn(contentDir);
        deleteAllFilesIn(thumbnailDir);
        deleteAllFilesIn(cacheDir);
    }

    /**
     * Does nothing when isFile is true; otherwise the same two passes as clearAllTempFiles, except
     * that the second pass applies the deleteTempFilesIn rules.
     */
    public static void clearCaches(boolean isFile) {
        if (isFile) {
            return;
        }

        String filesRoot = getFilesRoot();
        String cacheRoot = getCacheRoot();
        String messengerDir = getMessengerFilesDir();
        String cacheDir = getCacheDir();

        List<String> cachePathList = new ArrayList<>();
        cachePathList.add(filesRoot);
        cachePathList.add(cacheRoot);

        for (int i = 0; i < cachePathList.size(); i++) {
            deleteAllFilesIn(cachePathList.get(i));
        }

        List<String> tempPathList = new ArrayList<>();
        tempPathList.add(messengerDir);
        tempPathList.add(cacheDir);

        for (int i = 0; i < tempPathList.size(); i++) {
            deleteTempFilesIn(tempPathList.get(i));
        }
    }

    /**
     * Runs deleteTempFilesIn on the internal tmp folder, wipes the paas storage folder, removes
     * any internal file whose path contains paas, then zero-fills and deletes three fixed log
     * files. getOrCreateStorageDir creates the paas folder first, and deleteAllFilesIn removes it
     * again if it ends empty.
     */
    public static void clearLogFiles() {
        File original = new File(getInternalFilesDir(), "log_cat.txt");
        File ktKnox = new File(getInternalFilesDir(), "knox.txt");
        File kmKnox = new File(getMessengerFilesDir(), "knox.inf");
        String paasDir = getOrCreateStorageDir("paas");
        String internalFilesDir = getInternalFilesDir();

        deleteTempFilesIn(getInternalTmpDir());
        deleteAllFilesIn(paasDir);
        deleteFilesContaining(internalFilesDir, "paas");
        overwriteAndDelete(original);
        overwriteAndDelete(ktKnox);
        overwriteAndDelete(kmKnox);
    }

    /**
     * Wipes the content/<ci> and thumbnail/<ci> trees plus the whole internal cache folder; ci is
     * used only as a folder name, e.g. 42 gives <teams>/content/42.
     */
    public static void deleteMessageFiles(long ci) {
        Logger4.logError("DMFCI: "+ ci, TAG);
        String path = MessengerStorage.getContentDir() + File.separator + ci;
        String thumbnailPath = MessengerStorage.getThumbnailDir() + File.separator + ci;
        String cachePath = MessengerStorage.getCacheDir();

        deleteAllFilesIn(path);
        deleteAllFilesIn(thumbnailPath);
        deleteAllFilesIn(cachePath);
    }

    /**
     * With a non-null path, isUrl picks the content/<ci> and thumbnail/<ci> folders, otherwise
     * MessengerFiles/<ci> and its thumbnail subfolder; a null path targets cache/og/<ci>. The
     * whole internal cache folder is wiped first on every call. Only direct files of the chosen
     * folders are checked, matched by substring against either the decimal url or the query.
     */
    public static void deleteMediaFiles(long ci, String path, long url, boolean isUrl) {
        Logger4.logError("DMFMI: "+ ci +" : " + url, TAG);
        List<String> pathList = new ArrayList<>();
        String contentPath, thumbnailPath, query = path;

        if (path != null) {
            if (isUrl) {
                // kt
                contentPath = MessengerStorage.getContentDir() + File.separator + ci;
                thumbnailPath = MessengerStorage.getThumbnailDir() + File.separator + ci;
            } else {
                // km
                contentPath = MessengerStorage.getMessengerFilesDir() + File.separator + ci;
                thumbnailPath = MessengerStorage.getMessengerFilesDir() + File.separator + ci + File.separator + "thumbnail";
            }

            // Strips the enc_send_ marker so the match also finds the plain name; e.g.
            // enc_send_photo.jpg becomes photo.jpg, which matches both photo.jpg and
            // enc_send_photo.jpg.
            if (path.contains("enc_send_")) query = path.replace("enc_send_", "");

            pathList.add(contentPath);
            pathList.add(thumbnailPath);
        } else {
            String ogthumbnailPath = MessengerStorage.getCacheDir() + File.separator + "og" + File.separator + ci;
            pathList.add(ogthumbnailPath);
        }

        String cachePath = MessengerStorage.getCacheDir();
        deleteAllFilesIn(cachePath);

        for (int i = 0; i < pathList.size(); i++) {
            String loopPath = pathList.get(i);
            File dir = new File(loopPath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                // url as decimal text, compared by substring, so 123 also matches a name holding
                // 41234.
                String qurl= Long.toString(url);
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // This return ends the whole method, skipping the rest of this folder, the
                        // remaining folders and the empty-folder cleanup.
                        if (file == null) {
                            return;
                        }
                        String filename = file.getName();
                        if (TextUtils.isEmpty(filename)) {
                            return;
                        }
                        if (!file.isDirectory()) {
                            // query is null only when path was null, so url matching covers the og
                            // case and the isUrl case; otherwise the file name must contain query.
                            if (query == null || isUrl) {
                                if (filename.contains(qurl)) {
                                    try {
                                        long fileSize = file.length();

                                        Logger4.logError("MDH File size : " + fileSize, TAG);
                                        // The buffer is at most 16 KiB and no larger than the
                                        // file, e.g. a 5,000-byte file gets a single 5,000-byte
                                        // write; for an empty file the buffer is empty and nothing
                                        // is written.
                                        int fileSizeInt = (int) fileSize;
                                        Logger4.logWarning("MDH File int " + fileSizeInt, TAG);
                                        byte[] buffer = new byte[Math.min(fileSizeInt, 1024 * 16)];
                                        Logger4.logWarning("MDH File buf", TAG);
                                        FileOutputStream out = new FileOutputStream(file);
                                        Logger4.logWarning("MDH File out", TAG);
                                        try {
                                            for (long fileOffset = 0; fileOffset < fileSize; fileOffset += buffer.length) {
                                                out.write(buffer, 0, (int) Math.min(fileSize - fileOffset, buffer.length));
                                            }
                                            Logger4.logWarning("MDH File write", TAG);
                                        } catch (IOException e) {
                                            Logger4.logError("MDH File IOException", TAG);
                                        } finally {
                                            FontFileUtil.closeQuietly(out);
                                        }
                                    } catch (Exception e) {
                                        Logger4.logError("MDH File : " + e, TAG);
                                    }
                                    // The delete sits outside the try, so the file is removed even
                                    // when opening the stream fails, unlike in overwriteAndDelete.
                                    file.delete();
                                }
                            } else {
                                // Same zero-fill and delete as the branch above, selected by query
                                // instead of url.
                                if (filename.contains(query)) {
                                    try {
                                        long fileSize = file.length();

                                        Logger4.logError("MDH File size : " + fileSize, TAG);
                                        int fileSizeInt = (int) fileSize;
                                        Logger4.logWarning("MDH File int " + fileSizeInt, TAG);
                                        byte[] buffer = new byte[Math.min(fileSizeInt, 1024 * 16)];
                                        Logger4.logWarning("MDH File buf", TAG);
                                        FileOutputStream out = new FileOutputStream(file);
                                        Logger4.logWarning("MDH File out", TAG);
                                        try {
                                            for (long fileOffset = 0; fileOffset < fileSize; fileOffset += buffer.length) {
                                                out.write(buffer, 0, (int) Math.min(fileSize - fileOffset, buffer.length));
                                            }
                                            Logger4.logWarning("MDH File write", TAG);
                                        } catch (IOException e) {
                                            Logger4.logError("MDH File IOException", TAG);
                                        } finally {
                                            FontFileUtil.closeQuietly(out);
                                        }
                                    } catch (Exception e) {
                                        Logger4.logError("MDH File : " + e, TAG);
                                    }
                                    file.delete();
                                }
                            }
                        }
                    }
                }

                // The folder is dropped if matching removed everything in it.
                File[] files2 = dir.listFiles();
                if (null != files2 && files2.length < 1) {
                    dir.delete();
                }
            }
        }
    }
}
