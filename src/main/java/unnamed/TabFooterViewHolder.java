package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The empty bottom row of the tab settings list; nothing is bound to it.
 */
public class TabFooterViewHolder extends RecyclerView.ViewHolder {

    public TabFooterViewHolder(View itemView) {
        super(itemView);
    }
}
