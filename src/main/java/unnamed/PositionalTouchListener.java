/*
 * A touch listener that keeps a fixed position and forwards each touch, together with that
 * position, to a shared handler. One handler can serve many views and tell them apart, and its
 * return value decides whether the touch is consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public final class PositionalTouchListener implements View.OnTouchListener
{
    public final PositionalTouchHandler handler;
    public final int position;

    public PositionalTouchListener(@NonNull PositionalTouchHandler handler, int position)
    {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        return handler.handleTouch(position, view, event);
    }

    public interface PositionalTouchHandler
    {
        boolean handleTouch(int position, View view, MotionEvent motionEvent);
    }
}
