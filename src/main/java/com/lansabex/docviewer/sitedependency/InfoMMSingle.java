/*
 * Extracts site-specific request data from a RequestInfo when the site key is "siteMMSingle" or
 * "siteKPMV2", and exposes its fields. When the target or site info is absent or the key differs,
 * nothing is held and each getter returns a fallback: -1 for numbers, an empty string for text,
 * false for the flag.
 */
package com.lansabex.docviewer.sitedependency;

import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.sitedependency.dataobject.request.ReqDOSiteKPM;

public class InfoMMSingle {

	private ReqDOSiteKPM mMMSingleInfo = null;
	
	public InfoMMSingle(RequestInfo requestInfo)
	{
		if(requestInfo.getTargetInfo() != null 
				&& requestInfo.getTargetInfo().getSiteInfo() != null
				&&
				( requestInfo.getTargetInfo().getSiteInfo().getSiteKey().equals("siteMMSingle") 
						|| requestInfo.getTargetInfo().getSiteInfo().getSiteKey().equals("siteKPMV2")
				)	
		  )
		{
			// The cast requires the site data under both keys to be a ReqDOSiteKPM.
			mMMSingleInfo = (ReqDOSiteKPM)requestInfo.getTargetInfo().getSiteInfo().getSiteData();
		}
		
	}
	
	public int getAttachIndex()
	{
		if(hasInfo())
		{
			return mMMSingleInfo.getAttachIndex();
		}
		return -1;
	}
	
	public int getFileSize()
	{
		if(hasInfo())
		{
			return mMMSingleInfo.getFileSize();
		}
		return -1;
	}
	
	public String getFolderId()
	{
		if(hasInfo())
		{
			return mMMSingleInfo.getFolderId();
		}
		return "";
	}
	
	public int getMailSeqNum()
	{
		if(hasInfo())
		{
			return mMMSingleInfo.getMailSeqNum();
		}
		return -1;
	}
	
	public String getMobileId() {
		// Tests the field directly, which is the same condition as hasInfo().
		if ( mMMSingleInfo != null )
			return mMMSingleInfo.getMobileId();
		return "";
	}

	public boolean hasInfo()
	{
		return mMMSingleInfo != null;
	}
	
	public boolean isCellWeLinkEnabled() {
		return mMMSingleInfo != null? mMMSingleInfo.isCellWeLinkEnabled() : false;
	}

	
}
