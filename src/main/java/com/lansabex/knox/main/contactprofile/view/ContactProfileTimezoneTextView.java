/*
 * Shows the current time in a buddy's time zone, but only when the buddy's GMT offset or zone name
 * differs from the user's own. The text is refreshed through onTimeFormatted, which is the
 * callback handed to a ClockTask. That task runs once a second on a java.util.Timer. The timer and
 * task are shared fields: they are created on the first visible setBuddyTime2 call and released in
 * onDetachedFromWindow.
 */
package com.lansabex.knox.main.contactprofile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.internal.RunOnUiThread;

import java.util.Timer;

import unnamed.ClockTask;
import unnamed.ContactProfileTimezoneBinding;
import unnamed.Logger2;
import unnamed.ModuleManager;

public class ContactProfileTimezoneTextView extends LinearLayout implements ClockTask.TimeCallback {

    public static final String LOG_TAG = ContactProfileTimezoneTextView.class.getSimpleName();

    public ContactProfileTimezoneBinding binding;

    public Timer timer;
    public ClockTask timezoneTask;

    public ContactProfileTimezoneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initBinding(context);
    }

    private void setTimeText(String time) {
        binding.timezoneText.setText(time);
    }

    @Override
    public void onTimeFormatted(final String time) {
        // A Timer runs its tasks on its own background thread, and views may only be touched on
        // the UI thread, so the text update is posted there.
        RunOnUiThread.runOnUiThread(() -> setTimeText(time));
    }

    public final void initBinding(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated layout becomes the direct children of this
        // LinearLayout.
        binding = ContactProfileTimezoneBinding.inflate(inflater, this,true);
    }

    // Shown only when the buddy's GMT offset or time zone differs from the user's own
    public void setBuddyTime2(String buddyGmt, String buddyTimeZone, boolean mGov) {

        String myTz = ModuleManager.getInstance().getBuddyModule().getMyTimeZone();
        String myGmt = ModuleManager.getInstance().getBuddyModule().getMyGmt();
        // The mGov flag, or any one of the four values being empty, hides the view before any
        // comparison is made.
        if (mGov || TextUtils.isEmpty(myGmt) || TextUtils.isEmpty(myTz) || TextUtils.isEmpty(buddyGmt) || TextUtils.isEmpty(buddyTimeZone)) {
            setVisibility(View.GONE);
        } else {
            Logger2.logWarning("setBuddyTime() GMT:" + buddyGmt + " TimeZone:" + buddyTimeZone, LOG_TAG);
            // Both values must match, ignoring case, for the view to hide. For example, the same
            // GMT with a different zone name still shows the clock.
            if(myGmt.equalsIgnoreCase(buddyGmt) && myTz.equalsIgnoreCase(buddyTimeZone)) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                // The task and timer are created only once while attached; later calls with other
                // values keep the first task's offset and zone until the view is detached.
                if (timezoneTask == null) {
                    timezoneTask = new ClockTask(binding.timezoneText, buddyGmt, buddyTimeZone, this, true);
                }
                if (timer == null) {
                    timer = new Timer();
                    // The first tick runs after a one-second delay, and later ticks repeat every
                    // second.
                    timer.schedule(timezoneTask, 1000, 1000);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.logWarning("onDetachedFromWindow", LOG_TAG);
        if (timer != null) {
            // A cancelled Timer cannot schedule again, and a TimerTask cannot be reused. Nulling
            // both fields lets a later setBuddyTime2 call build a fresh pair.
            timer.cancel();
            timer = null;
            timezoneTask = null;
        }
    }
}
