package com.lansabex.docviewer.sitedependency.dataobject.request;

import android.content.Context;

import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.parser.RequestXmlBuilder;
import com.lansabex.docviewer.sitedependency.consts.SiteConsts;

import java.io.Serializable;

public abstract class ReqDOSiteBase implements Serializable {

    /**
     * Subclasses inherit Serializable; changing this value makes instances serialized under the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = -539084123942211L;

    /**
     * All request Correspond to Site Object supported by document content manager should be created by using <b>CreateSite</b> function
     * @param siteType site type name
     * @param dvSiteRule site rule as JSON string
     * @param context
     * @return created Site Object, or null for an unknown site type
     * @throws DVException
     */
    public static ReqDOSiteBase CreateSite(String siteType, String dvSiteRule, Context context) throws DVException
    {
        // siteType must not be null, because a switch on a null String throws NullPointerException
        // before any case is tried.
        ReqDOSiteBase siteObject = null;
        switch (siteType) {
            case SiteConsts.SITE_KNOX_PORTAL_AND_BRITY_V1:
                siteObject = new ReqDOSiteKPMV1();
                break;
            case SiteConsts.SITE_KNOX_PORTAL_AND_BRITY_V2:
                siteObject = new ReqDOSiteKPMV2();
                break;
            case SiteConsts.SITE_LFAS:
                siteObject = new ReqDOSiteWebViewerKPM();
                break;
            case SiteConsts.SITE_INTERNAL:
                siteObject = new ReqDOSiteInternal();
                break;
            case SiteConsts.SITE_LINK:
                siteObject = new ReqDOSiteLink();
                break;
            case SiteConsts.SITE_MAPI:
                siteObject = new ReqDOSiteMAPI();
                break;
            case SiteConsts.SITE_SQUARE_MESGR:
            	siteObject = new ReqDOSiteSquareMsgr();
            	break;
        }
        // An unknown site type matches no case, so null is returned and dvSiteRule is never
        // parsed.
        if ( siteObject != null )
            siteObject.parseRules(dvSiteRule, context);
        return siteObject;
    }

    /**
     * localized subclass to return its own siteType
     * @return siteType name
     */
    public abstract String getSiteType();

    /**
     * to compose XML string to be used for making its counter part in sever
     * @param builder use builder to add components
     */
    public abstract void appendXML(RequestXmlBuilder builder);

    /**
     * localized subclass to use to parse its site rule
     * @param dvSiteRule site rule as JSON string
     * @param context application context
     * @throws DVException when the rule cannot be parsed
     */
    public abstract void parseRules(String dvSiteRule, Context context) throws DVException;
    
 }
