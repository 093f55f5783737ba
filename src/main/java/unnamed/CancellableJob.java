/*
 * A job that also exposes the CancellationException describing its cancellation.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface CancellableJob extends Job2 {
    public CancellationException getCancellationException2() ;
}
