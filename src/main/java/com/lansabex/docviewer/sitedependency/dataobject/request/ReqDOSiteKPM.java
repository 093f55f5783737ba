/*
 * Shared base for the two versioned request site types: it holds the public request fields that
 * the subclasses fill in parseRules and write out in appendXML, plus getters for reading them
 * back. Its own getSiteType, appendXML and parseRules do nothing useful, and CreateSite in
 * ReqDOSiteBase builds only the V1 and V2 subclasses, never this class itself.
 */
package com.lansabex.docviewer.sitedependency.dataobject.request;

import android.content.Context;

import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.parser.RequestXmlBuilder;

/**
 * subclass parent for ReqDOSiteKPMV1/V2
 */
public class ReqDOSiteKPM extends ReqDOSiteBase {
    public String mSrcType;
    public String mBoxType;
    public String mMobileId;
    public String mReqGUID;
    /**
     * Starts as "" rather than null, so the length check on it in the subclasses' appendXML
     * returns 0 on a fresh object.
     */
    public String mOwnerEpId = "";
    public String mFilePath;
    public String mPassword;
    public String mFileId;
    public String mFolderId;
    /**
     * These ints stay 0 when the matching JSON key is absent.
     */
    public int mMailSeqNum;
    public int mFileSize;
    public int mAttachIndex;
    public String mDRMUserId;
    public String mDrmGroupId;

    public String mUserToken;
    public String mMMSTrxId;

    /**
     * subclass localized to run this function
     * @return null
     */
    @Override
    public String getSiteType() {
        // Returns null; CreateSite never builds this class, so a real site type always comes from
        // a subclass.
        return null;
    }

    /**
     * subclass localized to run this function
     */
    @Override
    public void appendXML(RequestXmlBuilder builder) {
    }

    /**
     * subclass localized to run this function
     * @param dvSiteRule site rule as JSON string
     * @param context application context
     * @throws DVException
     */
    @Override
    public void parseRules(String dvSiteRule, Context context)
            throws DVException {
    }

    public String getFilePath()
    {
        return mFilePath;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public int getMailSeqNum() {
        return mMailSeqNum;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public int getAttachIndex() {
        return mAttachIndex;
    }

    /**
     * Set from the required JSON key "cellWeLinkEnabled"; parsing fails if that key is missing.
     */
    public boolean mCellWeLinkEnabled;
    public boolean isCellWeLinkEnabled()
    {
        return mCellWeLinkEnabled;
    }

    public String getUserToken()
    {
        return mUserToken;
    }

    public String getMMSTrxId()
    {
        return mMMSTrxId;
    }


    /**
     * Null means the boardSupportType element is left out of the request XML.
     */
    public String mBoardSupportType = null;
    public String getBoardSupportType()
    {
        return mBoardSupportType;
    }

    public String getMobileId()
    {
        return mMobileId;
    }

    public String getOwnerEpId()
    {
        return mOwnerEpId;
    }

    public boolean mIsBody;

    public boolean isBody()
    {
        return mIsBody;
    }

    /**
     * Has no getter; the subclasses write it to XML only when it is true.
     */
    public boolean mUseSSOToken;
    public String getPassword()
    {
        return mPassword;
    }

    public String getReqGUID()
    {
        return mReqGUID;
    }
}
