/*
 * One disclaimer section with a title, content text and a boxed Integer type that may be null.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class GettDisclaimerInner extends Entry {
    public String content;
    public String title;
    public Integer type;
}
