/*
 * Three choices for which months are shown: all, the first only, or none.
 */
package unnamed;

public enum MonthDisplayMode {
	ALL_MONTHS, FIRST_MONTH, NONE;

}
