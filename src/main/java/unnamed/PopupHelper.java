/*
 * Wraps a PopupWindow, created in the constructor, that has a touch interceptor for outside
 * touches and button presses. setContentView must come before show, which throws otherwise. show
 * then applies a transparent background, wrap-content size, and touch, focus and outside-touch
 * settings, and sets the content view again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupHelper {

    public PopupWindow popupWindow;
    public View contentView;
    public Context context;

    public PopupHelper(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        /**
         * 바깥을 터치하면 닫고, 버튼 누름은 클릭으로 처리한다.
         */
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event; other actions return false, so the window
                // handles them as usual. Outside touches reach this listener once show has made
                // the window outside-touchable.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    popupWindow.dismiss();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
                    v.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    Context getContext() {
        return context;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }
}
