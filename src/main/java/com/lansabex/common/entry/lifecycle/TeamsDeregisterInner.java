/*
 * Carries one deviceServerID on top of TeamsEntry; it is a boxed Long, so it can be null.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class TeamsDeregisterInner extends TeamsEntry {
    public Long deviceServerID;
}
