/*
 * Flat member profile record in which every field, Yn-suffixed ones included, is a String, so no
 * field has a numeric or boolean type and unset fields stay null. Its disp-prefixed fields repeat
 * the stems of earlier fields, such as bdivCd and dispBdivCd, as separate fields, so writing one
 * never changes its pair.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class DeptMemberInfoEntry extends Entry {

    /**
     * Yn-suffixed fields like this one hold their value as text, so comparisons must use the
     * string form, not a boolean.
     */
    public String rlnmYn;
    public String snm;
    public String gnm;
    public String enSnm;
    public String enGnm;
    public String enMnm;
    /**
     * Has the same name and String type as epid on ContactEntry and
     * EmployeeEditProfileRequestEntry, so copying between them needs no conversion.
     */
    public String epid;
    public String dn;
    public String deptCd;
    public String compCd;
    public String compNm;
    public String bdivCd;
    public String bdivNm;
    public String deptNm;
    public String dheadYn;
    public String enBdivNm;
    public String fnlLoginBtTypeCd;
    public String pwdVldEndYmd;
    public String userIdVldEndYmd;
    public String itnlDeptCd;
    public String jobpoCd;
    public String jobgrdNm;
    public String jobgrdJobpoIndiCd;
    public String emmtTypeCd;
    public String rgnCd;
    public String xtnlEmailYn;
    public String xtnlEmailAddr;
    public String dispVldStrtDt;
    public String userId;
    public String empNo;
    public String jobpoCdPrioRnk;
    public String userBrnchCd;
    public String itnlDeptNm;
    public String execYn;
    public String tzoneCallVal;
    public String jobplAddrCntryCd;
    public String fnm;
    public String enFnm;
    public String compTelNo;
    public String compFaxNo;
    public String compHmpgUrl;
    public String mphonNo;
    public String voipNo;
    public String voipStatsCd;
    public String emailAddr;
    public String userIdApplStatsCd;
    public String serviceCdList;
    /**
     * Held as a String like every other field here, so any arithmetic on it needs an explicit
     * parse that handles null or non-numeric text.
     */
    public String pslAtchBSz;
    public String jobCd;
    public String suborgCd;
    public String rgnNm;
    public String enRgnNm;
    public String suborgNm;
    public String jobpoNm;
    public String enJobpoNm;
    public String enCompNm;
    public String enJobgrdNm;
    public String iaUseYn; 
    public String userIdApplYmd;
    public String userIdAprvYmd;
    public String jobNm;
    public String enJobplAddr;
    public String enDeptNm;
    public String enSuborgNm;
    public String chagBizCn;
    public String enChagBizCn;
    public String secuGrdCd;
    public String prefLangCd;
    public String nick;
    public String jobplAddr;
    public String mdUseYn;
    public String emInofcStatsCd;
    public String xtnlAcsIdVldStrtYmd;
    public String xtnlAcsIdVldEndYmd;
    public String jobplSidoAddr;
    public String jobplSigunguAddr;
    public String jobplDetailAddr;
    public String jobplZipno;
    public String homeAddr;
    public String homeZipno;
    public String homeTelNo;
    public String layoffWidYmd;
    public String natvYn;
    public String tmpUserId;
    public String cnfrAprYn;
    public String cnfrEtc;
    public String cnfrLimit;
    public String cnfrMeeting;
    public String pushMlUseYn;
    public String pslInfoAgmtYn;
    public String acvUseYn;
    public String addPinYn;
    public String securageUseYn;
    public String mlSetCd;
    public String pslInfoAgmtIpTrcCn;
    
    /**
     * Separate from secuGrdCd above; this class does not keep the two in step.
     */
    public String dispSecuGrdCd;
    
    /**
     * The disp fields from here through dispEnRgnNm each repeat the stem of an earlier code or
     * name field, such as dispCompCd and compCd, and each is stored on its own.
     */
    public String dispBdivCd;
    public String dispBdivNm;
    public String dispSuborgCd;
    public String dispDeptCd;
    public String dispRgnCd;
    public String dispRgnNm;
    public String dispJobpoCdPrioRnk;
    public String dispJobpoCd;
    public String dispJobpoNm;
    public String dispJobgrdJobpoIndiCd;
    public String dispJobgrdNm;
    public String dispEnSuborgNm;
    public String dispEnDeptNm;
    public String dispSuborgNm;
    public String dispCompCd;

    public String dispCompNm;
    public String dispEnCompNm;
    public String dispEnBdivNm;
    public String dispEnJobgrdNm;
    public String dispEnJobpoNm;
    public String dispEnRgnNm;

    public String outlookAgingMonth;

    public String smsOtpUseYn;

    public String mlVerVal; //mail application 
    public String mlHostAddr; //mail application 
    /**
     * These two complete the disp set, with deptNm and tzoneCallVal as their unprefixed pairs.
     */
    public String dispDeptNm;
    public String dispTzoneCallVal;
    public String dataType;
    public String flnmMngUserInfoVal;
}
