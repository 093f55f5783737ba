/*
 * Shows a calendar picker and reports the date the user taps. The constructor inflates the layout
 * and hands the calendar view to a helper, and the helper's callback fills the shared Calendar and
 * formats it. The result then updates the label and the listener on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.squaremessenger.R;

import java.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DueDateCustomView extends ConstraintLayout {

    public Calendar calendar;
    /**
     * Days after today used for the helper's reference calendar; changing it moves that reference
     * date.
     */
    public int maxDays = 365;
    public DateSelectListener listener;
    public View rootView ;
    public TextView selectedDateText;


    public DueDateCustomView(Context context, String dueDate, DateSelectListener onDateChanged, boolean hasTime) {
        super(context);
        listener = onDateChanged;
        calendar = new GregorianCalendar();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.calendar_duedate_custom_set_layout, this);
        selectedDateText = rootView.findViewById(R.id.text_custom_set_duedate_selected_date);
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
        String currentDate = DateUtils2.formatDate(String.valueOf(DateUtils2.currentTimeMillis()));
        // When the formatter returns "no date range", today's date in yy/MM/dd form, with a
        // two-digit year, is passed to the helper instead.
        if (currentDate.equalsIgnoreCase("no date range")) {
            currentDate = sdf.format(Calendar.getInstance().getTime());
        }
        CustomCalendarViewHelper customCalendarViewHelper = new CustomCalendarViewHelper();
        customCalendarViewHelper.setDisableFutureDates(true);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, maxDays);
        customCalendarViewHelper.setReferenceCalendar(cal);
        customCalendarViewHelper.setup(rootView.findViewById(R.id.set_duedate_calendar_view), getContext(), localDate -> {
            setCalendarDate(localDate);
        }, currentDate);
    }

    private void setCalendarDate(LocalDate localDate){
        // Calendar months count from 0 and LocalDate months from 1, so March (3) is stored as 2.
        // The time of day stays as it was when the calendar was created, and that time is part of
        // the formatted millis.
        calendar.set(Calendar.MONTH, (localDate.getMonthValue()-1));
        calendar.set(Calendar.YEAR, localDate.getYear());
        calendar.set(Calendar.DAY_OF_MONTH, localDate.getDayOfMonth());
        String cStr = DateUtils2.formatDate(String.valueOf(calendar.getTimeInMillis()));
        updateDateOnUiThread(cStr);
    }

    private void notifyDateSelected(String cStr){
        selectedDateText.setText(cStr);
        listener.onDateChanged(cStr, "");
    }

    /**
     * The label and listener are touched only through runOnUiThread, so this may be called off the
     * main thread; the listener always receives an empty type string.
     */
    public void updateDateOnUiThread(final String date){
        RunOnUiThread.runOnUiThread(()-> notifyDateSelected(date));
    }

    public interface DateSelectListener{
        void onDateChanged(String date, String type);
    }
}
