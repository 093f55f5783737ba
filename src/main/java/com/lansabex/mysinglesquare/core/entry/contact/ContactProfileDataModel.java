/*
 * Holds one contact's profile as plain mutable fields, with a getter and setter for each exposed
 * value and no other logic. Callers fill an instance through the setters and read it back through
 * the getters. Nothing here validates, converts or links values, so a setter stores exactly what
 * it receives and the matching getter returns it. Unset String and Boolean fields read back as
 * null, while the int, long and boolean fields read back as 0 or false.
 */
package com.lansabex.mysinglesquare.core.entry.contact;

public class ContactProfileDataModel {

    /**
     * Fixed at 1L; the static getSerialVersionUID returns this same value without needing an
     * instance.
     */
    private static final long serialVersionUID = 1L;

    /**
     * mEpid and mId are separate identifiers; neither setter touches the other, so a caller that
     * needs both must set both.
     */
    private String mEpid;

    private String mId;

    /**
     * The code fields hold identifiers, while mCompanyName and mDepartment hold display text; this
     * class never derives one from the other, so changing a code leaves the matching name as it
     * was.
     */
    private String mCompanyCode;

    private String mDepartmentCode;

    private String mCompanyName;

    /**
     * Each field ending in En is an independent String beside its local counterpart; an unset
     * English value reads back as null rather than falling back to the local one.
     */
    private String mCompanyNameEn;

    private String mDepartment;

    private String mDepartmentEn;

    private String mPosition;

    private String mPositionEn;

    /**
     * mGlobalName and mLocalName are stored side by side with no rule choosing between them;
     * whichever one a caller displays must be set explicitly.
     */
    private String mGlobalName;

    private String mLocalName;

    private String mEmail;

    /**
     * Number fields are Strings, so leading zeros, plus signs and separators pass through
     * unchanged and no format is checked.
     */
    private String mBizNumber;

    private String mVoipNumber;

    private String mFaxNumber;

    private String mPhoneNumber;

    private String mSubOrgCd;

    private String mItnlDeptCd;

    private String mUserTypeCd;

    private String mStatusMsg;

    private String mCompanyZipNo;

    private String mCompanyAddr;

    private String mCompanyAddrEn;

    /**
     * mTimeZone and mGmt are kept apart; setting one never updates the other, so a caller can
     * leave them disagreeing.
     */
    private String mTimeZone;

    private String mChargeBiz;

    private String mChargeBizEn;

    private String mGmt;

    /**
     * A raw int with no range check; an instance whose presence was never set reports 0.
     */
    private int mPresence;

    /**
     * Primitive long, so an unset update time reads as 0 rather than null; setting it leaves
     * mProfileImgUpdateMsec unchanged.
     */
    private long mProfileUpdateMsec;

    private String mProfileImageUrl;

    /**
     * Kept apart from mProfileImageUrl, so replacing the URL does not change this value; callers
     * must set both.
     */
    private long mProfileImgUpdateMsec;

    private String mVChatCd;

    private String mWebConferenceCd;

    /**
     * Primitive boolean, so it is false until set; its getter is ismIsExecutive rather than a get
     * form.
     */
    private boolean mIsExecutive;

    //bot 정보
    private String mBotProviderCd;

    //flag 영역
    private Boolean mVip;

    /**
     * These flags, like mVip above, use boxed Boolean, so null means never set and is distinct
     * from false; unboxing a getter's null result into a boolean, as in an if test, throws
     * NullPointerException.
     */
    private Boolean mFavorite;

    private Boolean mBlock;

    private Boolean mOpenProfileImage;

    private Boolean mContact;

    //통합검색용 닉네임
    private String mNickName;

    //부서변경 여부: on or off
    private String mByName;


    /**
     * Accessor names keep the m prefix, so JavaBeans introspection reports properties named like
     * mEpid rather than epid.
     */
    public String getmEpid() {
        return mEpid;
    }

