package com.lansabex.docviewer.apis.log;

/**
 * Sink for log lines by type and tag, and for reported exceptions.
 */
public interface IDVLog {
	public abstract void onLog(int type, String tag, String msg);
	public abstract void onException(String tag, String msg, Throwable throwable);
}
