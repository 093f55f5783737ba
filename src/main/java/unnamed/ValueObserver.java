package unnamed;

import androidx.lifecycle.Observer;

/**
 * Single-method callback that receives each new value, so it can be written as a lambda; it is a
 * LiveData Observer, so it can be passed to LiveData.observe.
 */
public interface ValueObserver<T> extends Observer<T> {
  @Override
  void onChanged(T value);
}
