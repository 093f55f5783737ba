package com.lansabex.mysinglesquare.main.widget.dragsortlistview;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import android.widget.CursorAdapter;

/**
 * Cursor adapter which supports row reordering.
 */

public abstract class DragSortAdapter extends CursorAdapter implements
        DragSortListView.DropListener {

    /**
     * A map which contains the original positions of each item.
     */
    public SparseIntArray positionMap = new SparseIntArray();
    /** A list of all removed item's original position. */
    public ArrayList<Integer> removedPositions = new ArrayList<Integer>();


    public DragSortAdapter(final Context context, final Cursor cursor) {
        super(context, cursor);
    }

    /**
     * Moves a row by rewriting positionMap, which maps a displayed position to a cursor position;
     * a missing key means the row sits at its own position. Example: moving 0 to 2 on an empty map
     * gives {0→1, 1→2, 2→0}.
     */
    @Override
    public void moveItem(int start, int end) {
        // Moving a row onto itself changes nothing, so no refresh is triggered.
        if (start != end) {
            // Get the original position of the item to be moved.
            int originalPosition = positionMap.get(start, start);

            // Move the positions in between one step.
            if (start > end) {
                for (int i = start; i > end; i--) {
                    positionMap.put(i, positionMap.get(i-1, i-1));
                }
            } else {
                for (int i = start; i < end; i++) {
                    positionMap.put(i, positionMap.get(i+1, i+1));
                }
            }

            // Set the original postion of the moved item.
            positionMap.put(end, originalPosition);
            // Entries that map to themselves are dropped, so the map holds only displaced rows and
            // lookups fall back to the key.
            removeIdentityMappings();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDragPositionChanged(int oPosition, int nPosition) {}

    @Override
    public void remove(final int position) {
        // Get the original postion of the item to be removed.
        final int originalPosition = positionMap.get(position, position);

        // Add the original postion to this list.
        if (!removedPositions.contains(originalPosition)) {
            // Each cursor row is counted once because getCount subtracts the list size; a second
            // remove of the same row does not shrink the count.
            removedPositions.add(originalPosition);
        }

        // Get the number of items in this CursorAdapter.
        final int originalCount = getCount();
        // Move each subsequent position back one index.
        for (int i = position; i < originalCount; i++) {
            // getCount is read after the removal is recorded, so it is already one smaller.
            // Example: 3 rows, removing 1 on an empty map reads count 2 and leaves {1→2}.
            positionMap.put(i, positionMap.get(i+1, i+1));
        }

        // Remove the last mapping, as it's no longer relevant.
        positionMap.delete(originalCount);
        removeIdentityMappings();
        notifyDataSetChanged();
    }

    /**
     * Removes all identity mappings from {@link #positionMap}.
     */
    public final void removeIdentityMappings() {
        // Matching keys are collected first because deleting from a SparseIntArray shifts the
        // indices that keyAt and valueAt use.
        ArrayList<Integer> keysToRemove = new ArrayList<Integer>();
        final int size = positionMap.size();
        for (int i = 0; i < size; i++) {
            if (positionMap.keyAt(i) == positionMap.valueAt(i)) {
                keysToRemove.add(positionMap.keyAt(i));
            }
        }

        // Keys are deleted after the scan so the indices above stay valid.
        final int keysToDelete = keysToRemove.size();
        for (int i = 0; i < keysToDelete; i++) {
            positionMap.delete(keysToRemove.get(i));
        }
    }



    @Override
    public void changeCursor(final Cursor cursor) {
        super.changeCursor(cursor);
        // Mappings refer to rows of the previous cursor, so they are cleared whenever the cursor
        // changes.
        resetMappings();
    }

    /**
     * Resets the position map and removed positions list.
     */
    public final void resetMappings() {
        positionMap.clear();
        removedPositions.clear();
    }

    @Override
    public int getCount() {
        // Removed rows remain in the cursor and are hidden only by this subtraction.
        return super.getCount() - removedPositions.size();
    }

    @Override
    public View getDropDownView(final int position, final View convertView,
                                      final ViewGroup parent) {
        // Every position-based call translates the displayed position to the cursor row. Unmapped
        // positions use the same index.
        final int mappedPosition = positionMap.get(position, position);
        return super.getDropDownView(mappedPosition, convertView, parent);
    }

    @Override
    public Object getItem(final int position) {
        final int mappedPosition = positionMap.get(position, position);
        return super.getItem(mappedPosition);
    }

    @Override
    public long getItemId(final int position) {
        final int mappedPosition = positionMap.get(position, position);
        return super.getItemId(mappedPosition);
    }

    @Override
    public View getView(final int position, final View convertView,
                              final ViewGroup parent) {
        final int mappedPosition = positionMap.get(position, position);
        return super.getView(mappedPosition, convertView, parent);
    }

    @Override
    public Cursor swapCursor(final Cursor cursor) {
        final Cursor result = super.swapCursor(cursor);
        // swapCursor clears the mappings just as changeCursor does.
        resetMappings();
        return result;
    }




    /**
     * Returns the original position of an item. This method can be used by
     * subclasses to determine the original position of an item in their
     * overridden implementations of {@link DragSortAdapter#getView} and other
     * methods which take a {@code position} parameter.
     *
     * @param position The position to get a mapped position for.
     * @return The original position or {@code -1}. {@code -1} is returned if
     *         the specified position has been removed.
     */
    public int getOriginalPosition(final int position) {
        // Looks up by value: the result is the displayed position whose mapped row equals the
        // argument. The search is linear. A cursor row that was never moved comes back unchanged,
        // and a removed one gives -1.
        if (removedPositions.contains(position)) {
            return -1;
        } else {
            final int indexOfValue = positionMap.indexOfValue(position);
            if (indexOfValue < 0) {
                return position;
            } else {
                return positionMap.keyAt(indexOfValue);
            }
        }
    }

}
