/*
 * Contract for a screen-share view: its root View, its title and its visibility.
 */
package unnamed;

import android.view.View;

public interface ScreenShareView2 {

  View getView();

  void setTitle(String title);

  boolean isVisible();
}
