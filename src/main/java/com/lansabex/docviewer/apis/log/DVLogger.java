/*
 * Holds one shared DVLogger that getInstance creates on first use, and one IDVLog sink on it that
 * setIDVLog and getIDVLog store and read. After removeInstance clears the shared reference, the
 * next getInstance builds a new logger with no sink.
 */
package com.lansabex.docviewer.apis.log;

/**<pre>
 * DocViewerAndroid Interface to get the errors and logs recorded by DocumentViewer.
 *
 */
public class DVLogger {
    private static DVLogger smInstance = null;

    public static DVLogger getInstance() {
        if (smInstance == null) {
            smInstance = new DVLogger();
        }
        return smInstance;
    }

    public void removeInstance() {
        if (smInstance != null) {
            try {
                smInstance.finalize();
                smInstance = null;
            } catch (Throwable ignored) {}
        }
    }

    private IDVLog mDVLog = null;

    public IDVLog getIDVLog() {
        return mDVLog;
    }

    public void setIDVLog(IDVLog dvLog) {
        mDVLog = dvLog;
    }
}
