package unnamed;

import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyEntry;
import com.lansabex.common.entry.lifecycle.GLDServerResponseEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerEntry;
import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.entry.lifecycle.GetOtpAuthMethodListEntry;
import com.lansabex.common.entry.lifecycle.RegisterResponseEntry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

/**
 * 웹 요청을 위한 API 인터페이스
 */
public interface WebApiService {
    /**
     * 주소록 정보를 요청한다.
     *
     * @return {@link ContactAndGroupEntry}
     */
    WebResponse<ContactAndGroupEntry> fetchContactsAndGroups();

    /**
     * 서버 정보를 요청한다.
     *
     * @return {@link GLDServerResponseEntry}
     */
    WebResponse<GLDServerResponseEntry> fetchGldServerResponse(String id);

    /**
     * 엑세스 토큰을 요청한다.
     *
     * @return {@link ReqAccessTokenEntry}
     */
    WebResponse<ReqAccessTokenEntry> requestAccessToken(String id);

    /**
     * 디바이스 리스트를 요청한다.
     *
     * @return {@link GetDeviceListEntry}
     */
    WebResponse<GetDeviceListEntry> fetchDeviceList();

    /**
     * @return {@link BlueHttpTextResponseEntry}
     */
    WebResponse<BlueHttpTextResponseEntry> fetchTextResponses(long[] entry);

    /**
     * 기능 정책을 조회한다.
     *
     * @return {@link GLDFeaturePolicyEntry}
     */
    WebResponse<GLDFeaturePolicyEntry> fetchFeaturePolicy(String currentVersion);

    /**
     * 버전 정보를 요청한다.
     *
     * @return {@link GetAppVersionEntry}
     */
    WebResponse<GetAppVersionEntry> fetchAppVersion(String url);

    /**
     * 엑세스 토큰 재요청
     *
     * @return {@link ReqAccessTokenEntry}
     */
    WebResponse<ReqAccessTokenEntry> refreshAccessToken(String accessToken);

    /**
     * @return {@link BlueHttpTextResponseEntry}
     */
    WebResponse<BlueHttpTextResponseEntry> fetchTextResponse(long id);

    /**
     * OTP 인증 수단 리스트를 요청한다.
     *
     * @return {@link GetOtpAuthMethodListEntry}
     */
    WebResponse<GetOtpAuthMethodListEntry> fetchOtpAuthMethods(String imei, String tenantId);

    /**
     * 디스클레이머 문구를 조회한다.
     *
     * @return {@link GetDisclaimerEntry}
     */
    WebResponse<GetDisclaimerEntry> fetchDisclaimer(BlueHttpTextRequestEntry.RequestMethod requestMethod, Entry entry);

    /**
     * 엑세스 토큰을 요청한다.
     *
     * @return {@link ReqAccessTokenEntry}
     */
    WebResponse<ReqAccessTokenEntry> requestAccessTokenByPair(String s0, String s1);

    /**
     * 링크 서명 정보를 요청한다.
     *
     * @return {@link GetLinkSignatureEntry}
     */
    WebResponse<GetLinkSignatureEntry> fetchLinkSignature(String s0, String s1);

    /**
     * 엑세스 토큰을 요청한다.
     *
     * @return {@link ReqAccessTokenEntry}
     */
    WebResponse<ReqAccessTokenEntry> requestAccessTokenByTriple(String s0, String s1, String s2);

    /**
     * @return {@link BlueHttpTextResponseEntry}
     */
    WebResponse<BlueHttpTextResponseEntry> sendTextRequest(String imei, String url, String request);

    /**
     * 기기 등록을 요청한다.
     *
     * @return {@link RegisterResponseEntry}
     */
    WebResponse<RegisterResponseEntry> registerDevice(ReqAccessTokenEntry entry);
}
