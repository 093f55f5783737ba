package com.lansabex.docviewer.sitedependency.dataobject.request;

import android.content.Context;

import com.lansabex.docviewer.parser.RequestXmlBuilder;
import com.lansabex.docviewer.sitedependency.consts.SiteConsts;

/**
 * link site object
 */
public class ReqDOSiteLink extends ReqDOSiteBase {

    private static final long serialVersionUID = 751237129847236490L;
    /**
     * These fields are set only through setters. parseRules ignores the rule and appendXML adds
     * nothing, not even a tag, so CreateSite returns them null.
     */
    private String mUrlAddress;
    private String mLinkType;

    /**
     * localized to return its own siteType name
     * @return String to identify ReqDOSiteLink
     */
    @Override
    public String getSiteType() {
        return SiteConsts.SITE_LINK;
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

	public String getUrlAddress() {
		return mUrlAddress;
	}

	public void setUrlAddress(String mUrlAddress) {
		this.mUrlAddress = mUrlAddress;
	}

    public String getLinkType() {
        return mLinkType;
    }

    public void setLinkType(String mLinkType) {
        this.mLinkType = mLinkType;
    }
}
