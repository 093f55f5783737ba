package com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.squaremessenger.R;

import java.util.Timer;

import unnamed.ClockTask;
import unnamed.Logger2;
import unnamed.StringUtils;
import unnamed.TimezoneToolbarBinding;

/**
 * Toolbar line that shows another time zone's clock. It ticks once per second through ClockTask
 * until the view is detached.
 */
public class ChatroomToolbarTimezoneTextView extends LinearLayout implements ClockTask.TimeCallback {
    public static final String TAG = ChatroomToolbarTimezoneTextView.class.getSimpleName();
    public Timer timer;
    public ClockTask updateTask;
    public String timezoneId;

    public String displayName;

    public ChatroomToolbarTimezoneTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initBinding(context);

    }

    private void showTimezoneMessage(String zone) {
        // displayName goes through StringUtils.ellipsize with a limit of 40 and a "..." suffix
        // before being formatted with the zone id and the time.
        String timezoneMessage = String.format(getContext().getString(R.string.gmt_would_not_be_able_to_response), StringUtils.ellipsize(displayName, 40, "...", false),  timezoneId,  zone);
        binding.timezoneLabel.setText(timezoneMessage);
    }

    @Override
    public void onTimeFormatted(String time) {
        // Timer callbacks arrive on the Timer's own thread, so the label update is posted to the
        // UI thread.
        RunOnUiThread.runOnUiThread(()->showTimezoneMessage(time));
    }

    public TimezoneToolbarBinding binding;
    public final void initBinding(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = TimezoneToolbarBinding.inflate(inflater, this, true);

    }

    public void showTimezone(String displayName, String dateFormat, String timezone) {
        this.setVisibility(VISIBLE);
        this.displayName = displayName;

        // Only the segment after the last slash is kept. "Asia/Seoul" gives "Seoul", and
        // "America/Argentina/Buenos_Aires" gives "Buenos_Aires". With no slash, timezoneId keeps its
        // earlier value.
        String[] zoneIds = timezone.split("/");
        if(zoneIds.length > 1) {
            this.timezoneId = zoneIds[zoneIds.length - 1];
        }

        // The task and timer are created only once while attached. Later calls update displayName
        // but keep the first dateFormat and timezone until the view is detached.
        if( this.updateTask == null ) {
            this.updateTask =  new ClockTask(binding.timezoneLabel, dateFormat, timezone,  this, false);
        }

        if( this.timer == null  ) {
            this.timer = new Timer();
            // First tick after 1000 ms, then every 1000 ms.
            this.timer.schedule(updateTask, 1000L, 1000L);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.logWarning("onDetachedFromWindow", TAG);
        // Both are cleared after cancel, so a later showTimezone starts a new timer.
        if(timer != null ) {
            timer.cancel();
            timer = null;
            updateTask = null;
        }
    }
}
