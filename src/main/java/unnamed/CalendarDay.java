package unnamed;

import java.time.LocalDate;

/** One day cell of a month page: its date and whether it belongs to that month or a neighbour. */
public final class CalendarDay {
    public final LocalDate date;
    public final DayOwner owner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        this.date = date;
        this.owner = owner;
    }

    public LocalDate getDate() {
        return date;
    }

    public DayOwner getPosition() {
        return owner;
    }
}
