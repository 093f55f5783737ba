/*
 * Holds one row of a support article list as fifteen public String fields. Compared with the
 * detail body, it has artiTxtSumryCn and dispRegDtStr and lacks artiClobcn.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class SupportArticleListElementVoEntry extends Entry {
    public String artiId;
    public String topArtiId;
    public String uprArtiId;
    public String ttl;
    public String brdNo;
    public String regRegnCd;
    public String regrCompCd;
    public String regrCompNm;
    public String regrDeptCd;
    public String regrDeptNm;
    public String regrJobpoNm;
    public String regrEpid;
    public String regrFnm;
    public String artiTxtSumryCn;
    public String dispRegDtStr;
}
