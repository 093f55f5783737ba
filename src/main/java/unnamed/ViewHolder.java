/*
 * Holds one non-null item View; a null view throws NullPointerException at construction.
 */
package unnamed;

import android.view.View;

public class ViewHolder {
    public final View getView() {
        return view;
    }

    public final View view;

    public ViewHolder(View itemView) {
        java.util.Objects.requireNonNull(itemView, "view");

        this.view = itemView;
    }
}
