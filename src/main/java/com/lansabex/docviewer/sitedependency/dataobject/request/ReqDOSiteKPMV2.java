/*
 * Parses a JSON site rule into the inherited request fields and writes them as XML under this site
 * type's tag; the parsing and the element order match the V1 class line for line. parseRules must
 * come first, as CreateSite ensures, because appendXML calls methods on mSrcType, mOwnerEpId and
 * mUserToken. srcType, reqGUID, mobileId, ownerEpId, filePath and cellWeLinkEnabled are required,
 * boxType only when srcType is "boxType", and fileId unless isBody is true. JSON errors are
 * rethrown as DVException.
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
public class ReqDOSiteKPMV2 extends ReqDOSiteKPM {
    private static final long serialVersionUID = 4931536637647722L;

    /**
     * localized to return its own siteType name
     * @return String to identify ReqDOSiteKPMV2
     */
    @Override
    public String getSiteType() {
        return SiteConsts.SITE_KNOX_PORTAL_AND_BRITY_V2;
    }

    @Override
    public void appendXML(RequestXmlBuilder builder)
    {
        builder.openTag(getSiteType());
        builder.appendElement("srcType", mSrcType);
        // Matches parseRules, which reads boxType only for srcType "boxType".
        if ( mSrcType.equals("boxType") ) {
            builder.appendElement("boxType", mBoxType);
        }

        // Because parseRules never assigns mPassword, getPassword returns null before the first
        // appendXML call and "no" after it.
        mPassword="no"; // password is always sent as "no"
        builder.appendTextElement("reqGUID", mReqGUID, true);
        // A false flag is sent by omitting the element, not by writing false.
        if (mIsBody)
            builder.appendBooleanElement("isBody", mIsBody);

        if (mUseSSOToken)
            builder.appendBooleanElement("useSSOToken", mUseSSOToken);

        builder.appendTextElement("fileId", mFileId, true);
        builder.appendTextElement("mobileId", mMobileId, true);

        // The rule must contain ownerEpId, but an empty string suppresses the element.
        if ( mOwnerEpId.length() > 0) {
            builder.appendTextElement("ownerEpId", mOwnerEpId, true);
        }

        builder.appendTextElement("password", mPassword, false);
        builder.appendTextElement("drmUserId", mDRMUserId, true);
        builder.appendTextElement("drmGroupId", mDrmGroupId, true);
        builder.appendTextElement("filePath", mFilePath, true);

        // userToken and mmsTrxId are written together only when userToken is non-empty; mmsTrxId
        // alone never produces output.
        if ( mUserToken.length() > 0 ) {
            builder.appendTextElement("userToken", mUserToken, true);
            builder.appendTextElement("mmsTrxId", mMMSTrxId, true);
        }

        // parseRules stores null when the key is absent, which leaves this element out.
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
            // For example, srcType "boxType" requires a boxType key, while any other srcType
            // stores "" and never reads it.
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

            // Absent optional keys leave the field untouched: null or 0 on a newly created object.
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

            // isBody is parsed ahead of fileId because the fileId check reads it.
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

            // A missing fileId is accepted only when isBody is true, leaving mFileId null.
            // Otherwise a DVException naming "fileId" is thrown.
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

            // Defaulting to "" lets appendXML test the length without a null value.
            if (in.has("userToken"))
                mUserToken = in.getString("userToken");
            else
                mUserToken = "";

            if (in.has("mmsTrxId"))
                mMMSTrxId = in.getString("mmsTrxId");
            else
                mMMSTrxId = "";

        } catch(JSONException x) {
            // Any JSONException, from a missing required key or a wrong type, is rethrown with its
            // message. Fields parsed earlier keep their values.
            throw new DVException(300007
                            ,context
                            ,new String[] { "(-WHAT-)" }
                            ,new String[] { x.getMessage() });
        }

    }

}
