package unnamed;

import com.lansabex.docviewer.apis.data.params.AppParams;
import com.lansabex.docviewer.sitedependency.consts.SiteConsts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the document viewer's AppParams for a chat file: the messenger site, whose rules carry
 * the file server credentials and the file path, sent straight to the attach service.
 */
public class AppParamsConverter {

    public static final String TAG = "AppParamsConverter";

    public static AppParams convert(DocViewerParams params) {
        AppParams appParams = new AppParams();
        appParams.mAppTunnelUse = false;
        appParams.mManagerAddress = params.attachServiceUrl;
        appParams.mUserInfo = params.emailId;
        appParams.mOriginalFileName = params.fileName;
        appParams.mLanguageCode = params.language;
        appParams.mSiteType = SiteConsts.SITE_SQUARE_MESGR;
        JSONObject rules = new JSONObject();
        try {
            rules.put("x-access-token", params.accessToken);
            rules.put("x-device-id", params.deviceId);
            rules.put("x-device-type", params.deviceType);
            rules.put("file_id", params.purpose);
            // The secure path (/file/v1s/) takes the server's time sealed with the file's id (seedKey).
            rules.put("x-request-time", params.seedKey != null ? params.seedKey : String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            Logger2.logException(e, TAG);
        }
        appParams.mSiteRules = rules.toString();
        return appParams;
    }
}
