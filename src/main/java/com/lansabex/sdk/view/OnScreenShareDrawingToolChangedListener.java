package com.lansabex.sdk.view;

/** Drawing API for screen share only. */
public interface OnScreenShareDrawingToolChangedListener {

    /** Undo drawing action. */
    void onUndo();

    /** Redo drawing action. */
    void onRedo();

    /** Clear drawing action. */
    void onEraseAll();
}
