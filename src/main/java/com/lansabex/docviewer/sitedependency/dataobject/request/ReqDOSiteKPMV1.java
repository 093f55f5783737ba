/*
 * Turns a JSON site rule into the inherited request fields, then writes them as one XML element
 * named after the site type. Call parseRules before appendXML: appendXML calls methods on
 * mSrcType, mOwnerEpId and mUserToken, which parseRules always sets, and CreateSite keeps that
 * order. The required keys are srcType, reqGUID, mobileId, ownerEpId, filePath and
 * cellWeLinkEnabled, plus boxType when srcType is "boxType", and fileId unless isBody is true.
 * Every JSON failure becomes a DVException.
 */
package com.lansabex.docviewer.sitedependency.dataobject.request;

import android.content.Context;

import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.parser.RequestXmlBuilder;
import com.lansabex.docviewer.sitedependency.consts.SiteConsts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * consturct request data for viewing file stored in Knox Portal or Brity Mail server
 */
public class ReqDOSiteKPMV1 extends ReqDOSiteKPM {
    private static final long serialVersionUID = -551236478237234541L;

    /**
     * localized to return its own siteType name
     * @return String to identify ReqDOSiteKPMV1
     */
    @Override
    public String getSiteType() {
        return SiteConsts.SITE_KNOX_PORTAL_AND_BRITY_V1;
    }

    @Override
    public void appendXML(RequestXmlBuilder builder)
    {
        builder.openTag(getSiteType());
        builder.appendElement("srcType", mSrcType);
        // boxType is written only for srcType "boxType", the same case in which parseRules reads
        // it.
        if ( mSrcType.equals("boxType") ) {
            builder.appendElement("boxType", mBoxType);
        }

        // parseRules never sets mPassword, so getPassword returns null until appendXML has run
        // once.
        mPassword="no"; // password is always sent as "no"
        builder.appendTextElement("reqGUID", mReqGUID, true);
        // Both flags are written only when true; a false value is sent by leaving the element out.
        if (mIsBody)
            builder.appendBooleanElement("isBody", mIsBody);

        if (mUseSSOToken)
            builder.appendBooleanElement("useSSOToken", mUseSSOToken);

        builder.appendTextElement("fileId", mFileId, true);
        builder.appendTextElement("mobileId", mMobileId, true);

        // ownerEpId is required in the rule, but an empty value, e.g. "", leaves the element out.
        if ( mOwnerEpId.length() > 0) {
            builder.appendTextElement("ownerEpId", mOwnerEpId, true);
        }

        builder.appendTextElement("password", mPassword, false);
        builder.appendTextElement("drmUserId", mDRMUserId, true);
        builder.appendTextElement("drmGroupId", mDrmGroupId, true);
        builder.appendTextElement("filePath", mFilePath, true);

        // The two tokens travel as a pair, gated only on userToken. For example, userToken "" with
        // mmsTrxId "7" writes neither element.
        if ( mUserToken.length() > 0 ) {
            builder.appendTextElement("userToken", mUserToken, true);
            builder.appendTextElement("mmsTrxId", mMMSTrxId, true);
        }

        // Null here means the rule had no boardSupportType key.
        if ( mBoardSupportType != null ) {
            builder.appendTextElement("boardSupportType", mBoardSupportType, false);
        }

        builder.closeTag();
    }

    /**
     * parse its own JSON site rule
     * @param dvSiteRule
     * @param context
     * @throws DVException
     */
    @Override
    public void parseRules(String dvSiteRule, Context context) throws DVException
    {
        try {
            JSONObject in = new JSONObject(dvSiteRule);
            mSrcType = in.getString("srcType");
            // For example, srcType "mail" stores an empty boxType and skips the key, while srcType
            // "boxType" without a boxType key throws.
            if ( mSrcType.equals("boxType")) {
                mBoxType = in.getString("boxType");
            } else {
                mBoxType = "";
            }
            mReqGUID = in.getString("reqGUID");
            mMobileId = in.getString("mobileId");
            mOwnerEpId = in.getString("ownerEpId");
            mFilePath = in.getString("filePath");
            mCellWeLinkEnabled = in.getBoolean("cellWeLinkEnabled");

            // Optional fields are not reset when their key is absent. On the fresh object from
            // CreateSite they stay null or 0.
            if (in.has("folderId"))
                mFolderId = in.getString("folderId");

            if (in.has("mailSeqNum"))
                mMailSeqNum = in.getInt("mailSeqNum");

            if (in.has("fileSize"))
                mFileSize = in.getInt("fileSize");

            if (in.has("attachIndex"))
                mAttachIndex = in.getInt("attachIndex");

            if (in.has("boardSupportType")) {
                mBoardSupportType = in.getString("boardSupportType");
            } else {
                mBoardSupportType = null;
            }

            // isBody must be parsed before the fileId check below, which depends on it.
            if (in.has("isBody")) {
                mIsBody = in.getBoolean("isBody");
            } else {
                mIsBody = false;
            }

            if (in.has("useSSOToken")) {
                mUseSSOToken = in.getBoolean("useSSOToken");
            } else {
                mUseSSOToken = false;
            }

            // With isBody true and no fileId, parsing succeeds and mFileId stays null. With isBody
            // absent or false and no fileId, a DVException naming "fileId" is thrown.
            if (in.has("fileId")) {
                mFileId = in.getString("fileId");
            } else if (mIsBody == false)
                throw new DVException(300007
                                        ,context
                                        ,new String[] { "(-WHAT-)" }
                                        ,new String[] { "fileId" } );

            if (in.has("drmUserId"))
                mDRMUserId = in.getString("drmUserId");

            if (in.has("drmGroupId"))
                mDrmGroupId = in.getString("drmGroupId");

            // Defaults to "" so the length test in appendXML skips both token elements.
            if (in.has("userToken"))
                mUserToken = in.getString("userToken");
            else
                mUserToken = "";

            if (in.has("mmsTrxId"))
                mMMSTrxId = in.getString("mmsTrxId");
            else
                mMMSTrxId = "";

        } catch(JSONException x) {
            // A missing key or a wrong value type surfaces here with the JSON error message
            // attached. Fields assigned before the failure keep their new values.
            throw new DVException(300007
                            ,context
                            ,new String[] { "(-WHAT-)" }
                            ,new String[] { x.getMessage() });
        }
    }

}
