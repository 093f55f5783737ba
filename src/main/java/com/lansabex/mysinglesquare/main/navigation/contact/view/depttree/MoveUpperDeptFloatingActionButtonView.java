/*
 * A LinearLayout that inflates its button layout during construction and, whenever it is made
 * visible while attached, shows the label text and schedules it to be hidden 1500 ms later on the
 * view's handler. The label field is set by inflateView, and both hideRunnable and setVisibility
 * use it.
 */
package com.lansabex.mysinglesquare.main.navigation.contact.view.depttree;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

/**
 *  상위부서로 이동가능한 FAB. 표시될 때 안내 텍스트를 잠깐 보여준 뒤 숨긴다.
 */
public class MoveUpperDeptFloatingActionButtonView extends LinearLayout {

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            upperDeptText.setVisibility(View.GONE);
        }
    };

    public TextView upperDeptText;


    public MoveUpperDeptFloatingActionButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateView();
    }

    public final void inflateView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then passed to addView, so the layout root becomes
        // a single child of this LinearLayout.
        View view = inflater.inflate(R.layout.layout_upper_department_floating_button_view, this, false);

        addView(view);

        upperDeptText = view.findViewById(R.id.go_to_upper_dept_text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        Handler handler = getHandler();
        // getHandler is null while the view is not attached to a window, so a visibility change
        // before attachment only changes this view and neither shows the label nor schedules a
        // hide.
        if(handler == null){
            return;
        }

        // Removing any pending hide first means repeated VISIBLE calls restart the 1500 ms timer,
        // and a non-VISIBLE call cancels the pending hide without touching the label.
        getHandler().removeCallbacks(hideRunnable);

        if (visibility == VISIBLE) {
            upperDeptText.setVisibility(VISIBLE);

            getHandler().postDelayed(hideRunnable, 1500L);
        }
    }
}
