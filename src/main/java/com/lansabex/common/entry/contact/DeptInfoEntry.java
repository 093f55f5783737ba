/*
 * Department record in which orgLvl is numeric and every other field is a String. Several name
 * fields have en-prefixed counterparts kept as separate fields, so setting one never changes its
 * pair.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class DeptInfoEntry extends Entry {

    /**
     * The only numeric field; as a primitive long it reads 0, not null, when never assigned.
     */
    public long orgLvl;
    public String rgnCd;
    public String bdivCd;
    public String uprDeptCd;
    public String suborgCd;
    public String deptCd;
    public String rgnNm;
    public String bdivNm;
    public String uprDeptNm;
    public String suborgNm;
    public String enUprDeptNm ;
    public String enBdivNm;
    public String enDeptNm;
    public String itnlDeptCd;
    public String compCd;
    public String enRgnNm;
    public String compNm;
    public String enCompNm;
    public String deptNm;
    public String enSuborgNm;
    public String chagBizCn;
    public String sidoAddr;
    public String sigunguAddr;
    public String detailAddr;
    public String zipno;
    public String addrCntryCd;
    public String telNo;
    public String prefLangCd;
    /**
     * Yn-suffixed values such as this one and idmDelYn are strings, so callers compare text rather
     * than test a boolean.
     */
    public String lowDeptExistYn;
    /**
     * The dhead-prefixed fields, with alignNo and idmDelYn among them, sit flat on this record
     * rather than in a nested entry.
     */
    public String dheadJobgrdNm;
    public String dheadJobgrdJobpoIndiCd;
    public String dheadUserId;
    public String dheadFnm;
    public String dheadJobpoNm;
    public String dheadEnJobgrdNm;
    public String dheadEnJobpoNm;
    public String alignNo;
    public String idmDelYn;
    public String dheadEnFnm;
    public String dheadEmInofcStatsCd;

}
