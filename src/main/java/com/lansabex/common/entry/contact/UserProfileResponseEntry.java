/*
 * Holds one user-profile record as a flat set of nullable String properties plus a single boolean.
 * Each property is reachable both as a public field and through a getter and setter that only read
 * or assign it. Equality and hashing look at just eighteen of these fields: the personal and
 * English names, nickname, department names, workplace address parts, company phone and mobile
 * number. Two records with different user ids or email addresses can therefore still compare
 * equal. Copies come from clone, which returns an Object that callers cast, and null if the
 * superclass clone throws. The identity fields are mutable, so change them only while the entry
 * sits outside hash-based collections.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

import java.io.Serializable;
import java.util.Objects;

/**
 * Every field declared here is a String or a boolean, both serializable types, so default Java
 * serialization can write all of this class's own state. Cloneable is declared here so that
 * super.clone has a marker to check.
 */
public class UserProfileResponseEntry extends Entry implements Serializable, Cloneable {
    /**
     * String fields start as null and stay null until a setter or a direct assignment fills them.
     * Because the fields are public, code can write them without the setters, and the result is
     * the same since the setters only assign.
     */
    public String acvUseYn;
    public String adminUserId;
    public String bdivCd;
    public String bdivNm;
    public String chagBizCn;
    public String cnfrAprYn;
    public String cnfrEtc;
    public String cnfrLimit;
    public String cnfrMeeting;
    public String compCd;
    public String compFaxNo;
    public String compHmpgUrl;
    public String compNm;
    public String compTelNo;
    public String deptCd;
    public String deptNm;
    /**
     * The disp-prefixed fields are stored apart from their unprefixed counterparts, such as bdivCd
     * and dispBdivCd. Nothing in this class copies one into the other, so each must be filled on
     * its own.
     */
    public String dispBdivCd;
    public String dispBdivNm;
    public String dispCompCd;
    public String dispCompNm;
    public String dispDeptCd;
    public String dispDeptNm;
    public String dispEnBdivNm;
    public String dispEnCompNm;
    public String dispEnDeptNm;
    public String dispEnJobgrdNm;
    public String dispEnJobpoNm;
    public String dispEnRgnNm;
    public String dispEnSuborgNm;
    public String dispJobgrdJobpoIndiCd;
    public String dispJobgrdNm;
    public String dispJobpoCd;
    public String dispJobpoCdPrioRnk;
    public String dispJobpoNm;
    public String dispRgnCd;
    public String dispRgnNm;
    public String dispSecuGrdCd;
    public String dispSuborgCd;
    public String dispSuborgNm;
    public String dispTzoneCallVal;
    public String dispVldStrtDt;
    public String dn;
    public String emInofcStatsCd;
    /**
     * Not part of equals or hashCode, so two entries that differ only in emailAddr compare equal.
     */
    public String emailAddr;
    public String emmtTypeCd;
    public String empNo;
    /**
     * The en-prefixed fields are likewise independent of the unprefixed ones. Setting deptNm
     * leaves enDeptNm untouched, and equals checks both separately.
     */
    public String enBdivNm;
    public String enChagBizCn;
    public String enCompNm;
    public String enDeptNm;
    /**
     * First of the eighteen fields that equals compares and hashCode hashes. The rest are snm,
     * gnm, fnm, nick, enJobplAddr, enDeptNm, enSnm, enMnm, enGnm, deptNm, jobplAddrCntryCd,
     * jobplSigunguAddr, jobplDetailAddr, jobplZipno, compTelNo, mphonNo and jobplSidoAddr.
     */
    public String enFnm;
    public String enGnm;
    public String enJobgrdNm;
    public String enJobplAddr;
    public String enJobpoNm;
    public String enMnm;
    public String enRgnNm;
    public String enSnm;
    public String enSuborgNm;
    public String epid;
    public String execYn;
    public String flnmMngUserInfoVal;
    public String fnlLoginBtTypeCd;
    public String fnm;
    public String gnm;
    public String homeAddr;
    public String homeTelNo;
    public String homeZipno;
    public String iaUseYn;
    public String itnlDeptCd;
    public String itnlDeptNm;
    public String jobCd;
    public String jobNm;
    public String jobgrdJobpoIndiCd;
    public String jobgrdNm;
    public String jobplAddr;
    public String jobplAddrCntryCd;
    public String jobplDetailAddr;
    public String jobplSidoAddr;
    public String jobplSigunguAddr;
    public String jobplZipno;
    public String jobpoCd;
    public String jobpoCdPrioRnk;
    public String jobpoNm;
    public String layoffWidYmd;
    public String mdUseYn;
    public String mlHostAddr;
    public String mlSetCd;
    public String mlVerVal;
    public String mphonNo;
    public String natvYn;
    public String nick;
    public String outlookAgingMonth;
    public String prefLangCd;
    public String pslAtchBSz;
    public String pslInfoAgmtIpTrcCn;
    public String pslInfoAgmtYn;
    public String ptConfYn;
    public String pushMlUseYn;
    public String pwdVldEndYmd;
    public String rgnCd;
    public String rgnNm;
    public String rlnmYn;
    public String secuGrdCd;
    public String securageUseYn;
    /**
     * Held as one String rather than a collection; this class neither splits nor parses it.
     */
    public String serviceCdList;
    public String smsOtpUseYn;
    public String snm;
    public String suborgCd;
    public String suborgNm;
    public String tmpUserId;
    public String tzoneCallVal;
    public String userBrnchCd;
    /**
     * Left out of equals and hashCode. Entries with userId "a" and "b" but matching name, address
     * and phone fields are equal, and adding both to a HashSet keeps only the first.
     */
    public String userId;
    public String userIdApplStatsCd;
    public String userIdApplYmd;
    public String userIdAprvYmd;
    public String userIdVldEndYmd;
    public String voipNo;
    public String voipStatsCd;
    public String xtnlAcsIdVldEndYmd;
    public String xtnlAcsIdVldStrtYmd;
    public String xtnlEmailAddr;
    public String xtnlEmailYn;
    /**
     * The only primitive field, so it defaults to false rather than null. It is read through
     * isAddPinYn instead of a get-prefixed getter and plays no part in equals or hashCode.
     */
    public boolean addPinYn;

