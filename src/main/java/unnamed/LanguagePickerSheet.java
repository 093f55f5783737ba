/*
 * Drives the translation-language bottom sheet: the constructor binds two NumberPickers and a
 * checkbox inside an inflated view, and the listener callbacks keep sourceIndex, targetIndex and
 * isOriginal in step with the user's choices. The static show methods parse the two language codes
 * into indexes, wrap the view in a MessageBottomSheetDialog and wire its buttons to the confirm
 * and cancel handlers. On confirm, packSelection copies the fields into the Bundle held as the
 * view's tag, TranslateUtils checks the pair, and the result goes either to a click listener or to
 * a LanguageListener as code strings.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.entry.messaging.TranslateType;
import com.lansabex.squaremessenger.R;

import java.lang.reflect.Field;
import java.util.Objects;

public class LanguagePickerSheet implements CompoundButton.OnCheckedChangeListener, NumberPicker.OnValueChangeListener {

    public final String logTag = LanguagePickerSheet.class.getName();
    /**
     * The order of these names fixes what each picker value means: value 0 is the first name and
     * value 10 is the last.
     */
    public final String[] languageNames;
    /**
     * Used directly as the source picker's value, so it must lie in 0..10; onValueChange rewrites
     * it on every scroll.
     */
    public int sourceIndex;
    public int targetIndex;
    /**
     * Mirrors the checkbox; it keeps its constructor value when the checkbox is hidden.
     */
    public boolean isOriginal;
    public CheckBox checkBox;
    public TextView titleView;
    public NumberPicker sourcePicker;
    public NumberPicker targetPicker;


    /**
     * The fields are assigned before initViews because bindViews reads them to set the initial
     * checkbox and picker values.
     */
    public LanguagePickerSheet(final Context context, final View anchorView, final int src, int dest, final boolean isOriginal) {

        super();
        this.languageNames = new String[]{CommonUtils.getStringSafe(context, R.string.trans_korean),
                CommonUtils.getStringSafe(context, R.string.trans_english),
                CommonUtils.getStringSafe(context, R.string.trans_japanese),
                CommonUtils.getStringSafe(context, R.string.trans_chinese),
                CommonUtils.getStringSafe(context, R.string.trans_spanish),
                CommonUtils.getStringSafe(context, R.string.trans_russian),
                CommonUtils.getStringSafe(context, R.string.trans_vietnam),
                CommonUtils.getStringSafe(context, R.string.trans_german),
                CommonUtils.getStringSafe(context, R.string.trans_france),
                CommonUtils.getStringSafe(context, R.string.trans_italy),
                CommonUtils.getStringSafe(context, R.string.trans_portugal)};
        this.sourceIndex = src;
        this.targetIndex = dest;
        this.isOriginal = isOriginal;
        initViews(anchorView);
    }

    public boolean isOriginalChecked() {
        return this.isOriginal;
    }

    public int getSourceIndex() {
        return this.sourceIndex;
    }

    public int getTargetIndex() {
        return this.targetIndex;
    }

    /**
     * After this call the user cannot change isOriginal, so packSelection stores whatever value
     * was passed in.
     */
    public void hideCheckBoxAndTitle() {
        this.titleView.setVisibility(View.GONE);
        this.checkBox.setVisibility(View.GONE);
    }

    public final void bindViews(View view) {
        CheckBox checkBox = view.findViewById(io.adaptivecards.R.id.checkbox);
        this.checkBox = checkBox;
        this.titleView = view.findViewById(io.adaptivecards.R.id.title);
        // The listener is attached before setChecked; if that changes the state, onCheckedChanged
        // writes the same value back into isOriginal.
        checkBox.setOnCheckedChangeListener(this);
        this.checkBox.setChecked(this.isOriginal);
        // Both pickers use the inner id language_picker, so each lookup goes through its own
        // container id first to reach the right picker.
        NumberPicker sourceNumberPicker = (NumberPicker) view.findViewById(R.id.source_language_picker).findViewById(R.id.language_picker);
        this.sourcePicker = sourceNumberPicker;
        sourceNumberPicker.setMinValue(0);
        // With eleven names the maximum value is 10, so the displayed-values array exactly covers
        // the range 0..10.
        this.sourcePicker.setMaxValue(this.languageNames.length - 1);
        // Without wrapping, scrolling stops at the first and last language instead of cycling.
        this.sourcePicker.setWrapSelectorWheel(false);
        this.sourcePicker.setDisplayedValues(this.languageNames);
        this.sourcePicker.setValue(this.sourceIndex);
        this.sourcePicker.setOnValueChangedListener(this);
        NumberPicker targetNumberPicker = (NumberPicker) view.findViewById(R.id.target_language_picker).findViewById(R.id.language_picker);
        this.targetPicker = targetNumberPicker;
        targetNumberPicker.setMinValue(0);
        this.targetPicker.setMaxValue(this.languageNames.length - 1);
        this.targetPicker.setWrapSelectorWheel(false);
        this.targetPicker.setDisplayedValues(this.languageNames);
        this.targetPicker.setValue(this.targetIndex);
        this.targetPicker.setOnValueChangedListener(this);
        // A transparent divider hides the selection lines. The color is resolved through
        // titleView's context, so the title view must exist in the layout.
        setDividerColor(this.sourcePicker, ColorUtil.getColor(this.titleView.getContext(), com.lansabex.docviewer.R.color.transparent));
        setDividerColor(this.targetPicker, ColorUtil.getColor(this.titleView.getContext(), com.lansabex.docviewer.R.color.transparent));
    }

    public final void initViews(View anchorView) {
        bindViews(anchorView);
    }


    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.isOriginal = isChecked;
    }

    @Override // android.widget.NumberPicker.OnValueChangeListener
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Any picker other than sourcePicker is treated as the target picker.
        if (picker == this.sourcePicker) {
            this.sourceIndex = newVal;
        } else {
            this.targetIndex = newVal;
        }
    }

    // NumberPicker offers no public setter for its divider, so the private drawable is replaced via reflection
    public final void setDividerColor(NumberPicker picker, int color) {
        // Matches the field by name; if no field has that name, nothing changes and nothing is
        // logged.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(color));
                } catch (Exception e) {
                    // On failure the picker keeps its default divider and only a log line records
                    // it.
                    Logger2.logError("setNumberPickerDividerColor error ==> " + e.getMessage(), this.logTag);
                }
            }
        }
    }

    // Stores the current picker selection in the Bundle kept as the view's tag
    public static Bundle packSelection(View anchorView, LanguagePickerSheet sheet) {
        // The view's tag must already be a Bundle, as both show methods set before building the
        // sheet; that same Bundle is filled in and returned.
        Bundle selection = (Bundle) anchorView.getTag();
        selection.putInt("source", sheet.getSourceIndex());
        selection.putInt("target", sheet.getTargetIndex());
        selection.putBoolean("isOriginal", sheet.isOriginalChecked());
        return selection;
    }

    public static void onCancelTranslation(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    public static void onConfirmTranslation(View anchorView, LanguagePickerSheet sheet, Activity activity, TranslationBubble.LanguageListener listener, DialogInterface dialog, int which) {
        Bundle selection = packSelection(anchorView, sheet);
        int srcIdx = selection.getInt("source");
        int dstIdx = selection.getInt("target");
        // When the target index appears in the list returned for the source code, the pair is
        // refused with a toast naming both languages, and the early return leaves the dialog open.
        if (TranslateUtils.getTranslatableIds(TranslateUtils.languageCodeFromIndex(srcIdx)).contains(dstIdx)) {
            String sourceLang = activity.getString(TranslateUtils.getTransLabelRes(srcIdx));
            String targetLang = activity.getString(TranslateUtils.getTransLabelRes(dstIdx));
            ToastUtil.showToastIfNotDuplicate(activity, String.format(activity.getString(R.string.language_disable), sourceLang, targetLang));
            return;
        }
        // The picker indexes go back to code strings, so the listener never sees the picker order.
        listener.onLanguagesChanged(TranslateUtils.getLanguageCodeString(srcIdx), TranslateUtils.getLanguageCodeString(dstIdx));
        dialog.cancel();
    }

    public static void onCancelLanguage(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    public static void onConfirmLanguage(View anchorView, LanguagePickerSheet sheet, Context context, View.OnClickListener listener, DialogInterface dialog, int which) {
        Bundle selection = packSelection(anchorView, sheet);
        int srcIdx = selection.getInt("source");
        int dstIdx = selection.getInt("target");
        if (TranslateUtils.getTranslatableIds(TranslateUtils.languageCodeFromIndex(srcIdx)).contains(dstIdx)) {
            String sourceLang = context.getString(TranslateUtils.getTransLabelRes(srcIdx));
            String targetLang = context.getString(TranslateUtils.getTransLabelRes(dstIdx));
            ToastUtil.showToastIfNotDuplicate(context, String.format(context.getString(R.string.language_disable), sourceLang, targetLang));
            return;
        }
        // The listener gets the view rather than values, so it reads the choice from the tag
        // Bundle under "source", "target" and "isOriginal".
        anchorView.setTag(selection);
        listener.onClick(anchorView);
        dialog.cancel();
    }

    public static void showLanguageSheet(String srcCode, String destCode, boolean isOriginal, View.OnClickListener listener, Context context, FragmentManager fm) {
        TranslateType.LanguageCode parsedSrc = TranslateUtils.parseLanguageCode(srcCode);
        // A code that fails to parse throws NullPointerException here, before any dialog is built.
        Objects.requireNonNull(parsedSrc);
        int srcIndex = TranslateUtils.getLanguageIndex(parsedSrc);
        TranslateType.LanguageCode parsedDest = TranslateUtils.parseLanguageCode(destCode);
        Objects.requireNonNull(parsedDest);
        int destIndex = TranslateUtils.getLanguageIndex(parsedDest);
        MessageBottomSheetDialog pickerDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        pickerDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        pickerDialog.setTitleResId(R.string.translation_setting);
        View pickerView = View.inflate(context, R.layout.layout_select_language_bottom_sheet, null);
        // A fresh Bundle per dialog keeps one sheet's selection separate from another's.
        pickerView.setTag(new Bundle());
        LanguagePickerSheet pickerSheet = new LanguagePickerSheet(context, pickerView, srcIndex, destIndex, isOriginal);
        pickerDialog.setLockScreenFlag(true);
        // Cancel goes in the dialog's positive-button slot and confirm in the check button; the
        // translation sheet uses the negative and OK slots instead.
        pickerDialog.setPositiveButton(R.string.cancel, (dialog, which) -> onCancelLanguage(dialog, which));
        pickerDialog.setCheckButtonRes(R.string.OK, (dialog, which) -> onConfirmLanguage(pickerView, pickerSheet, context, listener, dialog, which));
        pickerDialog.setCustomView(pickerView);
        pickerDialog.show(fm, "showLanguageBottomSheet");
    }


    /**
     * Same flow as showLanguageSheet, but without the checkbox and title, and with the choice
     * delivered as language codes to a LanguageListener.
     */
    public static void showTranslationSheet(FragmentManager fm, String srcCode, String destCode, boolean isOriginal, Activity activity, TranslationBubble.LanguageListener listener) {
        TranslateType.LanguageCode parsedSrc = TranslateUtils.parseLanguageCode(srcCode);
        Objects.requireNonNull(parsedSrc);
        int srcIndex = TranslateUtils.getLanguageIndex(parsedSrc);
        TranslateType.LanguageCode parsedDest = TranslateUtils.parseLanguageCode(destCode);
        Objects.requireNonNull(parsedDest);
        int destIndex = TranslateUtils.getLanguageIndex(parsedDest);
        MessageBottomSheetDialog pickerDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        pickerDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        String title = activity.getString(R.string.translation_setting);
        pickerDialog.setTitle(title);
        View pickerView = View.inflate(activity, R.layout.layout_select_language_bottom_sheet, null);
        pickerView.setTag(new Bundle());
        LanguagePickerSheet pickerSheet = new LanguagePickerSheet(activity, pickerView, srcIndex, destIndex, isOriginal);
        pickerSheet.hideCheckBoxAndTitle();
        pickerDialog.setLockScreenFlag(true);
        pickerDialog.setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> onCancelTranslation(dialog, which));
        pickerDialog.setOkButton(activity.getString(R.string.OK), (dialog, which) -> onConfirmTranslation(pickerView, pickerSheet, activity, listener, dialog, which));
        pickerDialog.setCustomView(pickerView);
        // The localized title doubles as the fragment tag.
        pickerDialog.show(fm, title);
    }
}
