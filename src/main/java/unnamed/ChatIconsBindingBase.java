/*
 * Keeps the views of five profile action icons (chat, mail, video chat, call and workspace) as
 * final fields. Each icon has an image, a label and a ConstraintLayout Group, so code can show or
 * hide one whole action with a single setVisibility on its Group. The constructor passes the root
 * view and field count to ViewDataBinding, then stores every view once.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

/**
 * Binding base of layout_dept_tree_profile_function_icons: chat, mail, video chat, call and
 * workspace icons, each an image, a label and the group that shows or hides them.
 */
public abstract class ChatIconsBindingBase extends ViewDataBinding {

    public final ConstraintLayout rootLayout;
    /**
     * Each Group controls the visibility of the image and label it references. Setting visibility
     * on one of those children directly is overridden by the Group's setting.
     */
    public final Group grpCallLayout;
    public final Group grpChatIconLayout;
    public final Group grpMailLayout;
    public final Group grpVchatLayout;
    public final Group grpWorkspaceLayout;
    public final ImageView imgCallIcon;
    public final ImageView imgChatIcon;
    public final ImageView imgMailIcon;
    public final ImageView imgVchatIcon;
    public final ImageView imgWorkspaceIcon;
    public final TextView txtCallIcon;
    public final TextView txtChatIcon;
    public final TextView txtMailIcon;
    public final TextView txtVchatIcon;
    public final TextView txtWorkspaceIcon;

    /**
     * Arguments are assigned by position. The five Groups, the five ImageViews and the five
     * TextViews each share a type, so a subclass that passes two of the same kind swapped still
     * compiles but binds the wrong views.
     */
    public ChatIconsBindingBase(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout rootLayout,
            Group grpCallLayout,
            Group grpChatIconLayout,
            Group grpMailLayout,
            Group grpVchatLayout,
            Group grpWorkspaceLayout,
            ImageView imgCallIcon,
            ImageView imgChatIcon,
            ImageView imgMailIcon,
            ImageView imgVchatIcon,
            ImageView imgWorkspaceIcon,
            TextView txtCallIcon,
            TextView txtChatIcon,
            TextView txtMailIcon,
            TextView txtVchatIcon,
            TextView txtWorkspaceIcon) {
        // localFieldCount is the number of observable fields ViewDataBinding tracks for this
        // binding.
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.grpCallLayout = grpCallLayout;
        this.grpChatIconLayout = grpChatIconLayout;
        this.grpMailLayout = grpMailLayout;
        this.grpVchatLayout = grpVchatLayout;
        this.grpWorkspaceLayout = grpWorkspaceLayout;
        this.imgCallIcon = imgCallIcon;
        this.imgChatIcon = imgChatIcon;
        this.imgMailIcon = imgMailIcon;
        this.imgVchatIcon = imgVchatIcon;
        this.imgWorkspaceIcon = imgWorkspaceIcon;
        this.txtCallIcon = txtCallIcon;
        this.txtChatIcon = txtChatIcon;
        this.txtMailIcon = txtMailIcon;
        this.txtVchatIcon = txtVchatIcon;
        this.txtWorkspaceIcon = txtWorkspaceIcon;
    }
}