    /**
     * Leaves every field at its default: null for the Strings and false for addPinYn. The entry is
     * filled afterwards through setters or direct field writes.
     */
    public UserProfileResponseEntry() {
    }

    /**
     * Returns Object, so callers need a cast to UserProfileResponseEntry before using the copy's
     * accessors.
     */
    @Override
    public Object clone() {
        try {
            // What gets copied, and whether referenced state is shared with the original, follows
            // from the superclass clone chain reached here.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // A CloneNotSupportedException is only printed, not rethrown. Any caller that
            // dereferences the result must first check for the null returned below.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares the eighteen identity fields pairwise with Objects.equals and returns false at the
     * first mismatch. super.equals is never called, so any state held by Entry takes no part.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference means equal without reading any field.
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            // The cast cannot fail because the class check above has already matched.
            UserProfileResponseEntry personEntry = (UserProfileResponseEntry)o;
            // Objects.equals treats two nulls as equal and null against non-null as different. An
            // entry with enFnm null therefore matches only another entry whose enFnm is also null.
            // Reordering these checks changes only how early false is returned, never the result.
            if (!Objects.equals(this.enFnm, personEntry.enFnm)) {
                return false;
            } else if (!Objects.equals(this.snm, personEntry.snm)) {
                return false;
            } else if (!Objects.equals(this.gnm, personEntry.gnm)) {
                return false;
            } else if (!Objects.equals(this.fnm, personEntry.fnm)) {
                return false;
            } else if (!Objects.equals(this.nick, personEntry.nick)) {
                return false;
            } else if (!Objects.equals(this.enJobplAddr, personEntry.enJobplAddr)) {
                return false;
            } else if (!Objects.equals(this.enDeptNm, personEntry.enDeptNm)) {
                return false;
            } else if (!Objects.equals(this.enSnm, personEntry.enSnm)) {
                return false;
            } else if (!Objects.equals(this.enMnm, personEntry.enMnm)) {
                return false;
            } else if (!Objects.equals(this.enGnm, personEntry.enGnm)) {
                return false;
            } else if (!Objects.equals(this.deptNm, personEntry.deptNm)) {
                return false;
            } else if (!Objects.equals(this.jobplAddrCntryCd, personEntry.jobplAddrCntryCd)) {
                return false;
            } else if (!Objects.equals(this.jobplSigunguAddr, personEntry.jobplSigunguAddr)) {
                return false;
            } else if (!Objects.equals(this.jobplDetailAddr, personEntry.jobplDetailAddr)) {
                return false;
            } else if (!Objects.equals(this.jobplZipno, personEntry.jobplZipno)) {
                return false;
            } else if (!Objects.equals(this.compTelNo, personEntry.compTelNo)) {
                return false;
            } else if (!Objects.equals(this.mphonNo, personEntry.mphonNo)) {
                return false;
            } else {
                // The last comparison's result is returned directly. It can only be reached when
                // the previous seventeen fields all matched, so true here means all eighteen
                // match.
                return Objects.equals(this.jobplSidoAddr, personEntry.jobplSidoAddr);
            }
        } else {
            // Reached for null or for an object of a different runtime class.
            return false;
        }
    }

