package unnamed;

import androidx.lifecycle.LiveData;

/**
 * Each LiveData is created lazily by whichever getter or setter runs first, so observers and
 * setters share one instance.
 */
public class HeaderViewModel extends BaseViewModel {

    public ObservableLiveData<String> title;
    public ObservableLiveData<String> subtitle;

    public HeaderViewModel() {
    }

    public LiveData<String> getTitle() {
        if (title == null) {
            title = new ObservableLiveData<>();
        }
        return title;
    }

    public LiveData<String> getSubtitle() {
        if (subtitle == null) {
            subtitle = new ObservableLiveData<>();
        }
        return subtitle;
    }

    public void setTitle(String title) {
        if (this.title == null) {
            this.title = new ObservableLiveData<>();
        }
        this.title.setValue(title);
    }

    public void setSubtitle(String subtitle) {
        if (this.subtitle == null) {
            this.subtitle = new ObservableLiveData<>();
        }
        this.subtitle.setValue(subtitle);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // A field is dropped only when hasObservers() returns false. A later getter or setter then creates a
        // fresh instance, and earlier observers are not attached to it.
        if (this.subtitle != null && !this.subtitle.hasObservers()) {
            this.subtitle = null;
        }

        if (this.title != null && !this.title.hasObservers()) {
            this.title = null;
        }

    }
}
