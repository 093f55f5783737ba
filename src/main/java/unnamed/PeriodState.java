package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.databinding.BaseObservable;

/**
 * The access-period picker's touch state (layout_invite_external_user_date_range): the last touch
 * on one of its date views. While a finger is down on them the surrounding scroll container must
 * not take the gesture, so the date wheels can be scrolled.
 */
public class PeriodState extends BaseObservable {

    public MotionEvent touchEvent;

    public MotionEvent getTouchEvent() {
        return touchEvent;
    }

    public void setTouchEvent(MotionEvent touchEvent) {
        this.touchEvent = touchEvent;
        // 29 is the touch-event property the binding observes.
        notifyPropertyChanged(29);
    }

    /**
     * Down and move keep the parents from intercepting; up, cancel (and no touch) give the gesture
     * back to them.
     */
    public static void bindTouch(View view, MotionEvent touchEvent, ChatInviteViewModel viewModel) {
        if (view == null || viewModel == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }
        boolean holding = touchEvent != null
                && (touchEvent.getActionMasked() == MotionEvent.ACTION_DOWN || touchEvent.getActionMasked() == MotionEvent.ACTION_MOVE);
        parent.requestDisallowInterceptTouchEvent(holding);
    }
}
