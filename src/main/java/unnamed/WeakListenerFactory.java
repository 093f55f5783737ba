/*
 * Creates a BindingWeakReference for a binding, one local field id and a reference queue.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;

import java.lang.ref.ReferenceQueue;

public interface WeakListenerFactory {
    BindingWeakReference createWeakListener(
            final ViewDataBinding viewDataBinding, final int localFieldId, final ReferenceQueue<ViewDataBinding> referenceQueue);
}
