/*
 * Runnable that ignores its constructor arguments; run does nothing.
 */
package unnamed;

import android.os.Handler;

public class HandlerTask implements Runnable {

    public HandlerTask(Handler handler, int what) {
    }

    @Override
    public void run() {
    }

}
