/*
 * Declares the data binding for the screen that invites an external user. It keeps direct
 * references to the approver, date range, email and email-phone sections, the dividers, the
 * content and footer containers, a loading view and the toolbar. Each view is handed in once
 * through the constructor and stored in a final field. Three bindable model fields feed the
 * layout, and the concrete subclass decides, through the abstract setters, how each model is
 * stored and pushed to the views.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserApproverLayout;
import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserDateRange;
import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserEmailLayout;
import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserEmailPhoneLayout;

public abstract class InviteExternalUserBinding2 extends ViewDataBinding {
    //Approver
    @NonNull
    public final InviteExternalUserApproverLayout inviteApproverLayout;

    //content
    @NonNull
    public final View firstDivider;
    @NonNull
    public final View secondDivider;
    @NonNull
    public final TextView emailLabel;
    @NonNull
    public final InviteExternalUserDateRange dateRangeLayout;
    @NonNull
    public final InviteExternalUserEmailLayout emailLayout;
    @NonNull
    public final InviteExternalUserEmailPhoneLayout emailPhoneLayout;

    //container
    @NonNull
    public final ConstraintLayout contentContainer;

    @NonNull
    public final CustomLoadingView loadingView;

    //footer
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final ConstraintLayout footerContainer;
    @NonNull
    public final CommonToolbar toolbar;


    //ViewModel
    @Bindable
    public CountryCodeView approverModel;
    /**
     * Bindable fields are the properties the layout expressions can observe; each stays null until
     * its matching setter runs.
     */
    @Bindable
    public InviteExternalUserFragment emailModel;
    @Bindable
    public ChatInviteViewModel dateModel;

    /**
     * Views are matched to fields by parameter position, so swapping two arguments of the same
     * type, such as the two dividers or the two ConstraintLayouts, still compiles but stores the
     * wrong view in each field.
     */
    public InviteExternalUserBinding2(Object _bindingComponent, View _root, int _localFieldCount,
                                        InviteExternalUserApproverLayout inviteApproverLayout,
                                        TextView titleLabel,
                                        View firstDivider,
                                        View secondDivider,
                                        TextView emailLabel,
                                        InviteExternalUserDateRange dateRangeLayout,
                                        InviteExternalUserEmailLayout emailLayout,
                                        InviteExternalUserEmailPhoneLayout emailPhoneLayout,
                                        ConstraintLayout contentContainer,
                                        LinearLayout headerSendExpectedLayout,
                                        CustomLoadingView loadingView,
                                        View bottomDivider,
                                        ConstraintLayout footerContainer,
                                        NestedScrollView backupListScroll,
                                        CommonToolbar toolbar) {
        // The binding component, root view and local field count go straight to ViewDataBinding,
        // which Java requires to be constructed before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);

        //Approver
        this.inviteApproverLayout = inviteApproverLayout;

        //content
        this.emailLabel = emailLabel;
        this.firstDivider = firstDivider;
        this.secondDivider = secondDivider;
        this.emailPhoneLayout = emailPhoneLayout;
        this.dateRangeLayout = dateRangeLayout;
        this.emailLayout = emailLayout;

        //container
        this.contentContainer = contentContainer;

        //loading view
        this.loadingView = loadingView;

        //footer
        this.bottomDivider = bottomDivider;
        this.footerContainer = footerContainer;
        this.toolbar = toolbar;
    }

    //setter
    //ViewModel
    public abstract void setApproverModel(@Nullable CountryCodeView model);

    /**
     * The Nullable annotation allows null here, so a model can be cleared as well as set.
     */
    public abstract void setEmailModel(@Nullable InviteExternalUserFragment model);

    public abstract void setDateModel(@Nullable ChatInviteViewModel model);
}
