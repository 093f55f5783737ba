/*
 * Response carrier that pairs a device identifier with a status string named collisStatus.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class GetDeviceDeregCollisResponseEntry extends Entry {
    public String collisStatus;
    public long deviceID;
}
