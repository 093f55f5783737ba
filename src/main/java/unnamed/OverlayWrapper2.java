/*
 * Adapts a ViewGroup's overlay to the ViewContainer interface. Each add and remove of a drawable
 * or view is forwarded to the overlay, which is taken once at construction.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class OverlayWrapper2 implements ViewContainer {
   public final ViewGroupOverlay overlay;

   public OverlayWrapper2(ViewGroup host) {
      // Overlay content draws above the host's children and takes no part in layout.
      this.overlay = host.getOverlay();
   }

   public void add(Drawable drawable) {
      this.overlay.add(drawable);
   }

   public void remove(Drawable drawable) {
      this.overlay.remove(drawable);
   }

   public void add(View view) {
      this.overlay.add(view);
   }

   public void remove(View view) {
      this.overlay.remove(view);
   }
}
