/*
 * Data-binding class for the chat room info screen layout. The static table maps view ids to slots
 * 1 to 24 of the bindings array, and the constructor fills that array with mapBindings and passes
 * each typed view to the superclass. The layout declares no variables and no observed fields, so
 * binding work reduces to setting and clearing the dirty flags under the instance lock.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class ChatRoomInfoBinding extends FragmentChatRoomInfoV2Binding {

    /**
     * No included layouts, so mapBindings resolves only the ids in sViewsWithIds.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its index in the bindings array. Slot 0 is missing because it is the root,
     * later cast to CoordinatorLayout.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_room_info_header_layout, 1);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_room_info_collapsing_layout, 2);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_room_info_header_info_layout, 3);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_room_info_image, 4);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.me_view_container, 5);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.me_text, 6);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.profile_edit_container, 7);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.profile_edit_image, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_room_name, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_room_member_count, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_room_function_container, 11);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_room_function_icons, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_member_info, 13);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_room_info, 14);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_room_info_toolbar, 15);
        // The one entry whose id comes from the docviewer R class instead of squaremessenger.
        sViewsWithIds.put(com.lansabex.docviewer.R.id.toolbar_container, 16);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_back, 17);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_title, 18);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toobar_favorite, 19);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_alarm, 20);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_more, 21);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.tabLayout, 22);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.viewPager, 23);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.main_container_left, 24);
    }

    /**
     * Starts at -1, with all bits set, so hasPendingBindings reports true before the first
     * executeBindings.
     */
    public long mDirtyFlags = -1L;

    public ChatRoomInfoBinding(DataBindingComponent bindingComponent, View root) {
        // 25 slots: 0 for the root plus the 24 mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock makes reads agree with writes from invalidateAll and executeBindings on other
        // threads.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets one dirty bit and then asks for a rebind outside the lock.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound from expressions, so executing only clears the pending state.
            mDirtyFlags = 0;
        }
    }

    public ChatRoomInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the observed-field count. The casts must follow the superclass parameter order,
        // and each index must match the slot in sViewsWithIds, or the wrong view is assigned or a
        // cast throws.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
                , (com.lansabex.mysinglesquare.main.navigation.chatroominfo.view.ChatRoomInfoFunctionLayout) bindings[12]
                , (com.lansabex.mysinglesquare.main.navigation.chatroominfo.view.ChatRoomInfoMenuItemListLayout) bindings[14]
                , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (com.lansabex.common.widget.profile.ProfileImageView) bindings[4]
                , (androidx.appcompat.widget.Toolbar) bindings[15]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[9]
                , (android.widget.FrameLayout) bindings[24]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.FrameLayout) bindings[5]
                , (android.widget.FrameLayout) bindings[7]
                , (android.widget.ImageView) bindings[8]
                , (com.google.android.material.tabs.TabLayout) bindings[22]
                , (android.widget.ImageView) bindings[19]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.ImageButton) bindings[17]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.TextView) bindings[18]
                , (androidx.viewpager.widget.ViewPager) bindings[23]
        );
        // Clears the root view's tag, then tags the root for this binding, then marks everything
        // dirty for the first bind.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is rejected, since the layout declares none.
        return false;
    }
}
