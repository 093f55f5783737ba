package unnamed;

import android.view.View;

/** Makes and fills the header view of a month page. */
public interface ViewHolderFactory<T extends ViewHolder> {

    T createViewHolder(View view);

    void bindViewHolder(T viewHolder, CalendarMonth month);
}
