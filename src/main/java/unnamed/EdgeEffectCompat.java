/*
 * Wraps the platform EdgeEffect: a static onPull that picks the overload by API level, plus
 * deprecated instance methods forwarding to one owned EdgeEffect.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.widget.EdgeEffect;

public final class EdgeEffectCompat {
   public EdgeEffect edgeEffect;

   @Deprecated
   public EdgeEffectCompat(Context context) {
      this.edgeEffect = new EdgeEffect(context);
   }

   public static void onPull(EdgeEffect effect, float deltaDistance, float displacement) {
      // The displacement overload exists from API 21; older versions pull by distance only and
      // ignore displacement.
      if (Build.VERSION.SDK_INT >= 21) {
         effect.onPull(deltaDistance, displacement);
      } else {
         effect.onPull(deltaDistance);
      }
   }

   @Deprecated
   public boolean draw(Canvas canvas) {
      return this.edgeEffect.draw(canvas);
   }

   @Deprecated
   public void finish() {
      this.edgeEffect.finish();
   }

   @Deprecated
   public boolean isFinished() {
      return this.edgeEffect.isFinished();
   }

   @Deprecated
   public boolean onPull(float deltaDistance) {
      this.edgeEffect.onPull(deltaDistance);
      // Always reports true, whatever the effect did.
      return true;
   }

   @Deprecated
   public boolean onRelease() {
      this.edgeEffect.onRelease();
      // Reports whether the release left the effect already finished.
      return this.edgeEffect.isFinished();
   }

   @Deprecated
   public void setSize(int width, int height) {
      this.edgeEffect.setSize(width, height);
   }
}
