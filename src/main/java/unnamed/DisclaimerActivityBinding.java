/*
 * Data-binding base for a disclaimer screen that keeps the list, disclaimer text, agree checkbox
 * and button, header, footer, title, close button and country selector views, with abstract
 * setters for its activity and view model that a subclass implements.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDisclaimerActivity;

public abstract class DisclaimerActivityBinding extends ViewDataBinding {

    /**
     * Unlike the view fields it is neither final nor set in the constructor, so it starts null.
     */
    public BrityDisclaimerActivity activity;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView disclaimerText;

    @NonNull
    public final Button agreeButton;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final CheckBox agreeCheckBox;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView countryText;

    @NonNull
    public final LinearLayout countrySelectLayout;

    /**
     * A subclass defines how the activity and view model reach the layout.
     */
    public abstract void setActivity(BrityDisclaimerActivity activity);

    public abstract void setViewModel(PollDetailViewModel viewModel);

    public DisclaimerActivityBinding(Object _bindingComponent, View _root,
                                     int _localFieldCount, FrameLayout buttonSaveContainer, TextView disclaimerTargetText,
                                     RecyclerView recyclerView,
                                     TextView disclaimerText, Button agreeButton, LinearLayout headerLayout,
                                     CheckBox agreeCheckBox, LinearLayout footerLayout,
                                     TextView subtitleText, TextView titleText, LinearLayout scrollView,
                                     TextView headerText, LinearLayout buttonLayout, ImageButton closeButton,
                                     LinearLayout disclaimerTextLayout, NestedScrollView disclaimerTextScrollView,
                                     TextView headerText2,
                                     TextView titleText4, TextView subtitleText4, View headerSubtitleDivider,
                                     TextView messageText4, TextView fullLegalDocumentsLink) {

        super(_bindingComponent, _root, _localFieldCount);

        // Assignments follow field order, not parameter order; a change to the parameter list must
        // keep each view going to the same field.
        this.recyclerView = recyclerView;
        this.disclaimerText = disclaimerText;
        this.agreeButton = agreeButton;
        this.headerLayout = headerLayout;
        this.agreeCheckBox = agreeCheckBox;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
        this.buttonLayout = buttonLayout;
        this.closeButton = closeButton;
        // Three fields take parameters of other names: divider is headerSubtitleDivider,
        // countryText is headerText, and countrySelectLayout is the LinearLayout passed as
        // scrollView.
        this.divider = headerSubtitleDivider;
        this.countryText = headerText;
        this.countrySelectLayout = scrollView;
    }

}
