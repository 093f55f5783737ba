/*
 * Declares no members of its own; it joins ProviderUtils with natural ordering against other
 * DateSpan values.
 */
package app.calendar;

public interface DateSpan extends app.temporal.ProviderUtils, Comparable<DateSpan> {

}
