/*
 * Declares the views of the workspace creation sheet for data binding. These are the header with
 * its close button and divider, the two type choices, each with an image and a check image, the
 * name and description texts, the icon area and the create button. The class is abstract; a
 * subclass finds the views and passes them to the constructor, and this base keeps them in public
 * final fields. It declares no binding variables of its own.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.common.widget.profile.ProfileImageView;

/**
 * Binding base of fragment_create_select_new_workspace_type: the workspace type choice (internal
 * or external) with the workspace icon, name and description and the create button.
 */
public abstract class DialogWorkspaceBinding extends ViewDataBinding {

    /**
     * Every field is final and set once in the constructor; none is checked for null here.
     */
    public final Button buttonCreateWorkSpace;
    public final ConstraintLayout clExternal;
    public final ConstraintLayout clHeader;
    public final ConstraintLayout clInternal;
    public final ConstraintLayout clName;
    public final ConstraintLayout clProfileIcon;
    public final ConstraintLayout rootLayout;
    public final View headerDivider;
    public final AppCompatImageButton imageViewCloseDialog;
    public final ImageView imgExternal;
    public final ImageView imgExternalCheck;
    public final ImageView imgInternal;
    public final ImageView imgInternalCheck;
    /**
     * mView and headerDivider are typed as plain View, so only View methods apply without a cast.
     */
    public final View mView;
    public final ScrollView scrollView;
    public final TextView textDescription;
    public final TextView textAbbreviation;
    public final TextView textWorkspaceName;
    public final TextView tvDescription;
    /**
     * tvEdit is an ImageView despite its prefix; treat it as an image, not a text view.
     */
    public final ImageView tvEdit;
    public final TextView textExternal;
    public final TextView textInternal;
    public final TextView textTitle;
    public final TextView tvWorkspaceTitle;
    public final View iconBackground;
    /**
     * imageIcon is the common library's ProfileImageView, not a plain ImageView, and it is the
     * constructor's last parameter.
     */
    public final ProfileImageView imageIcon;

    /**
     * The parameters follow the field order exactly. A subclass must pass each view in its
     * position, because same-typed neighbours, such as the run of TextViews, would swap silently
     * if mixed up.
     */
    public DialogWorkspaceBinding(Object bindingComponent, View root, int localFieldCount,
            Button buttonCreateWorkSpace,
            ConstraintLayout clExternal,
            ConstraintLayout clHeader,
            ConstraintLayout clInternal,
            ConstraintLayout clName,
            ConstraintLayout clProfileIcon,
            ConstraintLayout rootLayout,
            View headerDivider,
            AppCompatImageButton imageViewCloseDialog,
            ImageView imgExternal,
            ImageView imgExternalCheck,
            ImageView imgInternal,
            ImageView imgInternalCheck,
            View mView,
            ScrollView scrollView,
            TextView textDescription,
            TextView textAbbreviation,
            TextView textWorkspaceName,
            TextView tvDescription,
            ImageView tvEdit,
            TextView textExternal,
            TextView textInternal,
            TextView textTitle,
            TextView tvWorkspaceTitle,
            View iconBackground,
            ProfileImageView imageIcon) {
        // localFieldCount goes to ViewDataBinding, which sizes its observed-field tracking by it.
        super(bindingComponent, root, localFieldCount);
        this.buttonCreateWorkSpace = buttonCreateWorkSpace;
        this.clExternal = clExternal;
        this.clHeader = clHeader;
        this.clInternal = clInternal;
        this.clName = clName;
        this.clProfileIcon = clProfileIcon;
        this.rootLayout = rootLayout;
        this.headerDivider = headerDivider;
        this.imageViewCloseDialog = imageViewCloseDialog;
        this.imgExternal = imgExternal;
        this.imgExternalCheck = imgExternalCheck;
        this.imgInternal = imgInternal;
        this.imgInternalCheck = imgInternalCheck;
        this.mView = mView;
        this.scrollView = scrollView;
        this.textDescription = textDescription;
        this.textAbbreviation = textAbbreviation;
        this.textWorkspaceName = textWorkspaceName;
        this.tvDescription = tvDescription;
        this.tvEdit = tvEdit;
        this.textExternal = textExternal;
        this.textInternal = textInternal;
        this.textTitle = textTitle;
        this.tvWorkspaceTitle = tvWorkspaceTitle;
        this.iconBackground = iconBackground;
        this.imageIcon = imageIcon;
    }
}
