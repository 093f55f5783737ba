/*
 * Binds an inflated empty-chat layout to typed view fields in the manner of generated data-binding
 * classes: the static id table tells mapBindings which view lands in which slot, the constructor
 * hands slots 1 to 5 to the superclass and keeps slot 0 as the root ScrollView, and the dirty flag
 * drives requestRebind and executeBindings. No variables are bound, so a rebind only clears the
 * flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class ChatEmptyViewBinding2 extends SavedMsgFooterV2Binding {
  
  
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Maps each view id to its slot in the bindings array; slot 0 is left for the root, which is why
   * mapBindings is asked for 6 slots.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.chat_empty_view, 1);
    sViewsWithIds.put(R.id.important_msg_view_empty_image, 2);
    sViewsWithIds.put(R.id.important_msg_view_title, 3);
    sViewsWithIds.put(R.id.important_msg_view_description, 4);
    sViewsWithIds.put(R.id.empty_filter_button, 5);
  }

  /**
   * Starts with every bit set; invalidateAll narrows it to bit 0 and executeBindings resets it to
   * 0, after which hasPendingBindings reports false.
   */
  public long mDirtyFlags = -1L;

  public final ScrollView scrollView;

  public ChatEmptyViewBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  public ChatEmptyViewBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[4]
        , (ImageView) bindings[2]
        , (TextView) bindings[3]
        );
    this.scrollView = (ScrollView) bindings[0];
    this.scrollView.setTag(null);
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
  public boolean onFieldChange(int localFieldId, Object variable, int variableId) {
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
