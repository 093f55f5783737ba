/*
 * Binds the multi-select bottom bar: the constructor finds the root LinearLayout and the two
 * TextViews, clears the root's tag and marks everything dirty, and the two setters store the
 * layout and handler variables and request a rebind. executeBindings applies nothing and only
 * resets the dirty flags; the only wiring is the click listener set in setChatroomBottomLayout.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.main.navigation.chatroom.view.ChatroomMultiSelectBottomLayout;
import com.lansabex.squaremessenger.R;

/**
 * Binding for bottom_multi_select_layout: the bar with two actions shown while messages are
 * selected. A rebind only clears the dirty flags.
 */
public class BottomMultiSelectLayoutBinding extends ChatroomMultiSelectBottomBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts at -1, every bit set, so hasPendingBindings is true even before invalidateAll narrows
     * it to the single bit 0x1.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The values are slots in the bindings array of length 3: slot 0 is the root, button1
        // lands in 1 and button2 in 2, matching the constructor's casts.
        sViewsWithIds.put(R.id.button1, 1);
        sViewsWithIds.put(R.id.button2, 2);
    }

    public BottomMultiSelectLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public BottomMultiSelectLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setChatroomBottomLayout(ChatroomMultiSelectBottomLayout chatroomBottomLayout) {
        this.chatroomBottomLayout = chatroomBottomLayout;
        // the action button (its title is the picked action's) runs the action on the selection
        secondActionView.setOnClickListener(v -> chatroomBottomLayout.onActionClick());
        requestRebind();
    }

    @Override
    public void setBottomHandler(ChatroomView bottomHandler) {
        this.bottomHandler = bottomHandler;
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False for every id, so variables can only be set through the typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
