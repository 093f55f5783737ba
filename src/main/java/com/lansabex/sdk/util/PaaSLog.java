package com.lansabex.sdk.util;

import com.lansabex.cpaas.common.util.Log;
import com.lansabex.sdk.listener.LogListener;

import unnamed.ResultCallback11;

/**
 * PaaS internal log module
 */
public class PaaSLog {

    /**
     * Used as the android.util.Log tag when sendToEngine is false.
     */
    public static final String TAG = "PAAS_ANDROID";
    /**
     * Bracketed form of TAG, e.g. "[PAAS_ANDROID]", prefixed to untagged messages sent to the
     * engine log.
     */
    public static final String LOG_TAG = "[" + TAG + "]";
    public static final String PAAS_LOG_FILE_PATH = Log.PRIVATE_LOG_DIRECTORY;
    public static final String PAAS_LOG_ZIP_FILE_PATH = Log.ZIP_LOG_DIRECTORY;

    /**
     * Master switch, checked before the level filter; when false every method returns 0 and logs
     * nothing.
     */
    public static boolean enablePaasLog = true;
    public static boolean enablePaasFileLog = true;
    /**
     * True routes through the common Log with the tag folded into the message text; false calls
     * android.util.Log with a separate tag.
     */
    public static boolean sendToEngine = true;

    /**
     * Only one listener is held at a time; setListener replaces it and removeListener clears it.
     */
    private static LogListener mListener = null;

    /**
     * Same numbers as the android.util.Log priorities. A message is written only when
     * minimumLogLevel <= its level, and the default is ERROR, so by default only e() gets through.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    // Defaults
    public static int minimumLogLevel = ERROR;

    /**
     * Copy log file.
     */
    public static void copyLogFile() {
        Log.copyLogFile();
    }

    /**
     * Send a DEBUG log message.
     *
     * @param msg The message you would like logged.
     */
    public static int d(String msg) {
        // 0 is returned both when logging is off and when the level filters the message, so
        // callers cannot tell the two apart.
        if (!enablePaasLog) {
            return 0;
        }

        if (minimumLogLevel <= DEBUG) {
            sendToListener(DEBUG, msg);
            if (sendToEngine) {
                // With msg "x" this sends "[PAAS_ANDROID]x".
                String message = LOG_TAG + msg;
                return Log.d(message);
            } else {
                return android.util.Log.d(TAG, msg);
            }
        }
        return 0;
    }

    /**
     * Send a tagged DEBUG log message.
     *
     * @param tag The tag of the log message.
     * @param msg The message you would like logged.
     */
    public static int d(String tag, String msg) {
        if (!enablePaasLog) {
            return 0;
        }

        if (minimumLogLevel <= DEBUG) {
            sendToListener(DEBUG, msg);
            if (sendToEngine) {
                // The tag is joined with no separator: tag "[A]" and msg "b" give "[A]b".
                String message = tag + msg;
                return Log.d(message);
            } else {
                return android.util.Log.d(tag, msg);
            }
        }
        return 0;
    }

    /**
     * Delete files in log directory.
     */
    public static void deleteFilesInDirectory() {
        Log.deleteFilesInDirectory();
    }

    /**
     * Send a ERROR log message.
     *
     * @param msg The message you would like logged.
     */
    public static int e(String msg) {
        if (!enablePaasLog) {
            return 0;
        }

        // ERROR is the highest level, so this passes for any minimumLogLevel up to 6.
        if (minimumLogLevel <= ERROR) {
            sendToListener(ERROR, msg);
            if (sendToEngine) {
                String message = LOG_TAG + msg;
                return Log.e(message);
            } else {
                return android.util.Log.e(TAG, msg);
            }
        }
        return 0;
    }

    /**
     * Send a tagged tags error log message.
     *
     * @param tag The tag of the log message.
     * @param msg The message you would like logged.
     */
    public static int e(String tag, String msg) {
        if (!enablePaasLog) {
            return 0;
        }

        if (minimumLogLevel <= ERROR) {
            sendToListener(ERROR, msg);
            if (sendToEngine) {
                String message = tag + msg;
                return Log.e(message);
            } else {
                return android.util.Log.e(tag, msg);
            }
        }
        return 0;
    }

