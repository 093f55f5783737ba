package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Hour picker for a poll's end time, built inside the given container (what was there before is
 * replaced). Only whole hours are offered: every change goes to the listener with minute 0. The
 * picker starts at the hour of initialTime; is24Hour picks "HH" or "h a" labels.
 */
public class PollTimePicker {

    public interface TimePickerListener {
        void onTimeSet(int hourOfDay, int minute);
    }

    public final NumberPicker hourPicker;

    public PollTimePicker(View parentView, long minTime, long initialTime, TimePickerListener listener, boolean is24Hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(initialTime);

        String[] labels = new String[24];
        SimpleDateFormat format = new SimpleDateFormat(is24Hour ? "HH" : "h a", Locale.getDefault());
        Calendar label = Calendar.getInstance();
        for (int hour = 0; hour < 24; hour++) {
            label.set(Calendar.HOUR_OF_DAY, hour);
            labels[hour] = format.format(label.getTime());
        }

        hourPicker = new NumberPicker(parentView.getContext());
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setDisplayedValues(labels);
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        hourPicker.setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (listener != null) {
                listener.onTimeSet(newValue, 0);
            }
        });

        ViewGroup container = (ViewGroup) parentView;
        container.removeAllViews();
        container.addView(hourPicker, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
