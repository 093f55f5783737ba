package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.lansabex.common.CommonApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the files that the app downloads for its own update (the app APK, the SSO agent APK) in
 * one folder of the app's files directory, downloads them on one background thread and hands
 * them to the package installer. Results go to the caller's Handler: what == 1 when the file is
 * at its path, 0 when the download failed.
 */
public class SecureStore {
    private static final String TAG = "SecureStore";

    /** File name of the update APK that the update dialog downloads. */
    public static final String apkKey = "app_update.apk";
    /** File name of the update APK that the upgrade progress screen downloads. */
    public static final String downloadType = "app_upgrade.apk";
    /** File name of the update APK that the settings screen downloads. */
    public static final String upgradeKey = "app_settings_upgrade.apk";
    /** File name of the update APK that the login error screen downloads. */
    public static final String DOWNLOAD_MODE = "app_login_upgrade.apk";

    private static final int RESULT_FAILED = 0;
    private static final int RESULT_DONE = 1;

    /** what of the tracked download's messages: install result, download result, request status. */
    private static final int MSG_INSTALL = 1;
    private static final int MSG_DOWNLOAD = 2;
    private static final int MSG_STATUS = 3;

    /** Request status: started, download manager off (downloads disabled on the device). */
    private static final int STATUS_STARTED = 0;
    private static final int STATUS_DOWNLOAD_MANAGER_OFF = 4;

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";

    private static SecureStore instance;

    private ExecutorService executor;

    public static synchronized SecureStore getInstance() {
        if (instance == null) {
            instance = new SecureStore();
        }
        return instance;
    }

    private synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    private static Context getContext() {
        return CommonApplication.getAppContext();
    }

    private File getStoreDir() {
        File dir = new File(getContext().getFilesDir(), "secure_store");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Path of the stored file for a key: a file name, or a URL whose last path segment names it.
     */
    public String getFilePath(String key) {
        String name = key;
        if (key != null && key.contains("/")) {
            String segment = Uri.parse(key).getLastPathSegment();
            name = segment != null ? segment : String.valueOf(key.hashCode());
        }
        return new File(getStoreDir(), name).getAbsolutePath();
    }

    public String getDownloadPath(String key) {
        return getFilePath(key);
    }

    /** Downloads url to the file of key; what == 1 on success, 0 on failure. */
    public void download(final String key, final String url, final Handler handler) {
        getExecutor().execute(() -> {
            boolean ok = fetch(url, new File(getFilePath(key)));
            send(handler, ok ? RESULT_DONE : RESULT_FAILED, 0, null);
        });
    }

    public void downloadFile(String key, String url, Handler handler) {
        download(key, url, handler);
    }

    /**
     * Tells whether the file of key was already downloaded (what == 1) without fetching it again.
     */
    public void checkPrevDownload(final String key, final String url, final Handler handler) {
        getExecutor().execute(() -> {
            File file = new File(getFilePath(key));
            boolean done = url != null && file.isFile() && file.length() > 0;
            send(handler, done ? RESULT_DONE : RESULT_FAILED, 0, null);
        });
    }

    /**
     * Downloads the update APK (downloadUrl, or the market URL when none is given) to key and
     * opens the installer; requestCode goes to the handler as arg1.
     */
    public void downloadApk(final String marketUrl, final String downloadUrl, final String key, final Handler handler, final int requestCode) {
        final String url = downloadUrl != null ? downloadUrl : marketUrl;
        getExecutor().execute(() -> {
            File file = new File(getFilePath(key));
            boolean ok = fetch(url, file) && installApk(file);
            send(handler, ok ? RESULT_DONE : RESULT_FAILED, requestCode, null);
        });
    }

    /**
     * Download with progress for a screen: what 0 when it starts, 1 when the file is downloaded and
     * handed to the installer (or failed, arg1 == 0).
     */
    public void startDownload(final String key, final String url, final Handler handler) {
        send(handler, RESULT_FAILED, 0, null);
        getExecutor().execute(() -> {
            File file = new File(getFilePath(key));
            boolean ok = fetch(url, file) && installApk(file);
            send(handler, RESULT_DONE, ok ? 1 : 0, null);
        });
    }

    /**
     * Tracked download of version of the app from url to key: first the request status (what 3,
     * obj Integer), then the download result (what 2, arg1 1 on success) and the install result
     * (what 1, arg1 1 when the installer was opened).
     */
    public void startDownload(final String url, final String version, final String key, final Handler handler, final int requestCode, final DownloadListener listener) {
        if (!isDownloadManagerEnabled()) {
            send(handler, MSG_STATUS, 0, STATUS_DOWNLOAD_MANAGER_OFF);
            return;
        }
        send(handler, MSG_STATUS, 0, STATUS_STARTED);
        getExecutor().execute(() -> {
            File file = new File(getFilePath(key));
            boolean ok = fetch(url, file);
            if (Logger2.isVerboseEnabled()) {
                Logger2.logVerbose("download " + version + " (" + requestCode + ") : " + ok, TAG);
            }
            send(handler, MSG_DOWNLOAD, ok ? 1 : 0, null);
            if (ok) {
                send(handler, MSG_INSTALL, installApk(file) ? 1 : 0, null);
            }
        });
    }

    private boolean isDownloadManagerEnabled() {
        try {
            int state = getContext().getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);
            return state != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            // no download provider on this device: the app downloads by itself
            return true;
        }
    }

