/*
 * Three layout sizes, narrowest to widest, used to choose the pane layout.
 */
package com.lansabex.common.main.view;

public enum SplitMode {
    PHONE(0),
    SMALL_TABLET(1),
    LARGE_TABLET(2);

    SplitMode(int value) {}
}
