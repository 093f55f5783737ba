/*
 * Turns gesture-detector callbacks into single-tap and double-tap callbacks, holding each single
 * tap back long enough for a double tap to cancel it. onSingleTapUp queues message 21 on
 * tapHandler with a 300 ms delay. If onDoubleTap sees ACTION_DOWN before that delay ends, it
 * removes the pending message and reports the tap position. In that case the single-tap callback
 * never runs for the gesture.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SingleTapListener extends GestureDetector.SimpleOnGestureListener
{
    public final String tag = SingleTapListener.class.getSimpleName();
    public TapCallback callback;
    public Handler tapHandler;
    
    public SingleTapListener(TapCallback callback)
    {
        this.callback = callback;
        // The no-argument Handler constructor binds to the Looper of the thread that builds this
        // listener. Building it on a thread without a Looper throws.
        this.tapHandler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                try {
                    if (SingleTapListener.this.callback != null) {
                        switch (m.what) {
                            case 21:
                                Logger.logWarning("ACTION_SINGLE_TAP handler call", getTag());
                                SingleTapListener.this.callback.onSingleTap();
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the callback are caught so they do not leave handleMessage.
                    // They are logged only when error logging is enabled.
                    if (Logger.isErrorEnabled())
                        Logger.logException(e, getTag());
                }
            }
        };
    }
    
    private String getTag()
    {
        return tag;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        int act = event.getAction() & MotionEvent.ACTION_MASK;
        
        switch (act) {
            
            case MotionEvent.ACTION_DOWN:
                
                Logger.logWarning("ACTION_DOUBLE_TAP", getTag());
                
                if (tapHandler != null)
                    tapHandler.removeMessages(21);
                
                callback.onDoubleTap(
                        event.getX(),
                        event.getY()
                );
                break;
        }
        return true;
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        Logger.logWarning("ACTION_SINGLE_TAP", getTag());
        
        Message m = new Message();
        m.what = 21;
        tapHandler.sendMessageDelayed(m, 300L);
        
        return true;
    }
}
