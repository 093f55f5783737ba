/*
 * Turns the analytics log into an upload. rotateAnalyticsLog renames Analytics.txt in the internal
 * temp directory to a file stamped with the device id and date, records it as the current log
 * file, starts uploadLogFile and then prunes older files. uploadLogFile works on an AsyncTask
 * thread: when the remote upload flag is "YES" it zips the file through zipLogFile, deletes the
 * raw file and sends the zip with BrighticsLogUploadFuture. Zipping has two implementations chosen
 * by API level. The static currentLogFile and fileProperties are filled by rotateAnalyticsLog, so
 * it has to run before uploadLogFile or deleteOldLogFiles.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.network.future.upload.BrighticsLogUploadFuture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * LogFileManager
 * <p>
 * Rotates the analytics log file, zips it and uploads it.
 */
public class LogFileManager {
    public static final String TAG = MigratoryUtils.class.getSimpleName();
    /**
     * Set by rotateAnalyticsLog after a successful rename and read by the upload task; null until
     * then.
     */
    public static File currentLogFile = null;
    /**
     * Shared names and paths: the analytics and dated file names, the log directory and the zip
     * name; each put overwrites the earlier entry under the same key.
     */
    public static Hashtable<String, String> fileProperties = new Hashtable<String, String>();

    /**
     * Sets {@link #currentLogFile}
     */
    public static void setCurrentLogFile(File logFile) {
        currentLogFile = logFile;
    }

    /**
     * Returns {@link #currentLogFile}
     */
    public static File getCurrentLogFile() {
        File mLogFile = getLogFile();
        return mLogFile;
    }

    /**
     * Returns the Uri of the zipped log file
     */
    public static Uri getZipUri(final File logfile) {
        Uri Zipuri = zipLogFile(logfile);
        return Zipuri;
    }

    /**
     * Returns {@link #TAG}
     */
    public static String getTag() {

        return TAG;
    }

    /**
     * Closes the stream passed as an argument.
     *
     * @param zipOutputStream is an output stream which represents a ZIP archive.
     */
    public static void closeZipStream(final ZipOutputStream zipOutputStream) {
        try {
            zipOutputStream.close();
        } catch (IOException err) {
            Logger.logException(err, LogFileManager.class.getSimpleName());
        }
    }

