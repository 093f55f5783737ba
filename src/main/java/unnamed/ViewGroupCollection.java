/*
 * ViewGroupHolder subclass whose add and remove pass views straight to the inherited container.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewGroupCollection extends ViewGroupHolder implements ViewContainer{

    public ViewGroupCollection(Context context, ViewGroup viewGroup, View view) {
        super(context, viewGroup, view);
    }

    public static ViewGroupCollection from(ViewGroup viewGroup) {
        // The cast throws ClassCastException if obtain returns a holder of another type.
        return (ViewGroupCollection) obtain(viewGroup);
    }

    @Override
    public void add(View view) {
        container.add(view);
    }

    @Override
    public void remove(View view) {
        container.remove(view);
    }

}
