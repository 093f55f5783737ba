/*
 * Holds final references to every view of the poll creation screen, so screen code can reach them
 * without lookups. The single constructor passes the binding component, root view and local field
 * count to ViewDataBinding, then stores each view argument in the field of the same name. The
 * fifty option rows are declared and passed in the string order of their names (0, 1, 10 to 19, 2,
 * 20 and so on), not in numeric order. Nothing is configured or changed after construction, and no
 * other state is kept.
 */
package unnamed;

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

/**
 * The views of the poll creation screen (layout poll_create): title, up to fifty option rows
 * (poll_item_0..49), the option settings, the end date and time pickers and the loading view.
 * PollCreateBindingImpl fills them from the layout.
 */
public abstract class PollCreateBinding extends ViewDataBinding {
    /**
     * Each field is final and set once in the constructor; this class attaches no listeners or
     * values to any of them.
     */
    public final TextView addPollConfirm;
    public final ImageView back;
    public final ConstraintLayout baseToolbar;
    /**
     * calendarLayout and calendarView come as a pair; the CalendarView is from the kizitonwose
     * calendar library and gets no configuration here.
     */
    public final LinearLayout calendarLayout;
    public final CalendarView calendarView;
    public final TextView colon;
    /**
     * The date error layout and its text are separate fields, so the caller can toggle the layout
     * and set the message independently.
     */
    public final LinearLayout dateErrorLayout;
    public final TextView dateErrorText;
    /**
     * Three settings rows use the project's LayoutCheckBoxV2 widget rather than a plain CheckBox.
     */
    public final LayoutCheckBoxV2 addFreeSetting;
    public final LayoutCheckBoxV2 multiSelectSetting;
    public final LayoutCheckBoxV2 noNameSetting;
    /**
     * loadingView is the project's CustomLoadingView; showing or hiding it is up to the caller.
     */
    public final CustomLoadingView loadingView;
    /**
     * npHour and npMinute are plain NumberPickers; no range, value or labels are set here, so the
     * caller must set min, max and displayed values before use.
     */
    public final NumberPicker npHour;
    public final NumberPicker npMinute;
    public final View optionBottomDivider;
    public final View optionDivider;
    /**
     * Named pollDetailToolbar although it belongs to this creation binding; PollDetailBinding has
     * a field of the same name.
     */
    public final Toolbar pollDetailToolbar;
    public final TextView endDateText;
    public final LinearLayout endDateLayout;
    public final LinearLayout timePickerLayout;
    /**
     * The end date and time block is a RelativeLayout, while its date and time rows are
     * LinearLayouts.
     */
    public final RelativeLayout pollEndDateTimeLayout;
    public final TextView pollEndDateTimeTitle;
    public final TextView endTimeText;
    public final LinearLayout pollEndLayout;
    /**
     * endHourText and endMinuteText are separate TextViews, so each part of the chosen time is set
     * on its own.
     */
    public final TextView endHourText;
    public final LinearLayout endTimeLayout;
    /**
     * Option rows are typed only as View, so the caller must look up any text field or button
     * inside a row from that row.
     */
    public final View pollItem0;
    public final View pollItem1;
    /**
     * pollItem10 follows pollItem1 because the rows are listed by name as text; the number in the
     * name, not the position, identifies the row, e.g. the third declared row is pollItem10.
     */
    public final View pollItem10;
    public final View pollItem11;
    public final View pollItem12;
    public final View pollItem13;
    public final View pollItem14;
    public final View pollItem15;
    public final View pollItem16;
    public final View pollItem17;
    public final View pollItem18;
    public final View pollItem19;
    /**
     * pollItem2 only appears after pollItem19 in this string order.
     */
    public final View pollItem2;
    public final View pollItem20;
    public final View pollItem21;
    public final View pollItem22;
    public final View pollItem23;
    public final View pollItem24;
    public final View pollItem25;
    public final View pollItem26;
    public final View pollItem27;
    public final View pollItem28;
    public final View pollItem29;
    public final View pollItem3;
    public final View pollItem30;
    public final View pollItem31;
    public final View pollItem32;
    public final View pollItem33;
    public final View pollItem34;
    public final View pollItem35;
    public final View pollItem36;
    public final View pollItem37;
    public final View pollItem38;
    public final View pollItem39;
    public final View pollItem4;
    public final View pollItem40;
    public final View pollItem41;
    public final View pollItem42;
    public final View pollItem43;
    public final View pollItem44;
    public final View pollItem45;
    public final View pollItem46;
    public final View pollItem47;
    public final View pollItem48;
    public final View pollItem49;
    public final View pollItem5;
    public final View pollItem6;
    public final View pollItem7;
    public final View pollItem8;
    public final View pollItem9;
    /**
     * The add control is a LinearLayout, with its plus image and text held as separate fields.
     */
    public final LinearLayout pollItemAdd;
    public final ImageView pollItemAddPlus;
    public final TextView pollItemAddPlusText;
    /**
     * Stored as a LinearLayout, so the caller can add, remove or reorder its children through the
     * usual ViewGroup methods.
     */
    public final LinearLayout pollItemContainer;
    /**
     * The three layout dividers differ only by suffix; each is a separate View.
     */
    public final View pollLayoutDivider;
    public final View pollLayoutDivider1;
    public final View pollLayoutDivider2;
    public final LinearLayout pollSettingLayout;
    public final TextView pollText;
    /**
     * The title field is the project's NonePasteEditText, not a plain EditText.
     */
    public final NonePasteEditText titleEditText;
    public final TextView endMinuteText;
    /**
     * timePicker is a RelativeLayout, not a picker widget; the pickers themselves are npHour and
     * npMinute.
     */
    public final RelativeLayout timePicker;
    public final View titleDivider;
    public final View toolbarDivider;

