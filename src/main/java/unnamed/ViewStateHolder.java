/*
 * Holds four final view lookups: ViewStateEntry values per view, views by int id, views by String
 * name, and viewSet.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

public class ViewStateHolder {

    public final androidx.collection.a_2<View, ViewStateEntry> viewDataMap = new androidx.collection.a_2<>();
    public final SparseArray<View> viewsByIdMap = new SparseArray<>();

    public final androidx.collection.b_2<View> viewSet = new androidx.collection.b_2<>();

    public final androidx.collection.a_2<String, View> viewsByNameMap = new androidx.collection.a_2<>();

}
