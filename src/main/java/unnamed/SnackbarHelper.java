/*
 * Shows a long-duration snackbar with one action under anchorView, and does nothing when
 * anchorView is null. The snackbar's colors are restyled, its message text is capped at three
 * lines, and a custom shape is drawn on the inner layout. The outer view gets a transparent
 * background and padding that insets it from the screen edges.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class SnackbarHelper {

    public static void showSnackbar(View anchorView, Context context, String contentText, String actionText, View.OnClickListener clickListener) {

        if (anchorView != null) {
            Snackbar snackbar = Snackbar.make(anchorView, contentText, Snackbar.LENGTH_LONG);

            snackbar.setTextColor(ColorUtil.getColor(context, ColorIds.color_ffffff_111111));
            snackbar.setActionTextColor(ColorUtil.getColor(context, ColorIds.color_7eb4f6_2a82f0));

            snackbar.setAction(actionText, clickListener);
            Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
            // Assumes the first child of the snackbar view is its SnackbarContentLayout; any other
            // layout fails this cast.
            SnackbarContentLayout innerLayout = (SnackbarContentLayout) snackBarView.getChildAt(0);
            TextView textView = null;
            for (int i = 0; i < innerLayout.getChildCount(); i++) {
                View view = innerLayout.getChildAt(i);
                // Buttons are skipped so that the action button is not taken for the message; if
                // several TextViews are present, the last one wins.
                if (view instanceof TextView && !(view instanceof Button)) {
                    textView = (TextView) view;
                }
            }
            if (textView != null) {
                textView.setMaxLines(3);
            }
            innerLayout.setBackgroundResource(DrawableIds.shape_custom_toast);
            // With the outer background transparent, only the inner shape shows, inset by 12 dp at
            // each side and 56 dp at the bottom.
            snackBarView.setBackgroundColor(Color.TRANSPARENT);
            snackBarView.setPadding(DisplayUtils.dpToPxRounded(context, 12.0F), 0, DisplayUtils.dpToPxRounded(context, 12.0F), DisplayUtils.dpToPxRounded(context, 56.0F));
            snackbar.show();
        }
    }
}
