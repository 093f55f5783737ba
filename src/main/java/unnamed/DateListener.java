package unnamed;

import java.time.LocalDate;

/**
 * Receives the new date after a change, as a java.time LocalDate.
 */
public interface DateListener {
    void onDateChanged(LocalDate newDate);
}
