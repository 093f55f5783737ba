/*
 * Wraps the native renderer in the dv15render library as one shared instance. init starts the
 * native side and records whether that worked. setEvent registers a JNIEvent that
 * jnij_onGetPageInfo feeds page sizes to. The jnin_* methods set a file or byte buffer and render
 * a region into a bitmap. removeInstance shuts the native side down and drops the instance.
 */
package com.lansabex.docviewer.jni;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lansabex.docviewer.util.LogUtil;

public class JNI {
    private static final String TAG = "JNI";

    static {
        // Runs once, when the class is first initialized, so the library is loaded before any
        // native method can be called.
        System.loadLibrary("dv15render");
    }

    /**
     * The singleton holds a Context; clear() drops it when the instance is removed.
     */
    @SuppressLint("StaticFieldLeak")
    private static JNI smInstance = null;

    private Context         mContext        = null;
    private boolean         mInitialized    = false;
    private JNIEvent        mEvent          = null;

    @Override
    public void finalize() throws Throwable {
        LogUtil.logv(TAG, "finalize");

        clear();
        super.finalize();
    }

    private void clear() {
        mInitialized    = false;
        mContext        = null;
        mEvent          = null;
    }

    public static JNI getInstance() {
        if (smInstance == null) {
            smInstance = new JNI();
        }
        return smInstance;
    }

    public void init(Context context, int ISO_ver, int encoding) {
        LogUtil.logv(TAG, "init");

        mContext = context;
        // Cleared on each init, so setEvent must be called after init for page-size callbacks to
        // arrive.
        mEvent = null;

        try {
            jnin_init(ISO_ver, encoding);
            // Reached only when the native init returns without throwing; otherwise initialized()
            // stays false.
            mInitialized = true;
        } catch (Exception e) {
            try {
                LogUtil.loge(TAG, "jnin_init", e);
            } catch (Exception e1) {
                LogUtil.loge(TAG, "jnin_init", e1);
            }
        }
    }

    public void removeInstance() {
        LogUtil.logv(TAG, "removeInstance");

        if (smInstance != null) {
            try {
                jnin_uninit();

                // Clears the flag, context and event; nulling smInstance makes the next
                // getInstance build a fresh object that needs init again.
                smInstance.finalize();
                smInstance = null;
            } catch (Throwable throwable) {
                LogUtil.loge(TAG, "removeInstance", throwable);
            }
        }
    }

    public void setEvent(JNIEvent event) {
        mEvent = event;
    }

    public boolean initialized() {
        return mInitialized;
    }

    public native void jnin_init(int ISO_ver, int encoding);

    public native void jnin_uninit();

    public native void jnin_setFile(String fileName);

    public native void jnin_setJBuf(byte[] buf);

    public native void jnin_capture(Object bmp, int x, int y, int w, int h, double zoom);

    public native void jnin_captureThick(Object bmp, int x, int y, int w, int h, double zoom, double memoRate);

    public native void jnin_cancelCurrentPageJob();

    private void jnij_onGetPageInfo(int w, int h) {
        LogUtil.logv(TAG, "jnij_onGetPageInfo");
        LogUtil.logd(TAG, "width: " + w + ", height: " + h);

        // With no event registered, the page size is only logged.
        if (mEvent != null) {
            mEvent.onGetPageInfo(w, h);
        }
    }
}
