package unnamed;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData that a view model changes with update(value) from any thread: on the main thread the
 * value is set at once, from other threads it is posted to the main thread.
 */
public class UpdatableLiveData<T> extends MutableLiveData<T> {

    public UpdatableLiveData() {
        super();
    }

    public UpdatableLiveData(T value) {
        super(value);
    }

    public void update(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }
}
