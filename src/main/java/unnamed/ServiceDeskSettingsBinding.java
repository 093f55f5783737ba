/*
 * Data binding for the service desk settings layout, which nests four included bindings: a
 * layout_selection_item_2, two right-arrow items and a common toolbar. The constructor fills 18
 * slots, passes them to the base class, registers each include as contained, and keeps slot 0 as
 * childFragmentContainer. Changes reported by the includes set bits 0x1 to 0x8 in mDirtyFlags, and
 * invalidateAll sets 0x10. hasPendingBindings, invalidateAll and executeBindings each also run on
 * all four includes, so a rebind here flushes them too.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;
import com.lansabex.squaremessenger.R;

public class ServiceDeskSettingsBinding extends FileSearchBinding2 {

    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_ID_MAP;
    public final AppBarLayout appBarLayout;
    public final FrameLayout childFragmentContainer;
    public long mDirtyFlags;

    static {
        // 18 slots in all. The includes inside slot 1 fill slots 4, 5 and 6, and the toolbar
        // include inside slot 2 fills slot 3, matching the constructor's casts.
        INCLUDES = new ViewDataBinding.IncludedLayouts(18);
        INCLUDES.setIncludes(1
            , new String[] {"layout_selection_item_2", "layout_selection_item_2_right_arrow", "layout_selection_item_2_right_arrow"}
            , new int[] {4, 5, 6}
            , new int[] {R.layout.layout_selection_item_2, R.layout.layout_selection_item_2_right_arrow, R.layout.layout_selection_item_2_right_arrow});
        INCLUDES.setIncludes(2
            , new String[] {"layout_common_toolbar"}
            , new int[] {3}
            , new int[] {R.layout.layout_common_toolbar});
        // Slots 7 to 17 are found by id; slots 0 to 2 hold tagged views and slots 3 to 6 the
        // includes.
        VIEW_ID_MAP = new SparseIntArray();
        VIEW_ID_MAP.put(R.id.layout_service_desk_scroll_bg, 7);
        VIEW_ID_MAP.put(R.id.divider, 8);
        VIEW_ID_MAP.put(R.id.layout_service_desk_save_log, 9);
        VIEW_ID_MAP.put(R.id.settings_servicedesk_header_divider_0, 10);
        VIEW_ID_MAP.put(R.id.usage_tips_header_text, 11);
        VIEW_ID_MAP.put(R.id.settings_servicedesk_header_divider_1, 12);
        VIEW_ID_MAP.put(R.id.settings_servicedesk_header_text, 13);
        VIEW_ID_MAP.put(R.id.settings_servicedesk_header_divider_2, 14);
        VIEW_ID_MAP.put(R.id.service_desk_list, 15);
        VIEW_ID_MAP.put(R.id.child_fragment_container, 16);
        VIEW_ID_MAP.put(R.id.loadingView, 17);
    }

    public ServiceDeskSettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, INCLUDES, VIEW_ID_MAP));
    }
    public ServiceDeskSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed local fields: ids 0 to 3 in onFieldChange, one for each
        // include.
        super(bindingComponent, root, 4
            , (FrameLayout) bindings[16]
            , (View) bindings[8]
            , (LinearLayout) bindings[1]
            , (ChannelInfoBinding4) bindings[5]
            , (LayoutCheckBox) bindings[9]
            , (NestedScrollView) bindings[7]
            , (ItemBinding) bindings[4]
            , (ChannelInfoBinding4) bindings[6]
            , (CustomLoadingView) bindings[17]
            , (RecyclerView) bindings[15]
            , (ToolbarBinding3) bindings[3]
            , (View) bindings[10]
            , (View) bindings[12]
            , (View) bindings[14]
            , (TextView) bindings[13]
            , (TextView) bindings[11]
            );
        this.mDirtyFlags = -1;
        this.contentLayout.setTag(null);
        // Registering each include as contained, before invalidateAll, sends the include's rebind
        // requests to this binding.
        setContainedBinding(this.topBinding);
        setContainedBinding(this.emptyBinding);
        setContainedBinding(this.bottomBinding);
        this.childFragmentContainer = (FrameLayout) bindings[0];
        this.childFragmentContainer.setTag(null);
        this.appBarLayout = (AppBarLayout) bindings[2];
        this.appBarLayout.setTag(null);
        setContainedBinding(this.toolbarBinding);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the bit above the four include bits 0x1, 0x2, 0x4 and 0x8, so it marks a
                // full refresh without saying any one include changed.
                this.mDirtyFlags = 0x10L;
        }
        this.toolbarBinding.invalidateAll();
        this.emptyBinding.invalidateAll();
        this.topBinding.invalidateAll();
        this.bottomBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding has any dirty bit or any include still has work, checked in the
        // same order invalidateAll resets them.
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        if (emptyBinding.hasPendingBindings()) {
            return true;
        }
        if (topBinding.hasPendingBindings()) {
            return true;
        }
        if (bottomBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0 to 3 each map to one include and one bit. Example: after construction
        // the flags are 0x10; a toolbar change (id 2) makes them 0x14, and executeBindings sets
        // them back to 0.
        switch (localFieldId) {
            case 0 :
                return onChangeSelectionItem((ItemBinding) object, fieldId);
            case 1 :
                return onChangeRightArrowItemOne((ChannelInfoBinding4) object, fieldId);
            case 2 :
                return onChangeCommonToolbar((ToolbarBinding3) object, fieldId);
            case 3 :
                return onChangeRightArrowItemTwo((ChannelInfoBinding4) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeRightArrowItemTwo(ChannelInfoBinding4 RightArrowItemTwo, int fieldId) {
        // Only field id 0 marks this include dirty and returns true. Any other id returns false,
        // so that change counts as not handled; the three handlers below follow the same rule with
        // their own bits.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeSelectionItem(ItemBinding SelectionItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeRightArrowItemOne(ChannelInfoBinding4 RightArrowItemOne, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeCommonToolbar(ToolbarBinding3 CommonToolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

        @Override
    public void executeBindings() {
        synchronized(this) {
            // This binding's own flags are cleared first, then each include runs its pending
            // bindings, so a change that only dirtied an include is still applied.
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolbarBinding);
        executeBindingsOn(this.emptyBinding);
        executeBindingsOn(this.topBinding);
        executeBindingsOn(this.bottomBinding);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
        return false;
    }
}
