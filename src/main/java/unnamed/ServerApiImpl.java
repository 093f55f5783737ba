/*
 * Turns asynchronous module requests into blocking calls that return a single result. Almost every
 * method gets a Future from one module, waits on get, and wraps either the response entry or the
 * exception message in a new WebResponse. Three module references are taken once when the instance
 * is built, and the other modules are looked up on each call. The two active-connection methods
 * return the raw TCP context, or null on failure. activateChat only forwards a call.
 */
package unnamed;

import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.contact.UserSettingListEntry;
import com.lansabex.common.entry.contact.VipAlarmListInfoEntry;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyEntry;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAgreementListTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerEntry;
import com.lansabex.common.entry.lifecycle.GetEmoticonListEntry;
import com.lansabex.common.entry.lifecycle.PostDisclaimerEntry;
import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListEntry;
import com.lansabex.common.entry.messaging.GetPublicKeysEntry;
import com.lansabex.common.entry.workspace.GetWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.util.List;
import java.util.concurrent.Future;

public class ServerApiImpl implements LifecycleApi.LifecycleTeamsApi {

    /**
     * Resolved once, when the singleton is constructed inside SingletonHolder. The managers must
     * therefore have their modules ready before the first getInstance call.
     */
    public ContactService contactProfileModule = ModuleManager.getInstance().getBuddyModule();
    public ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
    public ITeamsLifeCycleModule teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();