    /**
     * Getters hand back the stored reference unchanged, null included. No defaulting, trimming or
     * formatting happens on the way out.
     */
    public String getAcvUseYn() {
        return this.acvUseYn;
    }

    public String getAdminUserId() {
        return this.adminUserId;
    }

    public String getBdivCd() {
        return this.bdivCd;
    }

    public String getBdivNm() {
        return this.bdivNm;
    }

    public String getChagBizCn() {
        return this.chagBizCn;
    }

    public String getCnfrAprYn() {
        return this.cnfrAprYn;
    }

    public String getCnfrEtc() {
        return this.cnfrEtc;
    }

    public String getCnfrLimit() {
        return this.cnfrLimit;
    }

    public String getCnfrMeeting() {
        return this.cnfrMeeting;
    }

    public String getCompCd() {
        return this.compCd;
    }

    public String getCompFaxNo() {
        return this.compFaxNo;
    }

    public String getCompHmpgUrl() {
        return this.compHmpgUrl;
    }

    public String getCompNm() {
        return this.compNm;
    }

    /**
     * compTelNo is one of the eighteen equality fields, read here as stored.
     */
    public String getCompTelNo() {
        return this.compTelNo;
    }

    public String getDeptCd() {
        return this.deptCd;
    }

    public String getDeptNm() {
        return this.deptNm;
    }

    public String getDispBdivCd() {
        return this.dispBdivCd;
    }

    public String getDispBdivNm() {
        return this.dispBdivNm;
    }

    public String getDispCompCd() {
        return this.dispCompCd;
    }

    public String getDispCompNm() {
        return this.dispCompNm;
    }

    public String getDispDeptCd() {
        return this.dispDeptCd;
    }

    public String getDispDeptNm() {
        return this.dispDeptNm;
    }

    public String getDispEnBdivNm() {
        return this.dispEnBdivNm;
    }

    public String getDispEnCompNm() {
        return this.dispEnCompNm;
    }

    public String getDispEnDeptNm() {
        return this.dispEnDeptNm;
    }

    public String getDispEnJobgrdNm() {
        return this.dispEnJobgrdNm;
    }

    public String getDispEnJobpoNm() {
        return this.dispEnJobpoNm;
    }

    public String getDispEnRgnNm() {
        return this.dispEnRgnNm;
    }

    public String getDispEnSuborgNm() {
        return this.dispEnSuborgNm;
    }

    public String getDispJobgrdJobpoIndiCd() {
        return this.dispJobgrdJobpoIndiCd;
    }

    public String getDispJobgrdNm() {
        return this.dispJobgrdNm;
    }

    public String getDispJobpoCd() {
        return this.dispJobpoCd;
    }

    public String getDispJobpoCdPrioRnk() {
        return this.dispJobpoCdPrioRnk;
    }

    public String getDispJobpoNm() {
        return this.dispJobpoNm;
    }

    public String getDispRgnCd() {
        return this.dispRgnCd;
    }

    public String getDispRgnNm() {
        return this.dispRgnNm;
    }

    public String getDispSecuGrdCd() {
        return this.dispSecuGrdCd;
    }

    public String getDispSuborgCd() {
        return this.dispSuborgCd;
    }

    public String getDispSuborgNm() {
        return this.dispSuborgNm;
    }

    public String getDispTzoneCallVal() {
        return this.dispTzoneCallVal;
    }

    public String getDispVldStrtDt() {
        return this.dispVldStrtDt;
    }

    public String getDn() {
        return this.dn;
    }

    public String getEmInofcStatsCd() {
        return this.emInofcStatsCd;
    }

    public String getEmailAddr() {
        return this.emailAddr;
    }

    public String getEmmtTypeCd() {
        return this.emmtTypeCd;
    }

    public String getEmpNo() {
        return this.empNo;
    }

    public String getEnBdivNm() {
        return this.enBdivNm;
    }

    public String getEnChagBizCn() {
        return this.enChagBizCn;
    }

    public String getEnCompNm() {
        return this.enCompNm;
    }

    public String getEnDeptNm() {
        return this.enDeptNm;
    }

    public String getEnFnm() {
        return this.enFnm;
    }

    public String getEnGnm() {
        return this.enGnm;
    }

    public String getEnJobgrdNm() {
        return this.enJobgrdNm;
    }

    public String getEnJobplAddr() {
        return this.enJobplAddr;
    }

