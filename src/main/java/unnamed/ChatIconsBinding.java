/*
 * Data-binding class for a layout of five icon entries (chat, mail, vchat, call, workspace), each
 * an image, a text label and a group. It declares no variables, so executing bindings does nothing
 * but clear the dirty state. The first constructor walks the root view into an array, placing each
 * view found by id at the index given in VIEW_ID_MAP, and the second casts those entries into the
 * base class fields.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class ChatIconsBinding extends ChatIconsBindingBase {
   /**
    * No included layouts, so mapBindings receives null for them.
    */
   public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
   public static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();
   /**
    * Starts at -1 so a binding reads as pending from creation; any nonzero value means a rebind is
    * pending, and executeBindings resets it to 0.
    */
   public long _mDirtyFlags = -1L;

   static {
      VIEW_ID_MAP.put(R.id.img_chat_icon, 1);
      VIEW_ID_MAP.put(R.id.txt_chat_icon, 2);
      VIEW_ID_MAP.put(R.id.grp_chat_icon_layout, 3);
      VIEW_ID_MAP.put(R.id.img_mail_icon, 4);
      VIEW_ID_MAP.put(R.id.txt_mail_icon, 5);
      VIEW_ID_MAP.put(R.id.grp_mail_layout, 6);
      VIEW_ID_MAP.put(R.id.img_vchat_icon, 7);
      VIEW_ID_MAP.put(R.id.txt_vchat_icon, 8);
      VIEW_ID_MAP.put(R.id.grp_vchat_layout, 9);
      VIEW_ID_MAP.put(R.id.img_call_icon, 10);
      VIEW_ID_MAP.put(R.id.txt_call_icon, 11);
      VIEW_ID_MAP.put(R.id.grp_call_layout, 12);
      VIEW_ID_MAP.put(R.id.img_workspace_icon, 13);
      VIEW_ID_MAP.put(R.id.txt_workspace_icon, 14);
      VIEW_ID_MAP.put(R.id.grp_workspace_layout, 15);
   }

   public ChatIconsBinding(DataBindingComponent bindingComponent, View root) {
      // Sixteen slots: index 0 for the root layout and 1 to 15 for the ids mapped above.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 16, INCLUDES, VIEW_ID_MAP));
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (this._mDirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this._mDirtyFlags = 1L;
      }
      this.requestRebind();
   }

   @Override
   public void executeBindings() {
      synchronized(this) {
         this._mDirtyFlags = 0L;
      }
   }

   public ChatIconsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Slots are passed by index, not in map order: groups 12, 3, 6, 9, 15, then images 10, 1, 4,
      // 7, 13, then texts 11, 2, 5, 8, 14, so any change to VIEW_ID_MAP must be mirrored here.
      super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (Group) bindings[12], (Group) bindings[3],
              (Group) bindings[6], (Group) bindings[9], (Group) bindings[15], (ImageView) bindings[10],
              (ImageView) bindings[1], (ImageView) bindings[4], (ImageView) bindings[7], (ImageView) bindings[13],
              (TextView) bindings[11], (TextView) bindings[2], (TextView) bindings[5], (TextView) bindings[8],
              (TextView) bindings[14]);
      this.rootLayout.setTag(null);
      // Stores this binding on the root view so it can later be looked up from that view.
      this.setRootTag(root);
      this.invalidateAll();
   }

   @Override
   public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // No observable fields are watched, so no field change ever marks this binding dirty.
      return false;
   }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
