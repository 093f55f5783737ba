/*
 * Wraps android.util.Log's d, i, w and e calls so that one static flag, read again on every call,
 * can silence them all at once. When the flag is on, each method passes Log's own int result
 * straight back to its caller.
 */
package unnamed;

import android.util.Log;

public class AppLog2 {
	// When false, every logging call is skipped and returns 0.
	public static boolean enable = true;
	
	public static int debug(String tag, String message) {
        if (!enable) {
            return 0;
        }
		// Log.d's result is returned unchanged, as in the other three methods.
		return Log.d(tag, message);
	}
	
	public static int info(String tag, String message) {
        if (!enable) {
            return 0;
        }
		return Log.i(tag, message);
	}

	public static int warn(String tag, String message) {
        if (!enable) {
            return 0;
        }
		return Log.w(tag, message);
	}

	public static int error(String tag, String message) {
        if (!enable) {
            return 0;
        }
		return Log.e(tag, message);
	}
	
	/**
	 * Call Log.e(String tag, String msg, Throwable tr)
	 */
	public static int errorWithThrowable(String tag, String message, Throwable tr) {
        if (!enable) {
            return 0;
        }
		return Log.e(tag, message, tr);
	}
}
