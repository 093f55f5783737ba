/*
 * Holds OAuth-style token fields; expires_in is kept as a string, not a number.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

/**
 * ZOOM Token Entry
 */
public class ZoomTokenEntry extends Entry {
    public String refresh_token;
    public String access_token;
    public String token_type;
    public String expires_in;
    public String scope;
}
