/*
 * Callback through which JNI hands over a page's width and height.
 */
package com.lansabex.docviewer.jni;

public interface JNIEvent {
    void onGetPageInfo(int w, int h);
}
