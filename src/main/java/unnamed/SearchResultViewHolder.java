package unnamed;

import android.view.View;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class SearchResultViewHolder extends SelectableViewHolder2{
    public final Object item;
    public View rootView;
    public TextView resultText;
    public SearchResultViewHolder(View v, Object object) {
        super(v);
        this.item = object;
        this.rootView = v;
        resultText = v.findViewById(R.id.search_result_text);

    }

    public void bindResult(TotalSearchItem item) {
        // Builds the label from the search_result string and the item's index, e.g. index 3 gives
        // "<search_result> (3)".
        String resultText = this.resultText.getContext().getString(R.string.search_result) + " (" + item.getIndex() + ")";
        this.resultText.setText(resultText);


    }

}
