/*
 * Holds a RecyclerView row's title TextView, found once by R.id.title, so setTitle only sets its
 * text.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.adaptivecards.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public TitleViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
