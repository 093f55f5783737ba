package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.widget.CustomLoadingView;

/**
 * Data-binding base for a list screen with a loading state; the constructor only stores the views
 * in the order passed. The toolbar is itself a nested binding.
 */
public abstract class LoadingListBinding extends ViewDataBinding {
    public final TextView titleText;
    public final ChatInputBinding toolbar;
    public final CustomLoadingView loadingView;
    public final TextView emptyText;
    public final View divider;
    public final RecyclerView recyclerView;

    public LoadingListBinding(Object obj, View view, int i, TextView textView, ChatInputBinding chatInputBinding, CustomLoadingView customLoadingView, TextView textView2, View view2, RecyclerView recyclerView2) {
        super(obj, view, i);
        this.titleText = textView;
        this.toolbar = chatInputBinding;
        this.loadingView = customLoadingView;
        this.emptyText = textView2;
        this.divider = view2;
        this.recyclerView = recyclerView2;
    }
}
