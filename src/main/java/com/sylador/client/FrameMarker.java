/*
 * Keys for the two positions a GrowableBuffer marks while framing requests.
 */
package com.sylador.client;

public enum FrameMarker {

    CONTENT_LENGTH_PLACEHOLDER,

    PAYLOAD
}
