/*
 * Data binding for the disclaimer screen that maps 23 views of the inflated layout, sends clicks
 * from five of them to a BrityDisclaimerActivity, and tracks pending work in one dirty-flag word.
 * The constructor finds the views through mapBindings, creates one CallbackListener per clickable
 * view, then calls invalidateAll so the next executeBindings attaches those listeners. Clicks
 * reach onClick, which reads the activity field at click time, so setActivity may be called before
 * or after binding without any listener being reattached.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDisclaimerActivity;

public class DisclaimerActivityBinding2 extends DisclaimerActivityBinding implements CallbackListener.ClickCallback{
    
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views found by id, each mapped to its slot in the array that mapBindings returns; slots
        // 0 to 5, the root and the clickable views, are found by tag instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.layout_main, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbarTitle, 7);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.layout_scroll, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.country_first_info_layout, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.agreement_info_tv, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.main_text, 11);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.main_sub_text, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.country_updated_info_layout, 13);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.updated_agreement_info_tv, 14);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.updated_agreement_top_info_text, 15);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.country_info_residence_title, 16);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.country_select_layout, 17);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.country_title, 18);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.top_default_text_divider, 19);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.agreement_item_view, 20);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.bottom_info_text, 21);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.agreement_fragment_container, 22);
    }

    public DisclaimerActivityBinding2(DataBindingComponent bindingComponent, View root) {
        // Allocates 23 binding slots, indices 0 through 22, which the three-argument constructor
        // then casts into typed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending work, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces the flags instead of OR-ing them, leaving only the bit that makes
                // executeBindings reattach every click listener; executeBindings tests no other
                // bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public DisclaimerActivityBinding2(DataBindingComponent bindingComponent, View root, Object[] bindUris) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindUris[22]
            , (TextView) bindUris[10]
            , (RecyclerView) bindUris[20]
            , (TextView) bindUris[21]
            , (Button) bindUris[5]
            , (LinearLayout) bindUris[2]
            , (CheckBox) bindUris[3]
            , (LinearLayout) bindUris[9]
            , (TextView) bindUris[16]
            , (TextView) bindUris[4]
            , (LinearLayout) bindUris[17]
            , (TextView) bindUris[18]
            , (LinearLayout) bindUris[13]
            , (ImageButton) bindUris[1]
            , (LinearLayout) bindUris[6]
            , (NestedScrollView) bindUris[8]
            , (TextView) bindUris[12]
            , (TextView) bindUris[11]
            , (TextView) bindUris[7]
            , (View) bindUris[19]
            , (TextView) bindUris[14]
            , (TextView) bindUris[15]
            );
        // Clears the binding tags that mapBindings used to locate these views.
        agreeButton.setTag(null);
        headerLayout.setTag(null);
        agreeCheckBox.setTag(null);
        titleText.setTag(null);
        closeButton.setTag(null);
        mCoordinator = (CoordinatorLayout) bindUris[0];
        mCoordinator.setTag(null);

        setRootTag(root);
        // listeners
        mCallback5 = new CallbackListener(this, 5);
        mCallback1 = new CallbackListener(this, 1);
        mCallback2 = new CallbackListener(this, 2);
        mCallback4 = new CallbackListener(this, 4);
        mCallback3 = new CallbackListener(this, 3);
        // Must run after the listeners exist, because the rebind it schedules passes them to
        // setOnClickListener.
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

        
    @Override
    public void setActivity(BrityDisclaimerActivity Activity) {
        // onClick reads this field again on every click, so a new activity takes effect on the
        // next click without a rebind.
        this.activity = Activity;
        synchronized(this) {
            // Bit 0x1 only marks the binding as pending; executeBindings tests only 0x4, so this
            // rebind attaches no listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
        
    @Override
    public void setViewModel(PollDetailViewModel ViewModel) {
    }
     // callback impls
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
         // localize variables for thread safety
         boolean activityJavaLangObjectNull = false;
         // Reading the field once makes the null check and the call below use the same activity
         // even if setActivity runs in between.
         BrityDisclaimerActivity activity1 = activity;



         activityJavaLangObjectNull = (activity1) != (null);
         // With no activity set, every click is ignored.
         if (activityJavaLangObjectNull) {

                                 
            switch(sourceId) {
                case 1: {
                    activity1.onBackPressed();
                    break;
                }
                // The header layout and the check box both go to the same agreement-toggle method.
                case 2: {
                    activity1.onAgreeCheckChanged();
                    break;
                }
                case 3: {
                    activity1.onAgreeCheckChanged();
                    break;
                }
                case 4: {
                    activity1.onCountrySelectorClick();
                    break;
                }
                case 5: {
                    activity1.submitAgreement();
                    break;
                }
            }
                 }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags under the lock, so flags set while binding runs stay for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only when this bit is set, which holds after construction (all
        // bits set) and after invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.agreeButton.setOnClickListener(mCallback5);
            this.headerLayout.setOnClickListener(mCallback2);
            this.agreeCheckBox.setOnClickListener(mCallback3);
            this.titleText.setOnClickListener(mCallback4);
            this.closeButton.setOnClickListener(mCallback1);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 2 (0x4L): null
    flag mapping end*/
    public final CoordinatorLayout mCoordinator;
    public final android.view.View.OnClickListener mCallback5;
    public final android.view.View.OnClickListener mCallback1;
    public final android.view.View.OnClickListener mCallback2;
    public final android.view.View.OnClickListener mCallback4;
    public final android.view.View.OnClickListener mCallback3;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 38, the id setActivity passes to notifyPropertyChanged, is handled; other ids
        // return false, and a value that is not a BrityDisclaimerActivity fails the cast.
        if (38 == variableId) {
            setActivity((BrityDisclaimerActivity) variable);
            return true;
        }
        return false;
    }
}
