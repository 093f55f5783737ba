/*
 * One device record. deviceServerID is a boxed Long, so unlike a primitive it can be null.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class GetDeviceListInner extends Entry {
    public String appCode;
    public String date;
    public Long deviceServerID;
    public String deviceType;
    public String model;
}
