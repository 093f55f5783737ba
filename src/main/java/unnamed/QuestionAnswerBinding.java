/*
 * Data binding for a question-and-answer layout whose only bound behaviour is a click handler. A
 * change of item only marks a dirty bit and notifies listeners. A full invalidation sets the bit
 * that makes executeBindings attach the click callback to secondText. When the view is clicked,
 * onClick sets showProgress on the current item if one is set. mDirtyFlags is guarded by the
 * binding's own lock, so hasPendingBindings, invalidateAll, setItem and executeBindings can run on
 * different threads.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class QuestionAnswerBinding extends ItemViewBinding implements CallbackListener.ClickCallback {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the question and answer view ids to slots 2 and 3 of the four-slot array that
     * mapBindings fills.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ConstraintLayout container;
    public final View.OnClickListener clickCallback;
    /**
     * Bit 1 marks a new item and bit 2 marks a full invalidation.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.txtQuestion, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.txtAnswer, 3);
    }

    public QuestionAnswerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, so an earlier pending item bit is replaced by the
            // invalidation bit.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void setItem(ChannelViewModel2 value) {
        this.item = value;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // 41 is the only variable id that setVariable accepts, and it also routes to this method.
        notifyPropertyChanged( 41 );
        super.requestRebind();
    }

    @Override
    public final void onClick(int _internalCallbackId, View view) {
        // The callback id is not checked, since only callback id 1 is created. With no item set,
        // the click is ignored.
        ChannelViewModel2 channelViewModel = this.item;
        if (channelViewModel != null) {
            channelViewModel.setShowProgress( true );
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change made during binding
            // sets fresh bits for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Only the invalidation bit attaches the listener. A new item needs no work here, because
        // onClick reads the item at click time.
        if ((dirtyFlags & 2) != 0) {
            this.secondText.setOnClickListener( this.clickCallback );
        }
    }

    public QuestionAnswerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super( bindingComponent, root, 0, (TextView) bindings[3], (TextView) bindings[1], (TextView) bindings[2] );
        // -1 first marks every bit dirty. invalidateAll, called last, then sets the flags to 2 and
        // requests the first binding pass.
        this.mDirtyFlags = -1L;
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag( null );
        this.secondText.setTag( null );
        setRootTag( root );
        this.clickCallback = new CallbackListener( this, 1 );
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (41 == variableId) {
            setItem((ChannelViewModel2) variable);
            return true;
        }
        return false;
    }
}
