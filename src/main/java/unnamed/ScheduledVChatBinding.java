/*
 * Abstract data-binding class that keeps public final references to the views of a scheduled-VChat
 * list screen, including a nested LayoutBindingBase2 for the empty state. A subclass looks the
 * views up and passes them to the constructor, and callers then read the fields directly.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ScheduledVChatBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final ImageButton addButton;

    @NonNull
    public final View divider;

    @NonNull
    public final LayoutBindingBase2 emptyState;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView iconImage;

    /**
     * Hands the binding component, root view and local field count to ViewDataBinding first, then
     * stores the eight view references this class exposes.
     */
    public ScheduledVChatBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView backImage,
            ImageButton addButton,
            ConstraintLayout emptyStateContainer,
            View divider,
            LayoutBindingBase2 emptyState,
            TextView errorText,
            Toolbar toolbar,
            RecyclerView recyclerView,
            FrameLayout recyclerViewContainer,
            TextView titleText,
            TextView subtitleText,
            ImageView iconImage){
        super(bindingComponent, root, localFieldCount);
        this.backImage = backImage;
        this.addButton = addButton;
        this.divider = divider;
        this.emptyState = emptyState;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
    }
}
