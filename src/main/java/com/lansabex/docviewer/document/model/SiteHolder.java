/*
 * Wraps a site request object and exposes its site type.
 */
package com.lansabex.docviewer.document.model;

import com.lansabex.docviewer.sitedependency.dataobject.request.ReqDOSiteBase;

import java.io.Serializable;

public class SiteHolder implements Serializable,Cloneable {
	
	private ReqDOSiteBase site = null;
	
	public SiteHolder(ReqDOSiteBase site) {
		this.site = site;
	}
	
	public ReqDOSiteBase getSite() {
		return site;
	}

	/**
	 * Reads straight from the held site, so a holder built with null throws NullPointerException
	 * here.
	 */
	public String getSiteType() {
		return site.getSiteType();
	}

}
