/*
 * One accept decision for a disclaimer type; both fields are boxed, so either may be null.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class PostDisclaimerInner extends Entry {
    public Boolean accept;
    public Integer type;
}
