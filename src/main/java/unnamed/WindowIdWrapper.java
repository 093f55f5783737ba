/*
 * Wraps a view's WindowId so that two wrappers compare equal and hash the same when their views
 * share a window.
 */
package unnamed;

import android.view.View;
import android.view.WindowId;

public class WindowIdWrapper implements WindowIdInterface{
  public final WindowId windowId;

  public WindowIdWrapper(View view) {
    this.windowId = view.getWindowId();
  }

  @Override
  public boolean equals(Object obj) {
    return (obj instanceof WindowIdWrapper) && ((WindowIdWrapper) obj).windowId.equals(windowId);
  }

  @Override
  public int hashCode() {
    return windowId.hashCode();
  }
}
