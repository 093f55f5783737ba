/*
 * Wires an hour picker (0–23) and a minute picker (0–59) with two-digit labels into either the
 * start-time or the end-time views of a layout, chosen by type, and reports every change to the
 * listener. The constructor builds the labels, then init binds the views and sets each picker from
 * the hour and minute text views. Mouse-wheel scrolling on either picker steps one value with
 * wrap-around. The divider line is hidden by writing a transparent drawable into the picker's
 * divider field by reflection.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.lang.reflect.Field;

public class TimePickerHelper {
    public static final String TAG = "bq1";

    public interface OnTimeChangedListener {
        void onTimeChanged(int hour, int min, int type);
    }

    public OnTimeChangedListener timeListener;

    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public TextView hourText;
    public TextView minuteText;

    /**
     * Index equals value, so hourLabels[7] is "07"; the pickers display these labels, and
     * syncPickers matches text against them.
     */
    public String hourLabels[] = new String[24];
    public String minuteLabels[];
    /**
     * 0 selects the start-time views in bindViews, any other value the end-time views; it is also
     * passed back to the listener.
     */
    public int pickerType;

    public LinearLayout calendarLayout;

    public TimePickerHelper(View view, OnTimeChangedListener listener, int type) {

        for (int i = 0; i < hourLabels.length; i++) {
            // String.format("%02d", 5) gives "05".
            hourLabels[i] = String.format("%02d", i);
        }
        minuteLabels = new String[60];
        for (int i = 0; i < minuteLabels.length; i++) {
            minuteLabels[i] = String.format("%02d", i);
        }
        pickerType = type;
        timeListener = listener;
        // Must come last: bindViews reads the label arrays and its listeners call timeListener.
        init(view);
    }

    /**
     * 마우스 휠로 값을 스크롤할 수 있도록 함.
     */
    public final void scrollHour(MotionEvent event) {
        // Only scroll actions move the picker; a negative vertical scroll value steps up by one,
        // and any other value, zero included, steps down by one.
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            int value = hourPicker.getValue();
            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                value++;
                // Past the top the hour wraps to 0, so scrolling up from 23 lands on 0.
                if(value > hourPicker.getMaxValue()) {
                    hourPicker.setValue(0);
                }
                else {
                    hourPicker.setValue(value);
                }
            } else {
                value--;
                // Below the bottom it wraps to 23.
                if(value < hourPicker.getMinValue()) {
                    hourPicker.setValue(23);
                }
                else {
                    hourPicker.setValue(value);
                }
            }
        }
    }

    /**
     * 마우스 휠로 값을 스크롤할 수 있도록 함.
     */
    public final void scrollMinute(MotionEvent event) {
        // Same wheel handling as scrollHour, over 0–59 with wrap to 0 and to 59.
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            int value = minutePicker.getValue();
            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                value++;
                if(value > minutePicker.getMaxValue()) {
                    minutePicker.setValue(0);
                }
                else {
                    minutePicker.setValue(value);
                }
            } else {
                value--;
                if(value < minutePicker.getMinValue()) {
                    minutePicker.setValue(59);
                }
                else {
                    minutePicker.setValue(value);
                }
            }
        }
    }

    public final void syncPickers() {
        for (int i = 0; i < hourLabels.length; i++) {
            // Compares the shown text with each label, ignoring case; "07" sets value 7, while
            // text that matches no label, such as "7", leaves the picker unchanged.
            if (hourLabels[i].equalsIgnoreCase(String.valueOf(hourText.getText()))) {
                hourPicker.setValue(i);
                break;
            }
        }

        for (int i = 0; i < minuteLabels.length; i++) {
            if (minuteLabels[i].equalsIgnoreCase(String.valueOf(minuteText.getText()))) {
                minutePicker.setValue(i);
                break;
            }
        }
    }

    public final void bindViews(View view){
        // 시작 시간(0) or 종료 시간(그 외) 설정인지 확인
        if(pickerType == 0) {
            calendarLayout = view.findViewById(R.id.layout_starttime_calander);
            // Makes the chosen section visible before its text views and pickers are looked up.
            calendarLayout.setVisibility(View.VISIBLE);

            // 시간 표시 텍스트
            hourText = view.findViewById(R.id.layout_starttime_content_hour);
            minuteText = view.findViewById(R.id.layout_starttime_content_min);

            // Picker
            hourPicker = view.findViewById(R.id.layout_starttime_picker_hour);
            minutePicker = view.findViewById(R.id.layout_starttime_picker_minute);

        } else {
            calendarLayout = view.findViewById(R.id.layout_endtime_calander);
            calendarLayout.setVisibility(View.VISIBLE);

            // 시간 표시 텍스트
            hourText = view.findViewById(R.id.layout_endtime_content_hour);
            minuteText = view.findViewById(R.id.layout_endtime_content_min);

            // Picker
            hourPicker = view.findViewById(R.id.layout_endtime_picker_hour);
            minutePicker = view.findViewById(R.id.layout_endtime_picker_minute);
        }

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // The 24 labels cover values 0–23 one to one.
        hourPicker.setDisplayedValues(hourLabels);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // 숫자가 바뀔때마다 발생하는 이벤트
                Log.e(TAG, "onValueChange hour: " + oldValue + " | " + newValue);

                // Reports both pickers' current values, not only the changed one, plus pickerType
                // so one listener can serve the start and end pickers.
                timeListener.onTimeChanged(hourPicker.getValue(), minutePicker.getValue(), pickerType);
            }
        });
        hourPicker.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View view, MotionEvent motionEvent) {
                scrollHour(motionEvent);
                // Returning true consumes every generic motion event on the picker, not only wheel
                // scrolls.
                return true;
            }
        });

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        // The 60 labels cover values 0–59 one to one.
        minutePicker.setDisplayedValues(minuteLabels);
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                // 숫자가 바뀔때마다 발생하는 이벤트
                Log.e(TAG, "onValueChange min: " + oldValue + " | " + newValue);

                timeListener.onTimeChanged(hourPicker.getValue(), minutePicker.getValue(), pickerType);
            }
        });
        minutePicker.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View view, MotionEvent motionEvent) {
                scrollMinute(motionEvent);
                return true;
            }
        });

        // Picker 숫자 사이 회색줄 제거
        setDividerColor(hourPicker, ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.transparent));
        setDividerColor(minutePicker, ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.transparent));
    }

    /**
     * bindViews has to run before syncPickers, which reads the text views and pickers it assigns.
     */
    public void init(View view) {
        // View 연결
        bindViews(view);

        // Picker 동기화
        syncPickers();

    }

    /**
     * Scans NumberPicker's declared fields for one named mSelectionDivider and writes a
     * ColorDrawable of the given color into it on this picker; if no such field exists nothing
     * changes, and a failed write is logged rather than thrown.
     */
    public final void setDividerColor(NumberPicker picker, int color) {

        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // Allows set() to write the field whatever its declared access.
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (Exception e) {
                    Logger2.logError("setNumberPickerDividerColor error ==> " + e.getMessage(),TAG);
                }
            }
        }
    }
}
