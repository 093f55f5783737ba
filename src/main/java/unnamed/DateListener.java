package unnamed;

import j$.time.LocalDate;

/**
 * Receives the new date after a change, as a j$.time LocalDate.
 */
public interface DateListener {
    void onDateChanged(LocalDate newDate);
}
