/*
 * Flat record of one terms item. All eleven fields are Strings, so any numeric use of a field such
 * as alignNo needs explicit parsing.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class GetDisclaimerCountryTermsContentEntry extends Entry {
    public String agmtTrgtYn;
    public String alignNo;
    public String langCd;
    public String langNm;
    public String mngrUsgYn;
    public String ncsrYn;
    public String trmsCd;
    public String trmsCn;
    public String trmsNm;
    public String trmsTtl;
    public String trmsVerVal;
}
