package com.lansabex.sdk.listener;

/**
 * Receives every log line the SDK writes through PaaSLog, with its level and tag.
 */
public interface LogListener {

    void onLog(int level, String tag, String msg);
}
