package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding base of fragment_workspace_information: the workspace header (icon, abbreviation,
 * name, introduction, edit actions), the dialog toolbar and the information list.
 */
public abstract class FragmentBindingBase extends ViewDataBinding {

    public final ImageView editIconButton;
    public final ImageView editButton;
    public final ConstraintLayout channelListButton;
    public final TextView externalBadge;
    public final ImageView workspaceIcon;
    public final DeptItemBinding toolbar;
    public final FrameLayout meViewContainer;
    public final ConstraintLayout nameLl;
    public final TextView workspaceIntroduction;
    public final TextView workspaceTitle;
    public final TextView abbreviationText;
    public final ConstraintLayout topView;
    public final View view;
    public final RecyclerView infoRecyclerView;

    public FragmentBindingBase(Object bindingComponent, View root, int localFieldCount,
            ImageView editIconButton,
            ImageView editButton,
            ConstraintLayout channelListButton,
            TextView externalBadge,
            ImageView workspaceIcon,
            DeptItemBinding toolbar,
            FrameLayout meViewContainer,
            ConstraintLayout nameLl,
            TextView workspaceIntroduction,
            TextView workspaceTitle,
            TextView abbreviationText,
            ConstraintLayout topView,
            View view,
            RecyclerView infoRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.editIconButton = editIconButton;
        this.editButton = editButton;
        this.channelListButton = channelListButton;
        this.externalBadge = externalBadge;
        this.workspaceIcon = workspaceIcon;
        this.toolbar = toolbar;
        this.meViewContainer = meViewContainer;
        this.nameLl = nameLl;
        this.workspaceIntroduction = workspaceIntroduction;
        this.workspaceTitle = workspaceTitle;
        this.abbreviationText = abbreviationText;
        this.topView = topView;
        this.view = view;
        this.infoRecyclerView = infoRecyclerView;
    }
}
