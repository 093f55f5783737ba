package unnamed;

import com.lansabex.common.entry.lifecycle.GetAgreementListTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import org.json.JSONObject;

/**
 * Requests to the agreement server. Posting JSON and requesting by code both return the text
 * response entry. Only the team list call takes an auth token.
 */
public interface AgreementWebApi {

    /**
     * 약관 서버에 JSON 요청을 보낸다.
     * @param oAgreementServerRequest     요청 본문
     * @param isStoreAgreement            약관 저장 요청 여부
     * @return                            서버 응답
     */
    WebResponse<BlueHttpTextResponseEntry> postJsonRequest(JSONObject oAgreementServerRequest, boolean isStoreAgreement);

    /**
     *약관 리스트를 받아오기 위한 기능 요청한다.
     * @param sAuthToken                            인증 token
     * @return                                      약관 정보 리스트
     */
    WebResponse<GetAgreementListTeamsEntry> getAgreementListTeams(String sAuthToken);

    /**
     * 코드로 약관 서버에 요청한다.
     * @param sAgreementCode                        요청 코드
     * @return                                      서버 응답
     */
    WebResponse<BlueHttpTextResponseEntry> requestByCode(int sAgreementCode);
}
