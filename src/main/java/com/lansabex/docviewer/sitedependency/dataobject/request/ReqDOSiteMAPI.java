package com.lansabex.docviewer.sitedependency.dataobject.request;

import android.content.Context;

import com.lansabex.docviewer.parser.RequestXmlBuilder;
import com.lansabex.docviewer.sitedependency.consts.SiteConsts;

/**
 * MAPI site object
 */
public class ReqDOSiteMAPI extends ReqDOSiteBase {

    private static final long serialVersionUID = -245980732437886541L;
    /**
     * These four values are never parsed or written to XML. CreateSite returns the object with all
     * of them null, and callers fill them through the setters.
     */
    private String mFolder;
    private String mSender;
    private String mTimeStamp;
    private String mTitle;

    /**
     * localized to return its own siteType name
     * @return String to identify ReqDOSiteMAPI
     */
    @Override
    public String getSiteType() {
        return SiteConsts.SITE_MAPI;
    }


    /**
     * appends nothing for this site
     * @param builder use builder to add components
     */
    @Override
    public void appendXML(RequestXmlBuilder builder)
    {
    }

    /**
     * no site rule is parsed for this site
     * @param dvSiteRule site rule as JSON string
     * @param context application context
     */
    @Override
    public void parseRules(String dvSiteRule, Context context)
    {
    }
    
	public String getFolder() {
		return mFolder;
	}

	public String getSender() {
		return mSender;
	}

	public String getTimeStamp() {
		return mTimeStamp;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setFolder(String mFolder) {
		this.mFolder = mFolder;
	}

	public void setSender(String mSender) {
		this.mSender = mSender;
	}

	public void setTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

}
