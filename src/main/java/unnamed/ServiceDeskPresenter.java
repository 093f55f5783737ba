package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.SearchMemberEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.entry.messaging.ServicedeskInformationEntry;
import com.lansabex.common.entry.messaging.ServicedeskInformationListEntry;
import com.lansabex.common.entry.messaging.ServicedeskInformationListTeamsEntry;
import com.lansabex.common.entry.messaging.ServicedeskInformationTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskFragment;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Presenter of the service desk screen. Every request runs on the background executor and
 * reports to a weakly held view:
 * - the service desk contacts from the server are stored as "REGION:phone:email,..." under
 *   SETTING_SERVICE_DESK_CALL, then the view rebuilds its list (clearMembers); without network
 *   the view shows its no-network dialog (hideProgress);
 * - the current log file is uploaded to the service desk (showEmpty on success, a toast with the
 *   error text otherwise);
 * - a service desk chatbot is looked up by its login id and a chat with it is opened
 *   (showMembers), unless the bot is blocked (showError).
 */
public class ServiceDeskPresenter extends BackgroundExecutorBase {
    public static final String TAG = ServiceDeskPresenter.class.getSimpleName();

    public final WeakReference<ChatroomMemberView2> viewRef;
    public final ServiceDeskHelper model;

    public ServiceDeskPresenter(ChatroomMemberView2 view) {
        this.viewRef = new WeakReference<>(view);
        this.model = ServiceDeskHelper.getInstance();
    }

    /**
     * Null once the view was collected or is no longer active.
     */
    public final ChatroomMemberView2 getView() {
        ChatroomMemberView2 view = viewRef.get();
        return (view != null && view.isActive()) ? view : null;
    }

    public void requestServiceDesk() {
        executor().execute(this::loadServiceDesk);
    }

    public void requestExternalServiceDesk() {
        executor().execute(this::loadExternalServiceDesk);
    }

    public void sendLog() {
        executor().execute(this::uploadLog);
    }

    public void openChatbot(String loginId) {
        executor().execute(() -> findChatbot(loginId));
    }

    private void loadServiceDesk() {
        WebResponse<ServicedeskInformationListEntry> response = model.requestServiceDeskInfo();
        StringBuilder desks = new StringBuilder();
        if (!response.isNetworkError() && response.getResponseBody() != null && response.getResponseBody().servicedesk != null) {
            for (ServicedeskInformationEntry desk : response.getResponseBody().servicedesk) {
                appendDesk(desks, desk.region, desk.telephone, desk.email);
            }
        }
        onServiceDeskLoaded(response, desks.toString());
    }

    private void loadExternalServiceDesk() {
        WebResponse<ServicedeskInformationListTeamsEntry> response = new WebResponse<>();
        try {
            response.setBlueHttpTextResponseEntry(TeamsChatRequests.getServicedeskInformation(null, -1).get());
        } catch (Exception e) {
            Logger2.logError("getServicedeskInformation : " + e, TAG);
            response.setNetworkError(e.getMessage());
        }
        StringBuilder desks = new StringBuilder();
        if (!response.isNetworkError() && response.getResponseBody() != null && response.getResponseBody().servicedesk != null) {
            for (ServicedeskInformationTeamsEntry desk : response.getResponseBody().servicedesk) {
                appendDesk(desks, desk.region, desk.telephone, desk.email);
            }
        }
        onServiceDeskLoaded(response, desks.toString());
    }

    /**
     * Only entries whose region is one the screen knows are kept, so the stored value always
     * parses there.
     */
    private static void appendDesk(StringBuilder desks, String region, String telephone, String email) {
        if (TextUtils.isEmpty(region) || TextUtils.isEmpty(telephone) || TextUtils.isEmpty(email)) {
            return;
        }
        try {
            ServiceDeskFragment.Region2.valueOf(region);
        } catch (IllegalArgumentException e) {
            Logger2.logWarning("unknown service desk region : " + region, TAG);
            return;
        }
        if (desks.length() > 0) {
            desks.append(",");
        }
        desks.append(region).append(":").append(telephone).append(":").append(email);
    }

    private void onServiceDeskLoaded(WebResponse response, String desks) {
        if (!TextUtils.isEmpty(desks)) {
            SettingsCategory.getInstance().setValue(SettingKey.SETTING_SERVICE_DESK_CALL, desks);
        }
        ChatroomMemberView2 view = getView();
        if (view == null) {
            return;
        }
        view.dismissDialog();
        if (response.isNetworkError()) {
            view.hideProgress();
        }
        view.clearMembers();
    }

    private void uploadLog() {
        // the app's log (FileLogger's default log, written while "save log" is on), zipped
        File logFile = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG).logFile;
        Uri logZip = logFile != null && logFile.exists() ? LogFileManager.zipLogFile(logFile) : null;
        boolean uploaded = logZip != null && model.uploadEmailLog(logZip.getPath());
        ChatroomMemberView2 view = getView();
        if (view == null) {
            return;
        }
        if (uploaded) {
            view.showEmpty();
        } else {
            view.setMemberCount(R.string.toast_error);
        }
    }

    private void findChatbot(String loginId) {
        WebResponse<SearchResultListEntry> response = new WebResponse<>();
        try {
            response.setBlueHttpTextResponseEntry(SearchRequests.searchLoginIds(loginId, 0, 1, null).get());
        } catch (Exception e) {
            Logger2.logError("searchLoginIds : " + e, TAG);
            response.setNetworkError(e.getMessage());
        }
        ChatroomMemberView2 view = getView();
        if (view == null) {
            return;
        }
        SearchMemberEntry bot = null;
        if (!response.isNetworkError() && response.getHttpResultCode() != HttpResultCode.ERROR
                && response.getResponseBody() != null && response.getResponseBody().userSearchResult != null) {
            List<SearchMemberEntry> found = response.getResponseBody().userSearchResult.searchResultList;
            if (found != null && !found.isEmpty()) {
                bot = found.get(0);
            }
        }
        if (bot == null || TextUtils.isEmpty(bot.userID)) {
            view.setMemberCount(R.string.toast_error);
            return;
        }
        if (Boolean.TRUE.equals(bot.block)) {
            view.showError(bot.localName);
            return;
        }
        view.showMembers(ChatroomMemberEntity.createListWithRole(Long.parseLong(bot.userID), bot.localName, bot.userTypeCd));
    }
}
