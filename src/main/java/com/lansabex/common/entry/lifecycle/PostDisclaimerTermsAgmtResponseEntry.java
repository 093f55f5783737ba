/*
 * Response holding a result string and an ivStr string, both null until set.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class PostDisclaimerTermsAgmtResponseEntry extends Entry {
    public String ivStr;
    public String result;
}
