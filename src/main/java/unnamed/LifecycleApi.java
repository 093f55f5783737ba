/*
 * Declares server calls that each return a WebResponse, several typed with the entry the response
 * carries. The base interface covers the device list, removing or hiding items given as long
 * arrays, and a generic request taking an int type and text data. The nested Teams interface
 * extends it with feature policy, version, disclaimer, agreement, emoticon, member count, public
 * key and chat announcement calls.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyEntry;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAgreementListTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerEntry;
import com.lansabex.common.entry.lifecycle.GetEmoticonListEntry;
import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.List;

public interface LifecycleApi {
    WebResponse<GetDeviceListEntry> getDeviceList();

    WebResponse removeItems(long[] itemsToRemove);

    WebResponse hideItems(long[] itemsToHide);

    WebResponse sendRequest(int requestType, String requestData);

    /**
     * Implementations of this nested interface must also supply the four base methods.
     */
    interface LifecycleTeamsApi extends LifecycleApi {
        WebResponse<GLDFeaturePolicyEntry> getFeaturePolicy();

        WebResponse setCompatibility();

        WebResponse<GetAppVersionEntry> getSsoAgentVersion();

        WebResponse<GetDisclaimerEntry> getDisclaimer();

        WebResponse getAllMemberCount();

        WebResponse updateDeviceInfo();

        WebResponse<GLDFeaturePolicyTeamsEntry> getFeaturePolicyTeams();

        WebResponse<GetAppVersionTeamsEntry> getAppVersionTeams();

        WebResponse<GetAgreementListTeamsEntry> getAgreementListTeams();

        WebResponse<GetEmoticonListEntry> getEmoticonList();

        /**
         * The response is untyped here, unlike most of the Teams calls.
         */
        WebResponse getPublicKeys(List<UserDevices> list);

        WebResponse<GetAppVersionEntry> getAppVersion();

        WebResponse<ChatAnnouncementMessageListEntry> getChatAnnouncements(long verifier);
    }
}
