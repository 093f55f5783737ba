/*
 * Wraps the PDF renderer libraries as one shared instance. init starts the native side and records
 * success in mInitialized. The jnin_pdfs_* methods take a file name or byte buffer, report page
 * width, height and a hyperlink list, and draw a region into a bitmap. removeInstance shuts the
 * native side down and drops the instance.
 */
package com.lansabex.docviewer.jni;

import com.lansabex.docviewer.util.LogUtil;

public class JNIPDFS {
    private static final String TAG = "JNIPDFS";

    static {
        // Both libraries load in this order when the class is first initialized, before any native
        // method can run.
        System.loadLibrary("knoxpdfium");
        System.loadLibrary("dv15pdfsrender");
    }

    private static JNIPDFS smInstance = null;

    private boolean mInitialized = false;

    @Override
    public void finalize() throws Throwable {
        LogUtil.logv(TAG, "finalize");

        clear();
        super.finalize();
    }

    private void clear() {
        mInitialized = false;
    }

    public static JNIPDFS getInstance() {
        if (smInstance == null) {
            smInstance = new JNIPDFS();
        }
        return smInstance;
    }

    public void init() {
        LogUtil.logv(TAG, "init");
        try {
            jnin_pdfs_init();
            // Set only when the native init returns without throwing.
            mInitialized = true;
        } catch (Exception e) {
            try {	
                LogUtil.loge(TAG, "jnin_pdfs_init", e);
            } catch (Exception e1) {
                LogUtil.loge(TAG, "jnin_pdfs_init", e1);
            }
        }
    }

    public void removeInstance() {
        LogUtil.logv(TAG, "removeInstance");
        if (smInstance != null) {
            try {
                jnin_pdfs_uninit();
                smInstance.finalize();
                // The next getInstance creates a new object, whose init must be called again.
                smInstance = null;
            } catch (Throwable throwable) {
                LogUtil.loge(TAG, "removeInstance", throwable);
            }
        }
    }

    public boolean initialized() {
        return mInitialized;
    }

    public native void jnin_pdfs_init();

    public native void jnin_pdfs_uninit();

    public native void jnin_pdfs_setFile(String fileName);

    public native void jnin_pdfs_setJBuf(byte[] buf);

    public native void jnin_pdfs_capture(Object bmp, int x, int y, int w, int h, double zoom);

    public native int jnin_pdfs_getPageWidth();

    public native int jnin_pdfs_getPageHeight();

    public native String jnin_pdfs_getHyperlinkList();
}
