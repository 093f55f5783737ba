package unnamed;

/**
 * Single-method callback that receives each new value, so it can be written as a lambda.
 */
public interface ValueObserver<T> {
  void onChanged(T value);
}