    /**
     * A failed download leaves no partial file behind; the installed version is logged with it.
     */
    public void handleDownloadFailure(String url, String installedVersion, String key) {
        deleteFile(new File(getFilePath(key)));
        Logger2.logError("download failed : " + url + " , installed : " + installedVersion, TAG);
    }

    /**
     * After a failed download: drops what is left of it and downloads url again, then opens the
     * installer (as downloadApk).
     */
    public void retryDownload(String url, String installedVersion, String key, Handler handler, int requestCode) {
        handleDownloadFailure(url, installedVersion, key);
        downloadApk(null, url, key, handler, requestCode);
    }

    /** Opens a downloaded APK in the package installer; false when no installer can take it. */
    public boolean installApk(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(context, file), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Logger2.logException(e, TAG);
            return false;
        }
    }

    public void openFile(File file) {
        installApk(file);
    }

    public boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Keeps a copy of the given file (the version information) in the store under its name. */
    public void saveToFile(final File file) {
        getExecutor().execute(() -> {
            if (file == null || !file.isFile()) {
                return;
            }
            File target = new File(getStoreDir(), file.getName());
            if (target.getAbsolutePath().equals(file.getAbsolutePath())) {
                return;
            }
            try (InputStream in = new java.io.FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            } catch (IOException e) {
                Logger2.logException(e, TAG);
            }
        });
    }

    /** True when versionTo is newer than versionFrom. */
    public boolean isUpdateRequired(String versionFrom, String versionTo) {
        return compareVersion(versionFrom, versionTo, null, null, 3) != 0;
    }

    /**
     * Compares the first parts numbers of the versions: 0 when check is not newer than base, 1 when
     * it is, 2 when base is also below force (the update is forced), 3 when a version is not a
     * version number.
     */
    public int compareVersion(String base, String check, String force, String unused, int parts) {
        try {
            if (compareParts(check, base, parts) <= 0) {
                return 0;
            }
            if (force != null && compareParts(force, base, parts) > 0) {
                return 2;
            }
            return 1;
        } catch (NumberFormatException | NullPointerException e) {
            return 3;
        }
    }

    private static int compareParts(String first, String second, int parts) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < parts; i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /** Deletes every stored file. */
    public void clear() {
        File[] files = getStoreDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Stops the download thread; a later call starts a new one. */
    public synchronized void close() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private static Uri getFileUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, AppVariant.getPackageName() + ".fileProvider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    private static boolean fetch(String url, File file) {
        if (url == null) {
            return false;
        }
        HttpURLConnection connection = null;
        File part = new File(file.getPath() + ".part");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                copy(in, out);
            }
            return part.renameTo(file) || (file.delete() && part.renameTo(file));
        } catch (IOException | RuntimeException e) {
            Logger2.logException(e, TAG);
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    private static void send(Handler handler, int what, int arg1, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain(handler, what, arg1, 0, obj);
            handler.sendMessage(msg);
        }
    }
}
