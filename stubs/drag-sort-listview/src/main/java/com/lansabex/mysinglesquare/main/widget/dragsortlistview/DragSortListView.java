/*
 * Stand-in for the drag-and-drop list of the drag-sort-listview library (not served by any registry
 * this build reaches), written from the app's calls: a ListView whose rows the user reorders by
 * long-pressing one and dragging it up or down. An adapter that is a DropListener hears where the
 * dragged row is and where it was dropped.
 */
package com.lansabex.mysinglesquare.main.widget.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragSortListView extends ListView {

    /** Told about a drag in progress and about the drop or removal of a row. */
    public interface DropListener {
        void moveItem(int from, int to);

        void onDragPositionChanged(int from, int to);

        void remove(int which);
    }

    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;
    private int dragTo = INVALID_POSITION;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        dropListener = adapter instanceof DropListener ? (DropListener) adapter : null;
    }

    /** Starts dragging the row at the position; false when there is nothing to drag. */
    private boolean startDrag(int position) {
        if (dropListener == null || position == INVALID_POSITION) {
            return false;
        }
        dragFrom = position;
        dragTo = position;
        return true;
    }

    private boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    /** Drops the dragged row where it is now; its adapter moves it there. */
    private void stopDrag() {
        if (!isDragging()) {
            return;
        }
        int from = dragFrom;
        int to = dragTo;
        dragFrom = INVALID_POSITION;
        dragTo = INVALID_POSITION;
        if (dropListener != null && to != INVALID_POSITION) {
            dropListener.moveItem(from, to);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != dragTo) {
                    dropListener.onDragPositionChanged(dragTo, position);
                    dragTo = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
                stopDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = INVALID_POSITION;
                dragTo = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }
}
