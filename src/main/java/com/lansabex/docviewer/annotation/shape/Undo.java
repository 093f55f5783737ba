/*
 * Records an undo action that carries the id of another action, with color 0.
 */
package com.lansabex.docviewer.annotation.shape;

import com.lansabex.docviewer.annotation.Diagram;

public final class Undo extends Diagram {

    private final long undoId;

    public Undo(String drawId, int actionTime, int actionType, long undoActionDrawId) {
        super(drawId, actionTime, actionType, 0);
        this.undoId = undoActionDrawId;
    }

    public long getUndoId() {
        return undoId;
    }

}
