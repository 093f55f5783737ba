/*
 * Contract for building a framed request buffer and later patching its length.
 */
package com.sylador.client;

public interface HttpFramer {
    GrowableBuffer createFrame(String type, boolean headers);

    void fixContentLength(GrowableBuffer growableBuffer);

    GrowableBuffer buildRequest(byte[] payload);

}
