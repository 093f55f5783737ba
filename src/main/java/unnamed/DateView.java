/*
 * Accepts a date that is already formatted as text, for display.
 */
package unnamed;

public interface DateView {

    void setDate(CharSequence dateString);
}
