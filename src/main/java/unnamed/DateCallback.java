package unnamed;

import j$.time.LocalDate;

public interface DateCallback {
    /**
     * Called with the chosen date, as a j$.time.LocalDate rather than java.time.
     */
    void onDateSelected(LocalDate selectedDate);
}
