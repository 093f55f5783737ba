package com.lansabex.sdk.data.shape;

import com.synono.doc.vcmsg.model.DrawData;
import com.lansabex.sdk.data.DiagramImpl;

/**
 * Command rather than a shape. It carries only identity, data type and the redo id, and its color
 * is always 0.
 */
public final class Redo extends DiagramImpl {
    private final long redoId;

    private Redo(DrawData legacy) {
        super(legacy.getUserId(), legacy.getObjectId(), legacy.getDataType(), 0); // there is no color in redo data. set default RGB color 0(zero)
        this.redoId = legacy.getRedoId();
    }

    public static Redo create(DrawData legacy) {
        return new Redo(legacy);
    }

    public long getRedoId() {
        return redoId;
    }

    private Redo(String userId, long objectId, int dataType, long redoId) {
        super(userId, objectId, dataType, 0); // there is no color in redo data. set default RGB color 0(zero)
        this.redoId = redoId;
    }

    public static Redo create(String userId, long objectId, int dataType, long redoId) {
        return new Redo(userId, objectId, dataType, redoId);
    }
}