    public String getEnJobpoNm() {
        return this.enJobpoNm;
    }

    public String getEnMnm() {
        return this.enMnm;
    }

    public String getEnRgnNm() {
        return this.enRgnNm;
    }

    public String getEnSnm() {
        return this.enSnm;
    }

    public String getEnSuborgNm() {
        return this.enSuborgNm;
    }

    public String getEpid() {
        return this.epid;
    }

    public String getExecYn() {
        return this.execYn;
    }

    public String getFlnmMngUserInfoVal() {
        return this.flnmMngUserInfoVal;
    }

    public String getFnlLoginBtTypeCd() {
        return this.fnlLoginBtTypeCd;
    }

    public String getFnm() {
        return this.fnm;
    }

    public String getGnm() {
        return this.gnm;
    }

    public String getHomeAddr() {
        return this.homeAddr;
    }

    public String getHomeTelNo() {
        return this.homeTelNo;
    }

    public String getHomeZipno() {
        return this.homeZipno;
    }

    public String getIaUseYn() {
        return this.iaUseYn;
    }

    public String getItnlDeptCd() {
        return this.itnlDeptCd;
    }

    public String getItnlDeptNm() {
        return this.itnlDeptNm;
    }

    public String getJobCd() {
        return this.jobCd;
    }

    public String getJobNm() {
        return this.jobNm;
    }

    public String getJobgrdJobpoIndiCd() {
        return this.jobgrdJobpoIndiCd;
    }

    public String getJobgrdNm() {
        return this.jobgrdNm;
    }

    public String getJobplAddr() {
        return this.jobplAddr;
    }

    public String getJobplAddrCntryCd() {
        return this.jobplAddrCntryCd;
    }

    public String getJobplDetailAddr() {
        return this.jobplDetailAddr;
    }

    public String getJobplSidoAddr() {
        return this.jobplSidoAddr;
    }

    public String getJobplSigunguAddr() {
        return this.jobplSigunguAddr;
    }

    public String getJobplZipno() {
        return this.jobplZipno;
    }

    public String getJobpoCd() {
        return this.jobpoCd;
    }

    public String getJobpoCdPrioRnk() {
        return this.jobpoCdPrioRnk;
    }

    public String getJobpoNm() {
        return this.jobpoNm;
    }

    public String getLayoffWidYmd() {
        return this.layoffWidYmd;
    }

    public String getMdUseYn() {
        return this.mdUseYn;
    }

    public String getMlHostAddr() {
        return this.mlHostAddr;
    }

    public String getMlSetCd() {
        return this.mlSetCd;
    }

    public String getMlVerVal() {
        return this.mlVerVal;
    }

    /**
     * mphonNo is one of the eighteen equality fields, returned without any normalising of its
     * format.
     */
    public String getMphonNo() {
        return this.mphonNo;
    }

    public String getNatvYn() {
        return this.natvYn;
    }

    public String getNick() {
        return this.nick;
    }

    public String getOutlookAgingMonth() {
        return this.outlookAgingMonth;
    }

    public String getPrefLangCd() {
        return this.prefLangCd;
    }

    public String getPslAtchBSz() {
        return this.pslAtchBSz;
    }

    public String getPslInfoAgmtIpTrcCn() {
        return this.pslInfoAgmtIpTrcCn;
    }

    public String getPslInfoAgmtYn() {
        return this.pslInfoAgmtYn;
    }

    public String getPtConfYn() {
        return this.ptConfYn;
    }

    public String getPushMlUseYn() {
        return this.pushMlUseYn;
    }

    public String getPwdVldEndYmd() {
        return this.pwdVldEndYmd;
    }

    public String getRgnCd() {
        return this.rgnCd;
    }

    public String getRgnNm() {
        return this.rgnNm;
    }

    public String getRlnmYn() {
        return this.rlnmYn;
    }

    public String getSecuGrdCd() {
        return this.secuGrdCd;
    }

    public String getSecurageUseYn() {
        return this.securageUseYn;
    }

    /**
     * Returns the raw list string exactly as it was set.
     */
    public String getServiceCdList() {
        return this.serviceCdList;
    }

    public String getSmsOtpUseYn() {
        return this.smsOtpUseYn;
    }

    public String getSnm() {
        return this.snm;
    }

    public String getSuborgCd() {
        return this.suborgCd;
    }

    public String getSuborgNm() {
        return this.suborgNm;
    }

    public String getTmpUserId() {
        return this.tmpUserId;
    }

    public String getTzoneCallVal() {
        return this.tzoneCallVal;
    }

