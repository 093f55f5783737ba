/*
 * Restarts the callback's drawable; LoadingAnimationCallback posts it each time the animation
 * ends.
 */
package unnamed;

public class RestartAnimationTask implements Runnable {

    public final LoadingAnimationCallback callback;


    public RestartAnimationTask(final LoadingAnimationCallback callback) {
        this.callback = callback;
    }


    @Override
    public void run() {
        this.callback.drawable.start();
    }

}
