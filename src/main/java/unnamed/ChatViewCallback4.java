/*
 * Callback contract for a chat view: it supplies a Handler, toggles loading and enabled state, and
 * receives show, dismiss, back, retry, cancel and text events that carry an includeBackspace flag.
 */
package unnamed;

import android.os.Handler;

public interface ChatViewCallback4 {

    Handler    getHandler  ();

    void    setLoading  (boolean loading);
    void    setEnabled  (boolean enabled);

    void    onDismissed ();
    void    onShown     ();
    void    onBackPressed();

    void    onRetry     ();
    void    onCancel    ();
    void    onTextChanged (final String string, final boolean includeBackspace);
    void    onTextSubmitted (final String string, final boolean includeBackspace);
}
