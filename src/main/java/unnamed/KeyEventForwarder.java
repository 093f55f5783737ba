/*
 * Lets one handler serve the key events of many views by tagging each forwarded call with a fixed
 * integer id.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class KeyEventForwarder implements View.OnKeyListener {
  public interface KeyHandler {
    boolean onKeyEvent(int listenerId, View v, int keyCode, KeyEvent event);
  }

  public final KeyHandler callback;
  public final int listenerId;

  public KeyEventForwarder(KeyHandler callback, int listenerId) {
    this.callback = callback;
    this.listenerId = listenerId;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Returns the handler's result; true tells Android the key event was consumed.
    return callback.onKeyEvent(listenerId, v, keyCode, event);
  }
}