    /**
     * Parameter order must match the order shown here. Many parameters share a type, such as the
     * fifty View rows, so a swapped argument still compiles and silently binds the wrong view.
     */
    public PollCreateBinding(Object bindingComponent, View root, int localFieldCount,
            TextView addPollConfirm,
            ImageView back,
            ConstraintLayout baseToolbar,
            LinearLayout calendarLayout,
            CalendarView calendarView,
            TextView colon,
            LinearLayout dateErrorLayout,
            TextView dateErrorText,
            LayoutCheckBoxV2 addFreeSetting,
            LayoutCheckBoxV2 multiSelectSetting,
            LayoutCheckBoxV2 noNameSetting,
            CustomLoadingView loadingView,
            NumberPicker npHour,
            NumberPicker npMinute,
            View optionBottomDivider,
            View optionDivider,
            Toolbar pollDetailToolbar,
            TextView endDateText,
            LinearLayout endDateLayout,
            LinearLayout timePickerLayout,
            RelativeLayout pollEndDateTimeLayout,
            TextView pollEndDateTimeTitle,
            TextView endTimeText,
            LinearLayout pollEndLayout,
            TextView endHourText,
            LinearLayout endTimeLayout,
            View pollItem0,
            View pollItem1,
            View pollItem10,
            View pollItem11,
            View pollItem12,
            View pollItem13,
            View pollItem14,
            View pollItem15,
            View pollItem16,
            View pollItem17,
            View pollItem18,
            View pollItem19,
            View pollItem2,
            View pollItem20,
            View pollItem21,
            View pollItem22,
            View pollItem23,
            View pollItem24,
            View pollItem25,
            View pollItem26,
            View pollItem27,
            View pollItem28,
            View pollItem29,
            View pollItem3,
            View pollItem30,
            View pollItem31,
            View pollItem32,
            View pollItem33,
            View pollItem34,
            View pollItem35,
            View pollItem36,
            View pollItem37,
            View pollItem38,
            View pollItem39,
            View pollItem4,
            View pollItem40,
            View pollItem41,
            View pollItem42,
            View pollItem43,
            View pollItem44,
            View pollItem45,
            View pollItem46,
            View pollItem47,
            View pollItem48,
            View pollItem49,
            View pollItem5,
            View pollItem6,
            View pollItem7,
            View pollItem8,
            View pollItem9,
            LinearLayout pollItemAdd,
            ImageView pollItemAddPlus,
            TextView pollItemAddPlusText,
            LinearLayout pollItemContainer,
            View pollLayoutDivider,
            View pollLayoutDivider1,
            View pollLayoutDivider2,
            LinearLayout pollSettingLayout,
            TextView pollText,
            NonePasteEditText titleEditText,
            TextView endMinuteText,
            RelativeLayout timePicker,
            View titleDivider,
            View toolbarDivider) {
        // The superclass call has to come first; it receives the binding component, root and local
        // field count before any field is set.
        super(bindingComponent, root, localFieldCount);
        // References are stored exactly as given; nothing is checked, so a null argument stays
        // null in its field.
        this.addPollConfirm = addPollConfirm;
        this.back = back;
        this.baseToolbar = baseToolbar;
        this.calendarLayout = calendarLayout;
        this.calendarView = calendarView;
        this.colon = colon;
        this.dateErrorLayout = dateErrorLayout;
        this.dateErrorText = dateErrorText;
        this.addFreeSetting = addFreeSetting;
        this.multiSelectSetting = multiSelectSetting;
        this.noNameSetting = noNameSetting;
        this.loadingView = loadingView;
        this.npHour = npHour;
        this.npMinute = npMinute;
        this.optionBottomDivider = optionBottomDivider;
        this.optionDivider = optionDivider;
        this.pollDetailToolbar = pollDetailToolbar;
        this.endDateText = endDateText;
        this.endDateLayout = endDateLayout;
        this.timePickerLayout = timePickerLayout;
        this.pollEndDateTimeLayout = pollEndDateTimeLayout;
        this.pollEndDateTimeTitle = pollEndDateTimeTitle;
        this.endTimeText = endTimeText;
        this.pollEndLayout = pollEndLayout;
        this.endHourText = endHourText;
        this.endTimeLayout = endTimeLayout;
        // Row assignments follow the same string order as the parameters, e.g. pollItem10 is set
        // right after pollItem1.
        this.pollItem0 = pollItem0;
        this.pollItem1 = pollItem1;
        this.pollItem10 = pollItem10;
        this.pollItem11 = pollItem11;
        this.pollItem12 = pollItem12;
        this.pollItem13 = pollItem13;
        this.pollItem14 = pollItem14;
        this.pollItem15 = pollItem15;
        this.pollItem16 = pollItem16;
        this.pollItem17 = pollItem17;
        this.pollItem18 = pollItem18;
        this.pollItem19 = pollItem19;
        this.pollItem2 = pollItem2;
        this.pollItem20 = pollItem20;
        this.pollItem21 = pollItem21;
        this.pollItem22 = pollItem22;
        this.pollItem23 = pollItem23;
        this.pollItem24 = pollItem24;
        this.pollItem25 = pollItem25;
        this.pollItem26 = pollItem26;
        this.pollItem27 = pollItem27;
        this.pollItem28 = pollItem28;
        this.pollItem29 = pollItem29;
        this.pollItem3 = pollItem3;
        this.pollItem30 = pollItem30;
        this.pollItem31 = pollItem31;
        this.pollItem32 = pollItem32;
        this.pollItem33 = pollItem33;
        this.pollItem34 = pollItem34;
        this.pollItem35 = pollItem35;
        this.pollItem36 = pollItem36;
        this.pollItem37 = pollItem37;
        this.pollItem38 = pollItem38;
        this.pollItem39 = pollItem39;
        this.pollItem4 = pollItem4;
        this.pollItem40 = pollItem40;
        this.pollItem41 = pollItem41;
        this.pollItem42 = pollItem42;
        this.pollItem43 = pollItem43;
        this.pollItem44 = pollItem44;
        this.pollItem45 = pollItem45;
        this.pollItem46 = pollItem46;
        this.pollItem47 = pollItem47;
        this.pollItem48 = pollItem48;
        this.pollItem49 = pollItem49;
        this.pollItem5 = pollItem5;
        this.pollItem6 = pollItem6;
        this.pollItem7 = pollItem7;
        this.pollItem8 = pollItem8;
        this.pollItem9 = pollItem9;
        this.pollItemAdd = pollItemAdd;
        this.pollItemAddPlus = pollItemAddPlus;
        this.pollItemAddPlusText = pollItemAddPlusText;
        this.pollItemContainer = pollItemContainer;
        this.pollLayoutDivider = pollLayoutDivider;
        this.pollLayoutDivider1 = pollLayoutDivider1;
        this.pollLayoutDivider2 = pollLayoutDivider2;
        this.pollSettingLayout = pollSettingLayout;
        this.pollText = pollText;
        this.titleEditText = titleEditText;
        this.endMinuteText = endMinuteText;
        this.timePicker = timePicker;
        this.titleDivider = titleDivider;
        this.toolbarDivider = toolbarDivider;
    }
}
