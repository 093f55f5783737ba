/*
 * HTTP task that sends a workspace update and writes the returned workspace data into local
 * storage. beforeRequest serializes the stored UpdateWorkspaceTeamsEntry to JSON as the request
 * body. It returns null when no lifecycle module is registered or serialization throws.
 * afterRequest stops on a connection failure or an ERROR result code. Otherwise it unwraps the
 * response into a WorkspaceResponseTeamsEntry, then saves the profile fields and the introduction
 * through MessageUpdater2 using the application's ContentResolver.
 */
package unnamed;

import android.content.ContentResolver;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceTeamsEntry;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class UpdateWorkspaceTask extends AbstractTeamsBlueHttpTextTask {

    /**
     * The request payload, serialized as-is by beforeRequest.
     */
    public UpdateWorkspaceTeamsEntry updateEntry;

    public UpdateWorkspaceTask(BlueHttpTextRequestEntry requestEntry, UpdateWorkspaceTeamsEntry entry) {
        super(requestEntry);
        this.updateEntry = entry;
    }

    /**
     * Only logs. A result whose workspace id is 0 still goes on to be written by afterRequest.
     */
    public final void validateResult(WorkspaceResponseTeamsEntry entry) {
        if (entry == null) {
            Logger2.logDebug("Http Result Entry was null, Can't sync chat list", UpdateWorkspaceTask.class.getSimpleName());
            return;
        }
        if (entry.workspaceId == 0) {
            Logger2.logWarning("invalid values of infoDetail", TAG);
        }
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = " + "/workspace/api/v1/workspaces" + " [Response Time = " , "ApiTimeTest");
        if (!responseEntry.isConnectionSuccess() || (responseEntry.getHttpResultCode() == HttpResultCode.ERROR)) {
            return;
        }

        // The response object must be a CreateWorkspaceBaseResponseTeamsEntry, or this cast throws
        // ClassCastException.
        CreateWorkspaceBaseResponseTeamsEntry responseEntry1 = (CreateWorkspaceBaseResponseTeamsEntry) responseEntry.getHttpResponseObject();
        if (responseEntry1 == null) {
            Logger2.logDebug("Http Result Entry was null, Can't sync chat list", UpdateWorkspaceTask.class.getSimpleName());
            return;
        }
        WorkspaceResponseTeamsEntry entry = responseEntry1.result;
        if (entry == null) {
            Logger2.logDebug("Http Result Entry was null, " + responseEntry1.resultCode + ", " + responseEntry1.message + " " + responseEntry1.code, UpdateWorkspaceTask.class.getSimpleName());
            return;
        }
        validateResult(entry);

        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        Integer workspaceId = entry.getWorkspaceId();
        String title = entry.getTitle();
        String color = entry.color;
        String icon = entry.icon;
        String text = entry.text;
        String introduction = entry.getIntroduction();

        // The profile update takes the id as a string, for example 42 becomes "42". The
        // introduction update takes the Integer itself.
        MessageUpdater2.updateWorkspaceProfile(resolver, String.valueOf(workspaceId), title, color, icon, text, entry.isProfileShareAll());
        MessageUpdater2.updateWorkspaceIntroduction(resolver, workspaceId, title, introduction);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = " + "/workspace/api/v1/workspaces" + " [Request Time = " , "ApiTimeTest");

        String jsonString = null;
        try {
            BlueJsonParser jsonParser = new BlueJsonParser();
            ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            // With no lifecycle module, the body is still null at this point, so null is returned
            // without serializing.
            if (lifeCycleModule == null) {
                return jsonString;
            }
            jsonString = jsonParser.serialize(updateEntry);
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(jsonString, TAG);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any serialization failure also yields a null body, after the stack trace is printed.
            return null;
        }

        return jsonString;
    }
}
