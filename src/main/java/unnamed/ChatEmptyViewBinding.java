/*
 * Binds an empty-state layout to an ApproverSearchFragment view model, so that a click on
 * secondaryTextView calls the model's resetSearch. The constructor maps the layout's views into
 * six slots, then calls invalidateAll so the first executeBindings attaches the click listener.
 * State changes are recorded in dirtyFlags, guarded by synchronized(this): 0x2 marks a full rebind
 * and 0x1 a new view model. executeBindings reads and clears the flags, then acts on them. The
 * listener reads the view model only when clicked, so swapping the model needs no view update.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class ChatEmptyViewBinding extends ViewModelBindingBase implements CallbackListener.ClickCallback  {

    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps view ids to binding slots 2 to 5; slots 0 (the root scroll view) and 1
     * (secondaryTextView) are not listed here, so mapBindings must find them another way.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_empty_view, 2);
        sViewsWithIds.put(R.id.msgbox_empty_image, 3);
        sViewsWithIds.put(R.id.empty_view_title, 4);
        sViewsWithIds.put(R.id.empty_view_description, 5);
    }
    /**
     * Starts as all bits set, and the constructor's invalidateAll then replaces it with 0x2.
     */
    public long dirtyFlags = -1L;
    // listeners
    public final android.view.View.OnClickListener onClickListener;

    public ChatEmptyViewBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, includedLayouts, sViewsWithIds));
    }
    /**
     * The casts must match the slot numbers in sViewsWithIds: for example, slot 3 is
     * msgbox_empty_image and is passed as the ImageView argument.
     */
    public ChatEmptyViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ScrollView) bindings[0]
                , (android.widget.TextView) bindings[1]
        );
        // Clears the tags on the two views that are not in sViewsWithIds once they have been
        // mapped.
        this.scrollView.setTag(null);
        this.secondaryTextView.setTag(null);
        setRootTag(root);
        // listeners
        onClickListener = new CallbackListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is folded into the full rebind.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change is reported as unhandled.
        switch (localFieldId) {
            default:
                return false;
        }
    }
    @Override
    public void setViewModel(ApproverSearchFragment ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Property id 2 is the same id that setVariable accepts for the view model.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceViewId, final View view) {
        // Reads the field once into a local, so a setViewModel call between the null check and the
        // call cannot swap the model.
        final ApproverSearchFragment viewModel = this.viewModel;
        final boolean viewModelNotNull = viewModel != null;
        if (viewModelNotNull) {

            viewModel.resetSearch();
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only a full invalidation attaches the listener; a 0x1 flag alone changes no views.
        if ((dirtyFlags & 0x2L) != 0) {
            this.secondaryTextView.setOnClickListener(this.onClickListener);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (2 == variableId) {
            setViewModel((ApproverSearchFragment) variable);
            return true;
        }
        return false;
    }
}
