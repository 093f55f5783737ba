/*
 * Read-only country record: the four fields are private and have only getters, with no setters or
 * constructor. Code using this class can read the fields but can never assign them through it, and
 * the class does not extend Entry.
 */
package com.lansabex.common.entry.lifecycle;

public class GetDisclaimerCountryInfoEntry {
    private String cntryCd;
    private String cntryNm;
    private String enCntryNm;
    private String zoneCd;

    public String getCntryCd() {
        return this.cntryCd;
    }

    public String getCntryNm() {
        return this.cntryNm;
    }

    public String getEnCntryNm() {
        return this.enCntryNm;
    }

    public String getZoneCd() {
        return this.zoneCd;
    }
}
