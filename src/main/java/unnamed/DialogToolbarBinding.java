/*
 * Binds the dialog toolbar layout's views with no variables, tracking only whether a rebind is
 * pending.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class DialogToolbarBinding extends LayoutBubbleBinding {
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots in the four-entry bindings array: 0 is the root ConstraintLayout, 1 is toolbarView, 2
    // is imageViewBackDialog and 3 is toolbarTitle.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbarView, 1);
    sViewsWithIds.put(R.id.imageViewBackDialog, 2);
    sViewsWithIds.put(R.id.toolbarTitle, 3);
  }
  /**
   * Starts at -1 so bindings count as pending until executeBindings clears it. Reads and writes
   * hold the instance lock.
   */
  public long mDirtyFlags = -1L;
  public final ConstraintLayout rootLayout;

  public DialogToolbarBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public DialogToolbarBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The superclass receives slots 2, 3 and 1 in that order, not in slot order.
    super(bindingComponent, root, 0
        , (ImageButton) bindings[2]
        , (TextView) bindings[3]
        , (View) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields or variables exist, so field changes and setVariable calls are always
    // reported as unhandled.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
