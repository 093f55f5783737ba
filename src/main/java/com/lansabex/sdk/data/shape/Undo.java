package com.lansabex.sdk.data.shape;

import com.synono.doc.vcmsg.model.DrawData;
import com.lansabex.sdk.data.DiagramImpl;

/**
 * Command rather than a shape. It carries only identity, data type and the undo id, and its color
 * is always 0.
 */
public final class Undo extends DiagramImpl {
    private final long undoId;

    private Undo(DrawData legacy) {
        super(legacy.getUserId(), legacy.getObjectId(), legacy.getDataType(), 0); // there is no color in Undo data. set default RGB color 0(zero)
        this.undoId = legacy.getUndoId();
    }

    public static Undo create(DrawData legacy) {
        return new Undo(legacy);
    }

    public long getUndoId() {
        return undoId;
    }

    private Undo(String userId, long objectId, int dataType, long undoId) {
        super(userId, objectId, dataType, 0); // there is no color in Undo data. set default RGB color 0(zero)
        this.undoId = undoId;
    }

    public static Undo create(String userId, long objectId, int dataType, long undoId) {
        return new Undo(userId, objectId, dataType, undoId);
    }
}
