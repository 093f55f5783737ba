/*
 * Reads five required values from a JSON site rule and writes them, in the same order, as text
 * elements under the site-type tag. parseRules must succeed before appendXML for the fields to be
 * set. The setters let a caller replace values after parsing and before the XML is built. A
 * missing key aborts parsing with a DVException, leaving earlier fields assigned.
 */
package com.lansabex.docviewer.sitedependency.dataobject.request;

import android.content.Context;

import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.parser.RequestXmlBuilder;
import com.lansabex.docviewer.sitedependency.consts.SiteConsts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * consturct request data for the square messenger site
 */
public class ReqDOSiteSquareMsgr extends ReqDOSiteBase {
	private static final long serialVersionUID = 5604674869408310452L;
	
	private String accessToken;
	private String deviceId;
	private String deviceType;
	private String fileId;
	private String requestTime;

	/**
	 * localized to return its own site type
	 */
	@Override
	public String getSiteType() {
		return SiteConsts.SITE_SQUARE_MESGR;
	}

	@Override
	public void appendXML(RequestXmlBuilder builder) {
		// Uses the constant directly; it is the same value getSiteType returns.
		builder.openTag(SiteConsts.SITE_SQUARE_MESGR);
		
		builder.appendTextElement("accessToken", accessToken, true);
		builder.appendTextElement("deviceId", deviceId, true);
		builder.appendTextElement("deviceType", deviceType, true);
		builder.appendTextElement("fileId", fileId, true);
		builder.appendTextElement("requestTime", requestTime, true);
		
		builder.closeTag();
	}

	@Override
	public void parseRules(String dvSiteRule, Context context) throws DVException {
		try {
			JSONObject in = new JSONObject(dvSiteRule);
			
			// The hyphenated JSON key names map to the camelCase XML element names written in
			// appendXML.
			accessToken = in.getString("x-access-token");
			deviceId = in.getString("x-device-id");
			deviceType = in.getString("x-device-type");
			fileId = in.getString("file_id");
			requestTime = in.getString("x-request-time");
			
		} catch (JSONException x) {
			// Any missing or non-string key lands here; nothing in this rule is optional.
			throw new DVException(300007, context, new String[] { "(-WHAT-)" }, new String[] { x.getMessage() });
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getFileId() {
		return fileId;
	}

	/**
	 * Returns the value parsed from "x-request-time" or set through setRequestTime.
	 */
	public String getRequesteTime() {
		return requestTime;
	}
	
	public void setAccessToken(String x) {
		accessToken = x;
	}
	
	public void setDeviceId(String x) {
		deviceId = x;
	}
	
	public void setDeviceType(String x) {
		deviceType = x;
	}
	
	public void setFileId(String x) {
		fileId = x;
	}
	
	public void setRequestTime(String x) {
		requestTime = x;
	}
	
}
