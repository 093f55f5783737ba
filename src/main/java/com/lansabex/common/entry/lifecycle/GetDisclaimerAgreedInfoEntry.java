/*
 * Plain holder of three public String fields; unlike its neighbouring types it does not extend
 * Entry.
 */
package com.lansabex.common.entry.lifecycle;

public class GetDisclaimerAgreedInfoEntry {
    public String agreed;
    public String agreedCountryCode;
    public String ivStr;
}
