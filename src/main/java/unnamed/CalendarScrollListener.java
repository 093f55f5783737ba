/*
 * Listens to a RecyclerView's scrolling on behalf of a CalendarView and acts only when scrolling
 * comes to rest.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.CalendarView;

public final class CalendarScrollListener extends RecyclerView.OnScrollListener {
    public final CalendarView calendarView;

    public CalendarScrollListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        s73.d(recyclerView, "recyclerView");
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        s73.d(recyclerView, "recyclerView");
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so the call below runs once each time scrolling
        // settles, not on every scrolled pixel.
        if (newState == 0) {
            CalendarView.a(this.calendarView).z();
        }
    }
}
