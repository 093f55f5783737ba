package unnamed;

/**
 * T must be both a Throwable and this interface, so getThrowable returns the implementing type
 * itself.
 */
public interface ThrowableProvider<T extends Throwable & ThrowableProvider<T>> {

	/**
	 * @return a throwable of the implementing type
	 */
	T getThrowable();
}
