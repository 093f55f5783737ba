package com.lansabex.sdk.ar;

/**
 * An AR drawing object that a participant can select (one selection per participant) and release.
 */
public interface ArSelectable {

    void select();

    void cancel();

    boolean isSelected();
}
