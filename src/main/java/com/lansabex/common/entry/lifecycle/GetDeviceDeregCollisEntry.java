/*
 * Request carrier holding a device identifier and a user identifier, both primitive longs that
 * default to 0.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class GetDeviceDeregCollisEntry extends Entry {
    public long deviceID;
    public long userID;
}
