package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.docviewer.R;

/**
 * Binding with no variables for a check-box row. It only exposes views and keeps a dirty flag.
 */
public class CheckBoxItemBinding extends DialogBinding {
   public static final ViewDataBinding.IncludedLayouts sIncludes = null;

   public static final SparseIntArray sViewsWithIds;

   /**
    * Starts at -1, meaning everything is dirty. invalidateAll sets it to 1, and executeBindings
    * clears it to 0.
    */
   public long mDirtyFlags = -1L;

   public final LinearLayout layout;

   public CheckBoxItemBinding(DataBindingComponent bindingComponent, View root) {
      // The 6 is the root plus the five views in sViewsWithIds.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
   }

   public CheckBoxItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The root in slot 0 is kept in this class as layout, not passed to the superclass.
      super(bindingComponent, root, 0, (View) bindings[5], (CheckBox) bindings[4], (LinearLayout) bindings[1],
              (TextView) bindings[3], (TextView) bindings[2]);
      this.layout = (LinearLayout) bindings[0];
      this.layout.setTag(null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         return this.mDirtyFlags != 0L;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this.mDirtyFlags = 1L;
      }

      this.requestRebind();
   }

   @Override
   public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
      // There are no observable fields, so a change never needs a rebind.
      return false;
   }

   @Override
   public void executeBindings() {
      synchronized(this) {
         this.mDirtyFlags = 0L;
      }
   }

   static {
      // Filled during class initialisation, before any constructor reads it through mapBindings.
      // The ids come from several R classes.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.layout, 1);
      sViewsWithIds.put(io.adaptivecards.R.id.title, 2);
      sViewsWithIds.put(com.lansabex.squaremessenger.R.id.summary, 3);
      sViewsWithIds.put(io.adaptivecards.R.id.checkbox, 4);
      sViewsWithIds.put(com.lansabex.squaremessenger.R.id.bottom_line, 5);
   }
}
