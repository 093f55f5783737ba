package com.lansabex.docviewer.sitedependency.consts;

/**
 * Each value is matched by the switch in ReqDOSiteBase.CreateSite and is also the XML tag each
 * site object opens in appendXML, so changing a value changes both the lookup and the request
 * output.
 */
public class SiteConsts {

    // !!!!!!!!!!!!!!!!!!!!!!!!  Do not refactor constants value !!!!!!!!!!!!!!!!!!!!!!!!
    /**
     * Site type siteInternal
     */
    public static final String SITE_INTERNAL = "siteInternal";

    /**
     * Site type siteWebViewerKPM
     */
    public static final String SITE_LFAS = "siteWebViewerKPM";

    /**
     * Site type siteMMSingle
     */
    public static final String SITE_KNOX_PORTAL_AND_BRITY_V1 = "siteMMSingle";

    /**
     * Site type siteKPMV2
     */
    public static final String SITE_KNOX_PORTAL_AND_BRITY_V2 = "siteKPMV2";
    
    /**
     * Site type siteLink
     */
    public static final String SITE_LINK = "siteLink";

    /**
     * Site type siteMAPI
     */
    public static final String SITE_MAPI = "siteMAPI";

    /**
     * Site type siteSquareMsgr
     */
    public static final String SITE_SQUARE_MESGR = "siteSquareMsgr";

}