    /**
     * Get files list in log directory.
     *
     * @param callback callback receiving the log files
     */
    public static void getFilesInDirectory(String filepath, ResultCallback11 callback) {
        // Logged at error level, so it still appears under the default minimum level.
        e("getFilesInDirectory - dst :" + filepath);
        Log.getLogFiles(filepath, callback);
    }

    /**
     * Send a INFO log message.
     *
     * @param msg The message you would like logged.
     */
    public static int i(String msg) {
        if (!enablePaasLog) {
            return 0;
        }

        if (minimumLogLevel <= INFO) {
            sendToListener(INFO, msg);
            if (sendToEngine) {
                String message = LOG_TAG + msg;
                return Log.i(message);
            } else {
                return android.util.Log.i(TAG, msg);
            }
        }
        return 0;
    }

    /**
     * Send a tagged INFO log message.
     *
     * @param tag The tag of the log message.
     * @param msg The message you would like logged.
     */
    public static int i(String tag, String msg) {
        if (!enablePaasLog) {
            return 0;
        }

        if (minimumLogLevel <= INFO) {
            sendToListener(INFO, msg);
            if (sendToEngine) {
                String message = tag + msg;
                return Log.i(message);
            } else {
                return android.util.Log.i(tag, msg);
            }
        }
        return 0;
    }

    /**
     * Remove listener.
     *
     * @see LogListener
     */
    public static void removeListener() {
        mListener = null;
    }

    /**
     * Send log to listener.
     *
     * @param level The level of the log message.
     * @param msg   The message you would like logged.
     */
    private static void sendToListener(int level, String msg) {
        if (mListener != null) {
            mListener.onLog(level, TAG, msg);
        }
    }

    /**
     * Set listener to receive logs.
     *
     * @param callback The message you would like logged.
     * @see LogListener
     */
    public static void setListener(LogListener callback) {
        // Replaces any earlier listener, and null is accepted.
        mListener = callback;
    }

    /**
     * Set Meeting log configuration.
     *
     * @param enableLog     Whether screen log is enable or disable.
     * @param enableFileLog Whether file log is enable or disable.
     * @param snapshotCount Number of snapshot files to keep.
     * @param snapshotSize  Size of snapshot file
     * @param logPath       Log files path
     * @param zipLogPath    Zip log files path
     */
    public static void setMeetingLogConfig(boolean enableLog, boolean enableFileLog, int snapshotCount, int snapshotSize, String logPath, String zipLogPath) {
        // not support
    }

    /**
     * Show files in log directory.
     */
    public static void showFilesInDirectory() {
        Log.showFilesInDirectory();
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param msg The message you would like logged.
     */
    public static int v(String msg) {
        if (!enablePaasLog) {
            return 0;
        }

        if (minimumLogLevel <= VERBOSE) {
            sendToListener(VERBOSE, msg);
            if (sendToEngine) {
                String message = LOG_TAG + msg;
                return Log.v(message);
            } else {
                return android.util.Log.v(TAG, msg);
            }
        }
        return 0;
    }

    /**
     * Send a tagged VERBOSE log message.
     *
     * @param tag The tag of the log message.
     * @param msg The message you would like logged.
     */
    public static int v(String tag, String msg) {
        if (!enablePaasLog) {
            return 0;
        }

        if (minimumLogLevel <= VERBOSE) {
            sendToListener(VERBOSE, msg);
            if (sendToEngine) {
                String message = tag + msg;
                return Log.v(message);
            } else {
                return android.util.Log.v(tag, msg);
            }
        }
        return 0;
    }

    /**
     * Send a WARN log message.
     *
     * @param msg The message you would like logged.
     */
    public static int w(String msg) {
        if (!enablePaasLog) {
            return 0;
        }

        if (minimumLogLevel <= WARN) {
            sendToListener(WARN, msg);
            if (sendToEngine) {
                String message = LOG_TAG + msg;
                return Log.w(message);
            } else {
                return android.util.Log.w(TAG, msg);
            }
        }
        return 0;
    }

    /**
     * Send a tagged WARN log message.
     *
     * @param tag The tag of the log message.
     * @param msg The message you would like logged.
     */
    public static int w(String tag, String msg) {
        if (!enablePaasLog) {
            return 0;
        }

        if (minimumLogLevel <= WARN) {
            sendToListener(WARN, msg);
            if (sendToEngine) {
                String message = tag + msg;
                return Log.w(message);
            } else {
                return android.util.Log.w(tag, msg);
            }
        }
        return 0;
    }
}
