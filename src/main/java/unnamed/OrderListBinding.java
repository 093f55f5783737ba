/*
 * Data binding for an order list layout. It holds a root FrameLayout, a content LinearLayout, an
 * included dialog toolbar header, a RecyclerView and a loading view. Bit 1 of dirtyFlags marks a
 * header change and bit 2 marks a full invalidation. The header is the only observed field, and no
 * variables are bound.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

public class OrderListBinding extends ChannelInfoBinding2 {
   /**
    * Five binding slots: 0 is the root, 1 is the content layout, 2 is the header include, 3 is the
    * list and 4 is the loading view.
    */
   public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(5);
   public static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();
   public final LinearLayout contentLayout;
   public long dirtyFlags = -1L;
   public final FrameLayout rootFrame;

   static {
      // The toolbar layout is included inside slot 1, and its binding goes into slot 2.
      INCLUDES.setIncludes(1, new String[]{"layout_fragment_dialog_toolbar_v2"}, new int[]{2}, new int[]{R.layout.layout_fragment_dialog_toolbar_v2});
      VIEW_ID_MAP.put(R.id.rcvWSOrder, 3);
      VIEW_ID_MAP.put(R.id.loading_view, 4);
   }

   public OrderListBinding(DataBindingComponent bindingComponent, View view) {
      this(bindingComponent, view, mapBindings(bindingComponent, view, 5, INCLUDES, VIEW_ID_MAP));
   }

   public OrderListBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
      // Slot indices must match INCLUDES and VIEW_ID_MAP, or these casts will pick the wrong
      // views.
      super(bindingComponent, view, 1, (ChatInfoBinding)bindings[2], (CustomLoadingView)bindings[4], (RecyclerView)bindings[3]);
      // Registering the header as contained lets lifecycle and rebinding reach the included
      // binding.
      this.setContainedBinding(this.headerBinding);
      this.rootFrame = (FrameLayout)bindings[0];
      // Clearing the tags stops the data binding tags from staying on these views.
      this.rootFrame.setTag(null);
      this.contentLayout = (LinearLayout)bindings[1];
      this.contentLayout.setTag(null);
      this.setRootTag(view);
      this.invalidateAll();
   }

   // Field id 0 marks a change of the whole included header binding.
   public final boolean onChangeHeaderBinding(ChatInfoBinding headerBinding, int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
            return true;
         }
      }
      return false;
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
      }

      return this.headerBinding.hasPendingBindings();
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Assigns 2 instead of OR-ing it in, so any bit 1 already pending is replaced by the
         // full-invalidation bit.
         this.dirtyFlags = 2L;
      }

      this.headerBinding.invalidateAll();
      this.requestRebind();
   }

   @Override
   public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Local field 0 is the only observed field, the header binding.
      if (localFieldId != 0) {
         return false;
      } else {
         return this.onChangeHeaderBinding((ChatInfoBinding)object, fieldId);
      }
   }

   @Override
   public void executeBindings() {
      synchronized(this) {
         // Clears all dirty bits before rebinding the header, so a change that arrives during
         // execution marks the binding dirty again.
         this.dirtyFlags = 0L;
      }

      ViewDataBinding.executeBindingsOn(this.headerBinding);
   }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables, so every id is rejected.
        return false;
    }
}
