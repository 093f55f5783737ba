/*
 * Row holder that shows the number of search results, formatted through the search_result_count
 * string resource.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class SearchResultCountViewHolder extends RecyclerItemHolder {
    public Context context;
    public TextView resultCountView;

    public SearchResultCountViewHolder(Context context, View view) {
        super(view);
        this.resultCountView = (TextView) view.findViewById(R.id.result_count);
        this.context = context;
    }

    public void setResultCount(int count) {
        // The count is boxed as the single format argument, so for 12 the resource's placeholder
        // receives 12.
        this.resultCountView.setText(this.context.getString(R.string.search_result_count, new Object[]{Integer.valueOf(count)}));
    }
}
