/*
 * Sends events as string maps with a timeout, reports whether it is active, and can be stopped.
 */
package unnamed;

import java.util.Map;

public interface EventReporter {

    boolean isActive();

    void report(final Map<String, String> event, long timeoutSec);

    void stop();
}
