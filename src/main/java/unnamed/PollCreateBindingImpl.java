/*
 * Connects the 91 views of the poll creation layout to the typed fields of its binding superclass;
 * the layout declares no variables or expressions. A static table assigns each id-bearing view a
 * slot. mapBindings fills an array of that size from the inflated tree, and the second constructor
 * casts each slot and passes it to the superclass, keeping the root in a field of its own. The
 * binding is dirty right after construction. executeBindings only clears the flag, so a rebind
 * does no work on the views.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.kizitonwose.calendarview.CalendarView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBoxV2;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;
import com.lansabex.squaremessenger.R;

public class PollCreateBindingImpl extends PollCreateBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 2 to 51 hold the fifty poll item views in order, from poll_item_0 at slot 2 to
     * poll_item_49 at slot 51. Slots 52 to 90 hold the toolbar, the end date and time controls,
     * the setting checkboxes and the loading view. Slots 0 and 1 have no entry, so mapBindings can
     * reach those two views only through their tags.
     */
    public static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.poll_item_0, 2);
        sViewsWithIds.put(R.id.poll_item_1, 3);
        sViewsWithIds.put(R.id.poll_item_2, 4);
        sViewsWithIds.put(R.id.poll_item_3, 5);
        sViewsWithIds.put(R.id.poll_item_4, 6);
        sViewsWithIds.put(R.id.poll_item_5, 7);
        sViewsWithIds.put(R.id.poll_item_6, 8);
        sViewsWithIds.put(R.id.poll_item_7, 9);
        sViewsWithIds.put(R.id.poll_item_8, 10);
        sViewsWithIds.put(R.id.poll_item_9, 11);
        sViewsWithIds.put(R.id.poll_item_10, 12);
        sViewsWithIds.put(R.id.poll_item_11, 13);
        sViewsWithIds.put(R.id.poll_item_12, 14);
        sViewsWithIds.put(R.id.poll_item_13, 15);
        sViewsWithIds.put(R.id.poll_item_14, 16);
        sViewsWithIds.put(R.id.poll_item_15, 17);
        sViewsWithIds.put(R.id.poll_item_16, 18);
        sViewsWithIds.put(R.id.poll_item_17, 19);
        sViewsWithIds.put(R.id.poll_item_18, 20);
        sViewsWithIds.put(R.id.poll_item_19, 21);
        sViewsWithIds.put(R.id.poll_item_20, 22);
        sViewsWithIds.put(R.id.poll_item_21, 23);
        sViewsWithIds.put(R.id.poll_item_22, 24);
        sViewsWithIds.put(R.id.poll_item_23, 25);
        sViewsWithIds.put(R.id.poll_item_24, 26);
        sViewsWithIds.put(R.id.poll_item_25, 27);
        sViewsWithIds.put(R.id.poll_item_26, 28);
        sViewsWithIds.put(R.id.poll_item_27, 29);
        sViewsWithIds.put(R.id.poll_item_28, 30);
        sViewsWithIds.put(R.id.poll_item_29, 31);
        sViewsWithIds.put(R.id.poll_item_30, 32);
        sViewsWithIds.put(R.id.poll_item_31, 33);
        sViewsWithIds.put(R.id.poll_item_32, 34);
        sViewsWithIds.put(R.id.poll_item_33, 35);
        sViewsWithIds.put(R.id.poll_item_34, 36);
        sViewsWithIds.put(R.id.poll_item_35, 37);
        sViewsWithIds.put(R.id.poll_item_36, 38);
        sViewsWithIds.put(R.id.poll_item_37, 39);
        sViewsWithIds.put(R.id.poll_item_38, 40);
        sViewsWithIds.put(R.id.poll_item_39, 41);
        sViewsWithIds.put(R.id.poll_item_40, 42);
        sViewsWithIds.put(R.id.poll_item_41, 43);
        sViewsWithIds.put(R.id.poll_item_42, 44);
        sViewsWithIds.put(R.id.poll_item_43, 45);
        sViewsWithIds.put(R.id.poll_item_44, 46);
        sViewsWithIds.put(R.id.poll_item_45, 47);
        sViewsWithIds.put(R.id.poll_item_46, 48);
        sViewsWithIds.put(R.id.poll_item_47, 49);
        sViewsWithIds.put(R.id.poll_item_48, 50);
        sViewsWithIds.put(R.id.poll_item_49, 51);
        sViewsWithIds.put(R.id.poll_detail_toolbar, 52);
        sViewsWithIds.put(R.id.base_toolbar, 53);
        sViewsWithIds.put(R.id.back, 54);
        sViewsWithIds.put(R.id.poll_text, 55);
        sViewsWithIds.put(R.id.add_poll_confirm, 56);
        sViewsWithIds.put(R.id.toolbar_divider, 57);
        sViewsWithIds.put(R.id.poll_title, 58);
        sViewsWithIds.put(R.id.title_divider, 59);
        sViewsWithIds.put(R.id.option_divider, 60);
        sViewsWithIds.put(R.id.poll_item_add, 61);
        sViewsWithIds.put(R.id.poll_item_add_plus, 62);
        sViewsWithIds.put(R.id.poll_item_add_plus_text, 63);
        sViewsWithIds.put(R.id.option_bottom_divider, 64);
        sViewsWithIds.put(R.id.poll_layout_divider1, 65);
        sViewsWithIds.put(R.id.poll_end_layout, 66);
        sViewsWithIds.put(R.id.poll_endDateTime_layout, 67);
        sViewsWithIds.put(R.id.poll_endDateTime_title, 68);
        sViewsWithIds.put(R.id.poll_endDateTime_detail_layout, 69);
        sViewsWithIds.put(R.id.poll_endDate_layout, 70);
        sViewsWithIds.put(R.id.poll_endDate, 71);
        sViewsWithIds.put(R.id.poll_endTime_layout, 72);
        sViewsWithIds.put(R.id.poll_endHour, 73);
        sViewsWithIds.put(R.id.time_dot, 74);
        sViewsWithIds.put(R.id.poll_end_min, 75);
        sViewsWithIds.put(R.id.endDate_error_layout, 76);
        sViewsWithIds.put(R.id.endDate_error_msg, 77);
        sViewsWithIds.put(R.id.calander_layout, 78);
        sViewsWithIds.put(R.id.calendar_view, 79);
        sViewsWithIds.put(R.id.time_picker_layout, 80);
        sViewsWithIds.put(R.id.np_hour, 81);
        sViewsWithIds.put(R.id.colon, 82);
        sViewsWithIds.put(R.id.np_minute, 83);
        sViewsWithIds.put(R.id.poll_layout_divider2, 84);
        sViewsWithIds.put(R.id.poll_layout_divider, 85);
        sViewsWithIds.put(R.id.poll_setting_layout, 86);
        sViewsWithIds.put(R.id.layout_poll_noName, 87);
        sViewsWithIds.put(R.id.layout_poll_addFree, 88);
        sViewsWithIds.put(R.id.layout_poll_multiSelect, 89);
        sViewsWithIds.put(R.id.loadingView, 90);
    }

    // views
    public final ConstraintLayout pollCreateRoot;


    public PollCreateBindingImpl(DataBindingComponent bindingComponent, View view) {
        // The array length of 91 covers the 89 table entries at slots 2 to 90 plus the two tagged
        // views at slots 0 and 1. A new entry with a slot at or beyond this count has no place in
        // the array, so the count must rise with the table.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 91, sIncludes, sViewsWithIds));
    }

    public PollCreateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order rather than slot order. The poll items
        // show this: poll_item_0 (slot 2) and poll_item_1 (slot 3) are followed by slots 12 to 21,
        // which are poll_item_10 to poll_item_19. Only then comes slot 4, poll_item_2, followed by
        // slots 22 to 31, and the pattern repeats. Reordering any argument hands a view to the
        // wrong field or fails its cast.
        super(bindingComponent, root, 0
            , (TextView) bindings[56]
            , (ImageView) bindings[54]
            , (ConstraintLayout) bindings[53]
            , (LinearLayout) bindings[78]
            , (CalendarView) bindings[79]
            , (TextView) bindings[82]
            , (LinearLayout) bindings[76]
            , (TextView) bindings[77]
            , (LayoutCheckBoxV2) bindings[88]
            , (LayoutCheckBoxV2) bindings[89]
            , (LayoutCheckBoxV2) bindings[87]
            , (CustomLoadingView) bindings[90]
            , (NumberPicker) bindings[81]
            , (NumberPicker) bindings[83]
            , (View) bindings[64]
            , (View) bindings[60]
            , (Toolbar) bindings[52]
            , (TextView) bindings[71]
            , (LinearLayout) bindings[70]
            , (LinearLayout) bindings[69]
            , (RelativeLayout) bindings[67]
            , (TextView) bindings[68]
            , (TextView) bindings[73]
            , (LinearLayout) bindings[66]
            , (TextView) bindings[75]
            , (LinearLayout) bindings[72]
            , (View) bindings[2]
            , (View) bindings[3]
            , (View) bindings[12]
            , (View) bindings[13]
            , (View) bindings[14]
            , (View) bindings[15]
            , (View) bindings[16]
            , (View) bindings[17]
            , (View) bindings[18]
            , (View) bindings[19]
            , (View) bindings[20]
            , (View) bindings[21]
            , (View) bindings[4]
            , (View) bindings[22]
            , (View) bindings[23]
            , (View) bindings[24]
            , (View) bindings[25]
            , (View) bindings[26]
            , (View) bindings[27]
            , (View) bindings[28]
            , (View) bindings[29]
            , (View) bindings[30]
            , (View) bindings[31]
            , (View) bindings[5]
            , (View) bindings[32]
            , (View) bindings[33]
            , (View) bindings[34]
            , (View) bindings[35]
            , (View) bindings[36]
            , (View) bindings[37]
            , (View) bindings[38]
            , (View) bindings[39]
            , (View) bindings[40]
            , (View) bindings[41]
            , (View) bindings[6]
            , (View) bindings[42]
            , (View) bindings[43]
            , (View) bindings[44]
            , (View) bindings[45]
            , (View) bindings[46]
            , (View) bindings[47]
            , (View) bindings[48]
            , (View) bindings[49]
            , (View) bindings[50]
            , (View) bindings[51]
            , (View) bindings[7]
            , (View) bindings[8]
            , (View) bindings[9]
            , (View) bindings[10]
            , (View) bindings[11]
            , (LinearLayout) bindings[61]
            , (ImageView) bindings[62]
            , (TextView) bindings[63]
            , (LinearLayout) bindings[1]
            , (View) bindings[85]
            , (View) bindings[65]
            , (View) bindings[84]
            , (LinearLayout) bindings[86]
            , (TextView) bindings[55]
            , (NonePasteEditText) bindings[58]
            , (TextView) bindings[74]
            , (RelativeLayout) bindings[80]
            , (View) bindings[59]
            , (View) bindings[57]
            );
        // Slot 0, the root, is stored in this class's own final field instead of being passed up.
        // Its tag is then cleared, since mapBindings has already used it to locate the view.
        this.pollCreateRoot = (ConstraintLayout) bindings[0];
        this.pollCreateRoot.setTag(null);

        // The item container is a superclass field; its tag is cleared too before the binding is
        // attached to the root.
        this.pollItemContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use when
        // writing it, so a check from another thread sees a settled value.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The field starts as all ones, and each call here sets it to the single bit 1. Any nonzero
     * value counts as a pending rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The layout observes no fields, so a field change never marks this binding dirty.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no expressions to evaluate, so a rebind only resets the flag to 0 and
     * hasPendingBindings turns false.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Returns false for every id because the layout declares no variables, which tells the caller
     * the value was not accepted.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
