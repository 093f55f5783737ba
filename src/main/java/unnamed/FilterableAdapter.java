/*
 * Serves a string array from an ItemProvider to a list view, optionally narrowed by an ItemFilter.
 * The constructor reads the provider's items and registers a DataObserver. When the provider
 * signals a change, the observer re-reads and re-filters the items; on invalidation it clears
 * them. setFilter applies a new filter at once. Subclasses supply newView and bindView, and
 * getView calls them to create a row only when no recycled view is given, then to fill it.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class FilterableAdapter extends BaseAdapter {
    public ItemProvider source;
    /**
     * The array actually shown: the provider's full list or the subset the filter accepted. It is
     * null after invalidation or when the provider returns null.
     */
    public String[] items;
    public Context context;
    public FilterableAdapter.ItemFilter filter;

    public DataObserver observer;

    public FilterableAdapter(Context context, ItemProvider source) {
        this.context = context;
        this.source = source;
        items = source.getItems();
        observer = new DataObserver();
        source.registerObserver(observer);
    }

    public abstract View newView(Context context, ViewGroup parent);

    public abstract void bindView(Context context, String item, View view);

    public FilterableAdapter.ItemFilter getFilter() {
        return filter;
    }

    /**
     * A null filter is stored but leaves items untouched and sends no refresh, so an earlier
     * filtered list stays until the provider next changes.
     */
    public void setFilter(FilterableAdapter.ItemFilter filter) {
        this.filter = filter;
        if (filter != null) {
            // Filtering always restarts from a fresh read of the provider, never from the current,
            // possibly already filtered, items. Example: provider {"a","bb","c"} with a filter
            // accepting length-1 strings gives {"a","c"}, count 2.
            final String[] originalItems = items = source.getItems();
            if (originalItems != null) {
                ArrayList itemList = new ArrayList();
                Iterator iterator = Arrays.<String>asList(originalItems).iterator();

                while(iterator.hasNext()) {
                    String item = (String)iterator.next();
                    if (filter.accept(item)) {
                        itemList.add(item);
                    }
                }

                if (itemList.size() > 0) {
                    items = (String[])itemList.toArray(new String[itemList.size()]);
                } else {
                    items = new String[0];
                }
            }

            notifyDataSetChanged();
        }
    }

    public int getCount() {
        // A null array counts as empty, so a list built after invalidation shows no rows.
        return items == null ? 0 : items.length;
    }

    public Object getItem(int position) {
        // There is no bounds check, so position must lie in 0 to getCount()-1.
        return items[position];
    }

    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever filtering shifts it.
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String item = this.items[position];
        // A new row is created only when the list offers none to recycle, so bindView must fully
        // reset a reused view.
        if (convertView == null) {
            convertView = this.newView(context, parent);
        }

        this.bindView(context, item, convertView);
        return convertView;
    }

    public class DataObserver extends DataSetObserver {
        public DataObserver() {
        }

        /**
         * Follows the same steps as setFilter, but also notifies when no filter is set, so an
         * unfiltered adapter still refreshes on every provider change.
         */
        public void onChanged() {
            super.onChanged();
            FilterableAdapter.setItems(FilterableAdapter.this, source.getItems());
            FilterableAdapter.ItemFilter filter = FilterableAdapter.this.getFilter();

            if (filter != null && FilterableAdapter.getItems(FilterableAdapter.this) != null) {
                List itemList = new ArrayList();
                Iterator iterator = Arrays.<String>asList(FilterableAdapter.getItems(FilterableAdapter.this)).iterator();

                while(iterator.hasNext()) {
                    String item = (String)iterator.next();
                    if (filter.accept(item)) {
                        itemList.add(item);
                    }
                }

                if (itemList.size() > 0) {
                    FilterableAdapter.setItems(
                            FilterableAdapter.this,
                            (String[])itemList.toArray(
                                    new String[itemList.size()]));
                } else {
                    FilterableAdapter.setItems(FilterableAdapter.this, new String[0]);
                }
            }

            FilterableAdapter.this.notifyDataSetChanged();
        }

        /**
         * Dropping the items makes getCount report 0 until the next onChanged reloads them.
         */
        public void onInvalidated() {
            super.onInvalidated();
            FilterableAdapter.setItems(FilterableAdapter.this, null);
            FilterableAdapter.this.notifyDataSetInvalidated();
        }
    }

    /**
     * Static accessors used by the inner observer; setItems returns the array it stored.
     */
    public static String[] setItems(FilterableAdapter adapter, String[] items) {
        adapter.items = items;
        return items;
    }

    public static String[] getItems(FilterableAdapter adapter) {
        return adapter.items;
    }

    public interface ItemFilter {
        boolean accept(String item);
    }
}
