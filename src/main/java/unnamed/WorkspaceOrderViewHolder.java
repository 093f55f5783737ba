/*
 * Holds the title TextView of a workspace-order list row, looked up once when the holder is
 * created so setTitle can set styled text without another lookup.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class WorkspaceOrderViewHolder extends RecyclerView.ViewHolder
{
    public TextView titleView;

    public WorkspaceOrderViewHolder(View itemView)
    {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.textViewWorkspaceOrderTitle);
    }

    public void setTitle(SpannableStringBuilder text)
    {
        titleView.setText(text);
    }
}
