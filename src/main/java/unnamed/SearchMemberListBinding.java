/*
 * Binds a search screen's views to an ApproverSearchFragment held as the view model and records
 * what needs rebinding as bits in dirtyFlags. The static block maps layout ids to slots of an
 * 11-entry bindings array and declares an included layout at slot 2. The constructors resolve that
 * array, hand the views to GroupSearchBinding and mark everything dirty. setViewModel and field
 * changes from the included binding set dirty bits. executeBindings consumes those bits, passes
 * the view model to the included binding and sets the header's click listener, which leads back to
 * onClick.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditText;
import com.lansabex.squaremessenger.R;

public class SearchMemberListBinding extends GroupSearchBinding implements CallbackListener.ClickCallback {

    public static final ViewDataBinding.IncludedLayouts includedLayoutInfo;
    public static final SparseIntArray viewIdMap;
    public final ConstraintLayout rootLayout;
    /**
     * A CallbackListener created with source id 1 that forwards clicks to onClick on this binding.
     */
    public final View.OnClickListener backClickListener;
    /**
     * Bit 1 is a field change in the included binding, bit 2 is a new view model, and bit 4 is a
     * full invalidation. Each change to this field is made under the lock on this.
     */
    public long dirtyFlags;

    public SearchMemberListBinding(DataBindingComponent component, View view) {
        // mapBindings fills an array of 11 slots using viewIdMap and includedLayoutInfo. The
        // second constructor then reads views from it by slot number.
        this(component, view, mapBindings(component, view, 11, includedLayoutInfo, viewIdMap));
    }

    public SearchMemberListBinding(DataBindingComponent component, View root,
                                    Object[] bindings) {
        super(component, root, 1, (LinearLayout) bindings[5], (ConstraintLayout) bindings[4],
                (TextView) bindings[1],
                (SearchBoxClearableEditText) bindings[6], (ViewModelBindingBase) bindings[2],
                (CustomLoadingView) bindings[10],
                (RecyclerView) bindings[9], (TextView) bindings[8], (View) bindings[7],
                (CommonToolbar) bindings[3]);

        // This value only lasts until invalidateAll at the end of the constructor replaces it with
        // 4.
        this.dirtyFlags = -1;

        // Clears the tag that mapBindings used to find this view, and the same is done for the
        // root layout below.
        this.headerText.setTag(null);
        this.setContainedBinding(this.contentBinding);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.setRootTag(root);

        this.backClickListener = new CallbackListener(this, 1);

        // Must run last, after contentBinding and the listener exist, because it invalidates the
        // included binding and requests the first rebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        // With no local dirty bits, pending work can still sit in the included binding.
        return this.contentBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR, so any earlier bits are replaced by the single
            // full-invalidation bit.
            this.dirtyFlags = 4L;
        }
        this.contentBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included binding, is observed. Other ids report no change.
        if (localFieldId != 0) {
            return false;
        }

        return this.onChangeSearchState((ViewModelBindingBase) object, fieldId);
    }

    @Override
    public void setViewModel(ApproverSearchFragment viewModel) {
        this.mViewModel = viewModel;

        synchronized (this) {
            // Marks bit 2 so the next executeBindings passes the new view model to the included
            // binding.
            this.dirtyFlags |= 2;
        }

        this.notifyPropertyChanged(2);

        super.requestRebind();
    }

    public final boolean onChangeSearchState(ViewModelBindingBase viewModelBindingBase, int fieldId) {
        // Only field id 0 of the included binding sets bit 1. Other field ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // sourceId is not checked, so every click routed here calls applySelection when a view
        // model is present.
        ApproverSearchFragment viewModel = this.mViewModel;
        boolean viewModelNotNull = (viewModel != null) ? true : false;

        if (viewModelNotNull) {
            viewModel.applySelection();
        }

    }

    @Override
    public void executeBindings() {
        long dirtyFlags;

        ApproverSearchFragment viewModel;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        viewModel = this.mViewModel;

        // Bits 2 and 4 both call for the view model to be passed on. For example, dirtyFlags 2
        // after setViewModel gives flags 2, which calls contentBinding.setViewModel while leaving
        // the header listener alone.
        long flags = dirtyFlags & 6L;

        if ((dirtyFlags & 4L) != 0L) {
            this.headerText.setOnClickListener(this.backClickListener);
        }

        if (flags != 0L) {
            this.contentBinding.setViewModel(viewModel);
        }

        // The included binding is executed every time, so its own pending work runs even when no
        // local bit was set.
        executeBindingsOn(this.contentBinding);
    }

    static {
        includedLayoutInfo = new ViewDataBinding.IncludedLayouts(11);
        // Slot 0, the root, contains the approver_empty_search layout, whose binding is stored in
        // slot 2.
        includedLayoutInfo.setIncludes(0, new String[]{"approver_empty_search"},
                new int[]{2},
                new int[]{R.layout.approver_empty_search});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.base_toolbar, 4);
        viewIdMap.put(R.id.approver_search_edit_text_ll, 5);
        viewIdMap.put(R.id.edit_text_total_search, 6);
        viewIdMap.put(R.id.toolbar_total_search, 3);
        viewIdMap.put(R.id.toolbar_divider, 7);
        viewIdMap.put(R.id.result_count, 8);
        viewIdMap.put(R.id.memberList, 9);
        viewIdMap.put(R.id.loading_view, 10);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 2 is accepted, the same id that setViewModel passes to
        // notifyPropertyChanged.
        if (2 == variableId) {
            setViewModel((ApproverSearchFragment) variable);
            return true;
        }
        return false;
    }
}
