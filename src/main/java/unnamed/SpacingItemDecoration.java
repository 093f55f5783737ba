package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around every item of a RecyclerView: half the given dimension on each side, so
 * neighbouring items are a whole dimension apart.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int halfSpace;

    public SpacingItemDecoration(Context context, int spacingDimenRes) {
        this.halfSpace = context.getResources().getDimensionPixelSize(spacingDimenRes) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
