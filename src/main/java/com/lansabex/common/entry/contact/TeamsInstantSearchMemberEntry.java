/*
 * Describes one member hit from an instant search. Every field is a String, including flag-like
 * ones such as execYn, rlnmYn and myPinYn. Several fields come in a local form and an en-prefixed
 * English form. The class extends TeamsEntry and implements Serializable.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;

import java.io.Serializable;

public class TeamsInstantSearchMemberEntry extends TeamsEntry implements Serializable {

    public String empNo;
    public String mphonNo;
    public String compTelNo;
    public String emailAddr;
    public String jobpoNm;
    public String jobgrdNm;
    public String dispJobgrdNm;
    public String dispEnJobgrdNm;
    public String enJobpoNm;
    public String enJobgrdNm;
    public String jobgrdJobpoIndiCd;
    public String compNm;
    public String execYn;
    public String epid;
    public String secuGrdCd;
    public String fnm;
    public String enFnm;
    public String deptNm;
    public String enDeptNm;
    public String enCompNm;
    public String rlnmYn;
    public String myPinYn;

}
