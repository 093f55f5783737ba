package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * Base of the app's view models. onCleared is public here so that the owners of a view model
 * (fragments and views that keep one without a ViewModelStore) can release it themselves.
 */
public abstract class BaseViewModel extends ViewModel {

    @Override
    public void onCleared() {
        super.onCleared();
    }
}
