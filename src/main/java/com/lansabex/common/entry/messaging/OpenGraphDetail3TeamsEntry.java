/*
 * Package-private TeamsEntry variant of the same resource record, with every value kept as a
 * string.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

/*package*/ class OpenGraphDetail3TeamsEntry extends TeamsEntry {
    public String length;
    public String url;
    public String headers;
    public String content;
    public String status;
    public String version;

    public OpenGraphDetail3TeamsEntry() {
    }

}
