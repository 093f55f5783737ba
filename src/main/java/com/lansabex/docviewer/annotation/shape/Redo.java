/*
 * Records a redo action that carries the id of another action and uses color 0. Instances come
 * only from create().
 */
package com.lansabex.docviewer.annotation.shape;

import com.lansabex.docviewer.annotation.Diagram;

public final class Redo extends Diagram {

    private final long redoId;

    private Redo(String drawId, int actionTime, int actionType, long undoActionDrawId) {
        super(drawId, actionTime, actionType, 0);
        this.redoId = undoActionDrawId;
    }

    /**
     * The only way to build a Redo, because the constructor is private.
     */
    public static Redo create(String drawId, int actionTime, int actionType, long undoActionDrawId) {

        return new Redo(drawId, actionTime, actionType, undoActionDrawId);
    }

    public long getRedoId() {
        return redoId;
    }

}
