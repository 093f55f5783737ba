/*
 * Data-binding base for a list screen with a loading view, a recycler view and an empty-state
 * scroll view. The constructor also takes the empty-state text, images and container, but it
 * stores only the scroll view, the loading view and the recycler view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;

public abstract class ListLoadingBinding extends ViewDataBinding {
    @NonNull
    public final CustomLoadingView loadingView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final NestedScrollView scrollView;

    public ListLoadingBinding(@Nullable Object bindingComponent, @NonNull View root, int
            localFieldCount, TextView txtEmptyActionText, NestedScrollView emptyView,
                                 ImageView imgEmptyImage, ConstraintLayout emptyTextContainer,
                                 ImageView imgEmptyIcon, CustomLoadingView loadingView,
                                 RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        // The parameter named emptyView is the NestedScrollView kept as scrollView.
        this.scrollView = emptyView;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
    }

}
