/*
 * Binds quick-input rows for a RecyclerView from a QuickInputData holder. Each row shows the
 * content of its item's first column. Tapping a row forwards that column's action and content,
 * with the holder's source id, to the registered listener. setData uses the RecyclerView saved in
 * onAttachedToRecyclerView, so the adapter must be attached before it is called.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomInputActionJsonEntry;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class QuickInputAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "lz4";
    private QuickInputData data;
    private QuickInputListener listener;
    private ArrayList<NcustomDataEntry.NcustomInputJsonEntry> items;
    private RecyclerView recyclerView;

    @Override
    public int getItemCount() {
        // A null item list counts as zero rows.
        ArrayList<NcustomDataEntry.NcustomInputJsonEntry> arrayList = this.items;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    public QuickInputAdapter(Context context, QuickInputData data2) {
        this.data = data2;
        // getItems returns the holder's own list field, so the adapter reads the same list object
        // the holder keeps.
        this.items = data2.getItems();
    }

    public void dispatchQuickInput(NcustomInputActionJsonEntry action, long sourceId, String content) {
        // With no listener set, a tap is ignored.
        if (this.listener != null) {
            this.listener.onQuickInputClick(action, sourceId, content);
        }
    }

    public void setData(QuickInputData newData) {
        this.data = newData;
        this.items = this.data.getItems();
        // Throws if the adapter was never attached, because recyclerView is only set on attach.
        this.recyclerView.getLayoutManager().scrollToPosition(0);
    }

    public void setListener(QuickInputListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView2) {
        super.onAttachedToRecyclerView(recyclerView2);
        this.recyclerView = recyclerView2;
        // Attaching the adapter also makes the RecyclerView visible.
        recyclerView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null item at this position is skipped and the row is left as it was.
        if (this.items != null && this.items.get(position) != null) {
            try {
                if (holder instanceof QuickInputViewHolder) {
                    QuickInputViewHolder viewHolder = (QuickInputViewHolder) holder;
                    if (this.data != null && this.items.size() > 0) {
                        // Only the first column is used. An item with no columns throws here, and
                        // the exception is caught below and logged.
                        NcustomInputActionJsonEntry action = this.items.get(position).cols.get(0).action;
                        String content = this.items.get(position).cols.get(0).content;
                        // The source id is read at bind time and captured by the listener, so a
                        // later setSourceId takes effect only when the row is bound again.
                        long sourceId = this.data.getSourceId();
                        viewHolder.nameView.setText(content);
                        viewHolder.bubbleLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                QuickInputAdapter.this.dispatchQuickInput(action, sourceId, content);
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                Logger2.logException(ex, TAG);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The view type is ignored; every row uses the same bubble layout.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bubble_ncustom_quick_input_received, parent, false);
        return new QuickInputViewHolder(item);
    }

    public interface QuickInputListener {
        void onQuickInputClick(NcustomInputActionJsonEntry action, long sourceId, String content);
    }

    public static class QuickInputData {
        private ArrayList<NcustomDataEntry.NcustomInputJsonEntry> items;
        /**
         * Zero until setSourceId is called.
         */
        private long sourceId = 0;

        public QuickInputData() {
        }

        public long getSourceId() {
            return this.sourceId;
        }

        public ArrayList<NcustomDataEntry.NcustomInputJsonEntry> getItems() {
            return this.items;
        }

        public void setSourceId(long src) {
            this.sourceId = src;
        }

        public void setItems(ArrayList<NcustomDataEntry.NcustomInputJsonEntry> itms) {
            this.items = itms;
        }
    }

    public static class QuickInputViewHolder extends RecyclerView.ViewHolder {
        FrameLayout bubbleLayout;
        TextView nameView;

        public QuickInputViewHolder(View v) {
            super(v);
            this.bubbleLayout = (FrameLayout) v.findViewById(R.id.chat_bubble_quickinput_item);
            this.nameView = (TextView) v.findViewById(R.id.quickinput_item_name);
        }
    }
}
