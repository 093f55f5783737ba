/*
 * Holds the body of one support article as fourteen public String fields, each null until set;
 * SupportArticleDetailResponseEntry names it as the type of the body field inside its result.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class SupportArticleDetailBodyVoEntry extends Entry {
    public String artiId;
    public String topArtiId;
    public String uprArtiId;
    public String brdNo;
    public String ttl;
    public String artiClobcn;
    public String regRegnCd;
    public String regrCompCd;
    public String regrCompNm;
    public String regrDeptCd;
    public String regrDeptNm;
    public String regrJobpoNm;
    public String regrEpid;
    public String regrFnm;

}
