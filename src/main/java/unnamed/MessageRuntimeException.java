/*
 * An unchecked Android runtime exception that carries only a message string.
 */
package unnamed;

import android.util.AndroidRuntimeException;

@SuppressWarnings("serial")
public final class MessageRuntimeException extends AndroidRuntimeException {
    public MessageRuntimeException(String msg) {
        super(msg);
    }
}
