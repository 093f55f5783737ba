/*
 * Gives typed access to the ImageView of the presence_image_view layout through Android data
 * binding. inflate creates the layout together with its binding, and presenceImage exposes the
 * view.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public abstract class PresenceImageViewBinding extends ViewDataBinding {
   public final ImageView presenceImage;

   public PresenceImageViewBinding(Object bindingComponent, View root, int localFieldCount, ImageView presenceImage) {
      super(bindingComponent, root, localFieldCount);
      this.presenceImage = presenceImage;
   }

   /**
    * Uses the process-wide default binding component from DataBindingUtil, then passes everything
    * to the four-argument overload.
    */
   public static PresenceImageViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
   }

   @Deprecated
   public static PresenceImageViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
      // The cast assumes the layout's binding is this type; any other binding type throws
      // ClassCastException.
      return (PresenceImageViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.presence_image_view, parent, attachToParent, bindingComponent);
   }
}
