/*
 * Declares a single accessor through which an implementer hands out its KeyedObjectStore.
 */
package unnamed;

public interface ViewModelStoreOwner {
    KeyedObjectStore getViewModelStore();
}
