/*
 * Binds a no-result notice and up to three suggested search terms to a list row. bindSearchResult
 * writes the notice text, shows one button per suggestion when there are one to three, highlights
 * the button whose term equals the last query, and wires each button to report its index through
 * the listener. The view references are looked up once in the constructor and reused on every
 * bind.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class RecommendSearchViewHolder extends RecyclerItemHolder {
    /**
     * Used for strings, drawables and colors during binding.
     */
    public Context context;
    public TextView resultText;
    public TextView firstButton;
    public TextView secondButton;
    public TextView thirdButton;

    /**
     * Resolves the result text and the three buttons from itemView once, so binding does no view
     * lookups.
     */
    public RecommendSearchViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        resultText = (TextView) itemView.findViewById(R.id.recommand_result_text);
        firstButton = (TextView) itemView.findViewById(R.id.recommand_search_first);
        secondButton = (TextView) itemView.findViewById(R.id.recommand_search_second);
        thirdButton = (TextView) itemView.findViewById(R.id.recommand_search_third);
    }

    public void bindSearchResult(final TextListItem item, final UserActionListener listener, String lastQuery) {
        if (item == null) {
            return;
        }

        // The item title is inserted into the localized no-result message with String.format.
        String resultStr = String.format(context.getString(R.string.no_search_result_for_keyword), item.getTitle());
        resultText.setText(resultStr);

        // With no suggestions the method stops here, so the buttons keep whatever visibility,
        // style and listeners an earlier bind gave them.
        if (item.getItems() == null || item.getItems().size() <= 0) {
            return;
        }

        // Index of the last query among the suggestions, or -1 when absent; it chooses which
        // button is styled as selected below.
        int position = item.getItems().indexOf(lastQuery);
        // One to three suggestions show that many buttons in order; any larger count hides all
        // three.
        switch (item.getItems().size()) {
            case 1:
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.GONE);

                firstButton.setText(item.getItems().get(0));
                break;
            case 2:
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.GONE);

                firstButton.setText(item.getItems().get(0));
                secondButton.setText(item.getItems().get(1));
                break;
            case 3:
                firstButton.setVisibility(View.VISIBLE);
                secondButton.setVisibility(View.VISIBLE);
                thirdButton.setVisibility(View.VISIBLE);

                firstButton.setText(item.getItems().get(0));
                secondButton.setText(item.getItems().get(1));
                thirdButton.setText(item.getItems().get(2));
                break;
            default:
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.GONE);
                break;
        }

        // Positions 0 to 2 give the matching button the selected background and light text, while
        // -1 or a higher index falls back to the first button. Example: suggestions [a, b, c] with
        // last query b gives position 1, so only the second button is selected. Styling is applied
        // even to hidden buttons.
        switch(position) {
            case 0:
                firstButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_selected));
                secondButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_unselected));
                thirdButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_unselected));
                firstButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_fdfdfd));
                secondButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111));
                thirdButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111));
                break;
            case 1:
                firstButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_unselected));
                secondButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_selected));
                thirdButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_unselected));
                firstButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111));
                secondButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_fdfdfd));
                thirdButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111));
                break;
            case 2:
                firstButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_unselected));
                secondButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_unselected));
                thirdButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_selected));
                firstButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111));
                secondButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111));
                thirdButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_fdfdfd));
                break;
            default:
                firstButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_selected));
                secondButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_unselected));
                thirdButton.setBackground(ColorUtil.getDrawable(context, R.drawable.drawable_recommand_btn_unselected));
                firstButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_fdfdfd));
                secondButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111));
                thirdButton.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111));
                break;
        }

        // Each button reports the title, the full suggestion list and its fixed index, 0 for the
        // first; listeners are attached even to hidden buttons.
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGroupChanged(item.getTitle(), item.getItems(), 0);
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGroupChanged(item.getTitle(), item.getItems(), 1);
            }
        });
        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGroupChanged(item.getTitle(), item.getItems(), 2);
            }
        });
    }
}
