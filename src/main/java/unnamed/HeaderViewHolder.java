/*
 * Holds a group header row: the constructor finds the header text view once, bindItem fills it
 * with the item's title, and selection calls go straight to the superclass.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class HeaderViewHolder extends SelectableViewHolder2 {
  public TextView headerText;

  public HeaderViewHolder(View itemView) {
    super(itemView);
    findViews(itemView);
  }

  @Override
  public void onSelectionChanged(boolean selected) {
    super.onSelectionChanged(selected);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
  }

  public void bindItem(ExpandableItem3 item) {
    // Any item that is not a MemberGroupItem throws ClassCastException here.
    MemberGroupItem memberGroupItem = (MemberGroupItem)item;
    this.headerText.setText(memberGroupItem.getTitle());
  }

  public final void findViews(View itemView) {
    this.headerText = (TextView)itemView.findViewById(R.id.tv_header);
  }
}
