/*
 * Appends timestamped text lines to a log file at logDir/fileName and tracks whether that file can
 * be written. Every write method formats a line, takes the shared lock and hands it to
 * appendToFile. appendToFile copies the file to a per-type backup name and restarts it once it
 * grows past 1 MiB. A broadcast receiver listens for media mount and unmount events and switches
 * logFile between a fresh path and null, so writes are dropped while storage is gone. Errors while
 * appending go to the parent logger when there is one.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger extends ChainedLogger {
    /**
     * Null means "do not write": updateLogFile sets it only when storage is mounted and the
     * directory exists or can be created, and the receiver clears it on unmount.
     */
    public File logFile;
    public String logDir;
    public Context context;
    public String fileName;
    public LogType logType;
    public static final String TAG = "m22";
    /**
     * Shared by the receiver and every write path, so an unmount cannot null logFile between a
     * writer's null check and its append.
     */
    public final Object lock = new Object();

    /**
     * Each value selects a log file name through getFileName and a backup name through
     * getBackupFileName.
     */
    public static enum LogType {
        DEFAULT_LOG,
        LIFECYCLE_LOG,
        BUDDY_LOG,
        MSG_LOG,
        SETTING_LOG,
        ACTIVITY_LOG,
        MEMO_LOG,
        ANALYTICS_LOG,
        WORKSPACE_LOG,
        CHANNEL_LOG
    }

    /**
     * The mediaReceiver field initializer runs right after super(parent), so the receiver already
     * exists when the constructor body registers it. The application context is kept so the logger
     * does not hold a shorter-lived context.
     */
    public FileLogger(ChainedLogger parent, Context context, String logDir, String fileName) {
        super(parent);
        this.context = context.getApplicationContext();
        this.logDir = logDir;
        this.fileName = fileName;
        this.logType = LogType.DEFAULT_LOG;
        registerMediaReceiver();
        updateLogFile();
    }

    /**
     * Has no parent, so failures inside appendToFile are silently dropped for loggers built this
     * way.
     */
    public FileLogger(Context context, LogType logtype) {
        super(null);
        this.context = context.getApplicationContext();
        this.logDir = MessengerStorage.getInternalTmpDir();
        this.fileName = getFileName(logtype);
        this.logType  = logtype;
        registerMediaReceiver();
        updateLogFile();
    }

    public FileLogger(Context context, String logDir, String fileName) {
        this(null, context, logDir, fileName);		// parent == null
    }

    /**
     * Stores the flag in default shared preferences with commit(), which writes synchronously and
     * blocks the caller until the write is done.
     */
    public static void setFileLoggerPolicy(Context context, boolean bPolicy) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("pref_filelogger_policy", bPolicy);
        editor.commit();
    }

    /**
     * Starts from "smonitor_backup", which DEFAULT_LOG and the default branch keep. For example,
     * LIFECYCLE_LOG yields "KLImonitor_backup". A null logtype throws NullPointerException at the
     * switch.
     */
    public static String getBackupFileName(LogType logtype) {

        String fileName = "smonitor_backup";
        switch(logtype)
        {
            case DEFAULT_LOG: {
                break;
            }
            case LIFECYCLE_LOG: {
                fileName = "KLImonitor_backup";
                break;
            }
            case BUDDY_LOG: {
                fileName = "KBUmonitor_backup";
                break;
            }
            case MSG_LOG: {
                fileName = "KMEmonitor_backup";
                break;
            }
            case SETTING_LOG: {
                fileName = "KSEmonitor_backup";
                break;
            }
            case ACTIVITY_LOG: {
                fileName = "KACmonitor_backup";
                break;
            }
            case MEMO_LOG: {
                fileName = "KMOmonitor_backup";
                break;
            }
            case ANALYTICS_LOG: {
                fileName = "Analytics.txt";
                break;
            }
            case WORKSPACE_LOG: {
                fileName = "KWOmonitor_backup";
                break;
            }
            case CHANNEL_LOG: {
                fileName = "KCHmonitor_backu";
                break;
            }
            default: {
                break;
            }
        }

        return fileName;
    }

    /**
     * Same pattern as getBackupFileName with "smonitor.txt" as the fallback. The type-based
     * constructor uses it to pick fileName.
     */
    public static String getFileName(LogType logtype) {

        String fileName = "smonitor.txt";
        switch(logtype)
        {
            case DEFAULT_LOG: {
                break;
            }
            case LIFECYCLE_LOG: {
                fileName = "KLImonitor.txt";
                break;
            }
            case BUDDY_LOG: {
                fileName = "KBUmonitor.txt";
                break;
            }
            case MSG_LOG: {
                fileName = "KMEmonitor.txt";
                break;
            }
            case SETTING_LOG: {
                fileName = "KSEmonitor.txt";
                break;
            }
            case ACTIVITY_LOG: {
                fileName = "KACmonitor.txt";
                break;
            }
            case MEMO_LOG: {
                fileName = "KMOmonitor.txt";
                break;
            }
            case ANALYTICS_LOG: {
                fileName = "Analytics.txt";
                break;
            }
            case WORKSPACE_LOG: {
                fileName = "workspace.txt";
                break;
            }
            case CHANNEL_LOG: {
                fileName = "channel.txt";
                break;
            }
            default: {
                break;
            }
        }

        return fileName;
    }

    /**
     * Re-runs the mount and directory check, so logging resumes with a freshly resolved path after
     * storage returns.
     */
    public static void handleMediaMounted(FileLogger fl) {
        fl.updateLogFile();
    }

    /**
     * Runs on the main thread and takes the same lock as the writers before changing logFile.
     */
    public BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            synchronized(lock) {
                if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    FileLogger.handleMediaMounted(FileLogger.this);
                } else if(intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                    // Entries written after an unmount are discarded until the next mount
                    // broadcast restores the path.
                    logFile = null;
                }
            }
        }
    };

    /**
     * Returns "" for null. writeEntry then ends its line with an empty trailing line instead of a
     * trace.
     */
    public static String stackTraceToString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter buffer = new StringWriter();
        PrintWriter out = new PrintWriter(buffer);
        t.printStackTrace(out);
        return buffer.toString();
    }

    public final void registerMediaReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount intents carry a file: URI for the mount point. Without a data scheme the
        // filter would not match intents that have data, and the receiver would never fire.
        filter.addDataScheme("file");
        context.registerReceiver(mediaReceiver, filter);
    }

    @Override
    public void writeVerbose(String tag, String msg) {
        synchronized(lock) {
            if(this.logFile != null) {
                // The date pattern has no year. writeEntry, writeDebug and writeTrace use one that
                // includes a two-digit year.
                appendToFile(String.format("%s V/%s: %s%n", DateFormat.format("MM/dd kk:mm:ss", System.currentTimeMillis()), tag, msg));
            }
        }
    }

    @Override
    public void writeInfo(String tag, String msg) {
        synchronized(lock) {
            if(this.logFile != null) {
                appendToFile(String.format("%s D/%s: %s%n", DateFormat.format("MM/dd kk:mm:ss", System.currentTimeMillis()), tag, msg));
            }
        }
    }

    @Override
    public void writeEntry(String tag, String msg, Throwable t) {
        synchronized(lock) {
            if(this.logFile != null) {
                // The stack trace text is placed after the message, and each is followed by a
                // platform line separator.
                appendToFile(String.format("%s E/%s: %s%n%s%n", DateFormat.format("MM/dd/yy kk:mm:ss", System.currentTimeMillis()), tag, msg, stackTraceToString(t)));
            }
        }
    }
    @Override
    public void writeDebug(String tag, String msg) {
        synchronized(lock) {
            if(this.logFile != null) {
                appendToFile(String.format("%s I/%s: %s%n", DateFormat.format("MM/dd/yy kk:mm:ss", System.currentTimeMillis()), tag, msg));
            }
        }
    }

    @Override
    public void writeNotice(String tag, String msg) {
        synchronized(lock) {
            if(this.logFile != null) {
                appendToFile(String.format("%s V/%s: %s%n", DateFormat.format("MM/dd kk:mm:ss", System.currentTimeMillis()), tag, msg));
            }
        }
    }

    @Override
    public void writeTrace(String tag, String msg) {
        synchronized(lock) {
            if(this.logFile != null) {
                appendToFile(String.format("%s W/%s: %s%n", DateFormat.format("MM/dd/yy kk:mm:ss", System.currentTimeMillis()), tag, msg));
            }
        }
    }

    /**
     * Copies src byte for byte into logDir plus the type's backup name. Any exception is
     * swallowed, and appendToFile truncates the log afterwards whether or not the copy succeeded.
     */
    public void backupLogFile(final File src) {
        // 아주 단순하게 절삭하는 방식으로 하도록 한다.

        BufferedInputStream srcInput = null;
        BufferedOutputStream dstOutput = null;

        try {
            StringBuffer sb = new StringBuffer();
            sb.append(logDir);
            sb.append(File.separator);
            sb.append(getBackupFileName(this.logType));
            // FileOutputStream opens without append, so each rollover overwrites the previous
            // backup and only one generation is kept.
            File dst = new File(sb.toString());

            srcInput = new BufferedInputStream(new FileInputStream(src));
            dstOutput = new BufferedOutputStream(new FileOutputStream(dst));

            byte[] buf = new byte[1024];
            int readlen;
            // read returns -1 at end of stream, and the > 0 test stops the loop there.
            while( (readlen = srcInput.read(buf)) > 0 ) {
                dstOutput.write(buf, 0, readlen);
            }
        } catch (Exception e) {
            // IOException|IllegalArgumentException|Null...
        } finally {
            // Each stream is closed on its own so that a failure closing the output still lets the
            // input be closed.
            if(dstOutput != null) {
                try {
                    dstOutput.close();
                } catch (Exception ignored) {
                }
            }

            if(srcInput != null) {
                try {
                    srcInput.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Called without the lock from the constructors, and under the lock from the receiver.
     */
    public final void updateLogFile() {
        // Logging is enabled only while primary external storage reports MEDIA_MOUNTED, whatever
        // directory logDir names.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File logDir = new File(this.logDir);

            // The directory is created on demand. If it is missing and mkdirs fails, logFile stays
            // null and all writes are skipped.
            if(!logDir.exists() && !logDir.mkdirs()) {
                this.logFile = null;
            } else {
                this.logFile = new File(this.logDir + File.separator + this.fileName);
            }
        } else {
            this.logFile = null;
        }
    }
    /**
     * Writes "timestamp,text" in CSV style with millisecond precision, instead of the level-tagged
     * format the other writers use.
     */
    public void logTimestamped(String text) {
        synchronized(lock) {
            final long now = System.currentTimeMillis();
            // A new SimpleDateFormat is built on every call, so no formatter instance is shared
            // between threads.
            String timeStamp = new SimpleDateFormat("yy.MM.dd HH:mm:ss.SSS").format(new Date(now));

            if(this.logFile != null) {
                appendToFile(String.format("%s,%s%n", timeStamp, text));
            }
        }
    }
    /**
     * Expects callers to hold lock. It opens and closes the file for every entry, so no stream
     * stays open between writes.
     */
    public final void appendToFile(String entry) {
        FileOutputStream fos = null;
        try {
            long filesize;
            File f = this.logFile;
            if( f != null) {
                filesize = f.length();
                if(this.logType == LogType.DEFAULT_LOG || this.logType == LogType.LIFECYCLE_LOG) {
                    // Both branches roll over when the size is above 1024*1024 = 1,048,576 bytes.
                    // A file of exactly 1,048,576 bytes is still appended to. At 1,048,600 bytes,
                    // a DEFAULT_LOG file is copied to smonitor_backup and then reopened empty.
                    if(filesize > (1024*1024)) {
                        backupLogFile(this.logFile);

                        // Opening with append=false truncates the file, so the current entry
                        // becomes the first line of the new log.
                        fos = new FileOutputStream(this.logFile, false);
                    }
                    else {
                        fos = new FileOutputStream(this.logFile, true);
                    }

                } else {

                    if(filesize >(1024 * 1024)) {
                        backupLogFile(this.logFile);
                        // fileSize 초기화
                        fos = new FileOutputStream(this.logFile, false);
                    } else {
                        fos = new FileOutputStream(this.logFile, true);
                    }
                }
                // Uses the platform default charset.
                fos.write(entry.getBytes());
            }
        } catch (IOException ex) {
            // Exceptions are reported to the parent chain under TAG "m22". With no parent the
            // entry is lost without notice.
            if(parent != null) { parent.error(TAG, ex.getMessage(), ex); }
        } catch (Exception ex) {
            if(parent != null) { parent.error(TAG, ex.getMessage(), ex); }
        } finally {
            // Closing in finally releases the file handle even when the write throws.
            if(fos != null) {
                try { fos.close(); } catch (IOException ignored) {}
            }
        }
    }
}
