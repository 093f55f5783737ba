/*
 * Exposes LiveData's protected setValue and postValue as public methods so that outside code can
 * update the value.
 */
package unnamed;

import androidx.lifecycle.LiveData;

/**
 * 옵저버블 상태를 제공하는 클래스
 */
public class ObservableLiveData<V> extends LiveData<V> {
    public ObservableLiveData(V value) {
        super(value);
    }

    public ObservableLiveData() {
    }

    @Override
    public void postValue(V value) {
        super.postValue(value);
    }

    @Override
    public void setValue(V value) {
        super.setValue(value);
    }

}
