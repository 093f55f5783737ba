/*
 * Holds a type string and a url string, both null until set.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class TeamsGetAppVersionInner extends TeamsEntry {

    public String type;
    public String url;

}
