/*
 * Binds a contact detail layout that has no binding variables. A static table gives each view id a
 * slot in a 36-entry array. The constructor fills that array from the inflated tree and passes the
 * slots to ShareViewBinding. All pending-work tracking goes through dirtyFlags, read and written
 * under this object's lock: invalidateAll sets it and asks for a rebind, and executeBindings sets
 * it back to zero. setVariable and onFieldChange return false for every input, so nothing from
 * outside drives an update.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

public class ContactDetailBinding extends ShareViewBinding {
    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    public static final ViewDataBinding.IncludedLayouts includes;

    /**
     * Maps each view id to its index in the array that mapBindings builds. Indexes 2 to 35 are
     * listed here. Indexes 0 and 1 are not listed, and the constructor reads rootScrollView and
     * contentLayout from them.
     */
    public static final SparseIntArray viewIds;

    public final NestedScrollView rootScrollView;

    public final LinearLayout contentLayout;

    /**
     * Nonzero means a rebind is pending: -1 right after construction, 1 after invalidateAll, and 0
     * once executeBindings runs. Apart from the constructor's first write, it is only touched
     * inside synchronized (this) blocks.
     */
    public long dirtyFlags;

    static {
        includes = null;
        // Filled once when the class loads. Each index here must match the cast at that index in
        // the three-argument constructor; otherwise a view lands in the wrong field or the cast
        // throws ClassCastException.
        viewIds = new SparseIntArray();
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.shimmer_view_container, 2);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.main_container, 3);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_presence_setting_layout, 4);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_presence_setting_text1, 5);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.move_arrow_click_area, 6);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_presence_setting_image, 7);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_presence_setting_text2, 8);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_presence_in_meeting_time, 9);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.move_arrow_image, 10);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_task_layout, 11);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_task_text1, 12);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_task_text2, 13);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_nickname_layout, 14);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_nickname_text1, 15);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_nickname_text2, 16);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_email_layout, 17);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_email_text1, 18);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_email_text2, 19);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.officePhoneLy, 20);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.voipNumberLy, 21);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.mobilePhoneLy, 22);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_fax_layout, 23);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_fax_text1, 24);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_fax_text2, 25);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_address_layout, 26);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_mobile_address_text1, 27);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_mobile_address_text2, 28);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_mobile_address_image, 29);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_detail_addtional_info_layout, 30);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_mobile_addtional_info_text1, 31);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_mobile_addtional_info_text2, 32);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.contact_mobile_addtional_info_image, 33);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.addToContactRl, 34);
        ContactDetailBinding.viewIds.put(com.lansabex.squaremessenger.R.id.addToContact, 35);
    }

    public ContactDetailBinding(final DataBindingComponent bindingComponent, final View root) {
        // 36 is the array length, one slot for each index from 0 to 35, so every index in viewIds
        // and every read below fits.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 36, ContactDetailBinding.includes, ContactDetailBinding.viewIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    public ContactDetailBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // Passes 0 and then the mapped views in the order ShareViewBinding's constructor takes
        // them. The indexes are not ascending (35, 34, 26, 30, 17, ...), so editing this list or
        // the viewIds table separately breaks the pairing between fields and views. A layout view
        // that changes type makes its cast fail.
        super(bindingComponent, view, 0, (TextView) array[35], (RelativeLayout) array[34], (ConstraintLayout) array[26], (ConstraintLayout) array[30], (LinearLayout) array[17], (TextView) array[18], (TextView) array[19], (LinearLayout) array[23], (TextView) array[24], (TextView) array[25], (LinearLayout) array[14], (TextView) array[15], (TextView) array[16], (LinearLayout) array[11], (TextView) array[12], (TextView) array[13], (ImageView) array[29], (TextView) array[27], (TextView) array[28], (ImageView) array[33], (TextView) array[31], (TextView) array[32], (TextView) array[9], (ImageView) array[7], (LinearLayout) array[4], (TextView) array[5], (TextView) array[8], (ConstraintLayout) array[3], (LinearLayout) array[22], (RelativeLayout) array[6], (ImageView) array[10], (LinearLayout) array[20], (ShimmerFrameLayout) array[2], (LinearLayout) array[21]);
        // Marks everything dirty. invalidateAll below then replaces this value with 1.
        this.dirtyFlags = -1L;
        (this.rootScrollView = (NestedScrollView) array[0]).setTag((Object) null);
        (this.contentLayout = (LinearLayout) array[1]).setTag((Object) null);
        // Tags the root view with this binding, after the two views above have had their tags set
        // to null.
        this.setRootTag(view);
        // Schedules the first binding pass through requestRebind.
        this.invalidateAll();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
