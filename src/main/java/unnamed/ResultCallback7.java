package unnamed;

/**
 * Interface for handling service call backs. On {@link #onResult(ResultHolder)}
 * method will be passing the {@link ResultHolder} object that has to be type casted
 * based on the response object called.
 */
public interface ResultCallback7 {
    /**
     * Gets {@link ResultHolder} object as input. Type of content of {@link ResultHolder}
     * depends on the api executed.
     */
    void onResult(ResultHolder<?> resultHolder);

    /**
     * For any exceptions during api execution, {@link Exception} object is passed
     * through call back.
     */
    void onException(Exception exception);
}
