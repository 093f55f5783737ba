/*
 * Acts as a lifecycle, saved-state and view-model owner tied to a fragment but with its own
 * LifecycleRegistry and SavedStateRegistryController, both created lazily by initialize. The
 * getters call initialize first, while handleLifecycleEvent, setCurrentState, performRestore and
 * performSave do not, so initialize or one of the getters must run before them. The default
 * view-model factory is taken from the fragment when the fragment supplies a non-default one, and
 * is otherwise built once as a SavedStateViewModelFactory over this owner and the fragment's
 * arguments.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

public class FragmentLifecycleOwner implements HasDefaultViewModelProviderFactory, SavedStateRegistryOwner, ViewModelStoreOwner {

    ///////////////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////////////
    public final Fragment fragment;
    /**
     * Supplied by the caller and returned as is; initialize does not create or change it.
     */
    public final KeyedObjectStore viewModelStore;

    public LifecycleRegistry lifecycleRegistry = null;
    public SavedStateRegistryController savedStateRegistryController = null;

    public ViewModelProvider.Factory defaultViewModelFactory;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 생성자
     *
     * @param fragment 프래그먼트
     * @param objectStore Lifecycle의 ViewModelStore
     */
    public FragmentLifecycleOwner(Fragment fragment, KeyedObjectStore objectStore) {
        this.fragment = fragment;
        this.viewModelStore = objectStore;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods [own::public]
    ///////////////////////////////////////////////////////////////////////////

    public void handleLifecycleEvent(Lifecycle.Event event) {
        lifecycleRegistry.handleLifecycleEvent(event);
    }

    public void initialize() {
        // The registry's presence doubles as the initialized flag, so repeated calls create
        // nothing new and isInitialized reads the same field.
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
            savedStateRegistryController = SavedStateRegistryController.create(this);
        }
    }

    public boolean isInitialized() {
        return lifecycleRegistry != null;
    }

    public void performRestore(Bundle savedState) {
        // Fails if neither initialize nor a getter has run, since the controller is still null.
        savedStateRegistryController.performRestore(savedState);
    }

    public void performSave(Bundle outBundle) {
        savedStateRegistryController.performSave(outBundle);
    }

    public void setCurrentState(Lifecycle.State state) {
        lifecycleRegistry.setCurrentState(state);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods [implements::ViewModelStoreOwner]
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public KeyedObjectStore getViewModelStore() {
        // Initializes the lifecycle on first access even though the store itself needs no setup.
        initialize();
        return this.viewModelStore;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Methods [implements::HasDefaultViewModelProviderFactory]
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = fragment.getDefaultViewModelProviderFactory();
        // A factory other than the fragment's mDefaultFactory replaces the cached one on each call
        // and is returned directly.
        if (!factory.equals(fragment.mDefaultFactory)) {
            defaultViewModelFactory = factory;
            return defaultViewModelFactory;
        }
        // Built only on the first call that reaches here; later calls return the cached factory.
        if (defaultViewModelFactory == null) {
            Context context = fragment.requireContext().getApplicationContext();

            // Unwraps ContextWrapper layers looking for the Application; a chain that ends without
            // one yields a factory with a null application.
            while (context instanceof ContextWrapper) {
                if (context instanceof Application) {
                    defaultViewModelFactory = new SavedStateViewModelFactory((Application) context, this, fragment.getArguments());
                    return defaultViewModelFactory;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            defaultViewModelFactory = new SavedStateViewModelFactory(null, this, fragment.getArguments());
        }
        return defaultViewModelFactory;
    }

    @Override
    public Lifecycle getLifecycle() {
        initialize();
        return lifecycleRegistry;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods [implements::SavedStateRegistryOwner]
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        initialize();
        return savedStateRegistryController.getSavedStateRegistry();
    }
}
