/*
 * Shows DateRangePicker with a 10 to 20 March period, then moves the start to the 25th, past the
 * old end. Confirming the start dialog must open a second, separate dialog for the end, preset to
 * the new start. Both dates then reach the listener as "03-25-2025".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The custom period of the search screens: the start date, then the end date, which cannot lie
 * before the start; the listener gets both in the device's order (month first outside Korean).
 */
@RunWith(RobolectricTestRunner.class)
public class DateRangePickerTest {

    @Test
    public void endDateFollowsAStartPickedAfterIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda cannot assign local variables, so it writes into this array.
        String[] picked = new String[2];

        new DateRangePicker().show(activity, null, "25/03/10 00:00:00", "25/03/20 23:59:59",
                (start, end) -> {
                    picked[0] = start;
                    picked[1] = end;
                }, "yy/MM/dd");

        DatePickerDialog startDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(10, startDialog.getDatePicker().getDayOfMonth());
        // DatePicker months are zero-based, so 2 is March.
        startDialog.updateDate(2025, 2, 25);
        startDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted to the main looper by the click, which shows the end dialog.
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog endDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotSame(startDialog, endDialog);
        // The end was the 20th, but it cannot lie before the new start of the 25th, so it is
        // preset to 25.
        assertEquals(25, endDialog.getDatePicker().getDayOfMonth());
        endDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The listener gets month-day-year with a four-digit year, not the yy/MM/dd format the
        // dates were passed in.
        assertEquals("03-25-2025", picked[0]);
        assertEquals("03-25-2025", picked[1]);
    }
}
