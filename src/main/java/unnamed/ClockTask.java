/*
 * Formats the current time for a configured time zone and passes the text to a callback each time
 * a timer runs the task. The task never writes to the TextView itself: a set view is only a
 * precondition for running.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.TimeZone;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class ClockTask extends TimerTask {
	public static String TAG = "BuddyTimerTask";

	public DateFormat dateFormat;
	public String timeZoneId;
	public TextView textView;
	public TimeCallback callback;

	public ClockTask(TextView textView, String timeZoneId, String timeZoneName, TimeCallback callback, boolean detailTime) {
		this.textView = textView;
		this.timeZoneId = timeZoneId;
		this.callback = callback;

		// The detailed pattern adds seconds and the year; both patterns start with the zone name
		// in parentheses.
		if (detailTime) {
			dateFormat = new SimpleDateFormat("(z)MM-dd-yyyy HH:mm:ss");
		} else {
			dateFormat = new SimpleDateFormat("(z) MM/dd HH:mm");
		}
	}

	@Override
	public void run() {
		if (textView == null || TextUtils.isEmpty(timeZoneId)) {
			return;
		}
		try {
			Date date = new Date();
			// The zone is applied on every run, so a changed timeZoneId takes effect on the next
			// tick.
			dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			if (callback != null) {
				callback.onTimeFormatted(dateFormat.format(date));
			}
		} catch (Exception e) {
			Logger2.logException(e, TAG);
		}
	}

	public interface TimeCallback {
		void onTimeFormatted(String time);
	}
}
