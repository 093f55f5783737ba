/*
 * Clears ResultHolders on the main thread without nesting one clear inside another. When dispatch
 * is called while a clear is already running, the holder is posted as message 1 to a main-looper
 * Handler, and MessageCallback clears it later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadDispatcher {
    public static class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                ResultHolder resultHolder = (ResultHolder) message.obj;
                resultHolder.clear();
                return true;
            }
            else
                return false;
        }
    }

    public final Handler handler;
    public boolean dispatching;

    public MainThreadDispatcher() {
        handler = new Handler(Looper.getMainLooper(), new MainThreadDispatcher.MessageCallback());
    }

    public void dispatch(ResultHolder<?> resultHolder) {
        MiscUtils.checkMainThread();
        // A dispatch made from inside resultHolder.clear() finds the flag set and is deferred, so
        // the running clear finishes first.
        if (dispatching) {
           handler.obtainMessage(1, resultHolder).sendToTarget();
        }
        else {
            dispatching = true;
            resultHolder.clear();
            dispatching = false;
        }
    }

}
