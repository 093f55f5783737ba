/*
 * Binds a member list row from three variables, a selection flag, a member id and a MemberItem, to
 * its texts and profile image. Each setter ORs its own dirty bit and requests a rebind.
 * executeBindings then takes all bits at once and recomputes only the values whose inputs changed.
 * Texts that depend on both the id and the item are redone when either one changes, while texts
 * from the item alone skip a change to the id only. Bit 8 is the full refresh set by
 * invalidateAll.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.widget.AdaptableTextView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

public class MemberItemBinding2 extends MemberItemBinding4 {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 7 to 9 are views found by id; the other slots of the ten are filled by mapBindings
        // from tagged views.
        sViewsWithIds.put(R.id.checkbox_add_member, 7);
        sViewsWithIds.put(R.id.image_frame, 8);
        sViewsWithIds.put(R.id.content_root, 9);
    }

    // dirty flags:
    // 1 = isSelected
    // 2 = memberId
    // 4 = memberItem
    public long mDirtyFlags = -1L;

    public MemberItemBinding2(DataBindingComponent bindingComponent, View root) {
        // Ten is the total slot count, root included.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public MemberItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the superclass's parameter order, which differs from slot order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[7]
            , (ConstraintLayout) bindings[9]
            , (FrameLayout) bindings[8]
            , (AdaptableTextView) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (ProfileImageView) bindings[1]
            , (AdaptableTextView) bindings[6]
            , (AdaptableTextView) bindings[3]
            , (AdaptableTextView) bindings[4]
            , (AdaptableTextView) bindings[2]
            );
        // Clears the tags used to find the seven bound views in slots 0 to 6.
        this.nameText.setTag(null);
        this.rootLayout.setTag(null);
        this.profileImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.roleText.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
                // Assigns bit 8 instead of ORing it, and because 8 is part of the 0x9, 0xc and 0xe
                // masks, every group of views is refreshed.
                mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setIsSelected(Boolean Selected) {
        // Bit 1 for selection; id 26 is the one setVariable routes to this setter.
        this.mIsSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setMemberItem(MemberItem MemberItem) {
        // Bit 4 for the item; id 28 matches setVariable.
        this.mMemberItem = MemberItem;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setMemberId(Long MemberId) {
        // Bit 2 for the id; id 37 matches setVariable.
        this.mMemberId = MemberId;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Takes and clears the flags under the lock; variables are read after that, so a
            // setter running meanwhile leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isSelected = this.mIsSelected;
        Long memberId = this.mMemberId;
        MemberItem memberItem = this.mMemberItem;
        int subtitleVisibility = 0;
        boolean enabled;
        // Bits 1 or 8: safeUnbox turns a null Boolean into false, so an unset selection disables
        // the texts.
        if ((dirtyFlags & 0x9L) != 0) {
            enabled = ViewDataBinding.safeUnbox(isSelected);
        } else {
            enabled = false;
        }
        // Bits 2, 4 or 8: the date range and status text depend on both the id and the item.
        long memberDirtyFlags = dirtyFlags & 0xeL;
        int dateRangeVisibility;
        String dateRange;
        String memberStatusText;
        String memberItemDisplayName;
        String memberItemSubtitle;
        if (memberDirtyFlags != 0) {
            // A null id is unboxed to 0 before it reaches MemberUtils.
            long unboxedMemberId = ViewDataBinding.safeUnbox(memberId);
            dateRange = MemberUtils.getFormattedDateRange(memberItem, unboxedMemberId);
            memberStatusText = MemberUtils.getMemberStatusText(memberItem, unboxedMemberId);
            boolean dateRangeEmpty = TextUtils.isEmpty(dateRange);
            if (memberDirtyFlags != 0) {
                dirtyFlags |= dateRangeEmpty ? 0x20L : 0x10L;
            }
            // A null or empty date range hides the title view; any text shows it.
            dateRangeVisibility = dateRangeEmpty ? View.GONE : View.VISIBLE;
            // Bits 4 or 8 only: the display name and department come from the item alone, so a
            // change to the id only skips them.
            long itemDirtyFlags = dirtyFlags & 0xcL;
            if (itemDirtyFlags != 0) {
                memberItemDisplayName = ContactUtils.getMemberDisplayName(memberItem);
                memberItemSubtitle = ContactUtils.getMemberDept(memberItem);
                boolean TextUtilsIsEmptyMemberItem = TextUtils.isEmpty(memberItemSubtitle);
                if (itemDirtyFlags != 0) {
                    dirtyFlags |= TextUtilsIsEmptyMemberItem ? 0x80L : 0x40L;
                }
                // subtitleVisibility stays 0, View.VISIBLE, unless the department is empty.
                if (TextUtilsIsEmptyMemberItem) {
                    subtitleVisibility = View.GONE;
                }
            } else {
                memberItemSubtitle = null;
                memberItemDisplayName = null;
            }
        } else {
            memberItemSubtitle = null;
            memberItemDisplayName = null;
            dateRange = null;
            memberStatusText = null;
            dateRangeVisibility = 0;
        }
        // Enabled state is applied only when it was recomputed; otherwise the placeholder false is
        // never used.
        if ((dirtyFlags & 0x9L) != 0) {
            this.nameText.setEnabled(enabled);
            this.subtitleText.setEnabled(enabled);
            this.roleText.setEnabled(enabled);
            this.statusText.setEnabled(enabled);
        }
        // Outputs from the item alone: the image, the subtitle text and visibility, and the
        // display name shown in statusText.
        if ((dirtyFlags & 0xcL) != 0) {
            MemberUtils.loadProfileImage(this.profileImage, memberItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, memberItemSubtitle);
            this.subtitleText.setVisibility(subtitleVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, memberItemDisplayName);
        }
        // Outputs from the id or the item: the title visibility and date range, and the status
        // text shown in roleText.
        if ((dirtyFlags & 0xeL) != 0) {
            this.titleText.setVisibility(dateRangeVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, dateRange);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.roleText, memberStatusText);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids match the notifyPropertyChanged values of the setters; a value of the wrong type
        // throws ClassCastException, and unknown ids return false.
        if (26 == variableId) {
            setIsSelected((Boolean) variable);
            return true;
        }
        if (28 == variableId) {
            setMemberItem((MemberItem) variable);
            return true;
        }
        if (37 == variableId) {
            setMemberId((Long) variable);
            return true;
        }
        return false;
    }
}
