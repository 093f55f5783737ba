/*
 * Shows the recent search keywords from RecentSearchHelper in a RecyclerView. Binding stores each
 * keyword as the tag of its row and remove button. Tapping a row passes its tag to
 * Listener.onKeywordClick. Tapping remove deletes that keyword from the store, reloads the whole
 * list, redraws every row and then calls onKeywordRemoved.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.List;

public class RecentKeywordAdapter extends RecyclerView.Adapter<RecentKeywordAdapter.KeywordViewHolder> {
    /**
     * Replaced wholesale by reloadKeywords rather than edited in place.
     */
    public List<String> keywords;
    public Listener listener;

    public interface Listener {
        void onKeywordClick(String keyword);

        void onKeywordRemoved();
    }

    /**
     * The list is loaded once here and read again only through reloadKeywords.
     */
    public RecentKeywordAdapter(Listener listener) {
        this.keywords = RecentSearchHelper.getRecentKeywords();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    /**
     * Not static, so its listeners can reach listener, reloadKeywords and notifyDataSetChanged.
     */
    public class KeywordViewHolder extends RecyclerView.ViewHolder {
        public TextView keywordText;
        public ImageView removeButton;
        /**
         * Holds the same view passed to the base class.
         */
        public View itemView;

        public KeywordViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            // 항목 전체 클릭 리스너
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 태그에서 키워드 가져오기
                    String keyword = (String) v.getTag();
                    // Empty or untagged rows are ignored.
                    if (listener != null && !TextUtils.isEmpty(keyword)) {
                        listener.onKeywordClick(keyword);
                    }
                }
            });

            keywordText = itemView.findViewById(R.id.tv_recent_keyword);
            removeButton = itemView.findViewById(R.id.iv_remove_recent_keyword);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the tag that onBindViewHolder placed on this button for the current
                    // row.
                    String keyword = (String) removeButton.getTag();
                    if (!TextUtils.isEmpty(keyword)) {
                        // 키워드 삭제
                        RecentSearchHelper.removeRecentKeyword(keyword);

                        // 목록 새로고침
                        reloadKeywords();
                        // A full refresh is used because the list was replaced, not edited at one
                        // position.
                        notifyDataSetChanged();

                        // 리스너에 알림
                        if (listener != null) {
                            listener.onKeywordRemoved();
                        }
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public KeywordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recent_keyword, parent, false);
        return new KeywordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KeywordViewHolder holder, int position) {
        // Both tags must be set on every bind, since the click listeners depend on them for
        // recycled rows.
        String keyword = keywords.get(position);
        holder.keywordText.setText(keyword);

        // 삭제 버튼에 키워드 태그 설정 (삭제 시 식별용)
        holder.removeButton.setTag(keyword);

        // 항목 전체에 키워드 태그 설정 (클릭 시 식별용)
        holder.itemView.setTag(keyword);
    }

    /**
     * 키워드 목록 새로고침
     */
    public void reloadKeywords() {
        // Does not notify the adapter; callers must call notifyDataSetChanged after it.
        this.keywords = RecentSearchHelper.getRecentKeywords();
    }
}
