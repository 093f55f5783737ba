/*
 * Holds a row's view together with the ListItemBindingBase listener given at construction.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContactViewHolder2 extends RecyclerView.ViewHolder {
    public ListItemBindingBase listener;
    public ContactViewHolder2(View itemView, ListItemBindingBase itemListener) {
        super(itemView);
        this.listener = itemListener;
    }
}
