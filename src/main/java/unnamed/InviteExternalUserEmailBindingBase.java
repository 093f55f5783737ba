/*
 * Abstract base of a data-binding class for the e-mail invite layout. Its constructor receives
 * view references from the inflated layout and keeps them as final fields. The subclass implements
 * the three setters that store the presenter, layout and view model variables. Code holding the
 * binding reaches the input, chip row, clear button and texts through these fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserEmailLayout;
import com.lansabex.teams.main.widget.MaxHeightScrollView;
import com.lansabex.teams.main.widget.PasteEditText;

/**
 * Binding base of layout_invite_external_user_email: the e-mail input with its chips, clear
 * button and invite code text. The presenter, the layout and the view model are its variables.
 */
public abstract class InviteExternalUserEmailBindingBase extends ViewDataBinding {

    public final TextView inviteCodeText;
    public final MaxHeightScrollView childScrollView;
    public final LinearLayout chipGroupLinearLayout;
    public final LinearLayout editTextEmailAddress;
    public final PasteEditText emailInputView;
    public final ImageView clearButton;
    public final ConstraintLayout rootLayout;
    public final TextView securityInfoTv;
    public final TextView tvEmailAddress;

    public InviteExternalUserEmailBindingBase(Object bindingComponent, View root, int localFieldCount,
            TextView inviteCodeText,
            MaxHeightScrollView childScrollView,
            LinearLayout chipGroupLinearLayout,
            LinearLayout editTextEmailAddress,
            PasteEditText emailInputView,
            ImageView clearButton,
            ConstraintLayout rootLayout,
            TextView securityInfoTv,
            TextView tvEmailAddress) {
        // ViewDataBinding keeps the root view and the count of observed local fields, and uses
        // them when the bound views are refreshed.
        super(bindingComponent, root, localFieldCount);
        this.inviteCodeText = inviteCodeText;
        this.childScrollView = childScrollView;
        this.chipGroupLinearLayout = chipGroupLinearLayout;
        this.editTextEmailAddress = editTextEmailAddress;
        this.emailInputView = emailInputView;
        this.clearButton = clearButton;
        this.rootLayout = rootLayout;
        this.securityInfoTv = securityInfoTv;
        this.tvEmailAddress = tvEmailAddress;
    }

    /**
     * Current values of the three layout variables; they stay null until the matching setter has
     * stored a value.
     */
    public CountryCodeView mPresenter;
    public InviteExternalUserEmailLayout mLayout;
    public ChatInviteViewModel mViewModel;

    /**
     * Left abstract so the subclass decides how a new value reaches the bound views.
     */
    public abstract void setPresenter(CountryCodeView presenter);

    public abstract void setLayout(InviteExternalUserEmailLayout layout);

    public abstract void setViewModel(ChatInviteViewModel viewModel);
}
