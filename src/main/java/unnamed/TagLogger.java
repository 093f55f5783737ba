/*
 * ChainedLogger that writes to android.util.Log under its fixed tag, with the category in brackets
 * before each message. Each level maps to a fixed Log priority as written, for example writeDebug
 * to Log.i. writeVerbose instead uses the category as the Log tag and prefixes a UTC timestamp.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TagLogger extends ChainedLogger {
    public final String tag;

    public TagLogger(String tag) {
        this(tag, null);
    }

    public TagLogger(String tag, ChainedLogger parent) {
        super(parent);
        this.tag = tag;
    }

    @Override
    public void writeVerbose(String category, String msg) {
        // A new formatter is made on every call, so no SimpleDateFormat instance is shared across
        // threads; the zone is forced to GMT+00:00.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS 'GMT'");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String timestamp = formatter.format(new Date());
        Log.d(category, StringUtils.concat("[", timestamp, "] ", msg));
    }

    @Override
    public void writeInfo(String category, String msg) {
        Log.d(this.tag, StringUtils.concat("[", category, "] ", msg));
    }

    @Override
    public void writeEntry(String tag, String msg, Throwable throwable) {
        String stackTrace = getStackTraceString(throwable, -1);
        // && binds before ||, so the Log.w branch runs when a non-empty msg contains "imei=" or
        // the stack trace does; that branch logs the trace as text instead of passing the
        // throwable.
        if(!TextUtils.isEmpty(msg) && msg.contains("imei=") || stackTrace.contains("imei=")) {
            Log.w(this.tag, StringUtils.concat("[", tag, "] ", msg + "\n" + stackTrace));
        }
        else {
            Log.e(this.tag, StringUtils.concat("[", tag, "] ", msg), throwable);
        }
    }

    @Override
    public void writeDebug(String category, String msg) {
        Log.i(this.tag, StringUtils.concat("[", category, "] ", msg));
    }

    @Override
    public void writeNotice(String category, String msg) {
        Log.v(this.tag, StringUtils.concat("[", category, "] ", msg));
    }

    @Override
    public void writeTrace(String tag, String msg) {
        Log.w(this.tag, StringUtils.concat("[", tag, "] ", msg));
    }
}
