/*
 * Holds the title and cancel views of one worker row. bind shows the model's name and wires the
 * cancel button so a click removes the bound position through the adapter's ItemRemover.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.task.model.WorkerModel;

import io.adaptivecards.R;

public class WorkerItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView cancelButton;

    public WorkerItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        cancelButton = itemView.findViewById(com.lansabex.squaremessenger.R.id.cancel_action);
    }

    public void bind(WorkerModel model,WorkerListAdapter.ItemRemover itemRemover,int position){
        titleView.setText(model.getName());
        // The position is captured when bound and passed unchanged to onCancelClick on each click.
        cancelButton.setOnClickListener((View view) -> onCancelClick(itemRemover,position,view));
    }

    public static void onCancelClick(WorkerListAdapter.ItemRemover itemRemover, int position, View view) {
        itemRemover.removeItem(position);
    }
}