    public String getUserBrnchCd() {
        return this.userBrnchCd;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserIdApplStatsCd() {
        return this.userIdApplStatsCd;
    }

    public String getUserIdApplYmd() {
        return this.userIdApplYmd;
    }

    public String getUserIdAprvYmd() {
        return this.userIdAprvYmd;
    }

    public String getUserIdVldEndYmd() {
        return this.userIdVldEndYmd;
    }

    public String getVoipNo() {
        return this.voipNo;
    }

    public String getVoipStatsCd() {
        return this.voipStatsCd;
    }

    public String getXtnlAcsIdVldEndYmd() {
        return this.xtnlAcsIdVldEndYmd;
    }

    public String getXtnlAcsIdVldStrtYmd() {
        return this.xtnlAcsIdVldStrtYmd;
    }

    public String getXtnlEmailAddr() {
        return this.xtnlEmailAddr;
    }

    public String getXtnlEmailYn() {
        return this.xtnlEmailYn;
    }

    /**
     * Hashes the same eighteen fields that equals compares, so equal entries get equal hashes.
     * Adding a field to or removing one from equality must be done in both methods together.
     */
    @Override
    public int hashCode() {
        // Objects.hash hashes a null element as 0. The listing order differs from the order in
        // equals, which changes the hash value but not its agreement with equals. If one of these
        // fields changes while the entry is a HashMap key or HashSet member, later lookups compute
        // a different hash and miss it.
        return Objects.hash(new Object[]{this.enJobplAddr, this.enDeptNm, this.enSnm, this.enMnm, this.enGnm, this.deptNm, this.nick, this.gnm, this.snm, this.jobplAddrCntryCd, this.enFnm, this.fnm, this.jobplDetailAddr, this.jobplSigunguAddr, this.jobplZipno, this.compTelNo, this.mphonNo, this.jobplSidoAddr});
    }

    /**
     * Plain boolean read; it never returns null because the field is primitive.
     */
    public boolean isAddPinYn() {
        return this.addPinYn;
    }

    /**
     * Setters assign the argument as given. Null, empty and untrimmed strings are all accepted,
     * and no other field is updated alongside.
     */
    public void setAcvUseYn(String acvUseYn) {
        this.acvUseYn = acvUseYn;
    }

    /**
     * Takes a primitive, so addPinYn cannot be set to null.
     */
    public void setAddPinYn(boolean addPinYn) {
        this.addPinYn = addPinYn;
    }

    public void setAdminUserId(String adminUserId) {
        this.adminUserId = adminUserId;
    }

    public void setBdivCd(String bdivCd) {
        this.bdivCd = bdivCd;
    }

    public void setBdivNm(String bdivNm) {
        this.bdivNm = bdivNm;
    }

    public void setChagBizCn(String chagBizCn) {
        this.chagBizCn = chagBizCn;
    }

    public void setCnfrAprYn(String cnfrAprYn) {
        this.cnfrAprYn = cnfrAprYn;
    }

    public void setCnfrEtc(String cnfrEtc) {
        this.cnfrEtc = cnfrEtc;
    }

    public void setCnfrLimit(String cnfrLimit) {
        this.cnfrLimit = cnfrLimit;
    }

    public void setCnfrMeeting(String cnfrMeeting) {
        this.cnfrMeeting = cnfrMeeting;
    }

    public void setCompCd(String compCd) {
        this.compCd = compCd;
    }

    public void setCompFaxNo(String compFaxNo) {
        this.compFaxNo = compFaxNo;
    }

    public void setCompHmpgUrl(String compHmpgUrl) {
        this.compHmpgUrl = compHmpgUrl;
    }

    public void setCompNm(String compNm) {
        this.compNm = compNm;
    }

    /**
     * Changes an equality field, so this entry's equals and hashCode results move with it.
     */
    public void setCompTelNo(String compTelNo) {
        this.compTelNo = compTelNo;
    }

    public void setDeptCd(String deptCd) {
        this.deptCd = deptCd;
    }

    /**
     * deptNm feeds equals and hashCode. Update it before placing the entry in a hash-based
     * collection, not while it is there.
     */
    public void setDeptNm(String deptNm) {
        this.deptNm = deptNm;
    }

    public void setDispBdivCd(String dispBdivCd) {
        this.dispBdivCd = dispBdivCd;
    }

    public void setDispBdivNm(String dispBdivNm) {
        this.dispBdivNm = dispBdivNm;
    }

    public void setDispCompCd(String dispCompCd) {
        this.dispCompCd = dispCompCd;
    }

    public void setDispCompNm(String dispCompNm) {
        this.dispCompNm = dispCompNm;
    }

    public void setDispDeptCd(String dispDeptCd) {
        this.dispDeptCd = dispDeptCd;
    }

    public void setDispDeptNm(String dispDeptNm) {
        this.dispDeptNm = dispDeptNm;
    }

    public void setDispEnBdivNm(String dispEnBdivNm) {
        this.dispEnBdivNm = dispEnBdivNm;
    }

    public void setDispEnCompNm(String dispEnCompNm) {
        this.dispEnCompNm = dispEnCompNm;
    }

    public void setDispEnDeptNm(String dispEnDeptNm) {
        this.dispEnDeptNm = dispEnDeptNm;
    }

    public void setDispEnJobgrdNm(String dispEnJobgrdNm) {
        this.dispEnJobgrdNm = dispEnJobgrdNm;
    }

    public void setDispEnJobpoNm(String dispEnJobpoNm) {
        this.dispEnJobpoNm = dispEnJobpoNm;
    }

    public void setDispEnRgnNm(String dispEnRgnNm) {
        this.dispEnRgnNm = dispEnRgnNm;
    }

    public void setDispEnSuborgNm(String dispEnSuborgNm) {
        this.dispEnSuborgNm = dispEnSuborgNm;
    }

    public void setDispJobgrdJobpoIndiCd(String dispJobgrdJobpoIndiCd) {
        this.dispJobgrdJobpoIndiCd = dispJobgrdJobpoIndiCd;
    }

    public void setDispJobgrdNm(String dispJobgrdNm) {
        this.dispJobgrdNm = dispJobgrdNm;
    }

    public void setDispJobpoCd(String dispJobpoCd) {
        this.dispJobpoCd = dispJobpoCd;
    }

    public void setDispJobpoCdPrioRnk(String dispJobpoCdPrioRnk) {
        this.dispJobpoCdPrioRnk = dispJobpoCdPrioRnk;
    }

    public void setDispJobpoNm(String dispJobpoNm) {
        this.dispJobpoNm = dispJobpoNm;
    }

    public void setDispRgnCd(String dispRgnCd) {
        this.dispRgnCd = dispRgnCd;
    }

    public void setDispRgnNm(String dispRgnNm) {
        this.dispRgnNm = dispRgnNm;
    }

    public void setDispSecuGrdCd(String dispSecuGrdCd) {
        this.dispSecuGrdCd = dispSecuGrdCd;
    }

    public void setDispSuborgCd(String dispSuborgCd) {
        this.dispSuborgCd = dispSuborgCd;
    }

    public void setDispSuborgNm(String dispSuborgNm) {
        this.dispSuborgNm = dispSuborgNm;
    }

    public void setDispTzoneCallVal(String dispTzoneCallVal) {
        this.dispTzoneCallVal = dispTzoneCallVal;
    }

    public void setDispVldStrtDt(String dispVldStrtDt) {
        this.dispVldStrtDt = dispVldStrtDt;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setEmInofcStatsCd(String emInofcStatsCd) {
        this.emInofcStatsCd = emInofcStatsCd;
    }

    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public void setEmmtTypeCd(String emmtTypeCd) {
        this.emmtTypeCd = emmtTypeCd;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public void setEnBdivNm(String enBdivNm) {
        this.enBdivNm = enBdivNm;
    }

    public void setEnChagBizCn(String enChagBizCn) {
        this.enChagBizCn = enChagBizCn;
    }

    public void setEnCompNm(String enCompNm) {
        this.enCompNm = enCompNm;
    }

    /**
     * enDeptNm is an equality field, independent of deptNm. Setting one never adjusts the other.
     */
    public void setEnDeptNm(String enDeptNm) {
        this.enDeptNm = enDeptNm;
    }

    /**
     * enFnm is an equality field. A new value gives a new hash.
     */
    public void setEnFnm(String enFnm) {
        this.enFnm = enFnm;
    }

    /**
     * enGnm is compared and hashed with the other identity fields.
     */
    public void setEnGnm(String enGnm) {
        this.enGnm = enGnm;
    }

    public void setEnJobgrdNm(String enJobgrdNm) {
        this.enJobgrdNm = enJobgrdNm;
    }

    /**
     * enJobplAddr is an identity field and is kept separately from jobplAddr, which is not
     * compared at all.
     */
    public void setEnJobplAddr(String enJobplAddr) {
        this.enJobplAddr = enJobplAddr;
    }

    public void setEnJobpoNm(String enJobpoNm) {
        this.enJobpoNm = enJobpoNm;
    }

    /**
     * enMnm is an equality field, even though no unprefixed counterpart is declared here.
     */
    public void setEnMnm(String enMnm) {
        this.enMnm = enMnm;
    }

    public void setEnRgnNm(String enRgnNm) {
        this.enRgnNm = enRgnNm;
    }

    /**
     * enSnm is compared and hashed. A change while the entry is hashed strands it in its old
     * bucket.
     */
    public void setEnSnm(String enSnm) {
        this.enSnm = enSnm;
    }

    public void setEnSuborgNm(String enSuborgNm) {
        this.enSuborgNm = enSuborgNm;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    public void setExecYn(String execYn) {
        this.execYn = execYn;
    }

    public void setFlnmMngUserInfoVal(String flnmMngUserInfoVal) {
        this.flnmMngUserInfoVal = flnmMngUserInfoVal;
    }

    public void setFnlLoginBtTypeCd(String fnlLoginBtTypeCd) {
        this.fnlLoginBtTypeCd = fnlLoginBtTypeCd;
    }

    /**
     * fnm is an equality field. Changing it alters equals and hashCode results.
     */
    public void setFnm(String fnm) {
        this.fnm = fnm;
    }

    /**
     * gnm is an equality field, compared independently of enGnm.
     */
    public void setGnm(String gnm) {
        this.gnm = gnm;
    }

    public void setHomeAddr(String homeAddr) {
        this.homeAddr = homeAddr;
    }

    public void setHomeTelNo(String homeTelNo) {
        this.homeTelNo = homeTelNo;
    }

    public void setHomeZipno(String homeZipno) {
        this.homeZipno = homeZipno;
    }

    public void setIaUseYn(String iaUseYn) {
        this.iaUseYn = iaUseYn;
    }

    public void setItnlDeptCd(String itnlDeptCd) {
        this.itnlDeptCd = itnlDeptCd;
    }

    public void setItnlDeptNm(String itnlDeptNm) {
        this.itnlDeptNm = itnlDeptNm;
    }

    public void setJobCd(String jobCd) {
        this.jobCd = jobCd;
    }

    public void setJobNm(String jobNm) {
        this.jobNm = jobNm;
    }

    public void setJobgrdJobpoIndiCd(String jobgrdJobpoIndiCd) {
        this.jobgrdJobpoIndiCd = jobgrdJobpoIndiCd;
    }

    public void setJobgrdNm(String jobgrdNm) {
        this.jobgrdNm = jobgrdNm;
    }

    /**
     * jobplAddr is not in equals or hashCode, unlike the detailed workplace address parts set
     * below.
     */
    public void setJobplAddr(String jobplAddr) {
        this.jobplAddr = jobplAddr;
    }

    /**
     * jobplAddrCntryCd is one of the workplace address parts that equals and hashCode use.
     */
    public void setJobplAddrCntryCd(String jobplAddrCntryCd) {
        this.jobplAddrCntryCd = jobplAddrCntryCd;
    }

    /**
     * jobplDetailAddr is an equality field. Two entries differing only here are unequal.
     */
    public void setJobplDetailAddr(String jobplDetailAddr) {
        this.jobplDetailAddr = jobplDetailAddr;
    }

    /**
     * jobplSidoAddr is the field whose comparison equals returns last.
     */
    public void setJobplSidoAddr(String jobplSidoAddr) {
        this.jobplSidoAddr = jobplSidoAddr;
    }

    /**
     * jobplSigunguAddr is compared and hashed with the other address parts.
     */
    public void setJobplSigunguAddr(String jobplSigunguAddr) {
        this.jobplSigunguAddr = jobplSigunguAddr;
    }

    /**
     * jobplZipno is an equality field, stored and compared as text.
     */
    public void setJobplZipno(String jobplZipno) {
        this.jobplZipno = jobplZipno;
    }

    public void setJobpoCd(String jobpoCd) {
        this.jobpoCd = jobpoCd;
    }

    public void setJobpoCdPrioRnk(String jobpoCdPrioRnk) {
        this.jobpoCdPrioRnk = jobpoCdPrioRnk;
    }

    public void setJobpoNm(String jobpoNm) {
        this.jobpoNm = jobpoNm;
    }

    public void setLayoffWidYmd(String layoffWidYmd) {
        this.layoffWidYmd = layoffWidYmd;
    }

    public void setMdUseYn(String mdUseYn) {
        this.mdUseYn = mdUseYn;
    }

    public void setMlHostAddr(String mlHostAddr) {
        this.mlHostAddr = mlHostAddr;
    }

    public void setMlSetCd(String mlSetCd) {
        this.mlSetCd = mlSetCd;
    }

    public void setMlVerVal(String mlVerVal) {
        this.mlVerVal = mlVerVal;
    }

    /**
     * mphonNo feeds equals and hashCode. Values differing only in formatting make the entries
     * unequal, since the strings are compared exactly.
     */
    public void setMphonNo(String mphonNo) {
        this.mphonNo = mphonNo;
    }

    public void setNatvYn(String natvYn) {
        this.natvYn = natvYn;
    }

    /**
     * nick is an equality field. Two entries alike except for nickname are unequal.
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOutlookAgingMonth(String outlookAgingMonth) {
        this.outlookAgingMonth = outlookAgingMonth;
    }

    public void setPrefLangCd(String prefLangCd) {
        this.prefLangCd = prefLangCd;
    }

    public void setPslAtchBSz(String pslAtchBSz) {
        this.pslAtchBSz = pslAtchBSz;
    }

    public void setPslInfoAgmtIpTrcCn(String pslInfoAgmtIpTrcCn) {
        this.pslInfoAgmtIpTrcCn = pslInfoAgmtIpTrcCn;
    }

    public void setPslInfoAgmtYn(String pslInfoAgmtYn) {
        this.pslInfoAgmtYn = pslInfoAgmtYn;
    }

    public void setPtConfYn(String ptConfYn) {
        this.ptConfYn = ptConfYn;
    }

    public void setPushMlUseYn(String pushMlUseYn) {
        this.pushMlUseYn = pushMlUseYn;
    }

    public void setPwdVldEndYmd(String pwdVldEndYmd) {
        this.pwdVldEndYmd = pwdVldEndYmd;
    }

    public void setRgnCd(String rgnCd) {
        this.rgnCd = rgnCd;
    }

    public void setRgnNm(String rgnNm) {
        this.rgnNm = rgnNm;
    }

    public void setRlnmYn(String rlnmYn) {
        this.rlnmYn = rlnmYn;
    }

    public void setSecuGrdCd(String secuGrdCd) {
        this.secuGrdCd = secuGrdCd;
    }

    public void setSecurageUseYn(String securageUseYn) {
        this.securageUseYn = securageUseYn;
    }

    public void setServiceCdList(String serviceCdList) {
        this.serviceCdList = serviceCdList;
    }

    public void setSmsOtpUseYn(String smsOtpUseYn) {
        this.smsOtpUseYn = smsOtpUseYn;
    }

    /**
     * snm is an equality field, compared independently of enSnm.
     */
    public void setSnm(String snm) {
        this.snm = snm;
    }

    public void setSuborgCd(String suborgCd) {
        this.suborgCd = suborgCd;
    }

    public void setSuborgNm(String suborgNm) {
        this.suborgNm = suborgNm;
    }

    public void setTmpUserId(String tmpUserId) {
        this.tmpUserId = tmpUserId;
    }

    public void setTzoneCallVal(String tzoneCallVal) {
        this.tzoneCallVal = tzoneCallVal;
    }

    public void setUserBrnchCd(String userBrnchCd) {
        this.userBrnchCd = userBrnchCd;
    }

    /**
     * userId takes no part in equals or hashCode, so changing it leaves the entry's hash bucket
     * unchanged.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserIdApplStatsCd(String userIdApplStatsCd) {
        this.userIdApplStatsCd = userIdApplStatsCd;
    }

    public void setUserIdApplYmd(String userIdApplYmd) {
        this.userIdApplYmd = userIdApplYmd;
    }

    public void setUserIdAprvYmd(String userIdAprvYmd) {
        this.userIdAprvYmd = userIdAprvYmd;
    }

    public void setUserIdVldEndYmd(String userIdVldEndYmd) {
        this.userIdVldEndYmd = userIdVldEndYmd;
    }

    public void setVoipNo(String voipNo) {
        this.voipNo = voipNo;
    }

    public void setVoipStatsCd(String voipStatsCd) {
        this.voipStatsCd = voipStatsCd;
    }

    public void setXtnlAcsIdVldEndYmd(String xtnlAcsIdVldEndYmd) {
        this.xtnlAcsIdVldEndYmd = xtnlAcsIdVldEndYmd;
    }

    public void setXtnlAcsIdVldStrtYmd(String xtnlAcsIdVldStrtYmd) {
        this.xtnlAcsIdVldStrtYmd = xtnlAcsIdVldStrtYmd;
    }

    public void setXtnlEmailAddr(String xtnlEmailAddr) {
        this.xtnlEmailAddr = xtnlEmailAddr;
    }

    /**
     * Like the other fields outside the eighteen, xtnlEmailYn can change without affecting
     * equality or hashing.
     */
    public void setXtnlEmailYn(String xtnlEmailYn) {
        this.xtnlEmailYn = xtnlEmailYn;
    }
}
