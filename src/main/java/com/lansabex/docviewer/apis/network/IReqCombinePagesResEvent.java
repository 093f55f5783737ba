package com.lansabex.docviewer.apis.network;

/**
 * Combine callback that supplies an output directory and gets a result path or error.
 */
public interface IReqCombinePagesResEvent {
    void onComplete(final String combinedFilePath);
    void onError(int errorCode, String message);
	String getOutputDirPath();
}