    /**
     * Touching SingletonHolder here is what triggers construction of the single instance on first
     * use.
     */
    public static ServerApiImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Every request in this class passes -1 as its second argument. All but getChatAnnouncements
     * pass null as the first.
     */
    @Override
    public WebResponse<GetDisclaimerEntry> getDisclaimer() {
        WebResponse<GetDisclaimerEntry> response = new WebResponse<GetDisclaimerEntry>();
        // Sends GET with a null body. postDisclaimer uses the same module call with POST and a
        // body.
        Future<BlueHttpTextResponseEntry> feature = lifeCycleModule.callDisclaimer(null, -1, BlueHttpTextRequestEntry.RequestMethod.GET, null);
        try {
            // Future.get blocks the calling thread until the module finishes the request, so each
            // method here takes as long as its request.
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            // Any exception from get ends up here, including interruption, execution failure and
            // cancellation. The message may be null, and the response is still returned rather
            // than thrown.
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse getAllMemberCount() {
        WebResponse response = new WebResponse();
        // Uses the contact module, not the lifecycle module, and returns a raw WebResponse with no
        // entry type.
        Future<BlueHttpTextResponseEntry> feature = contactProfileModule.getNexOfficeAllMemberCnt(null, -1);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<GetDeviceListEntry> getDeviceList() {
        WebResponse<GetDeviceListEntry> response = new WebResponse<GetDeviceListEntry>();
        Future<BlueHttpTextResponseEntry> feature = lifeCycleModule.getDeviceList(null, -1);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<GetAgreementListTeamsEntry> getAgreementListTeams() {
        WebResponse<GetAgreementListTeamsEntry> response = new WebResponse<>();
        // Goes to the teams lifecycle module, so the result type is the teams agreement entry.
        Future<BlueHttpTextResponseEntry> feature = teamsLifeCycleModule.getAgreementList(null, -1);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<GLDFeaturePolicyEntry> getFeaturePolicy() {
        WebResponse<GLDFeaturePolicyEntry> response = new WebResponse<>();
        // The email id is read from the lifecycle module each time this method is called.
        Future<BlueHttpTextResponseEntry> feature = lifeCycleModule.getFeaturePolicy(null, -1, lifeCycleModule.getEmailId());
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<GetPublicKeysEntry> getPublicKeys(List<UserDevices> split) {
        // The security module is looked up on each call rather than held in a field.
        ChatRoomCryptoApi module = ModuleManager.getInstance().getSecurityModule();
        WebResponse<GetPublicKeysEntry> response = new WebResponse<>();
        // The device list is passed through as given, so splitting it into batches is left to the
        // caller.
        Future<BlueHttpTextResponseEntry> feature = module.getPublicKeys(null, -1, split);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<GetAppVersionEntry> getAppVersion() {
        WebResponse<GetAppVersionEntry> response = new WebResponse<>();
        // Same module and email id as getFeaturePolicy, but a different request and entry type.
        Future<BlueHttpTextResponseEntry> feature = lifeCycleModule.getAppVersion(null, -1, lifeCycleModule.getEmailId());
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse setCompatibility() {
        WebResponse response = new WebResponse<>();
        // The result type is raw, so callers read only status or errors from it.
        Future<BlueHttpTextResponseEntry> feature = lifeCycleModule.setCompatibility(null, -1);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<GetAppVersionTeamsEntry> getAppVersionTeams() {
        WebResponse<GetAppVersionTeamsEntry> response = new WebResponse<>();
        // Teams counterpart of getAppVersion: both the request and the email id come from the
        // teams module.
        Future<BlueHttpTextResponseEntry> feature = teamsLifeCycleModule.getAppVersion(null, -1, teamsLifeCycleModule.getEmailId());
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<GetAppVersionEntry> getSsoAgentVersion() {
        WebResponse<GetAppVersionEntry> response = new WebResponse<>();
        // The fixed "SSO Agent" string goes between the -1 and the email id, and the result reuses
        // the app-version entry type.
        Future<BlueHttpTextResponseEntry> feature = lifeCycleModule.getSSOAgentVersion(null, -1, "SSO Agent", lifeCycleModule.getEmailId());
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<ChatAnnouncementMessageListEntry> getChatAnnouncements(long chatId) {
        ChatroomService4 module = ModuleManager.getInstance().getMessagingModule();
        WebResponse<ChatAnnouncementMessageListEntry> response = new WebResponse<ChatAnnouncementMessageListEntry>();
        // Here the chat id takes the first argument position that the other calls fill with null,
        // and null moves to the third.
        Future<BlueHttpTextResponseEntry> feature = module.requestCompanyAnnouncementAll(chatId, -1, null);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<GetEmoticonListEntry> getEmoticonList() {
        WebResponse<GetEmoticonListEntry> response = new WebResponse<>();
        // Takes no parameters beyond the shared null and -1.
        Future<BlueHttpTextResponseEntry> feature = lifeCycleModule.getEmoticonList(null, -1);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse updateDeviceInfo() {
        WebResponse response = new WebResponse<>();
        // Like setCompatibility, the result is untyped.
        Future<BlueHttpTextResponseEntry> feature = lifeCycleModule.updateDeviceInfo(null, -1);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<GLDFeaturePolicyTeamsEntry> getFeaturePolicyTeams() {
        WebResponse<GLDFeaturePolicyTeamsEntry> response = new WebResponse<>();
        // Teams counterpart of getFeaturePolicy, using the teams module's own email id.
        Future<BlueHttpTextResponseEntry> feature = teamsLifeCycleModule.getFeaturePolicy(null, -1, teamsLifeCycleModule.getEmailId());
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    public WebResponse<ContactAndGroupEntry> getContactAndGroups() {
        WebResponse<ContactAndGroupEntry> response = new WebResponse<>();
        // Uses the contact module field, so it depends on the same construction-time lookup as the
        // lifecycle fields.
        Future<BlueHttpTextResponseEntry> feature = contactProfileModule.getContactAndGroupList(null, -1);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse removeItems(long[] ids) {
        WebResponse response = new WebResponse<>();
        // The ids go to deregisterDevice on the main lifecycle module.
        Future<BlueHttpTextResponseEntry> feature = lifeCycleModule.deregisterDevice(null, -1, ids);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse hideItems(long[] ownerIds) {
        WebResponse response = new WebResponse<>();
        // Same deregisterDevice request as removeItems, but sent through the teams lifecycle
        // module.
        Future<BlueHttpTextResponseEntry> feature = teamsLifeCycleModule.deregisterDevice(null, -1, ownerIds);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    public WebResponse<ProfileInfoEntry> getProfileInfo() {
        WebResponse<ProfileInfoEntry> response = new WebResponse();
        // The user id comes from the lifecycle module, while the request goes through the contact
        // module.
        Future<BlueHttpTextResponseEntry> feature = contactProfileModule.getProfileInfo(null, -1, lifeCycleModule.getUserId());
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse sendRequest(int status, String emailId) {
        WebResponse response = new WebResponse();
        // Status and email id are passed straight to the contact module's install-status request.
        Future<BlueHttpTextResponseEntry> feature = contactProfileModule.modifyMobileInstallStatus(null, -1, status, emailId);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    public WebResponse<UserSettingListEntry> getUserSettings(int type) {
        WebResponse<UserSettingListEntry> response = new WebResponse();
        // The notification module is looked up per call, and the type value is passed through
        // unchanged.
        Future<BlueHttpTextResponseEntry> feature = ModuleManager.getInstance().getNotificationModule().getUserSettingsList(null, -1, type);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    public WebResponse<VipAlarmListInfoEntry> getVipAlarmList2() {
        WebResponse<VipAlarmListInfoEntry> response = new WebResponse();
        // Requests the list with the fixed filter value "all".
        Future<BlueHttpTextResponseEntry> feature = ModuleManager.getInstance().getNotificationModule().getVipAlarmList(null, -1, "all");
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * Forwards straight to the messaging module. Nothing is awaited or returned.
     */
    public void activateChat() {
        ModuleManager.getInstance().getMessagingModule().onActivated();
    }

    public WebResponse postDisclaimer(PostDisclaimerEntry disclaimerEntry) {
        WebResponse response = new WebResponse<>();
        // Shares callDisclaimer with getDisclaimer. Only the POST method and the entry body
        // differ.
        Future<BlueHttpTextResponseEntry> feature = lifeCycleModule.callDisclaimer(null, -1, BlueHttpTextRequestEntry.RequestMethod.POST, disclaimerEntry);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * Returns the TCP response context itself rather than a WebResponse. Callers must handle null,
     * because any failure leaves response unset.
     */
    public BlueTcpResponseContext changeActiveConnection() {
        ChatroomService4 _module = ModuleManager.getInstance().getMessagingModule();
        BlueTcpResponseContext response = null;
        Future<BlueTcpResponseContext> feature = _module.requestChangeActiveConnection(null, -1);
        try {
            response = feature.get();
        } catch (Exception e) {
            // 미처리
            if (e instanceof InterruptedException) {
                // Sets the thread's interrupt flag again so code further up can still see the
                // interruption after it is swallowed here.
                Thread.currentThread().interrupt();
            }
        }
        return response;
    }

    /**
     * The fully qualified return type separates the teams TCP context from the imported class with
     * the same simple name. The flow is otherwise identical to changeActiveConnection.
     */
    public com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext changeActiveConnectionTeams() {
        MessagingRequestApi _module = ModuleRegistry.getInstance().getMessagingModule();
        com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext response = null;
        Future<com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext> feature = _module.requestChangeActiveConnection(null, -1);
        try {
            response = feature.get();
        } catch (Exception e) {
            // 미처리
            if (e instanceof InterruptedException) {
                // Same interrupt restore as in changeActiveConnection. Other exceptions leave the
                // method returning null.
                Thread.currentThread().interrupt();
            }
        }
        return response;
    }

    public WebResponse<GetWorkspaceBaseResponseTeamsEntry> getWorkspaceList() {
        WebResponse<GetWorkspaceBaseResponseTeamsEntry> response = new WebResponse<>();
        // The workspace module is taken from ModuleRegistry on each call.
        Future<BlueHttpTextResponseEntry> feature = ModuleRegistry.getInstance().getWorkspaceModule().requestWorkspaceList(null, -1);
        try {
            BlueHttpTextResponseEntry res = feature.get();
            response.setBlueHttpTextResponseEntry(res);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    //SingletonHolder는 ServerApiImpl가 참조되는 시점이 아닌 getInstance()가 호출되는 시점에 INSTANCE를 생성하게 된다.
    public static class SingletonHolder {
        /**
         * The JVM initializes this class at most once and without races, so concurrent first calls
         * to getInstance share one instance.
         */
        public static final ServerApiImpl INSTANCE = new ServerApiImpl();
    }

}
