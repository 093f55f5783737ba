/*
 * Holds the views of the password-change layout as public final fields, each assigned once from
 * the constructor argument of the same name. The binding subclass calls the constructor, so a
 * screen can reach every row, rule box, error text and the loading view without findViewById.
 * There is no logic here beyond storing the references.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.widget.CustomLoadingView;

/**
 * Binding base of layout_lifecycle_change_password: the three password field rows, the five rule
 * check boxes, the error texts and the loading view.
 */
public abstract class ViewDataBindingBase extends ViewDataBinding {

    /**
     * The button that submits the change.
     */
    public final Button changeButton;
    public final CheckBox lengthCheckBox;
    public final CheckBox letterDigitCheckBox;
    public final CheckBox repeatCheckBox;
    public final CheckBox sequenceCheckBox;
    public final CheckBox patternCheckBox;
    public final ConstraintLayout changePasswordRoot;
    /**
     * The three password rows are typed only as View, so a caller that needs a child of a row must
     * look that child up itself.
     */
    public final View confirmPasswordLayout;
    public final View currentPasswordLayout;
    /**
     * Error text shown when the confirmation entry is wrong; wrongPasswordText below serves the
     * wrong-password case.
     */
    public final TextView incorrectConfirmText;
    public final TextView wrongPasswordText;
    /**
     * These three fields are LinearLayout containers; they are used by the names given here.
     */
    public final LinearLayout eventFilter;
    public final LinearLayout presenter;
    public final LinearLayout searchTextWatcher;
    public final CustomLoadingView loadingView;
    public final View newPasswordLayout;
    /**
     * Container of the rule rows.
     */
    public final RelativeLayout conditionCheckLayout;
    public final TextView descriptionText;
    public final TextView titleText;

    /**
     * Many arguments share a type (five CheckBoxes, several TextViews and Views), so a caller that
     * swaps two of them still compiles but binds the wrong view; the argument order must match
     * this order exactly.
     */
    public ViewDataBindingBase(Object bindingComponent, View root, int localFieldCount,
            Button changeButton,
            CheckBox lengthCheckBox,
            CheckBox letterDigitCheckBox,
            CheckBox repeatCheckBox,
            CheckBox sequenceCheckBox,
            CheckBox patternCheckBox,
            ConstraintLayout changePasswordRoot,
            View confirmPasswordLayout,
            View currentPasswordLayout,
            TextView incorrectConfirmText,
            TextView wrongPasswordText,
            LinearLayout eventFilter,
            LinearLayout presenter,
            LinearLayout searchTextWatcher,
            CustomLoadingView loadingView,
            View newPasswordLayout,
            RelativeLayout conditionCheckLayout,
            TextView descriptionText,
            TextView titleText) {
        // Java requires the super call to come first; ViewDataBinding keeps the root view and the
        // number of locally observed fields before any field here is set.
        super(bindingComponent, root, localFieldCount);
        this.changeButton = changeButton;
        this.lengthCheckBox = lengthCheckBox;
        this.letterDigitCheckBox = letterDigitCheckBox;
        this.repeatCheckBox = repeatCheckBox;
        this.sequenceCheckBox = sequenceCheckBox;
        this.patternCheckBox = patternCheckBox;
        this.changePasswordRoot = changePasswordRoot;
        this.confirmPasswordLayout = confirmPasswordLayout;
        this.currentPasswordLayout = currentPasswordLayout;
        this.incorrectConfirmText = incorrectConfirmText;
        this.wrongPasswordText = wrongPasswordText;
        this.eventFilter = eventFilter;
        this.presenter = presenter;
        this.searchTextWatcher = searchTextWatcher;
        this.loadingView = loadingView;
        this.newPasswordLayout = newPasswordLayout;
        this.conditionCheckLayout = conditionCheckLayout;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
    }
}
