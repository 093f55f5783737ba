package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContactViewHolder2 extends RecyclerView.ViewHolder {
    public ItemListener listener;
    public ContactViewHolder2(View itemView, ItemListener itemListener) {
        super(itemView);
        this.listener = itemListener;
    }
}
