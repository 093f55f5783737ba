/*
 * Callback contract for any receiver of an application text message given as a CharSequence.
 */
package unnamed;

public interface AppTextMessageTarget {
    void setAppTextMessage(CharSequence text);
}
