/*
 * Wraps android.util.Log so that every call, at each level and with or without a Throwable, prints
 * only while one shared flag is on. The flag starts false, and SetLog changes it for the whole
 * process. start and end add a fixed prefix and log at debug level, so the begin and end marks of
 * an operation can be matched in the output.
 */
package com.samsung.security;

public class Log
{
    /**
     * Static, so one setting governs all tags and callers, DBHelper included.
     */
    private static boolean bEnableLog = false;
    private static final String STARTER = "[start]    ";
    private static final String ENDER = "[end]    ";


    /**
     * Enables or disables log output. By default, no log is printed.
     * @param isEnableLog true to print log
     */
    public static void SetLog(boolean isEnableLog)
    {
        bEnableLog = isEnableLog;
    }

    public static void v(String tag, String msg)
    {
        if(bEnableLog)
            android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg)
    {
        if(bEnableLog)
            android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg)
    {
        if(bEnableLog)
            android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg)
    {
        if(bEnableLog)
            android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        if(bEnableLog)
            android.util.Log.e(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr)
    {
        if(bEnableLog)
            android.util.Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg, Throwable tr)
    {
        if(bEnableLog)
            android.util.Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr)
    {
        if(bEnableLog)
            android.util.Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr)
    {
        if(bEnableLog)
            android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        if(bEnableLog)
            android.util.Log.e(tag, msg, tr);
    }

    /**
     * With logging off, this check skips even building the prefixed string; d then checks the same
     * flag again.
     */
    public static void start(String tag, String msg)
    {
    	if(bEnableLog)
    		d(tag, STARTER + msg);
    }
    
    public static void end(String tag, String msg)
    {
    	if(bEnableLog)
    		d(tag, ENDER + msg);
    }    	
}
