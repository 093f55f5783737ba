/*
 * A RecyclerView holder whose item view is a bare FrameLayout filling its parent; create builds
 * it, and getFrameLayout returns it so callers can put content inside.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public final class FrameViewHolder extends RecyclerView.ViewHolder {
    public FrameViewHolder(FrameLayout frameLayout) {
        super(frameLayout);
    }

    public static FrameViewHolder create(ViewGroup parent) {
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // Each container gets a fresh id from ViewCompat, so two holders never share an id even
        // though they come from the same factory.
        frameLayout.setId(ViewCompat.generateViewId());

        // Save-state is turned off, so the container's hierarchy state is neither saved nor
        // restored under its generated id.
        frameLayout.setSaveEnabled(false);
        return new FrameViewHolder(frameLayout);
    }

    public FrameLayout getFrameLayout() {
        return (FrameLayout) itemView;
    }
}