    public void setmEpid(String mEpid) {
        this.mEpid = mEpid;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmCompanyCode() {
        return mCompanyCode;
    }

    public void setmCompanyCode(String mCompanyCode) {
        this.mCompanyCode = mCompanyCode;
    }

    public String getmDepartmentCode() {
        return mDepartmentCode;
    }

    public void setmDepartmentCode(String mDepartmentCode) {
        this.mDepartmentCode = mDepartmentCode;
    }

    public String getmCompanyName() {
        return mCompanyName;
    }

    public void setmCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    public String getmCompanyNameEn() {
        return mCompanyNameEn;
    }

    public void setmCompanyNameEn(String mCompanyNameEn) {
        this.mCompanyNameEn = mCompanyNameEn;
    }

    public String getmDepartment() {
        return mDepartment;
    }

    public void setmDepartment(String mDepartment) {
        this.mDepartment = mDepartment;
    }

    public String getmDepartmentEn() {
        return mDepartmentEn;
    }

    public void setmDepartmentEn(String mDepartmentEn) {
        this.mDepartmentEn = mDepartmentEn;
    }

    public String getmPosition() {
        return mPosition;
    }

    public void setmPosition(String mPosition) {
        this.mPosition = mPosition;
    }

    public String getmPositionEn() {
        return mPositionEn;
    }

    public void setmPositionEn(String mPositionEn) {
        this.mPositionEn = mPositionEn;
    }

    public String getmGlobalName() {
        return mGlobalName;
    }

    public void setmGlobalName(String mGlobalName) {
        this.mGlobalName = mGlobalName;
    }

    public String getmLocalName() {
        return mLocalName;
    }

    public void setmLocalName(String mLocalName) {
        this.mLocalName = mLocalName;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmBizNumber() {
        return mBizNumber;
    }

    public void setmBizNumber(String mBizNumber) {
        this.mBizNumber = mBizNumber;
    }

    public String getmVoipNumber() {
        return mVoipNumber;
    }

    public void setmVoipNumber(String mVoipNumber) {
        this.mVoipNumber = mVoipNumber;
    }

    public String getmFaxNumber() {
        return mFaxNumber;
    }

    public void setmFaxNumber(String mFaxNumber) {
        this.mFaxNumber = mFaxNumber;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public String getmSubOrgCd() {
        return mSubOrgCd;
    }

    public void setmSubOrgCd(String mSubOrgCd) {
        this.mSubOrgCd = mSubOrgCd;
    }

    public String getmItnlDeptCd() {
        return mItnlDeptCd;
    }

    public void setmItnlDeptCd(String mItnlDeptCd) {
        this.mItnlDeptCd = mItnlDeptCd;
    }

    public String getmUserTypeCd() {
        return mUserTypeCd;
    }

    public void setmUserTypeCd(String mUserTypeCd) {
        this.mUserTypeCd = mUserTypeCd;
    }

    public String getmStatusMsg() {
        return mStatusMsg;
    }

    public void setmStatusMsg(String mStatusMsg) {
        this.mStatusMsg = mStatusMsg;
    }

    public String getmTimeZone() {
        return mTimeZone;
    }

    public void setmTimeZone(String mTimeZone) {
        this.mTimeZone = mTimeZone;
    }

    public String getmGmt() {
        return mGmt;
    }

    public void setmGmt(String mGmt) {
        this.mGmt = mGmt;
    }

    public int getmPresence() {
        return mPresence;
    }

    public void setmPresence(int mPresence) {
        this.mPresence = mPresence;
    }

    public long getmProfileUpdateMsec() {
        return mProfileUpdateMsec;
    }

    public void setmProfileUpdateMsec(long mProfileUpdateMsec) {
        this.mProfileUpdateMsec = mProfileUpdateMsec;
    }

    public String getmVChatCd() {
        return mVChatCd;
    }

    public void setmVChatCd(String mVChatCd) {
        this.mVChatCd = mVChatCd;
    }

    public Boolean getmFavorite() {
        return mFavorite;
    }

    public void setmFavorite(Boolean mFavorite) {
        this.mFavorite = mFavorite;
    }

    public String getmWebConferenceCd() {
        return mWebConferenceCd;
    }

    public void setmWebConferenceCd(String mWebConferenceCd) {
        this.mWebConferenceCd = mWebConferenceCd;
    }

    /**
     * Static, so it can be called on the class itself; it returns 1L every time.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getmCompanyAddrEn() {
        return mCompanyAddrEn;
    }

    public void setmCompanyAddrEn(String mCompanyAddrEn) {
        this.mCompanyAddrEn = mCompanyAddrEn;
    }

    public long getmProfileImgUpdateMsec() {
        return mProfileImgUpdateMsec;
    }

    public void setmProfileImgUpdateMsec(long mProfileImgUpdateMsec) {
        this.mProfileImgUpdateMsec = mProfileImgUpdateMsec;
    }

    public String getmProfileImageUrl() {
        return mProfileImageUrl;
    }

    /**
     * The URL is held as a raw String and never parsed, so a malformed or relative value is stored
     * as given.
     */
    public void setmProfileImageUrl(String mProfileImageUrl) {
        this.mProfileImageUrl = mProfileImageUrl;
    }

    public String getmBotProviderCd() {
        return mBotProviderCd;
    }

    public void setmBotProviderCd(String mBotProviderCd) {
        this.mBotProviderCd = mBotProviderCd;
    }

    public Boolean getmVip() {
        return mVip;
    }

    public void setmVip(Boolean mVip) {
        this.mVip = mVip;
    }

    public Boolean getmContact() {
        return mContact;
    }

    public void setmContact(Boolean mContact) {
        this.mContact = mContact;
    }

    public Boolean getmBlock() {
        return mBlock;
    }

    /**
     * Accepts null, which returns the flag to the unset state rather than to false.
     */
    public void setmBlock(Boolean mBlock) {
        this.mBlock = mBlock;
    }

    public String getmChargeBiz() {
        return mChargeBiz;
    }

    public void setmChargeBiz(String mChargeBiz) {
        this.mChargeBiz = mChargeBiz;
    }

    public String getmChargeBizEn() {
        return mChargeBizEn;
    }

    public void setmChargeBizEn(String mChargeBizEn) {
        this.mChargeBizEn = mChargeBizEn;
    }

    public String getmNickName() {
        return mNickName;
    }

    /**
     * Stored independently of mGlobalName and mLocalName; setting a nickname changes neither.
     */
    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public Boolean getmOpenProfileImage() {
        return mOpenProfileImage;
    }

    public void setmOpenProfileImage(Boolean mOpenProfileImage) {
        this.mOpenProfileImage = mOpenProfileImage;
    }

    public boolean ismIsExecutive() {
        return mIsExecutive;
    }

    public void setmIsExecutive(boolean mmIsExecutive) {
        this.mIsExecutive = mmIsExecutive;
    }

    public String getmByName() {
        return mByName;
    }

    /**
     * Stores any String, including null or values other than on and off; nothing here restricts it
     * to the two values named beside the field.
     */
    public void setmByName(String mByName) {
        this.mByName = mByName;
    }
}