    /**
     * Compresses the given log file and returns the path of archive
     *
     * @param logfile for which compressed file will be created
     * @return @{@link Uri} path of compressed file
     */
    public static Uri zipLogFile(final File logfile) {
        final ArrayList<File> rawFiles = new ArrayList<File>();
        rawFiles.add(logfile);
        // Drops the extension: "Analytics.txt" has its last dot at 9 and length 13, and 9 <= 11,
        // so the base is "Analytics" and the zip is "Analytics.zip".
        String truncatedName = getTruncatedName(logfile, logfile.getName(), logfile.getName().lastIndexOf('.'));
        fileProperties.put("ZIP_FILE_NAME", truncatedName + ".zip");
        File zipFile = new File(MessengerStorage.getInternalTmpDir(), fileProperties.get("ZIP_FILE_NAME"));
        // From API 19 (KITKAT) the try-with-resources version is used; older versions use the one
        // that closes the stream in finally.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Both zip helpers return true when the zip file could not be opened, and that maps to
            // a null result.
            if (zipFiles(rawFiles, zipFile)) {
                return null;
            }
            if (zipFile.exists()) {
                return Uri.fromFile(zipFile);
            }
        } else {
            if (zipFilesLegacy(rawFiles, zipFile, null)) {
                return null;
            }
            if (zipFile.exists()) {
                return Uri.fromFile(zipFile);
            }
        }
        return null;
    }

    public static String getTruncatedName(File file, String defFilename, int truncPos) {
        // truncPos must come after the first character and leave at least one character after the
        // dot; ".txt" (0) and "log." (3, length 4) keep the full name, while "log.t" (3, length 5)
        // gives "log".
        return (truncPos > 0 && truncPos <= file.getName().length() - 2) ?
                file.getName().substring(0, truncPos) : defFilename;

    }

    /**
     * Compresses the given files
     *
     * @param files - which are to be compressed
     * @param zipFile - compressed Files
     * @return whether the output file could not be opened
     */
    public static boolean zipFiles(final ArrayList<File> files, final File zipFile) {
        boolean fileNotFound = false;
        // A FileNotFoundException here can only come from opening the output file, because
        // copyFileToZip handles its own; any other IOException is logged and the method still
        // returns false.
        try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[1024];
            for (File rawFile : files) {
                // Missing files and files whose entry could not be started are skipped; one buffer
                // is reused for every file.
                if (!rawFile.exists() || putZipEntry(zipOut, rawFile)) {
                    continue;
                }
                copyFileToZip(zipOut, buffer, rawFile);
            }
            // Closes the last open entry; putNextEntry closes each earlier entry when the next one
            // starts.
            zipOut.closeEntry();
        } catch (FileNotFoundException e1) {
            fileNotFound = true;
            Logger.logException(e1, LogFileManager.class.getSimpleName());
        } catch (IOException err) {
            Logger.logException(err, LogFileManager.class.getSimpleName());
        }
        return fileNotFound;
    }

    /**
     * Copies a file into the zip archive
     *
     * @param zipOutputStream which is to the output Stream
     * @param buffer          is bytebuffer used for operation
     * @param rawFile         raw file of log files
     * @throws IOException
     */
    public static void copyFileToZip(final ZipOutputStream zipOutputStream, final byte[] buffer, final File rawFile) throws IOException {
        try (FileInputStream in = new FileInputStream(rawFile)) {
            int len;
            try {
                // read returns -1 at end of file; an IOException mid-copy is logged and leaves the
                // entry holding the bytes written so far.
                while ((len = in.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, len);
                }
            } catch (IOException err) {
                Logger.logException(err, LogFileManager.class.getSimpleName());
            }
        } catch (FileNotFoundException e) {
            Logger.logException(e, LogFileManager.class.getSimpleName());
        }
    }

    /**
     * ZipEntry
     *
     * @param zipOutputStream to put the Entry to
     * @param rawFile         File
     * @return whether exception occurred or not
     */
    public static boolean putZipEntry(final ZipOutputStream zipOutputStream, final File rawFile) {
        boolean hasIOErr = false;
        try {
            // The entry is named with the bare file name, with no directories; returning true
            // tells the caller to skip the file.
            zipOutputStream.putNextEntry(new ZipEntry(rawFile.getName()));
        } catch (IOException err) {
            Logger.logException(err, LogFileManager.class.getSimpleName());
            hasIOErr = true;
        }
        return hasIOErr;
    }

    /**
     * Legacy Function to create a archived file for lower API
     *
     * @param files   which are to be compressed
     * @param zipFile output File
     * @param zout    stream closed at the end
     */
    public static boolean zipFilesLegacy(final ArrayList<File> files, final File zipFile, ZipOutputStream zout) {
        boolean fileNotFound = false;
        FileInputStream in = null;
        try {
            // The zout argument is replaced here, so the value passed in (null from zipLogFile) is
            // never used; finally closes the stream whether or not copying succeeded.
            zout = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buffer = new byte[1024];
            for (File rawFile : files) {
                if (!rawFile.exists() || putZipEntry(zout, rawFile)) {
                    continue;
                }
                // in is null here, and Java passes references by value, so the stream opened
                // inside writeFileToZip is closed there and not here.
                writeFileToZip(zout, buffer, rawFile, in);
            }
        } catch (FileNotFoundException err) {
            fileNotFound = true;
            Logger.logException(err, LogFileManager.class.getSimpleName());
        } finally {
            if (zout != null) {
                closeZipStream(zout);
            }
        }
        return fileNotFound;
    }

    /**
     * Legacy Function to copy to archived file
     *
     * @param zout    the output File
     * @param buffer  bytebuffer to use for operation
     * @param rawFile file to copied to outfile
     * @param in      fileInput stream
     */
    public static boolean writeFileToZip(final ZipOutputStream zout, final byte[] buffer, final File rawFile, FileInputStream in) {
        boolean hasIOErr = false;
        // Unlike copyFileToZip, this closes each file's entry and its input stream in finally;
        // true means the file could not be opened.
        try {
            in = new FileInputStream(rawFile);
            try {
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zout.write(buffer, 0, len);
                }
            } catch (IOException err) {
                Logger.logException(err, LogFileManager.class.getSimpleName());
            }
        } catch (FileNotFoundException err) {
            hasIOErr = true;
            Logger.logException(err, LogFileManager.class.getSimpleName());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException err) {
                    Logger.logException(err, LogFileManager.class.getSimpleName());
                }
            }
            try {
                zout.closeEntry(); // Last zip entry should be closed even though exception occurs
            } catch (IOException err) {
                Logger.logException(err, LogFileManager.class.getSimpleName());
            }
        }
        return hasIOErr;
    }

    /**
     * Rotates the analytics log and uploads it to the Brightics server
     */
    public static void rotateAnalyticsLog() {
        fileProperties.put("FILE_NAME_ANALYTICS", "Analytics.txt");
        fileProperties.put("FILES_LOG_DIRECTORY", String.valueOf(MessengerStorage.getInternalTmpDir()));
        // The dated name starts with the device id, so id 42 gives "42_" plus the time as
        // yyyyMMdd_HHmmss plus ".txt"; deleteOldLogFiles later finds files by that "42_" text.
        long deviceId = MigratoryUtils.getDeviceId4();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The stamp in the name is one day before now.
        cal.add(Calendar.DATE, -1);
        fileProperties.put("DAILY_FILE_NAME", deviceId + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(cal.getTimeInMillis()) + ".txt");
        File inLoc = new File(MessengerStorage.getInternalTmpDir(), fileProperties.get("FILE_NAME_ANALYTICS"));
        // Without an analytics file nothing is renamed or uploaded, but old files are still pruned
        // below.
        if (inLoc.exists()) {
            reportLockType();
            reportEdgeSetting();
            File outloc = new File(MessengerStorage.getInternalTmpDir(), fileProperties.get("DAILY_FILE_NAME"));
            // The upload starts only when the rename succeeds; a failed rename leaves
            // Analytics.txt in place.
            if (inLoc.renameTo(outloc)) {
                Logger.logError("setAnalyticsFile", TAG);
                LogFileManager.setCurrentLogFile(outloc);
                uploadLogFile();
            }
        }

        cal.setTimeInMillis(System.currentTimeMillis());
        // The cutoff is midnight two days back when uploads are on and midnight two days ahead
        // otherwise; at 15:00 on day 10 that is day 8 or day 12 at 00:00, and the later cutoff
        // deletes every matching file not modified in the future, the one just renamed included.
        if (RemoteConfigFlags.getAnalyticsLogUploadSetting().equalsIgnoreCase("YES")) {
            cal.add(Calendar.DATE, -2);
        } else {
            cal.add(Calendar.DATE, 2);
        }

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        deleteOldLogFiles(cal.getTimeInMillis());
    }

    /**
     * deleting old analytics log files of this device
     *
     * @param time files last modified before this time are deleted
     */
    public static void deleteOldLogFiles(long time) {
        long deviceId = MigratoryUtils.getDeviceId4();
        // FILES_LOG_DIRECTORY must already be set by rotateAnalyticsLog; listFiles returns null
        // when the path is not a readable directory, and that case deletes nothing.
        File[] filesToDelete = (new File(fileProperties.get("FILES_LOG_DIRECTORY")).listFiles());
        if (filesToDelete != null && filesToDelete.length > 0) {
            for (File fileToDelete : filesToDelete) {
                if ((!fileToDelete.isDirectory()) && fileToDelete.lastModified() < time) {
                    // Matching uses contains, so any name holding the id followed by "_" anywhere
                    // qualifies.
                    if (fileToDelete.getName().contains(deviceId + "_")) {
                        Logger.logError("deleteFile() :" + fileToDelete.getName(), TAG);
                        fileToDelete.delete();
                    }
                }
            }
        }
    }

    /**
     * uploading log files to Brightics server
     */
    public static void uploadLogFile() {
        new AsyncTask<Void, Void, Void>() {
            public boolean uploadSucceeded = false;

            @Override
            public Void doInBackground(Void... param) {
                // Reads the currentLogFile set by rotateAnalyticsLog; it must be non-null when
                // this runs.
                File logfile = getCurrentLogFile();
                if (logfile.exists() == false) {
                    Logger.logError("mLogfile not exists", getTag());
                    return null;
                }

                try {
                    // Unless the flag is "YES", nothing is zipped or sent.
                    if (RemoteConfigFlags.getAnalyticsLogUploadSetting().equalsIgnoreCase("YES")) {

                        Uri zippedFile = getZipUri(logfile);
                        if (zippedFile != null) {
                            String uri = zippedFile.toString();
                            // The raw file is deleted once a zip exists, before the upload result
                            // is known.
                            logfile.delete();
                            if (!TextUtils.isEmpty(uri) && uri.startsWith("file:")) {
                                String filePath = Uri.parse(uri).getPath();
                                Logger.logError("[BLUE] Do Start", getTag());
                                BrighticsLogUploadFuture brighticsLogUploadFuture = new BrighticsLogUploadFuture(filePath);
                                // A single-thread executor runs the future; shutdown only refuses
                                // new work, and get() blocks this background thread until the
                                // upload reports its success flag.
                                ExecutorService executorService = Executors.newSingleThreadExecutor();
                                executorService.execute(brighticsLogUploadFuture);
                                executorService.shutdown();
                                if (brighticsLogUploadFuture.get()) {
                                    // Set on the background thread and read in onPostExecute after
                                    // doInBackground returns.
                                    uploadSucceeded = true;
                                    String resMsg = brighticsLogUploadFuture.getResponseResultMsg();
                                    Logger.logError("[BLUE] response: " + resMsg, getTag());
                                }
                                Logger.logError("[BLUE] Do End", getTag());
                            }
                        } else {
                            Logger.logError("[BLUE] Not Start", getTag());
                        }

                    }
                } catch (Exception e) {
                    // Any failure here, including a failed or interrupted get(), is logged as a
                    // file error and ends the task.
                    Logger.logError("[BLUE] File Error", getTag());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                try {
                    Logger.logError("[BLUE] Post : " + uploadSucceeded, getTag());
                    if (RemoteConfigFlags.getAnalyticsLogUploadSetting().equalsIgnoreCase("YES")) {
                        super.onPostExecute(result);
                    }
                } catch (Exception e) {
                    Logger.logError("[BLUE] Exception : " + e, getTag());
                }
            }
        }.execute();
    }

    /**
     * reports application Edge in system
     */
    public static void reportEdgeSetting() {
        // Logs a yes or a no event depending on whether that package is installed.
        if (DeviceUtils.isAppInstalled("com.lansabex.android.knoxmessenger.edge")) {
            MigratoryUtils.logVchatEvent("m_mn_set_edge_y");
        } else {
            MigratoryUtils.logVchatEvent("m_mn_set_edge_n");
        }
    }

    /**
     * reporting lock type
     */
    public static void reportLockType() {
        int screenLockType = (int) PolicyManager.getInstance().getValue(PreferenceKey.SCREEN_LOCK_STYLE);
        // Values 0 to 3 each map to one event; any other value logs nothing.
        switch (screenLockType) {
            case 0:
                MigratoryUtils.logVchatEvent("m_mn_set_locktype_and_num");
                break;
            case 1:
                MigratoryUtils.logVchatEvent("m_mn_set_locktype_and_numtxt");
                break;
            case 2:
                MigratoryUtils.logVchatEvent("m_mn_set_locktype_and_fngprt");
                break;
            case 3:
                MigratoryUtils.logVchatEvent("m_mn_set_locktype_and_iris");
                break;
        }
    }

    public static File getLogFile() {
        return LogFileManager.currentLogFile;
    }


}
