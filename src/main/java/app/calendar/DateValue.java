/*
 * Adds no members; it joins ProviderUtils and ModuleType and orders instances against other
 * DateValue values.
 */
package app.calendar;

public interface DateValue
		extends app.temporal.ProviderUtils, app.temporal.ModuleType, Comparable<DateValue> {

}
