package com.lansabex.sdk.interfaces;

/**
 * Enum to identifying a Video Stream related.
 */
public enum VideoIndex {
    /**
     * Invalid state, meaning the stream is neither LOCAL nor REMOTE.
     */
    NONE, ///< Invalid state
    LOCAL, ///< Local video stream
    REMOTE, ///< Remote video stream
}
