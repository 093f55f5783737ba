/*
 * Data-binding base class for a layout with email and search inputs, title, description, error and
 * hint texts, cancel and confirm texts, a divider, an icon, and visibility groups for content,
 * empty, loading, button and consenter states. It keeps final references to those views and leaves
 * the layout, presenter and view-state variables to abstract setters implemented by the concrete
 * binding.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import com.lansabex.teams.main.channel.info.view.layout.InviteExternalUserApproverLayout;

public abstract class InviteExternalUserApproverBinding extends ViewDataBinding {
    public CountryCodeView presenter;
    public ChatInviteViewModel viewState;
    public final Group contentGroup;
    public final TextView titleText;
    public final TextView descriptionText;
    public final EditText emailInput;
    public final Group emptyGroup;
    public final ImageView iconImage;
    public final EditText searchInput;
    public final Group loadingGroup;
    public final TextView errorText;
    public final Group buttonGroup;
    public final View divider;
    public final TextView cancelText;
    public final TextView confirmText;
    public final TextView hintText;
    public final Group consenterGroup;

    /**
     * Arguments are assigned to fields purely by position, so reordering two parameters of the
     * same type, such as the TextViews, would silently attach the wrong view; object, view and i
     * go unchanged to ViewDataBinding.
     */
    public InviteExternalUserApproverBinding(Object object, View view, int i, Group group, TextView textView, TextView textView2, EditText editText, Group group2, ImageView imageView, EditText editText2, Group group3, TextView textView3, Group group4, View view2, TextView textView4, TextView textView5, TextView textView6, TextView textView7, Group group5) {
        super(object, view, i);
        this.consenterGroup = group5;
        this.cancelText = textView4;
        this.confirmText = textView5;
        this.contentGroup = group;
        this.descriptionText = textView2;
        this.divider = view2;
        this.emailInput = editText;
        this.emptyGroup = group2;
        this.errorText = textView3;
        this.hintText = textView7;
        this.iconImage = imageView;
        this.loadingGroup = group3;
        this.searchInput = editText2;
        this.titleText = textView;
        this.buttonGroup = group4;
    }

    /**
     * Each setter supplies one binding variable; the concrete subclass holds the value and applies
     * it to the layout's expressions.
     */
    public abstract void setLayout(
            InviteExternalUserApproverLayout approverLayout
    );

    public abstract void setPresenter(
            CountryCodeView countryCodeView
    );

    public abstract void setViewState(
            ChatInviteViewModel chatInviteViewModel
    );
}
