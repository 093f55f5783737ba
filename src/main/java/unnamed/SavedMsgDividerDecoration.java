/*
 * Draws a drawable divider under each visible RecyclerView child except the last, spanning the
 * parent's width inside its padding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class SavedMsgDividerDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    public SavedMsgDividerDecoration(Context mContext) {
        this.divider = mContext.getResources().getDrawable(R.drawable.saved_msg_recyclerview_item_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stopping at childCount - 1 leaves no divider after the last attached child; with 0 or 1
        // children nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }
}
