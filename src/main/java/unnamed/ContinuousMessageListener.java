/*
 * Callback contract through which an implementer is told a single continuous-message flag value.
 */
package unnamed;

public interface ContinuousMessageListener {
    void setContinuousMessage(final boolean value);
}
