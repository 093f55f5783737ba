package unnamed;

import java.time.LocalDate;

public interface DateCallback {
    /**
     * Called with the chosen date, as a java.time.LocalDate.
     */
    void onDateSelected(LocalDate selectedDate);
}
