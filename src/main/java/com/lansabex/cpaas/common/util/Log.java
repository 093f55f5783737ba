/*
 * Routes app logging through one static facade and manages the log files kept on the device. The
 * String-only v/d/i/w/e overloads pass messages to the native engine through VcEngine.log, while
 * the Object and Throwable overloads write to android.util.Log with the mVersion prefix; every
 * overload checks LOG_FLAG first and then mLogLevel. setLogConfig picks a folder and a timestamped
 * file name and hands them to the native side; on success it starts CheckLogFilesTask, which zips
 * older .log files from PRIVATE_LOG_DIRECTORY into ZIP_LOG_DIRECTORY and trims that folder by size
 * and count. getLogFiles bundles the zip folder into one archive, copies it to a caller's folder
 * and reports through a ResultCallback11.
 */
package com.lansabex.cpaas.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.voip.VcEngine;
import unnamed.CPaasCore;
import unnamed.ZipUtils;
import unnamed.ResultCallback11;

/**
 * All state is static and shared by every caller and by the background tasks below, so a level or
 * flag set anywhere applies to the whole process.
 */
public class Log {

    /**
     * Prefix placed before each message of the android.util.Log overloads, set by setVersionInfo
     * as the version in parentheses; until it is set the field is null, and string concatenation
     * then writes the text null in front.
     */
    public static String mVersion;

    /**
     * Levels rise with severity, and a call is emitted only when its own level is at least
     * mLogLevel, so LOG_LEVEL_DISABLE (5) silences even e, whose level is 4.
     */
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARNING = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_DISABLE = 5;

    /**
     * Default threshold is ERROR, so only e calls pass until setLogLevel lowers it; with mLogLevel
     * 2, for example, i, w and e pass while v and d return 0.
     */
    public static int mLogLevel = LOG_LEVEL_ERROR;

    /**
     * Passed to the native engine by setLogConfig as the business-logic and media-engine levels.
     */
    public static int LOG_LEVEL_BIZLOGIC = 2;
    public static int LOG_LEVEL_APP = 4;
    public static byte LOG_LEVEL_MEDIAENGINE = 4;

    public static boolean IS_WRITE_LOG_FILE = false;
    public static boolean IS_WRITE_LOG_FILE_BIZLOGIC = false;
    /**
     * When true, setLogConfig and isExistsExceptionLogFile use PUBLIC_LOG_DIRECTORY, and
     * setLogConfig skips the background archiving of old files.
     */
    public static boolean IS_WRITE_LOG_FILE_EXTERNAL = false;

    /**
     * Its return value becomes the return value of the String-only level methods.
     */
    private static int jniLog(int priority, String tag, String strLog) {
        return VcEngine.log(priority, tag, strLog);
    }

    /**
     * Master switch, checked before the level in every v/d/i/w/e overload; when false, they all
     * return 0 without logging.
     */
    private static boolean LOG_FLAG = true;

    private static final String TAG = "VC_ANDROID";
    private static final String LOG_TAG = "[Log]";   // 해당 태그로만 특정 로그를 볼 수 있음.
    /**
     * Limits enforced on ZIP_LOG_DIRECTORY by checkZIPFolderSize: going over either 10 MiB of
     * plain files or 50 entries deletes the oldest archive.
     */
    private static final long LIMIT_LOG_FOLDER_SIZE = 10*1024*1024;     // 10M
    private static final int LIMIT_LOG_FILE_COUNT = 50;
    /**
     * These paths are built from CPaasCore.getContext() when the class is first initialised, so
     * that context must be available before any Log member is used.
     */
    public final static String PRIVATE_LOG_DIRECTORY = CPaasCore.getContext().getFilesDir().getAbsolutePath() + "/paasLogs/";
    public final static String ZIP_LOG_DIRECTORY = CPaasCore.getContext().getFilesDir().getAbsolutePath() + "/paasLogs_zip/";
    /**
     * The compressed folder sits inside PRIVATE_LOG_DIRECTORY, so it appears as an entry there;
     * chkLogFiles passes over it because its name has no dot.
     */
    public final static String COMPRESSED_LOGFILE_DIRECTORY = CPaasCore.getContext().getFilesDir().getAbsolutePath() + "/paasLogs/compressed/";
    public final static String COMPRESSED_LOGFILE_NAME = CPaasCore.getContext().getFilesDir().getAbsolutePath() + "/paasLogs/compressed/compressed.zip";

