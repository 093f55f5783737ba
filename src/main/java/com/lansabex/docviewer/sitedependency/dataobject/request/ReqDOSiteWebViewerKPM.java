/*
 * Parses a JSON site rule into private fields and writes them as one XML element named after this
 * site type. mobileId, epId, fileToken and setInfo are required. useSSOToken defaults to false,
 * userToken and mmsTrxId default to "", and the two DRM ids are read only when present. parseRules
 * must run before appendXML, because appendXML calls length() on mUserToken. The getters return
 * the parsed values; there are no setters.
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
public class ReqDOSiteWebViewerKPM extends ReqDOSiteBase {
    private static final long serialVersionUID = -6134155669518317792L;

    private String mMobileId;
    private String mEpId;
    private String mFileToken;
    private String mSetInfo;
    
    private boolean mUseSSOToken;
    private String mDrmUserId;
    private String mDrmGroupId;
    
    private String mUserToken;
    private String mMMSTrxId;

    /**
     * localized to return its own siteType name
     * @return String to identify ReqDOSiteWebViewerKPM
     */
    @Override
    public String getSiteType() {
        return SiteConsts.SITE_LFAS;
    }

    @Override
    public void appendXML(RequestXmlBuilder builder)
    {
        builder.openTag(getSiteType());
        
        builder.appendTextElement("mobileId", mMobileId, true);
        builder.appendTextElement("epId", mEpId, true);
        
        // Written only when true; false is expressed by leaving the element out.
        if (mUseSSOToken)
            builder.appendBooleanElement("useSSOToken", mUseSSOToken);

        // Both token elements depend on userToken alone. For example, userToken "" with mmsTrxId
        // "9" writes neither.
        if ( mUserToken.length() > 0 ) {
            builder.appendTextElement("userToken", mUserToken, true);
            builder.appendTextElement("mmsTrxId", mMMSTrxId, true);
        }

        // fileToken and setInfo are always written, since parseRules requires both.
        builder.appendTextElement("fileToken", mFileToken, true);
        builder.appendTextElement("setInfo", mSetInfo, true);

        // The DRM ids are written unconditionally, even when parseRules left them null because
        // their keys were absent.
        builder.appendTextElement("drmUserId", mDrmUserId, true);
        builder.appendTextElement("drmGroupId", mDrmGroupId, true);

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
            mMobileId = in.getString("mobileId");
            mEpId = in.getString("epId");
            // These four getString calls throw JSONException when a key is missing, which turns
            // into a DVException below.
            mFileToken = in.getString("fileToken");
            mSetInfo = in.getString("setInfo");
            
            // A missing useSSOToken key means false rather than an error.
            if (in.has("useSSOToken")) {
                mUseSSOToken = in.getBoolean("useSSOToken");
            } else {
                mUseSSOToken = false;
            }
            
            // An absent key does not reset the field, so on a fresh object it stays null.
            if (in.has("drmUserId")) {
                mDrmUserId  = in.getString("drmUserId");
            }
            
            if (in.has("drmGroupId")) {
                mDrmGroupId = in.getString("drmGroupId");
            }
            
            // "" rather than null lets the length check in appendXML run safely.
            if (in.has("userToken"))
                mUserToken = in.getString("userToken");
            else
                mUserToken = "";

            if (in.has("mmsTrxId"))
                mMMSTrxId = in.getString("mmsTrxId");
            else
                mMMSTrxId = "";
	            
        } catch(JSONException x) {
            // Wraps the JSON error message in a DVException. Fields assigned before the failing
            // key keep their values.
            throw new DVException(300007
                            ,context
                            ,new String[] { "(-WHAT-)" }
                            ,new String[] { x.getMessage() });
        }
    }

	public String getSetInfo() {
		return mSetInfo;
	}
	
	public String getFileToken() {
        return mFileToken;
	}
	
	public String getEpId() {
        return mEpId;
	}
	
	public String getMobileId() {
        return mMobileId;
	}
    public String getUserToken()
    {
        return mUserToken;
    }

    public String getMMSTrxId()
    {
        return mMMSTrxId;
    }

    public String getDrmUserId() {
    	return mDrmUserId;
    }
    
    /**
     * Returns the DRM group id parsed from "drmGroupId", or null when that key was absent.
     */
    public String getmDrmGroupId() {
    	return mDrmGroupId;
    }
}
