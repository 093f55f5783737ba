/*
 * Binds a twenty-view chat room info layout to the typed fields of its binding superclass; the
 * layout has no data variables or expressions. A static table maps view ids to slots in the array
 * that mapBindings fills from the inflated view tree. The second constructor casts each slot to
 * its view type and hands them all to the superclass. A single dirty flag drives the rebind cycle:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reports it.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.navigation.contact.view.depttree.DeptTreeProfileFunctionLayout;
import com.lansabex.squaremessenger.R;

public class ChatRoomInfoBindingImpl extends LayoutDeptTreeFragmentBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives the id-bearing views slots 1 to 19. The root, at slot 0, has no entry here and is
     * reached by its tag, which is why the array size passed below is 20.
     */
    public static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chat_room_info_header_layout, 1);
        sViewsWithIds.put(R.id.chat_room_info_collapsing_layout, 2);
        sViewsWithIds.put(R.id.chat_room_info_header_info_layout, 3);
        sViewsWithIds.put(R.id.chat_room_info_image, 4);
        sViewsWithIds.put(R.id.me_view_container, 5);
        sViewsWithIds.put(R.id.me_text, 6);
        sViewsWithIds.put(R.id.chat_room_name, 7);
        sViewsWithIds.put(R.id.chat_room_function_container, 8);
        sViewsWithIds.put(R.id.chat_room_function_icons, 9);
        sViewsWithIds.put(R.id.chat_room_info_toolbar, 10);
        sViewsWithIds.put(com.lansabex.docviewer.R.id.toolbar_container, 11);
        sViewsWithIds.put(R.id.toolbar_back, 12);
        sViewsWithIds.put(R.id.divider, 13);
        sViewsWithIds.put(R.id.list_header_member_count, 14);
        sViewsWithIds.put(R.id.empty_member_container, 15);
        sViewsWithIds.put(R.id.empty_image, 16);
        sViewsWithIds.put(R.id.empty_text, 17);
        sViewsWithIds.put(R.id.rv_members_list, 18);
        sViewsWithIds.put(R.id.loading_view, 19);
    }

    public ChatRoomInfoBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 20, sIncludes, sViewsWithIds));
    }

    public ChatRoomInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order; slot 8 comes first and
        // slot 0, the coordinator root, fourth. Putting a slot in the wrong position either fails
        // its cast or binds the wrong view to a field.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[8]
            , (DeptTreeProfileFunctionLayout) bindings[9]
            , (CollapsingToolbarLayout) bindings[2]
            , (CoordinatorLayout) bindings[0]
            , (ConstraintLayout) bindings[3]
            , (AppBarLayout) bindings[1]
            , (ProfileImageView) bindings[4]
            , (Toolbar) bindings[10]
            , (TextView) bindings[7]
            , (View) bindings[13]
            , (ImageView) bindings[16]
            , (NestedScrollView) bindings[15]
            , (TextView) bindings[17]
            , (TextView) bindings[14]
            , (CustomLoadingView) bindings[19]
            , (ImageView) bindings[6]
            , (FrameLayout) bindings[5]
            , (RecyclerView) bindings[18]
            , (ImageButton) bindings[12]
            , (ConstraintLayout) bindings[11]
            );
        // Clears the root's tag once mapBindings has used it to find slot 0.
        this.coordinatorLayout.setTag(null);

        // Attaches this binding to the root view; invalidateAll then sets the flag to 1 and
        // requests the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The flag is nonzero from construction until the first executeBindings, so this returns true
     * until then.
     */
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

    /**
     * No observable fields are tracked, so no change ever marks this binding dirty.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // With no expressions to evaluate, a rebind consists only of resetting the flag to 0.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The layout declares no variables, so every id is rejected with false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
