/*
 * Binds a seven-view layout that has no variables. The id table maps six view ids to slots 1 to 6
 * of the array that mapBindings fills, with slot 0 the root, and the constructor hands those views
 * to the superclass. The dirty flag only tracks whether a rebind is pending, since executeBindings
 * sets no view values.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.ui.CustomRecyclerView;
import com.lansabex.teams.main.ui.MaxHeightScrollView;

public class ReorderMemberBinding extends InvitationResultBinding {
  public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  
  /**
   * Keys are view ids and values are indexes into the bindings array read by the three-argument
   * constructor.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  
  public final ConstraintLayout rootLayout;
  
  public long dirtyFlags;
  
  public ReorderMemberBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, sViewsWithIds));
  }
  
  static {
    sViewsWithIds.put(R.id.tv_add_member, 1);
    sViewsWithIds.put(R.id.layout_bottom_sheet_dialog_header_border_line, 2);
    sViewsWithIds.put(R.id.tv_desc, 3);
    sViewsWithIds.put(R.id.rlParent, 4);
    sViewsWithIds.put(R.id.rv_member, 5);
    sViewsWithIds.put(R.id.btn_add, 6);
  }
  
  public ReorderMemberBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass receives the views in its own parameter order, not slot order, so slot 6
    // comes first.
    super(bindingComponent, root, 0, (Button)bindings[6], (View)bindings[2], (MaxHeightScrollView)bindings[4], (CustomRecyclerView)bindings[5], (TextView)bindings[1], (TextView)bindings[3]);
    this.dirtyFlags = -1L;
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Setting the flag before requestRebind makes hasPendingBindings report true until
      // executeBindings clears it.
      this.dirtyFlags = 1L;
    } 
    requestRebind();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return (this.dirtyFlags != 0L);
    } 
  }
  
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  
  @Override
  public void executeBindings() {
    synchronized (this) {
      this.dirtyFlags = 0L;
    } 
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected by returning false.
        return false;
    }
}
