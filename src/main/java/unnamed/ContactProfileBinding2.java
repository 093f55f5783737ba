/*
 * Concrete data binding for the contact-profile layout. mapBindings fills a 46-slot array: slot 0
 * is the root, slots 1 and 2 host two included layouts, slots 3 and 4 hold their bindings, and the
 * static table places each other view ID in slots 5–45. The second constructor casts the slots
 * into the superclass fields. The two included bindings are observed as local fields 0 and 1, and
 * their change callbacks set bits in mDirtyFlags. Invalidation, pending checks and execution all
 * forward to the child bindings, and no variables are accepted.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.widget.CustomViewPager;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.contactprofile.view.ContactProfileTimezoneTextView;
import com.lansabex.knox.main.contactprofile.view.PresenceImageView;
import com.lansabex.squaremessenger.R;

public class ContactProfileBinding2 extends ContactProfileBinding {
   /**
    * Slot 1 hosts all_day_schedule_view, whose binding goes in slot 3, and slot 2 hosts
    * shimmer_view, with its binding in slot 4. The constructor casts those slots as MsgItemBinding
    * and ShimmerViewBinding.
    */
   public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS;
   /**
    * Maps view IDs to binding-array slots. An ID missing here is not placed in the array, so its
    * constructor cast receives null.
    */
   public static final SparseIntArray sViewsWithIds;
   /**
    * Bit 1 marks a change in local field 0, bit 2 a change in field 1, and 4 is set by
    * invalidateAll. Reads and writes happen under this object's lock.
    */
   public long mDirtyFlags;
   public final FrameLayout rootLayout;

   static {
      // 46 must equal the size passed to mapBindings and exceed the highest slot index, which is
      // 45.
      ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(46);
      INCLUDED_LAYOUTS = includedLayouts;
      includedLayouts.setIncludes(1, new String[]{"all_day_schedule_view"}, new int[]{3}, new int[]{R.layout.all_day_schedule_view});
      INCLUDED_LAYOUTS.setIncludes(2, new String[]{"shimmer_view"}, new int[]{4}, new int[]{R.layout.shimmer_view});
      SparseIntArray viewsWithIds = new SparseIntArray();
      sViewsWithIds = viewsWithIds;
      viewsWithIds.put(R.id.contact_profile_container, 5);
      sViewsWithIds.put(R.id.contact_profile_collapsing_layout, 6);
      sViewsWithIds.put(R.id.contact_profile_header_info_layout, 7);
      sViewsWithIds.put(R.id.contact_profile_main_image_layout, 8);
      sViewsWithIds.put(R.id.contact_profile_main_image, 9);
      sViewsWithIds.put(R.id.contact_profile_local_name, 10);
      sViewsWithIds.put(R.id.presence, 11);
      sViewsWithIds.put(R.id.contact_profile_add_layout, 12);
      sViewsWithIds.put(R.id.contact_profile_add_contact, 13);
      sViewsWithIds.put(R.id.contact_profile_global_name, 14);
      sViewsWithIds.put(R.id.contact_profile_division_position, 15);
      sViewsWithIds.put(R.id.contact_profile_department, 16);
      sViewsWithIds.put(R.id.contact_profile_company, 17);
      sViewsWithIds.put(R.id.contact_profile_status, 18);
      sViewsWithIds.put(R.id.contact_profile_toolbar, 19);
      sViewsWithIds.put(com.lansabex.docviewer.R.id.toolbar_container, 20);
      sViewsWithIds.put(R.id.toolbar_back, 21);
      sViewsWithIds.put(R.id.contact_custom_title, 22);
      sViewsWithIds.put(R.id.contact_profile_menu_favorite, 23);
      sViewsWithIds.put(R.id.contact_profile_menu_add_as_vip, 24);
      sViewsWithIds.put(R.id.contact_profile_menu_more, 25);
      sViewsWithIds.put(R.id.contact_profile_function_icons, 26);
      sViewsWithIds.put(R.id.contact_profile_chat_icon, 27);
      sViewsWithIds.put(R.id.contact_profile_chat_txt, 28);
      sViewsWithIds.put(R.id.contact_profile_chat_layout, 29);
      sViewsWithIds.put(R.id.contact_profile_mail_icon, 30);
      sViewsWithIds.put(R.id.contact_profile_mail_txt, 31);
      sViewsWithIds.put(R.id.contact_profile_mail_layout, 32);
      sViewsWithIds.put(R.id.contact_profile_vchat_icon, 33);
      sViewsWithIds.put(R.id.contact_profile_vchat_txt, 34);
      sViewsWithIds.put(R.id.contact_profile_vchat_layout, 35);
      sViewsWithIds.put(R.id.contact_profile_call_icon, 36);
      sViewsWithIds.put(R.id.contact_profile_call_txt, 37);
      sViewsWithIds.put(R.id.contact_profile_call_layout, 38);
      sViewsWithIds.put(R.id.contact_profile_tabs_layout, 39);
      sViewsWithIds.put(R.id.contact_profile_tabs, 40);
      sViewsWithIds.put(R.id.contact_profile_tabs_divider, 41);
      sViewsWithIds.put(R.id.contact_profile_timezone, 42);
      sViewsWithIds.put(R.id.contact_profile_viewpager, 43);
      sViewsWithIds.put(R.id.contact_profile_loading_progress, 44);
      sViewsWithIds.put(R.id.contact_profile_fragment_container, 45);
   }

   public ContactProfileBinding2(DataBindingComponent bindingComponent, View root) {
      // mapBindings walks the inflated tree and returns the array, which the other constructor
      // reads slot by slot.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 46, INCLUDED_LAYOUTS, sViewsWithIds));
   }

   public ContactProfileBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Each argument is taken from a fixed slot, and 2 is the number of observed local fields.
      // Changing either the table or this slot order without the other puts the wrong view in a
      // field or fails the cast.
      super(bindingComponent, root, 2, (TextView)bindings[22], (ImageView)bindings[13], (LinearLayout)bindings[12], (ImageView)bindings[36], (Group)bindings[38], (TextView)bindings[37], (ImageView)bindings[27], (Group)bindings[29], (TextView)bindings[28], (CollapsingToolbarLayout)bindings[6], (TextView)bindings[17], (CoordinatorLayout)bindings[5], (TextView)bindings[16], (TextView)bindings[15], (FrameLayout)bindings[45], (ConstraintLayout)bindings[26], (TextView)bindings[14], (ConstraintLayout)bindings[7], (AppBarLayout)bindings[1], (ProgressBar)bindings[44], (TextView)bindings[10], (ImageView)bindings[30], (Group)bindings[32], (TextView)bindings[31], (ProfileImageView)bindings[9], (FrameLayout)bindings[8], (ImageButton)bindings[24], (ImageButton)bindings[23], (ImageButton)bindings[25], (TextView)bindings[18], (TabLayout)bindings[40], (View)bindings[41], (LinearLayout)bindings[39], (ContactProfileTimezoneTextView)bindings[42], (Toolbar)bindings[19], (ImageView)bindings[33], (Group)bindings[35], (TextView)bindings[34], (CustomViewPager)bindings[43], (PresenceImageView)bindings[11], (MsgItemBinding)bindings[3], (FrameLayout)bindings[2], (ShimmerViewBinding)bindings[4], (ImageButton)bindings[21], (ConstraintLayout)bindings[20]);
      // All bits are set while construction runs; invalidateAll at the end replaces them with 4.
      this.mDirtyFlags = -1L;
      this.appBarLayout.setTag((Object)null);
      FrameLayout frameLayout = (FrameLayout)bindings[0];
      this.rootLayout = frameLayout;
      frameLayout.setTag((Object)null);
      // Registers the included bindings held in mViewModel and fabMenu as children of this
      // binding.
      this.setContainedBinding(this.mViewModel);
      this.fabContainer.setTag((Object)null);
      this.setContainedBinding(this.fabMenu);
      this.setRootTag(root);
      // Runs last, after the children are registered, and schedules the first rebind.
      this.invalidateAll();
   }

   /**
    * Only fieldId 0, a change of the whole observed object, marks bit 1. Other ids return false
    * and cause no rebind.
    */
   public final boolean onChangeContactInfo(MsgItemBinding binding, int fieldId) {
      if(fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.mDirtyFlags |= 1L;
            return true;
         }
      }
   }

   /**
    * Same rule as onChangeContactInfo, for local field 1 and bit 2.
    */
   public final boolean onChangeFavoriteState(ShimmerViewBinding binding, int fieldId) {
      if(fieldId != 0) {
         return false;
      } else {
         synchronized(this) {
            this.mDirtyFlags |= 2L;
            return true;
         }
      }
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if(this.mDirtyFlags != 0L) {
            return true;
         }
      }

      if(this.mViewModel.hasPendingBindings()) {
         return true;
      } else if(this.fabMenu.hasPendingBindings()) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this.mDirtyFlags = 4L;
      }

      this.mViewModel.invalidateAll();
      this.fabMenu.invalidateAll();
      this.requestRebind();
   }

   @Override
   public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      if(localFieldId != 0) {
         if(localFieldId != 1) {
            return false;
         } else {
            return this.onChangeFavoriteState((ShimmerViewBinding)object, fieldId);
         }
      } else {
         return this.onChangeContactInfo((MsgItemBinding)object, fieldId);
      }
   }

   @Override
   public void executeBindings() {
      synchronized(this) {
         this.mDirtyFlags = 0L;
      }

      executeBindingsOn(this.mViewModel);
      executeBindingsOn(this.fabMenu);
   }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
