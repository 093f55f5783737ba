/*
 * Abstract base that pairs a deprecated helper, which creates a fragment by class name through
 * Fragment.instantiate, with abstract isActive and findViewById methods for subclasses to supply.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentFactory {
    @Deprecated
    public Fragment instantiateFragment(Context context, String fragmentClassName, Bundle args) {
        return Fragment.instantiate(context, fragmentClassName, args);
    }

    public abstract boolean isActive();

    public abstract View findViewById(int id);
}
