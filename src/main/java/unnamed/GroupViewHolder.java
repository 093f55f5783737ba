/*
 * View holder for a group row: it finds a name label, a count label and a collapse icon in the row
 * view. bindGroup shows the group's title and hides the other two.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class GroupViewHolder extends SelectableViewHolder2 {
    public TextView nameText;
    public TextView countText;
    public ImageView collapseIcon;

    public GroupViewHolder(final Context context, final View view) {
        super(view);
        nameText = (TextView) view.findViewById(R.id.name_text);
        countText = (TextView) view.findViewById(R.id.count_text);
        collapseIcon = (ImageView) view.findViewById(R.id.collapse_icon);
    }

    public void bindGroup(final ExpandableItem2 group) {

        String indentCountTxt = "";
        // Every title except "Assignor" (any case) gets its indent in parentheses, so "Team" with
        // indent 2 shows "Team(2)".
        if( !group.getTitle().equalsIgnoreCase("Assignor") ) indentCountTxt = "(" + group.getIndent() + ")";
        nameText.setText(group.getTitle() + indentCountTxt);
        countText.setVisibility(View.GONE);
        collapseIcon.setVisibility(View.GONE);
    }
}
