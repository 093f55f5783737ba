/*
 * Builds read-only date and time input fields for app-message forms and expands embedded timestamp
 * tokens in text. addDatePicker and addTimePicker inflate an edit-text layout into the given
 * ViewGroup and tag the layout with its Element. They block keyboard input and open a picker
 * dialog when a touch is released. The picker writes a locale-shaped display string into the
 * field's text and a fixed Locale.US "yyyy-MM-dd" or "HH:mm" string into the field's tag. Code
 * that reads the tag therefore gets one stable format whatever the device language is.
 */
package com.lansabex.teams.appmessage.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Element;
import com.lansabex.mysinglesquare.appmessage.component.ElementType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppMessageCommonUtils {

    /**
     * The field starts with the current date already filled in. Korean-language locales get a
     * display pattern with Korean unit suffixes, while the tag always uses the plain pattern.
     */
    public static void addDatePicker(final Context context, ViewGroup viewGroup, ElementType type,
                                     String hintLabel,
                                     int x, int y, final Element currentElement) {

        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_action_dialog_teams_edittext, viewGroup, false);

        final EditText editText = (EditText) layout.findViewById(R.id.action_dialog_edit_text);
        editText.setHint(hintLabel);

        Locale locale = context.getResources().getConfiguration().locale;
        // Locale.US keeps the tag's digits and layout the same on every device, unlike the display
        // format below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat format_temp = null;
        if (locale.getLanguage().toLowerCase().equals("ko")) {
            format_temp = new SimpleDateFormat("yyyy년-MM월-dd일", locale);
        } else {
            format_temp = new SimpleDateFormat("yyyy-MM-dd", locale);
        }
        editText.setText(format_temp.format(System.currentTimeMillis()));
        // The tag, not the visible text, carries the machine-readable date. It matches what
        // openDatePicker writes after a pick.
        editText.setTag(format.format(System.currentTimeMillis()));

        layout.setTag(currentElement);

        // A null key listener stops keyboard editing, so the value can only come from the picker
        // dialog.
        editText.setKeyListener(null);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release opens the dialog, and it returns true to consume the event.
                // Other actions return false so the default touch handling still runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    openDatePicker(context, editText);
                    return true;
                }
                return false;
            }
        });

        // Textarea elements get right and bottom padding from dimension resources. This call also
        // sets left and top padding to zero.
        if (ElementType.textarea.equals(type)) {
            editText.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.app_message_textarea_right_margin),
                    context.getResources().getDimensionPixelSize(R.dimen.app_message_textarea_bottom_margin));
        }

        viewGroup.addView(layout);
    }

    /**
     * Unlike addDatePicker, the field starts empty and its tag starts as the Element itself. The
     * tag becomes an "HH:mm" string only after a time is picked, so a reader of the tag before any
     * pick gets the Element.
     */
    public static void addTimePicker(final Context context, ViewGroup viewGroup, ElementType type,
                                     String hintLabel,
                                     int x, int y, final Element currentElement) {

        LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_action_dialog_teams_edittext, viewGroup, false);

        final EditText editText = (EditText) layout.findViewById(R.id.action_dialog_edit_text);
        editText.setHint(hintLabel);
        layout.setTag(currentElement);
        editText.setTag(currentElement);

        // Same read-only setup as the date field: values arrive only through openTimePicker.
        editText.setKeyListener(null);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    openTimePicker(context, editText);
                    return true;
                }
                return false;
            }
        });

        if (ElementType.textarea.equals(type)) {
            editText.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.app_message_textarea_right_margin),
                    context.getResources().getDimensionPixelSize(R.dimen.app_message_textarea_bottom_margin));
        }

        viewGroup.addView(layout);
    }

    /**
     * Expands each "{pattern|millis}" token into the formatted time. For example, "{HH:mm|0}"
     * splits at '|' into the pattern "HH:mm" and the millisecond value 0, which is then formatted
     * in the device's zone. A token without '|' fails on stringSplit[1]. A non-numeric value
     * throws NumberFormatException, and an invalid pattern throws IllegalArgumentException.
     */
    public static String getData(String text) {
        // The character class excludes '{', '}' and '^', so a token containing a caret or nested
        // braces is not matched.
        Pattern pattern = Pattern.compile("\\{([^{^}]*)\\}");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String matchString = matcher.group();
            String stringSplit[] = matchString.split("[|]");
            String dateFormatString = stringSplit[0].substring(1).trim();
            String data = stringSplit[1].substring(0, stringSplit[1].length() - 1);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatString);
            Date date = new Date();
            date.setTime(Long.valueOf(data));
            simpleDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
            String convertedText = simpleDateFormat.format(date);

            // The matcher keeps scanning the original string, so inserted text is never scanned
            // again. String.replace swaps every identical copy of the token at once.
            text = text.replace(matchString, convertedText);
        }
        return text;
    }

    /**
     * Opens the calendar-only view at today's date. Days before today are blocked.
     */
    private static void openDatePicker(Context context, final EditText editText) {
        Locale locale = context.getResources().getConfiguration().locale;
        final SimpleDateFormat mSystemDateFormat;
        final SimpleDateFormat mServerSystemDateFormat;
        if (locale.getLanguage().toLowerCase().equals("ko")) {
            mSystemDateFormat = new SimpleDateFormat("yyyy년-MM월-dd일", locale);
            mServerSystemDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        } else {
            mSystemDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
            mServerSystemDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }

        final Calendar initialCal = Calendar.getInstance();

        int year = initialCal.get(Calendar.YEAR);
        int month = initialCal.get(Calendar.MONTH);
        int day = initialCal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectYear, int monthOfYear, int dayOfMonth) {
                        // Only the date fields change; the time of day stays from when the dialog
                        // opened, and neither format shows it.
                        initialCal.set(selectYear, monthOfYear, dayOfMonth);

                        String dateString = mSystemDateFormat.format(initialCal.getTime());
                        String dateServerString = mServerSystemDateFormat.format(initialCal.getTime());
                        editText.setText(dateString);
                        editText.setTag(dateServerString);
                    }

                }, year, month, day);
        datePickerDialog.getDatePicker().setCalendarViewShown(true);
        datePickerDialog.getDatePicker().setSpinnersShown(false);
        // Subtracting one second from now keeps today itself selectable as the minimum date.
        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);

        datePickerDialog.show();
    }

    /**
     * The dialog opens at the current hour and minute in 24-hour mode, which is the final true
     * argument. The picked time stays on today's date.
     */
    private static void openTimePicker(Context context, final EditText editText) {
        Locale locale = context.getResources().getConfiguration().locale;
        final SimpleDateFormat mSystemDateFormat;
        final SimpleDateFormat mServerSystemDateFormat;
        if (locale.getLanguage().toLowerCase().equals("ko")) {
            mSystemDateFormat = new SimpleDateFormat("HH시:mm분", locale);
            mServerSystemDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        } else {
            mSystemDateFormat = new SimpleDateFormat("HH:mm", locale);
            mServerSystemDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        }

        final Calendar initialCal = Calendar.getInstance();

        int hour = initialCal.get(Calendar.HOUR_OF_DAY);
        int minute = initialCal.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        initialCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        initialCal.set(Calendar.MINUTE, minute);
                        // Seconds are zeroed so the Calendar holds exactly the picked minute.
                        // Neither format prints seconds anyway.
                        initialCal.set(Calendar.SECOND, 0);

                        String timeString = mSystemDateFormat.format(initialCal.getTime());
                        String timeServerString = mServerSystemDateFormat.format(initialCal.getTime());
                        editText.setText(timeString);
                        editText.setTag(timeServerString);
                    }

                }, hour, minute, true);

        timePickerDialog.show();
    }
}
