/*
 * Data binding for a bottom search bar with a previous and a next button, which forwards clicks to
 * a ChatroomBottomSearchPointerLayout variable. The constructor wires two click callbacks, and the
 * first pass of executeBindings attaches them to the buttons. The layout is read only when a click
 * happens, so setting it later needs no listener rebinding. Dirty bit 1 marks the variable as set
 * and bit 8 a full refresh.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomBottomSearchPointerLayout;

public class ChatroomBottomSearchPointerBinding extends ChatroomSearchPointerBinding implements CallbackListener.ClickCallback {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * The ids 1 and 2 given to these callbacks match the cases that onClick switches on.
     */
    public final View.OnClickListener mCallback2;
    public final View.OnClickListener mCallback1;

    public ChatroomBottomSearchPointerBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots, root included; with no included layouts and no id-only views, every view is
        // found through its binding tag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ChatroomBottomSearchPointerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the superclass's parameter order, not slot order: the container from
        // slot 0, then slots 2 and 1.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (ImageButton) bindings[2]
            , (ImageButton) bindings[1]
            );
        // Clears the tags that mapBindings used to find these views.
        this.searchContainer.setTag(null);
        this.previousButton.setTag(null);
        this.nextButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new CallbackListener(this, 1);
        mCallback2 = new CallbackListener(this, 2);
        // Schedules the first pass, which is what attaches the listeners.
        invalidateAll();
    }

    // dirty flag
    public long mDirtyFlags = -1L;
    /**
     * Any nonzero bit, including the all-ones start value, means a pass is still owed.
     */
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
    public void invalidateAll() {
        synchronized(this) {
                // Assigns bit 8 instead of ORing it; executeBindings only tests that bit, so
                // dropping bit 1 changes nothing.
                mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setSearchPointerLayout(ChatroomBottomSearchPointerLayout SearchPointerLayout) {
        this.mSearchPointerLayout = SearchPointerLayout;
        synchronized(this) {
            // Bit 1 is recorded, but executeBindings ignores it, because onClick reads the field
            // when the click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId , View view) {
        switch(sourceId) {
            case 1: {
                // The field is copied once, so the null check and the call use the same reference;
                // clicks before a layout is set do nothing.
                ChatroomBottomSearchPointerLayout searchPointerLayout = this.mSearchPointerLayout;
                boolean searchPointerLayoutJavaLangObjectNull = (searchPointerLayout) != (null);
                if (searchPointerLayoutJavaLangObjectNull) {
                    searchPointerLayout.onPrevClick(view);
                }
                break;
            }
            case 2: {
                ChatroomBottomSearchPointerLayout searchPointerLayout = this.mSearchPointerLayout;
                boolean searchPointerLayoutJavaLangObjectNull = (searchPointerLayout) != (null);
                if (searchPointerLayoutJavaLangObjectNull) {
                    searchPointerLayout.onNextClick(view);
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, then touches views outside it; a setter that
        // runs meanwhile leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Listeners are attached only on a full refresh, that is, after the constructor or
        // invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            this.previousButton.setOnClickListener(mCallback2);
            this.nextButton.setOnClickListener(mCallback1);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 10 is the same property id that setSearchPointerLayout notifies; any other id returns
        // false, meaning the variable was not taken.
        if (10 == variableId) {
            setSearchPointerLayout((ChatroomBottomSearchPointerLayout) variable);
            return true;
        }
        return false;
    }
}