    // TODO: 둘 중 하나만 쓰면 좋을 것 같은데...후 정리 필요: PRIVATE_LOG_DIRECTORY, COMPRESSED_LOGFILE_NAME
    public static String PUBLIC_LOG_DIRECTORY = PRIVATE_LOG_DIRECTORY;
    /**
     * Name given to the bundle that ZipLogsTask places in the caller's folder.
     */
    private static final String COMPRESSED_FILE_NAME = "paas_logs.zip";
    /**
     * Cached by isExistsExceptionLogFile; once it is set, later calls return true without touching
     * the disk.
     */
    private static File mLogFile = null;
    /**
     * chkLogFiles compresses only files ending with this suffix, and compressLog strips its four
     * characters.
     */
    private static final String EXTENSION_LOGFILE = ".log";

    /**
     * The String overloads send the raw message to the native engine, without the mVersion prefix;
     * each one returns 0 when the message is filtered out.
     */
    public static int v(String msg) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_VERBOSE)
            return 0;
        return jniLog(Log.LOG_LEVEL_VERBOSE, TAG, msg);
    }

    public static int d(String msg) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_DEBUG)
            return 0;
        return jniLog(Log.LOG_LEVEL_DEBUG, TAG, msg);
    }

    public static int i(String msg) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_INFO)
            return 0;
        return jniLog(Log.LOG_LEVEL_INFO, TAG, msg);
    }

    public static int w(String msg) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_WARNING)
            return 0;
        return jniLog(Log.LOG_LEVEL_WARNING, TAG, msg);
    }

    public static int e(String msg) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_ERROR)
            return 0;
        return jniLog(Log.LOG_LEVEL_ERROR, TAG, msg);
    }

    /**
     * Renders only boxed Integer, Long, Float, Double and Character values; any other object,
     * including a String or null, becomes an empty string, so d((Object) "x") logs only the
     * version prefix.
     */
    public static String getString(Object msg) {
        if (msg instanceof Integer) {
            return Integer.toString((int) msg);
        } else if (msg instanceof Long) {
            return Long.toString((long) msg);
        } else if (msg instanceof Float) {
            return Float.toString((float) msg);
        } else if (msg instanceof Double) {
            return Double.toString((double) msg);
        } else if (msg instanceof Character) {
            return Character.toString((char) msg);
        } else {
            return "";
        }
    }

    /**
     * Hands the enable flag, the write flag, two levels and the full file path to the native
     * engine; setLogConfig treats a negative result as failure, and setMeetingLogConfig puts its
     * component mask in the media-level slot.
     */
    private static int jniSetLogConfig(boolean isEnableCpaas, boolean isWriteLog, int cpaasLevel, int mediaLevel, String path) {
        return VcEngine.setLogConfig(isEnableCpaas, isWriteLog, cpaasLevel, mediaLevel, path);
    }

    /**
     * The Object overloads log to logcat under TAG, with mVersion followed by the text from
     * getString.
     */
    public static int v(Object msg) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_VERBOSE)
            return 0;
        return android.util.Log.v(TAG, mVersion + getString(msg));
    }

    public static int d(Object msg) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_DEBUG)
            return 0;
        return android.util.Log.d(TAG, mVersion + getString(msg));
    }

    public static int i(Object msg) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_INFO)
            return 0;
        return android.util.Log.i(TAG, mVersion + getString(msg));
    }

    public static int w(Object msg) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_WARNING)
            return 0;
        return android.util.Log.w(TAG, mVersion + getString(msg));
    }

    public static int e(Object msg) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_ERROR)
            return 0;
        return android.util.Log.e(TAG, mVersion + getString(msg));
    }


    /**
     * The Throwable overloads add the stack trace of tr to the logcat entry; the String form uses
     * msg as given, and the Object form passes it through getString.
     */
    public static int v(String msg, Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_VERBOSE)
            return 0;
        return android.util.Log.v(TAG, mVersion + msg, tr);
    }

    public static int d(String msg, Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_DEBUG)
            return 0;
        return android.util.Log.d(TAG, mVersion + msg, tr);
    }

    public static int i(String msg, Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_INFO)
            return 0;
        return android.util.Log.i(TAG, mVersion + msg, tr);
    }

    public static int w(String msg, Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_WARNING)
            return 0;
        return android.util.Log.w(TAG, mVersion + msg, tr);
    }

    public static int e(String msg, Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_ERROR)
            return 0;
        return android.util.Log.e(TAG, mVersion + msg, tr);
    }


    public static int v(Object msg, Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_VERBOSE)
            return 0;
        return android.util.Log.v(TAG, mVersion + getString(msg), tr);
    }

    public static int d(Object msg, Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_DEBUG)
            return 0;
        return android.util.Log.d(TAG, mVersion + getString(msg), tr);
    }

    public static int i(Object msg, Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_INFO)
            return 0;
        return android.util.Log.i(TAG, mVersion + getString(msg), tr);
    }

    public static int w(Object msg, Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_WARNING)
            return 0;
        return android.util.Log.w(TAG, mVersion + getString(msg), tr);
    }

    public static int e(Object msg, Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_ERROR)
            return 0;
        return android.util.Log.e(TAG, mVersion + getString(msg), tr);
    }


    /**
     * Logs only the throwable, with no version prefix, whereas e(Throwable) below uses mVersion as
     * its message.
     */
    public static int w(Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_WARNING)
            return 0;
        return android.util.Log.w(TAG, tr);
    }

    public static int e(Throwable tr) {
        if(!LOG_FLAG)
            return 0;
        if(mLogLevel > LOG_LEVEL_ERROR)
            return 0;
        return android.util.Log.e(TAG, mVersion, tr);
    }





    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * Asks the platform about TAG only; it ignores LOG_FLAG and mLogLevel.
     */
    public static boolean isLoggable(int level) {
        return android.util.Log.isLoggable(TAG, level);
    }

    /**
     * Writes directly under TAG, bypassing LOG_FLAG, mLogLevel and the version prefix.
     */
    public static int println(int priority, String msg) {
        return android.util.Log.println(priority, TAG, msg);
    }

    /**
     * Both lines go through the String e overload, so they reach the native engine and are dropped
     * when mLogLevel is above ERROR.
     */
    public static void writeLog(Exception e) {
        e("VC_ANDROID" + "writeLog");
        e(getStackTraceString(e));
    }

    public static void setLogConfig(boolean isEnableCpaas, boolean isWriteLog) {
        String cpaas_directory = null;

        if(IS_WRITE_LOG_FILE_EXTERNAL)
            cpaas_directory = PUBLIC_LOG_DIRECTORY;
        else
            cpaas_directory = PRIVATE_LOG_DIRECTORY;

        // Each call names a new file: log_ followed by a 14-digit year-to-second stamp and .log,
        // inside the chosen folder.
        String cpaas_filename = "log_" + getDateTimeString() + ".log";
        String cpaas_path = cpaas_directory + cpaas_filename;

        // The levels come from the static fields and are replaced by LOG_LEVEL_DISABLE only when
        // both flags are false, so enabling either flag keeps the configured levels.
        int cpaas_level = LOG_LEVEL_BIZLOGIC;
        int mediaengine_level = LOG_LEVEL_MEDIAENGINE;

        if( !isEnableCpaas && !isWriteLog) { // CPAAS BIZ 로그 비활성화시에는 MEDIAENGINE로그도 비활성화
            cpaas_level = LOG_LEVEL_DISABLE;
            mediaengine_level = LOG_LEVEL_DISABLE;
        }

        // The folder is needed only when writing files; a failed mkdirs returns before the native
        // engine is configured by this call.
        if(isWriteLog) {
            File directory = new File(cpaas_directory);
            Log.d("directory exists : " + directory.exists());

            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    Log.e("Fail to make log directory!!!");
                    return;
                }
            }
        }

        int ret = Log.jniSetLogConfig(isEnableCpaas, isWriteLog, cpaas_level, mediaengine_level, cpaas_path);

        // With external logging the call ends here, because archiving and trimming work only on
        // the private folders.
        if(IS_WRITE_LOG_FILE_EXTERNAL)
            return;

        // Archiving starts only when the native call succeeded (ret >= 0) and files are being
        // written; checkZipFolder is then true, so the zip folder is trimmed after each file.
        if (ret >= 0 && isWriteLog) {
            // 이전 로그 파일 압축은 백그라운드에서 처리
            CheckLogFilesTask cmd = new CheckLogFilesTask();
            cmd.setCheckZipFolder(isWriteLog);
            cmd.execute();
        }
    }

    /**
     * Returns -20030 when the file name is empty or the folder can't be made; otherwise it sets
     * mLogLevel to level and returns the native result. When writing, the file path is path, then
     * a slash if path lacks one, then name, so "/data/m" with "a.log" gives "/data/m/a.log"; when
     * not writing, path is passed on unchanged.
     */
    public static int setMeetingLogConfig(boolean isEnableCpaas, boolean isWriteLog, int level, int componentMask, String path, String name ) {
        StringBuilder log_path = new StringBuilder(path);

        if (isWriteLog) {
            if (TextUtils.isEmpty(path)) {
                log_path.append(PRIVATE_LOG_DIRECTORY);
            }

            if (!path.endsWith("/")) {
                log_path.append("/");
            }

            // 화상회의 로그 파일명 확인
            if (TextUtils.isEmpty(name)) {
                return -20030;
            }

            File directory = new File(log_path.toString());
            Log.d("directory : exists : " + directory.exists());

            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    Log.e("Fail to make log directory!!!");
                    return -20030;
                }
            }
            log_path.append(name);
        }

        // Reached only on the success path, so a call that returns -20030 leaves the Java-side
        // threshold unchanged.
        setLogLevel(level);
        return Log.jniSetLogConfig(isEnableCpaas, isWriteLog, level, componentMask, log_path.toString());
    }

    /**
     * Compares the total byte size of the plain files in ZIP_LOG_DIRECTORY, and its entry count,
     * against the limits; 51 entries totalling 2 MiB still cause a deletion, because the count is
     * over 50.
     */
    private static void checkZIPFolderSize() {
        d(LOG_TAG+" checkZIPFolderSize() start");
        String Log_zip_dir_name = ZIP_LOG_DIRECTORY;

        List<String> file_list = getFileList(Log_zip_dir_name);
        if (file_list == null || file_list.isEmpty()) {
            d(LOG_TAG+" checkZIPFolderSize() end : empty");
            return;
        }

        long folder_size = getFolderSize(Log_zip_dir_name);
        if (folder_size > LIMIT_LOG_FOLDER_SIZE || file_list.size() > LIMIT_LOG_FILE_COUNT) {
            deleteOldestLog();
        }
        d(LOG_TAG+" checkZIPFolderSize() end");
    }

    private static void deleteOldestLog() {
        d(LOG_TAG+" deleteOldestLog() start");
        String Log_zip_dir_name = ZIP_LOG_DIRECTORY;

        List<String> file_list = getFileList(Log_zip_dir_name);
        if (file_list == null || file_list.isEmpty()) {
            d(LOG_TAG+" deleteOldestLog() end : empty");
            return;
        }

        // getFileList sorts names in descending String order, so the last entry is the name that
        // sorts first, the oldest timestamp. After deleting it the limits are checked again, and
        // the mutual recursion with checkZIPFolderSize continues until both limits hold or the
        // folder is empty.
        File delete_file = new File(Log_zip_dir_name + file_list.get(file_list.size() - 1));
        if (delete_file.exists()) {
            d(LOG_TAG+" deleteOldestLog()");
            delete_file.delete();
        }
        checkZIPFolderSize();
        d(LOG_TAG+" deleteOldestLog() end");
    }

    /**
     * Returns bare names, not paths, sorted in descending String order so that for timestamped
     * names the newest comes first; when the path isn't a directory or reports zero length, it
     * logs and returns an empty immutable list.
     */
    private static List<String> getFileList(String file_area_name) {
        File file_area = new File(file_area_name);
        List<String> file_list = Collections.emptyList();
        if (!file_area.isDirectory() || file_area.length() <= 0) {
            e(LOG_TAG+"getFileList : check logpath.");
        } else {
            file_list = Arrays.asList(file_area.list());
            if (file_list != null && !file_list.isEmpty()) {
                // Reversed comparison: log_2.zip sorts before log_1.zip.
                Collections.sort(file_list, new Comparator<String>(){
                    @Override
                    public int compare(String str1, String str2) {
                        return str2.compareTo(str1);
                    }
                });
            }
        }
        return file_list;
    }

    /**
     * Sums the lengths of plain files directly inside the folder, with subfolders counting zero;
     * the name must end with a separator, because child names are appended to it directly.
     */
    private static long getFolderSize(String file_area_name) {
        String[] filenames = new File(file_area_name).list();
        long folderSize = 0;
        for (int j = 0; j < filenames.length; j++) {
            File myFile = new File(file_area_name + filenames[j]);
            if (myFile.isFile()) {
                folderSize += myFile.length();
            }
        }

        return folderSize;
    }

    /**
     * Zips one log file into ZIP_LOG_DIRECTORY under its name minus the last four characters,
     * creating that folder if needed; exceptions are caught and logged, not thrown.
     */
    private static void compressLog(String logFileDir, String logName) {
        String new_logName = logName.substring(0, logName.length()-4); // .log 제거
        StringBuilder appendLogName = new StringBuilder(new_logName);
        int dupCnt = 0;

        try {
            String Log_zip_dir_name = ZIP_LOG_DIRECTORY;

            File directory = new File(Log_zip_dir_name);
            d("compressLog directory : exists : " + directory.exists());

            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    e("Fail to make log directory!!!");
                    return;
                }
            }

            // Suffixes build on each other: for a.log, if a.zip and a_1.zip both exist, the loop
            // ends at a_1_2.zip.
            while(new File(ZIP_LOG_DIRECTORY + appendLogName + ".zip").exists()){
                dupCnt++;
                appendLogName.append("_");
                appendLogName.append(dupCnt);
            }

            ZipUtils.zip(logFileDir + logName, ZIP_LOG_DIRECTORY + appendLogName.toString() + ".zip");
        } catch (Exception ex) {
            e(LOG_TAG+getStackTraceString(ex));
        }
    }



    /**
     * Zips the whole ZIP_LOG_DIRECTORY into COMPRESSED_LOGFILE_NAME inside the private log folder,
     * then removes log_latest.zip from the zip folder if it is present; errors are logged, not
     * thrown.
     */
    public static void compressLogFolder(){
        File directory = new File(COMPRESSED_LOGFILE_DIRECTORY);
        if( !directory.exists()){
            directory.mkdirs();
        }
        try{
            ZipUtils.zip(ZIP_LOG_DIRECTORY, COMPRESSED_LOGFILE_NAME);

            File file = new File(ZIP_LOG_DIRECTORY+"log_latest.zip");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            e(LOG_TAG+getStackTraceString(ex));
        }
    }

    public static void copyLogFile() {
        // PRIVATE_LOG_DIRECTORY의 로그 파일을 PUBLIC_LOG_DIRECTORY로 복사
        new CopyLogsTask().execute();
    }
    /**
     * Runs copyDirectory from the private to the public folder on a background thread and logs the
     * boolean outcome on the main thread.
     */
    public static class CopyLogsTask extends AsyncTask<Boolean, Boolean, Boolean> {
        @Override
        public Boolean doInBackground(Boolean... params) {
            try {
                // By default the public folder is the private one: the logs are already there, and
                // copying each file onto itself would empty it.
                if (!new File(PRIVATE_LOG_DIRECTORY).getCanonicalFile().equals(new File(PUBLIC_LOG_DIRECTORY).getCanonicalFile())) {
                    copyDirectory(new File(PRIVATE_LOG_DIRECTORY), new File(PUBLIC_LOG_DIRECTORY));
                }
            }
            catch (IOException e) {
                Log.e(LOG_TAG+ getStackTraceString(e));
                return false;
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            android.util.Log.i(TAG, "copyLogFile : " + result);
        }
    }

    // zip log to path
    public static void getLogFiles(String path, ResultCallback11 callback) {
        // Returns at once; the callback is invoked on the main thread once ZipLogsTask finishes.
        new ZipLogsTask(callback).execute(path);
    }

    /**
     * zipPath holds the destination file during a run and is cleared after the callback.
     */
    public static class ZipLogsTask extends AsyncTask<String, Boolean, Boolean> {
        public String zipPath = "";
        public ResultCallback11 callback = null;

        public ZipLogsTask(ResultCallback11 callback) {
            this.callback = callback;
        }

        @Override
        public Boolean doInBackground(String... params) {
            //1. read dir
            StringBuilder builder = new StringBuilder();
            // A missing or empty first parameter falls back to PUBLIC_LOG_DIRECTORY, and a
            // trailing slash is added so that COMPRESSED_FILE_NAME can be appended.
            if(null != params && params.length > 0 && !TextUtils.isEmpty(params[0])) {
                builder.append(params[0]);
            } else {
                builder.append(PUBLIC_LOG_DIRECTORY);
            }

            if(!builder.toString().endsWith("/")) {
                builder.append("/");
            }
            //2. zip
            chkLogFiles(true, false);
            compressLogFolder();
            //3. copy to path
            File pathFile = new File(builder.toString());
            if(!pathFile.exists()) {
                pathFile.mkdirs();
            }
            builder.append(COMPRESSED_FILE_NAME);
            zipPath = builder.toString();
            // Any earlier bundle at the destination is deleted first; copyDirectory treats the
            // single zip as a file and streams it over.
            File delFile = new File(zipPath);
            delFile.delete();
            try {
                copyDirectory(new File(COMPRESSED_LOGFILE_NAME), new File(zipPath));
            } catch (IOException e) {
                Log.e(getStackTraceString(e));
                return false;
            }
            // The intermediate archive is deleted only after a successful copy.
            File file = new File(COMPRESSED_LOGFILE_NAME);
            file.delete();

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // With no callback there is nothing to report, but zipPath is still cleared; on
            // failure the callback receives the destination path that was attempted.
            if(null == callback) {
                zipPath = "";
                return;
            }

            if(result) {
                callback.onSuccess();
            } else {
                callback.onFailure(zipPath);
            }
            zipPath = "";
            callback = null;
        }
    }

    /**
     * Recursive: for a directory it creates the target if needed and copies each child to the same
     * name under it; for a file it streams bytes in 1 KiB chunks, overwriting the target. A
     * missing source file makes FileInputStream throw FileNotFoundException to the caller.
     */
    public static void copyDirectory(File sourceLocation, File targetLocation) throws IOException {
        android.util.Log.i(TAG, "copyDirectory");

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                if (!targetLocation.mkdirs()) {
                    android.util.Log.i(TAG, "copyDirectory - mkdir error! ");
                }
            }
            else {
                android.util.Log.i(TAG, "copyDirectory - target exists");
            }

            String[] children = sourceLocation.list();
            int len = children.length;
            for (int i=0 ; i<len ; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {
            android.util.Log.i(TAG, "copyLogFile : " + sourceLocation + " --> " + targetLocation);

            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);

            if (!targetLocation.exists()) {
                if (!targetLocation.mkdirs()) {
                    android.util.Log.i(TAG, "copyDirectory - mkdir error! ");
                }
            }

            // Copy the bits from input stream to output stream
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                // Both streams are closed in finally, so a failed read or write still releases
                // them.
                out.close();
                in.close();
            }
        }
    }

    /**
     * Walks the private folder from the end of the descending list, so the oldest names are
     * handled first; each .log file is zipped through compressLog and then deleted, while .zip
     * entries and names without a dot are left in place.
     */
    private static void chkLogFiles(boolean isAll, boolean isZipFolderCheck) {
        List<String> file_list = getFileList(PRIVATE_LOG_DIRECTORY);
        if (file_list == null) {
            e(LOG_TAG+" chkLogFiles return!! empty");
            return;
        }
        int cnt = file_list.size();
        if (cnt == 0) {
            e(LOG_TAG+" chkLogFiles return!! cnt : "+cnt);
            return;
        }
        String date_time = getDateTimeString();
        for (int i = file_list.size()-1; i >= 0; i--) {
            String logName = file_list.get(i);
            e(LOG_TAG+" chkLogFiles fileName!! " + logName);
            String extension = "";
            if (!logName.contains(".")) {
                continue;
            }
            // When isAll is false, a name holding the stamp of the current second is skipped, so a
            // file named in the same second as this check is left alone.
            if (!isAll && logName.contains(date_time)) { // 현재 로그 파일은 압축하지 않음.
                continue;
            }
            int lIndex = logName.lastIndexOf('.');
            extension = logName.substring(lIndex, logName.length());
            if (TextUtils.equals(EXTENSION_LOGFILE, extension)) {
                compressLog(PRIVATE_LOG_DIRECTORY, logName);
                String path = PRIVATE_LOG_DIRECTORY + logName;
                File delete_file = new File(path);
                delete_file.delete();
            } else if (TextUtils.equals(".zip", extension)) {
                i(LOG_TAG+"compressed logfile(" + logName + ") was already exists..");
            } else {
                e(LOG_TAG+logName + " : not logfile..");
            }
            // Trimming after each entry happens only on the non-isAll path with isZipFolderCheck
            // set, which is how setLogConfig's task calls this method.
            if (!isAll && isZipFolderCheck) {
                checkZIPFolderSize();
            }
        }
    }
    /**
     * setCheckZipFolder must be called before execute, because doInBackground reads the field; its
     * default of false skips trimming.
     */
    public static class CheckLogFilesTask extends AsyncTask<Boolean, Boolean, Boolean> {
        public boolean checkZipFolder;
        public void setCheckZipFolder(boolean checkZipFolder){
            this.checkZipFolder = checkZipFolder;
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            chkLogFiles(false, checkZipFolder);
            return true;
        }
    }

    private static String getDateString() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = new Date();

        return timeStampFormat.format(date);
    }

    /**
     * Second-resolution stamp used both for new file names and for the skip check in chkLogFiles;
     * two calls in the same second give equal stamps.
     */
    private static String getDateTimeString() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date();

        return timeStampFormat.format(date);
    }

    /**
     * Makes sure err_cpaas.log exists in the chosen folder and caches it in mLogFile; its only
     * false return is when createNewFile throws IOException.
     */
    public static boolean isExistsExceptionLogFile() {
        if (mLogFile != null) {
            return true;
        }

        String log_dir = IS_WRITE_LOG_FILE_EXTERNAL ? PUBLIC_LOG_DIRECTORY : PRIVATE_LOG_DIRECTORY;

        File logDir = new File(log_dir);
        // mkdirs returns false both on failure and when the folder already exists, which is why
        // isDirectory is checked next.
        if( !logDir.mkdirs() ) {
            // If the directory exists, we think it can be created..
            if( !logDir.isDirectory() )
                return true;
        }

        // TODO: delay file create
        mLogFile = new File(log_dir, "err_cpaas" + EXTENSION_LOGFILE);
        if (mLogFile.exists()) {
            return true;
        }

        try {
            if (mLogFile.createNewFile()) {
                i("LogFile created");
            }
        } catch (IOException e) {
            e(getStackTraceString(e));
            return false;
        }

        return true;
    }

    /**
     * Wraps the text in parentheses, so "1.2" becomes "(1.2)", placed directly before each
     * message.
     */
    public static void setVersionInfo(String version) {
        mVersion = "(" + version + ")";
    }

    /**
     * Falls back to "version unknown" when the package lookup throws NameNotFoundException.
     */
    public static void setVersionInfo(Context context) {

        String versionName = "version unknown";
        PackageManager packageManager = context.getPackageManager();

        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e(getStackTraceString(e));
        }

        mVersion = "(" + versionName + ")";
    }

    /**
     * Changes only the Java-side threshold; the native engine keeps the level last passed through
     * jniSetLogConfig.
     */
    public static void setLogLevel(int level) {
        mLogLevel = level;
    }


    /**
     * Logs to logcat, on a background thread, the path, modification time and size of each entry
     * in the private and zip folders.
     */
    public static void showFilesInDirectory() {
        new ListLogFilesTask().execute();
    }

    public static class ListLogFilesTask extends AsyncTask<Boolean, Boolean, Boolean> {
        @Override
        public Boolean doInBackground(Boolean... params) {
            File dir = new File(PRIVATE_LOG_DIRECTORY);
            if (dir.isDirectory())
            {
                File[] list = dir.listFiles();

                for (int i=0; i< list.length; i++) {
                    android.util.Log.i(TAG, "file " + i + ": " + list[i].getAbsolutePath());
                    android.util.Log.i(TAG, " -- " + new Date(list[i].lastModified()).toString() + ", " + list[i].length());
                }
            }

            dir = new File(ZIP_LOG_DIRECTORY);
            if (dir.isDirectory())
            {
                File[] list = dir.listFiles();

                for (int i=0; i< list.length; i++) {
                    android.util.Log.i(TAG, "file_zip " + i + ": " + list[i].getAbsolutePath());
                    android.util.Log.i(TAG, " -- " + new Date(list[i].lastModified()).toString() + ", " + list[i].length());
                }
            }

            return true;
        }
    }


    public static void deleteFilesInDirectory() {
        new DeleteLogFilesTask().execute();
    }

    /**
     * Deletes the plain files directly inside the private and zip folders; subfolders, such as
     * compressed, and their contents are kept.
     */
    public static class DeleteLogFilesTask extends AsyncTask<Boolean, Boolean, Boolean> {
        public final void clearDirectory(File dir) {
            if (dir.isDirectory())
            {
                File[] list = dir.listFiles();

                for (int i=0; i< list.length; i++) {
                    if(!list[i].isDirectory())
                        list[i].delete();
                }
            }
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            clearDirectory(new File(PRIVATE_LOG_DIRECTORY));
            clearDirectory(new File(ZIP_LOG_DIRECTORY));

            return true;
        }
    }
}
