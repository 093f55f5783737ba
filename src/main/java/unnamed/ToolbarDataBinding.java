/*
 * Abstract data-binding base for a toolbar layout. It keeps the Toolbar view in a public final
 * field for subclasses and callers.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

abstract public class ToolbarDataBinding extends ViewDataBinding {


    public final Toolbar toolbar;

    /**
     * Passes the binding component, root view and local field count on to ViewDataBinding.
     */
    public ToolbarDataBinding(Object bindingComponent, View root, int localFieldCount,
                                 ImageButton btnLeftMenu, ImageButton btnRightMenu,
                                 ConstraintLayout rlLicenseWarningRoot, Toolbar toolbar,
                                 TextView userEndAlert, ImageButton btnBack) {
        super(bindingComponent, root, localFieldCount);

        this.toolbar = toolbar;
    }

}
