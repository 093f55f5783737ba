package com.lansabex.docviewer.sitedependency.dataobject.request;

import android.content.Context;

import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.parser.RequestXmlBuilder;
import com.lansabex.docviewer.sitedependency.consts.SiteConsts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * device internal site object
 */
public class ReqDOSiteInternal extends ReqDOSiteBase {

    private static final long serialVersionUID = 841231443523461899L;
    /**
     * Set by parseRules from the required "filePath" key, or through setFilePath.
     */
    private String mFilePath;

    /**
     * localized to return its own siteType name
     * @return String to identify ReqDOSiteInternal
     */
    @Override
    public String getSiteType() {
        return SiteConsts.SITE_INTERNAL;
    }

    /**
     * to append its own request body XML
     * @param builder use builder to add components
     */
    @Override
    public void appendXML(RequestXmlBuilder builder)
    {
        // The tag name comes from getSiteType, so it equals the SITE_INTERNAL value.
        builder.openTag(getSiteType());
        builder.appendTextElement("filePath", mFilePath, true);
        builder.closeTag();
    }

    /**
     * parse its own JSON site rule
     * @param dvSiteRule site rule as JSON string
     * @param context application context
     * @throws DVException
     */
    @Override
    public void parseRules(String dvSiteRule, Context context) throws DVException
    {
        try {
            JSONObject in = new JSONObject(dvSiteRule);
            // A missing "filePath" key, or input that is not a JSON object, raises JSONException.
            // It is reported as DVException 300007 carrying the parser message.
            mFilePath = in.getString("filePath");
        } catch(JSONException x) {
            throw new DVException(300007, context, new String[] { "(-WHAT-)" }, new String[] { x.getMessage() });
        }
    }

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

}
