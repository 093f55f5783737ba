/*
 * Connects a chat input layout to a data-binding object that holds its views but binds no
 * variables. The constructor asks ViewDataBinding.mapBindings to collect 46 views into an array:
 * ids listed in sViewsWithIds fill slots 3 to 45, while slots 0 to 2 have no id entry and are
 * found through layout tags. Each slot is then cast and passed, in the superclass's parameter
 * order, to the superclass constructor. A single dirty bit, guarded by the object's lock, is set
 * by invalidateAll and cleared by executeBindings, which does no other work.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public class ChatInputBinding3 extends ChannelListFragmentBinding {

    /**
     * Null tells mapBindings that this layout has no included layouts to resolve.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view resource id to its slot in the bindings array. The constructor reads each view
     * back by that same slot number, so changing a number here also means changing the matching
     * cast below.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.attach_item_container, 3);
        sViewsWithIds.put(R.id.attach_items, 4);
        sViewsWithIds.put(R.id.live_mssage_layout, 5);
        sViewsWithIds.put(R.id.live_message_image_view, 6);
        sViewsWithIds.put(R.id.close_live_message_image_view, 7);
        sViewsWithIds.put(R.id.sticker_layout, 8);
        sViewsWithIds.put(R.id.sticker_image_container, 9);
        sViewsWithIds.put(R.id.sticker_image_view, 10);
        sViewsWithIds.put(R.id.sticker_text_view, 11);
        sViewsWithIds.put(R.id.close_sticker_image_view, 12);
        sViewsWithIds.put(R.id.expand_header, 13);
        sViewsWithIds.put(R.id.toolbar_title, 14);
        sViewsWithIds.put(R.id.expand_header_minimize_btn, 15);
        sViewsWithIds.put(R.id.translate_header, 16);
        sViewsWithIds.put(R.id.divider_top, 17);
        sViewsWithIds.put(R.id.btn_trans_close, 18);
        sViewsWithIds.put(R.id.btn_trans_source, 19);
        sViewsWithIds.put(R.id.btn_switch_language, 20);
        sViewsWithIds.put(R.id.btn_trans_target, 21);
        sViewsWithIds.put(R.id.btn_trans_full_screen, 22);
        sViewsWithIds.put(R.id.divider_bottom, 23);
        sViewsWithIds.put(R.id.input_layout, 24);
        sViewsWithIds.put(R.id.attachButton, 25);
        sViewsWithIds.put(R.id.plusNewMenu, 26);
        sViewsWithIds.put(R.id.galleryButton, 27);
        sViewsWithIds.put(R.id.activeInputButton, 28);
        sViewsWithIds.put(R.id.input_clear, 29);
        sViewsWithIds.put(R.id.editChatMsg, 30);
        sViewsWithIds.put(R.id.edit_trans_chat_message, 31);
        sViewsWithIds.put(R.id.attach_item_container_for_expand, 32);
        sViewsWithIds.put(R.id.expand_mode_bottom_space, 33);
        sViewsWithIds.put(R.id.divider_input_top, 34);
        sViewsWithIds.put(R.id.chat_msg_length_check, 35);
        sViewsWithIds.put(R.id.chat_msg_length, 36);
        sViewsWithIds.put(R.id.chat_msg_max_length, 37);
        sViewsWithIds.put(R.id.emoticonButton, 38);
        sViewsWithIds.put(R.id.btnInputFullScreen, 39);
        sViewsWithIds.put(R.id.send_button_area_layout, 40);
        sViewsWithIds.put(R.id.btnChatSendSlashCommand, 41);
        sViewsWithIds.put(R.id.btnChatSendWithVoice, 42);
        sViewsWithIds.put(R.id.btnChatSend, 43);
        sViewsWithIds.put(R.id.reserveButton, 44);
        sViewsWithIds.put(R.id.input_bottom_container, 45);
    }

    /**
     * Starts with every bit set, so the binding counts as pending from creation. The constructor's
     * invalidateAll call then narrows it to the single bit this class uses.
     */
    public long mDirtyFlags = -1L;

    public ChatInputBinding3(DataBindingComponent bindingComponent, View root) {
        // The array size of 46 must exceed the highest slot, 45. A slot at 46 or above would fall
        // outside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }

    public ChatInputBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, not slot order: slot 28
        // (activeInputButton) comes first, and slot 0 comes near the end. A view whose type in the
        // layout differs from its cast here throws ClassCastException when the binding is built.
        super(bindingComponent, root, 0
                , (android.widget.ImageButton) bindings[28]
                , (android.widget.ImageButton) bindings[25]
                , (android.widget.FrameLayout) bindings[3]
                , (android.widget.FrameLayout) bindings[32]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.ImageButton) bindings[43]
                , (android.widget.ImageButton) bindings[41]
                , (android.widget.ImageButton) bindings[42]
                , (android.widget.ImageButton) bindings[39]
                , (android.widget.ImageButton) bindings[20]
                , (android.widget.ImageButton) bindings[18]
                , (android.widget.ImageButton) bindings[22]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[36]
                , (android.widget.LinearLayout) bindings[35]
                , (android.widget.TextView) bindings[37]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[12]
                , (android.view.View) bindings[23]
                , (android.view.View) bindings[34]
                , (android.view.View) bindings[17]
                , (com.lansabex.knox.main.input.keyboard.CopyPasteEditText) bindings[30]
                , (com.lansabex.knox.main.input.keyboard.CopyPasteEditText) bindings[31]
                , (android.widget.ImageButton) bindings[38]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (android.widget.ImageButton) bindings[15]
                , (android.view.View) bindings[33]
                , (android.widget.ImageButton) bindings[27]
                , (android.widget.RelativeLayout) bindings[45]
                , (android.widget.ImageButton) bindings[29]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.ImageButton) bindings[44]
                , (android.widget.LinearLayout) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[40]
                , (android.widget.FrameLayout) bindings[9]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[14]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
        );
        // Once mapping is done, these three layouts no longer need their view tags, so the tags
        // are cleared.
        this.footerLayout.setTag(null);
        this.actionLayout.setTag(null);
        this.bottomLayout.setTag(null);
        // Stores this binding on the root view, so that a later binding lookup on that view
        // returns this object.
        setRootTag(root);
        // Marks the binding dirty and schedules a first pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written under the same lock as hasPendingBindings and
        // executeBindings. A rebind request from one thread therefore cannot be lost while another
        // thread clears the flag.
        synchronized (this) {
            // 0x1 is the only flag bit this binding ever sets.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from the moment invalidateAll sets the bit until executeBindings clears it.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean onFieldChange(int localizedKey, Object object, int fieldId) {
        // No observable fields are registered, so a change report never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There are no bound expressions to evaluate, so clearing the flag is the whole pass
            // and leaves hasPendingBindings false.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No binding variables exist, so every id is rejected with false.
        return false;
    }
}
