/*
 * Wraps a RecyclerView row view; the constructor passes the view to the base holder and looks up
 * the two text views by id inside it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class IndexAddViewHolder extends RecyclerView.ViewHolder {

    public IndexAddViewHolder(View view) {
        super(view);

        TextView addView = (TextView) view.findViewById(R.id.index_add);
        TextView addDescriptionView = (TextView) view.findViewById(R.id.index_add_description);
    }
}
