/*
 * Declares the Teams server calls: device list, text response, GLD server and feature policy,
 * access token, app version, device registration, agreements and profile. Each returns a
 * WebResponse, which callers such as LoginManager check with isNetworkError and getHttpResultCode
 * before reading the body.
 */
package unnamed;

import com.lansabex.common.entry.contact.TeamsProfileInfoEntry;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyTeamsEntry;
import com.lansabex.common.entry.lifecycle.GLDServerResponseTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAgreementListTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListTeamsEntry;
import com.lansabex.common.entry.lifecycle.RegisterResponseTeamsEntry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

public interface TeamsApiService {


    WebResponse<GetDeviceListTeamsEntry> getDeviceList();

    WebResponse<BlueHttpTextResponseEntry> getTextResponse(long[] values);

    WebResponse<GLDServerResponseTeamsEntry> getServerResponse(String userId);

    WebResponse<GLDFeaturePolicyTeamsEntry> getFeaturePolicy(String clientId);


    /**
     * Two ways to get a ReqAccessTokenTeamsEntry: from an auth code here, or from a user name and
     * password below.
     */
    WebResponse<ReqAccessTokenTeamsEntry> requestAccessToken(String authCode);


    WebResponse<ReqAccessTokenTeamsEntry> requestAccessTokenWithCredentials(String userName,String pw);

    WebResponse<GetAppVersionTeamsEntry> getAppVersion(String packageName);

    /**
     * Takes the token entry, so an access token must be obtained before a device can be
     * registered.
     */
    WebResponse<RegisterResponseTeamsEntry> registerDevice(ReqAccessTokenTeamsEntry tokenTeamsEntry);


    WebResponse<GetAgreementListTeamsEntry> getAgreementList();


    WebResponse<TeamsProfileInfoEntry> getTeamsProfile(long userId);

}
