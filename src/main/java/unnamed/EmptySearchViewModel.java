/*
 * Holds the views of the empty-search layout for data binding. The binding passes in each view
 * once through the constructor, and the final fields then stay fixed for the binding's life.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binding base of layout_empty_search: the empty-result view with image, title, description and
 * the search-with-new-keyword action.
 */
public abstract class EmptySearchViewModel extends ViewDataBinding {

    public final ConstraintLayout clEmptyView;
    public final TextView emptyViewDescription;
    public final TextView emptyViewTitle;
    public final ImageView msgboxEmptyImage;
    public final ScrollView loadingDialog;
    public final TextView tvSearchWithNewKeyword;

    /**
     * localFieldCount goes unchanged to ViewDataBinding. The views are stored in parameter order,
     * so a caller must pass them in exactly this order, or fields end up holding the wrong views.
     */
    public EmptySearchViewModel(Object bindingComponent, View root, int localFieldCount,
            ConstraintLayout clEmptyView,
            TextView emptyViewDescription,
            TextView emptyViewTitle,
            ImageView msgboxEmptyImage,
            ScrollView loadingDialog,
            TextView tvSearchWithNewKeyword) {
        super(bindingComponent, root, localFieldCount);
        this.clEmptyView = clEmptyView;
        this.emptyViewDescription = emptyViewDescription;
        this.emptyViewTitle = emptyViewTitle;
        this.msgboxEmptyImage = msgboxEmptyImage;
        this.loadingDialog = loadingDialog;
        this.tvSearchWithNewKeyword = tvSearchWithNewKeyword;
    }
}
