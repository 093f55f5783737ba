package unnamed;

/**
 * Callbacks for a running task's state changes, progress and completion.
 */
public interface ProgressListener {

  /**
   * onStateChanged
   *
   * @param running the running state
   */
  void onStateChanged(boolean running);

  /**
   * Called on the finished.
   */
  void onComplete();

  /**
   * onProgressChanged
   *
   * @param percent the current progress
   */
  void onProgressChanged(final int percent);

}
