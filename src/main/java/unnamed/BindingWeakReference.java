/*
 * Keeps a weak reference to a ViewDataBinding, together with one observed value and the listener
 * that watches it. setValue and unregisterValue add and remove that value from the listener.
 * getBinding detaches the value once the binding has been collected. Passing the ReferenceQueue to
 * super lets the reference be queued after collection.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class BindingWeakReference<T> extends WeakReference<ViewDataBinding> {

    public final int localFieldId;
    public final Listener<T> listener;
    public T value;

    public BindingWeakReference(ViewDataBinding binding, int localFieldId, Listener<T> listener, ReferenceQueue<ViewDataBinding> queue) {
        super(binding, queue);
        this.localFieldId = localFieldId;
        this.listener = listener;
    }

    public ViewDataBinding getBinding() {
        ViewDataBinding binding = (ViewDataBinding) get();
        if (binding == null) {
            // The binding is gone, so the value is detached here and no longer holds callbacks for
            // it.
            unregisterValue();
        }
        return binding;
    }

    public T getValue() {
        return this.value;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.listener.setLifecycleOwner(lifecycleOwner);
    }

    public void setValue(T value) {
        // Detaching the old value first keeps at most one value registered at a time. Setting the
        // same value again removes it and then adds it back.
        unregisterValue();
        this.value = value;
        if (this.value != null) {
            this.listener.addListener(this.value);
        }
    }

    /**
     * Returns true only if a value was present and removed from the listener. The field is cleared
     * in both cases.
     */
    public boolean unregisterValue() {
        boolean z;
        T currentValue = this.value;
        if (currentValue != null) {
            z = true;
            this.listener.removeListener(currentValue);
        } else {
            z = false;
        }
        this.value = null;
        return z;
    }
}
