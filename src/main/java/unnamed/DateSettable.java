/*
 * Single-method callback that receives a date as a CharSequence.
 */
package unnamed;

public interface DateSettable {
    void setDate(CharSequence date);
}
