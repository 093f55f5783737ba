/*
 * Binds the invite-member screen layout to ActivitySearchBinding without any data variables. A
 * static table maps layout view ids to slots in the array that mapBindings fills, and the second
 * constructor casts each slot to its view type and hands them to the superclass. A single
 * dirty-flag word, guarded by this object's lock, tracks whether a rebind is pending.
 * executeBindings only clears it because there is nothing to bind.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditText;

public class InviteMemberBinding extends ActivitySearchBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root layout, which the
     * constructor reads directly rather than through this table.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RelativeLayout rootLayout;

    // we initialize each binding to invalid
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.appbar_layout, 1);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_selected_member_list_view, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.ll_previous_invite_root_view, 3);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.ll_previous_invite_view, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_previous_value, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.invite_member_edit_text, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar, 7);
        sViewsWithIds.put(com.lansabex.docviewer.R.id.toolbar_container, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_back, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_title, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_confirm, 11);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tab_layout_invite_member, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.text_view_compliance, 13);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.view_divide_line2, 14);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.invite_member_viewpager, 15);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.dialog_loading, 16);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.fragment_container_full_screen, 17);
    }

    public InviteMemberBinding(DataBindingComponent component, View rootView) {
        // Asks mapBindings for 18 slots: the root at index 0 and the 17 ids mapped above at 1
        // through 17.
        this(component, rootView, mapBindings(component, rootView, 18, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so running the bindings only marks them clean.
            mDirtyFlags = 0L;
        }
    }

    /**
     * Returns whether this binding has pending changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending whenever the flags are nonzero, which holds from construction until the
            // first executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 1 before requestRebind makes hasPendingBindings report true until
            // executeBindings runs.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    public InviteMemberBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order here must match the superclass parameter order; a slot paired with a
        // parameter of another view type fails with ClassCastException at construction.
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[1]
            , (LottieAnimationView) bindings[16]
            , (FrameLayout) bindings[17]
            , (SearchBoxClearableEditText) bindings[6]
            , (ViewPager) bindings[15]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[4]
            , (RecyclerView) bindings[2]
            , (CommonTabLayout) bindings[12]
            , (TextView) bindings[13]
            , (Toolbar) bindings[7]
            , (ImageButton) bindings[9]
            , (TextView) bindings[11]
            , (ConstraintLayout) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[5]
            , (View) bindings[14]
            );
        // Slot 0 is the root view; its tag is cleared after the views are mapped, and the binding
        // is then attached to root through setRootTag.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so a bind is scheduled right after construction.
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no change ever marks the binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is accepted; false tells the caller the id is unknown to this binding.
        return false;
    }
}
