/*
 * Creates an external workspace and fetches a default approver on a background executor, then
 * reports each outcome to a weakly held listener. The public entry points wrap private workers in
 * Runnables and submit them to the executor. Each worker calls the API synchronously and passes
 * the WebResponse to a handler. Every view call goes through getView, which drops the callback
 * when the listener is gone or detached, and the handlers call the listener on the executor's
 * thread.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.CreateExternalWorkspaceRequestTeamsEntry;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.network.http.ErrorResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CreateWorkspacePresenter extends BackgroundExecutorBase {
    public static final String TAG = "ye1";
    /**
     * Held weakly so a pending background task does not keep the listener alive; read it only
     * through getView.
     */
    public final WeakReference<WorkspaceEventListener> viewRef;
    public final WorkspaceApi2 apiService;

    public CreateWorkspacePresenter(WorkspaceEventListener view, WorkspaceApi2 apiService) {
        this.viewRef = new WeakReference<>(view);
        this.apiService = apiService;
    }

    public void getDefaultApprover() {
        getExecutor().execute(fetchApproverTask());
    }

    public void createWorkspaceAsync(WorkspaceItem workspaceItem, String comments, String approverId) {
        getExecutor().execute(createWorkspaceTask(workspaceItem, comments, approverId));
    }

    public final Runnable createWorkspaceTask(WorkspaceItem workspaceItem, String comment, String approverId) {
        return () -> createWorkspace(workspaceItem, comment, approverId);
    }

    private void createWorkspace(WorkspaceItem workspaceItem, String comment, String approverId) {
        // Progress is shown before the blocking request and hidden before the response is handled,
        // so it is dismissed on every outcome the handler covers, including the null-result case
        // that only logs.
        showLoading();

        CreateExternalWorkspaceRequestTeamsEntry request = new CreateExternalWorkspaceRequestTeamsEntry();
        request.title = workspaceItem.getWorkspaceTitleName();
        request.comment = comment;
        request.color = workspaceItem.getWorkspaceColor();
        request.introduction = workspaceItem.getWorkspaceIntroduction();
        // The type code is always the External connection type; callers cannot choose another.
        request.typeCode = ConnectionType.External.getCode();
        request.approverId = approverId;

        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> response = apiService.createExternalWorkspace(request);

        hideLoading();
        handleCreateResponse(response);
    }

    public final Runnable fetchApproverTask() {
        return this::fetchDefaultApprover;
    }

    private void fetchDefaultApprover() {
        WebResponse<ApproverTeamsEntry> response = apiService.getApproverTeams();
        handleApproverResponse(response);
    }

    public final void handleApproverResponse(WebResponse<ApproverTeamsEntry> response) {
        WorkspaceEventListener view = getView();
        if (view == null) return;

        // Only a successful result code with a body selects an approver; a network error, any
        // other result code or an empty body all lead to onApproverUpdated.
        if (response.isNetworkError()) {
            view.onApproverUpdated();
        } else if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
            view.onApproverSelected(response.getResponseBody());
        } else {
            view.onApproverUpdated();
        }
    }

    public final void handleCreateResponse(WebResponse<CreateWorkspaceBaseResponseTeamsEntry> response) {
        WorkspaceEventListener view = getView();
        if (view == null) return;

        if (response.isNetworkError()) {
            view.onToastMessage(response.getNetworkErrorMessage());
        } else if (response.getResponseBody() != null && ((TeamsEntry) response.getResponseBody()).code == 200) {
            if (response.getResponseBody().result != null) {
                view.onWorkspaceCreated((response.getResponseBody()));
            } else {
                Logger2.logError("result is null", TAG);
            }
        } else {
            // The error body is parsed as JSON and the message defaults to the generic server
            // error, narrowed only for code 400. For example, code 400 with a message lacking the
            // invalid-approval text gives not_valid_request, while code 500 keeps the generic
            // text. A null or malformed body, or a missing message key on a 400, throws and is
            // only printed, so the view hears nothing.
            try {
                JSONObject jsonObject = new JSONObject(response.getErrorResponseBody());
                ErrorResponseEntry entry = ErrorResponseEntry.newInstance(jsonObject);
                String message = CommonApplication.getAppContext().getString(R.string.message_server_error);
                if (entry.getCode() == 400 && jsonObject.getString("message").contains(CommonApplication.getAppContext().getString(R.string.invalid_approval_found_server_message))) {
                    message = CommonApplication.getAppContext().getString(R.string.invalid_approval_found);
                } else if (entry.getCode() == 400 && !jsonObject.getString("message").contains(CommonApplication.getAppContext().getString(R.string.invalid_approval_found_server_message))) {
                    message = CommonApplication.getAppContext().getString(R.string.not_valid_request);
                }
                view.onWorkspaceInfoUpdated(CommonApplication.getAppContext().getString(R.string.error), message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final WorkspaceEventListener getView() {
        WorkspaceEventListener view = viewRef.get();
        // Returns null both when the listener was collected and when it reports it is no longer
        // attached, so callers need only one null check.
        return (view == null || !view.isAttached()) ? null : view;
    }

    public final void showLoading() {
        WorkspaceEventListener view = getView();
        if (view != null) view.onShowProgress();
    }

    public final void hideLoading() {
        WorkspaceEventListener view = getView();
        if (view != null) view.onProgressDismissed();
    }
}
