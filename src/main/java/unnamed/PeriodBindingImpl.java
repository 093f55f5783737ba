/*
 * Binds a date-period layout to a ChatInviteViewModel. Pending changes are kept as bits in
 * mDirtyFlags, and executeBindings reads and clears them, re-reads the model's PeriodState and
 * pushes its touch event into four views. PeriodState is observed as local field 0, so its
 * property changes reach onFieldChange and set dirty bits. Touches on those same four views go
 * through PositionalTouchListener, which calls handleTouch with a source id, and each id is sent
 * to the view model's onDateTouch.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.lansabex.mysinglesquare.util.DatePickerView;

public class PeriodBindingImpl extends DatePickerBinding3 implements PositionalTouchListener.PositionalTouchHandler {
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 5 to 16 of the bindings array; slots 0 to 4 are not listed and are
     * filled by mapBindings from the views' tags.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bits: 1 PeriodState replaced or all its properties changed, 2 view model set, 8 PeriodState
     * property 29, 16 full rebind. It starts with all bits set, but the constructor's
     * invalidateAll replaces that with 16.
     */
    public long mDirtyFlags = -1L;
    public final View.OnTouchListener mCallback4;
    public final View.OnTouchListener mCallback1;
    public final View.OnTouchListener mCallback3;
    public final View.OnTouchListener mCallback2;

    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.access_period_view, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tv_access_period, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.start_date, 7);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.start_calander_view, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.from_date_calendar_view, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.start_date_divider, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.end_date, 11);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.end_calander_view, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.end_date_calendar_view, 13);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.limitedPeriodTextView, 14);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.end_date_group, 15);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.start_date_group, 16);
    }

    public PeriodBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 17 slots cover the indices 0 to 16 used by the other constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since bit 16 alone is enough: executeBindings counts it in
            // the 0x1b mask as well.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only PeriodState is observed, as local field 0; any other id is ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onChangePeriodState((PeriodState) object, fieldId);
    }

    @Override
    public void setViewModel(ChatInviteViewModel viewModel) {
        mViewModel = viewModel;
        synchronized (this) {
            // Bit 2 lies inside 0x1b, so the next pass re-reads PeriodState from the new model; 25
            // is the variable id also checked in setVariable.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public final boolean onChangePeriodState(PeriodState periodState, int fieldId) {
        // Field id 0 means every property of the object changed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                return true;
            }
        }
        if (fieldId == 29) {
            synchronized (this) {
                mDirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean handleTouch(int sourceId, View view, MotionEvent event) {
        // every touch source is forwarded to the view model
        switch (sourceId) {
            case 1: {
                ChatInviteViewModel viewModel = mViewModel;
                // Without a view model the touch is not consumed.
                return viewModel != null ? viewModel.onDateTouch(event) : false;
            }
            case 2: {
                ChatInviteViewModel viewModel = mViewModel;
                return viewModel != null ? viewModel.onDateTouch(event) : false;
            }
            case 3: {
                ChatInviteViewModel viewModel = mViewModel;
                return viewModel != null ? viewModel.onDateTouch(event) : false;
            }
            case 4: {
                ChatInviteViewModel viewModel = mViewModel;
                return viewModel != null ? viewModel.onDateTouch(event) : false;
            }
            default:
                return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing under the lock means a change made during this pass sets fresh
            // bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ChatInviteViewModel viewModel = mViewModel;
        MotionEvent touchEvent = null;
        // 0x1b: period state, view model, period field 29 or full rebind
        long periodDirty = 0x1bL & dirtyFlags;
        // Example: after setViewModel alone the flags are 2, and 2 & 0x1b is nonzero, so touch
        // binding runs while the listeners are not attached again.
        if (periodDirty != 0L) {
            PeriodState periodState;
            if (viewModel != null) {
                periodState = viewModel.getPeriodState();
            } else {
                periodState = null;
            }
            // Moves observation of local field 0 to the current PeriodState; passing null drops
            // the previous registration.
            updateRegistration(0, periodState);
            if (periodState != null) {
                touchEvent = periodState.getTouchEvent();
            }
        }
        // 0x10: full rebind
        if ((dirtyFlags & 0x10L) != 0L) {
            // The callback objects are final, so they are attached only on a full rebind.
            startLabel.setOnTouchListener(mCallback2);
            startDivider.setOnTouchListener(mCallback1);
            summaryStartDate.setOnTouchListener(mCallback4);
            summaryEndDivider.setOnTouchListener(mCallback3);
        }
        if (periodDirty != 0L) {
            // When the view model or its PeriodState is null, a null touch event is passed.
            PeriodState.bindTouch(startLabel, touchEvent, viewModel);
            PeriodState.bindTouch(startDivider, touchEvent, viewModel);
            PeriodState.bindTouch(summaryStartDate, touchEvent, viewModel);
            PeriodState.bindTouch(summaryEndDivider, touchEvent, viewModel);
        }
    }

    public PeriodBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (View) bindings[5], (View) bindings[12], (TextView) bindings[11],
                (DatePickerView) bindings[13], (Group) bindings[15], (DatePickerView) bindings[9],
                (TextView) bindings[2], (View) bindings[1], (TextView) bindings[14], (ConstraintLayout) bindings[0],
                (View) bindings[8], (TextView) bindings[7], (View) bindings[10], (Group) bindings[16],
                (TextView) bindings[4], (View) bindings[3], (TextView) bindings[6]);
        // Clears the tags that mapBindings used to find these views.
        startLabel.setTag(null);
        startDivider.setTag(null);
        summaryLayout.setTag(null);
        summaryStartDate.setTag(null);
        summaryEndDivider.setTag(null);
        setRootTag(root);
        // Each listener passes its id to handleTouch, and ids 1 to 4 match the cases there.
        mCallback4 = new PositionalTouchListener(this, 4);
        mCallback1 = new PositionalTouchListener(this, 1);
        mCallback3 = new PositionalTouchListener(this, 3);
        mCallback2 = new PositionalTouchListener(this, 2);
        // Sets the flags to 16 and requests the first full binding pass.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other variable id is refused with false.
        if (25 == variableId) {
            setViewModel((ChatInviteViewModel) variable);
            return true;
        }
        return false;
    }
}
