/*
 * RecyclerView adapter that shows a list of CategoryItem flags, one row each. onCreateViewHolder
 * inflates the row layout and FlagViewHolder looks up its container and text view once;
 * onBindViewHolder then tags the row with its item and has MemoUtils style it from the item's name
 * and color.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.List;

public class SelectedMemoFlagAdapter extends RecyclerView.Adapter<SelectedMemoFlagAdapter.FlagViewHolder> {

    /**
     * Held as passed in; changes to this list show on screen only after the adapter is notified.
     */
    public final List<CategoryItem> memoFlags;
    public Context context;

    public SelectedMemoFlagAdapter(Context context, List<CategoryItem> memoFlags) {
        this.memoFlags = memoFlags;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return memoFlags.size();
    }

    @Override
    public void onBindViewHolder(FlagViewHolder holder, int position) {
        CategoryItem memoFlag = memoFlags.get(position);

        // The item is stored on the row view so code holding only the view can get back the flag
        // it shows.
        holder.getRootView().setTag(memoFlag);
        MemoUtils.setCategoryBackground(context, holder.getContainer(), holder.getFlagText(), memoFlag.getName(), memoFlag.getColor());
    }

    @Override
    public FlagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_memo_flag_list_item, parent, false);
        return new FlagViewHolder(view);
    }

    /**
     * Inner, non-static class; caches the views so that binding does not call findViewById each
     * time.
     */
    public class FlagViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ConstraintLayout container;
        public TextView flagText;

        public FlagViewHolder(View view) {
            super(view);
            rootView = view;
            container = view.findViewById(R.id.flag_container);
            flagText = view.findViewById(R.id.text_flag);
        }

        public View getRootView() {
            return rootView;
        }

        public ConstraintLayout getContainer() {
            return container;
        }

        public TextView getFlagText() {
            return flagText;
        }
    }


}
