/*
 * Abstract binding for the external-user invite layout. It holds final references to the name and
 * email inputs, the type radio group and email radio button, the contact list, divider views and
 * help, error and hint texts. It also has three mutable slots for the view model, the country-code
 * callback and the email or phone layout. The constructor takes the views in a fixed parameter
 * order and stores the ones this class exposes. The mutable slots start null and relate to the
 * abstract setters that a concrete subclass implements, while getListener only reads the field
 * back.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserEmailPhoneLayout;
import com.lansabex.teams.main.phonebook.view.MaxHeightRecyclerView;
import com.lansabex.teams.appmessage.view.CleanableEditText;

public abstract class InviteExternalUserBinding extends ViewDataBinding {
    public final View dividerView;
    public final CleanableEditText nameInput;
    public final CleanableEditText emailInput;
    public final ImageView clearIcon;
    public final TextView summaryView;
    public final View topDividerView;
    public final View bottomDividerView;
    public final ConstraintLayout contentLayout;
    public final Group contentGroup;
    public final View leftDividerView;
    public final View rightDividerView;
    public final RadioButton emailRadioButton;
    public final RadioGroup typeRadioGroup;
    public final View footerDividerView;
    public final MaxHeightRecyclerView contactRecyclerView;
    public final TextView emptyView;
    public final TextView addButtonView;
    public final TextView helpTextView;
    public final TextView errorTextView;
    public final TextView hintTextView;
    /**
     * Not final and not assigned anywhere in this class, so it is null until something outside the
     * constructor sets it.
     */
    public ChatInviteViewModel presenter;
    public CountryCodeView listener;
    public InviteExternalUserEmailPhoneLayout emailPhoneLayout;
    public final TextView titleView;
    public final TextView countryCodeText;

    /**
     * The superclass receives the binding component, the root and the local field count before any
     * view field is assigned.
     */
    public InviteExternalUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     TextView textView, ImageView imageView, TextView titleView,
                                     View dividerView, CleanableEditText nameInput, CleanableEditText emailInput,
                                     ImageView clearIcon, TextView summaryView, TextView textView2, View topDividerView,
                                     View bottomDividerView, ConstraintLayout contentLayout, Group contentGroup,
                                     View leftDividerView, View rightDividerView, RadioButton emailRadioButton,
                                     RadioButton radioButton, RadioGroup typeRadioGroup, View footerDividerView,
                                     MaxHeightRecyclerView contactRecyclerView, TextView emptyView,
                                     TextView textView3, TextView textView4, TextView addButtonView,
                                     TextView helpTextView, TextView errorTextView, TextView hintTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        // Fields are filled by parameter position, not by field order. The first TextView argument
        // becomes countryCodeText and the third argument becomes titleView, so callers must pass
        // views exactly in the parameter order.
        this.titleView = titleView;
        this.countryCodeText = textView;
        this.dividerView = dividerView;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.clearIcon = clearIcon;
        this.summaryView = summaryView;
        this.topDividerView = topDividerView;
        this.bottomDividerView = bottomDividerView;
        this.contentLayout = contentLayout;
        this.contentGroup = contentGroup;
        this.leftDividerView = leftDividerView;
        this.rightDividerView = rightDividerView;
        this.emailRadioButton = emailRadioButton;
        this.typeRadioGroup = typeRadioGroup;
        this.footerDividerView = footerDividerView;
        this.contactRecyclerView = contactRecyclerView;
        this.emptyView = emptyView;
        this.addButtonView = addButtonView;
        this.helpTextView = helpTextView;
        this.errorTextView = errorTextView;
        this.hintTextView = hintTextView;
    }

    /**
     * Returns the listener field as it stands, which is null until something assigns it.
     */
    public CountryCodeView getListener() {
        return listener;
    }

    /**
     * Concrete subclasses supply this setter and the two below; this class only declares the
     * presenter, listener and emailPhoneLayout fields of the same types.
     */
    public abstract void setPresenter(
            ChatInviteViewModel viewAdapter);

    public abstract void setListener(CountryCodeView listener);

    public abstract void setEmailPhoneLayout(InviteExternalUserEmailPhoneLayout countryLayout);
}
