/*
 * One agreement item holding a terms code, its version value and an agmtYn flag, all as Strings.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class PostDisclaimerTermsAgmtInfoEntry extends Entry {
    public String agmtYn;
    public String trmsCd;
    public String trmsVerVal;
}
