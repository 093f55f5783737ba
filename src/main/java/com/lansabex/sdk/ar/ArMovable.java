package com.lansabex.sdk.ar;

/**
 * An AR drawing object that can be moved, rotated and scaled in the AR scene.
 */
public interface ArMovable {

    void move(float x, float y, float z);

    void rotate(float d, float x, float y, float z);

    void scale(float ratio);
}
