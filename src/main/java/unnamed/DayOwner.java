package unnamed;

/** Which month a day cell of a month page belongs to: the one shown, or a neighbour filling its weeks. */
public enum DayOwner {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
