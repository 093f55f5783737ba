/*
 * Sends a workspace appearance change (color, text, icon) as a JSON body and applies the server's
 * reply to local data. The constructor records the profile and whether all three fields are empty.
 * beforeRequest serializes that profile into the request body. On a successful reply, afterRequest
 * checks the returned workspace and passes its values, plus that empty flag, to
 * MessageUpdater2.updateWorkspaceAppearance through the app's content resolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.entry.workspace.UpdateWorkspaceProfileEntry;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

public class UpdateWorkspaceConfigTask extends AbstractTeamsBlueHttpTextTask {

    public UpdateWorkspaceProfileEntry profile;
    /**
     * True only when color, text and icon are each null or empty. For example, color "", text null
     * and icon "" give true, while color "#fff" alone makes it false. It is passed on with the
     * response values in afterRequest.
     */
    public boolean allFieldsEmpty;

    public UpdateWorkspaceConfigTask(BlueHttpTextRequestEntry requestEntry, UpdateWorkspaceProfileEntry requestProfiles) {
        super(requestEntry);
        this.profile = requestProfiles;
        // requestProfiles is dereferenced here, so it must not be null.
        allFieldsEmpty =  TextUtils.isEmpty(requestProfiles.color) && TextUtils.isEmpty(requestProfiles.text) && TextUtils.isEmpty(requestProfiles.icon);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace/api/v1/change/workspaces/config/member [Request Time = ",
                    "ApiTimeTest");
        try {
            BlueJsonParser parser = new BlueJsonParser();

            // Without a lifecycle module no body is built and null is returned, just as when
            // serialization throws.
            if (ModuleRegistry.getInstance().getLifecycleModule() == null) {
                return null;
            }

            String stringFormat = parser.serialize(profile);
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(stringFormat, TAG);
            }
            return stringFormat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {

        Logger2.logVerbose("API = /workspace/api/v1/change/workspaces/config/member [Response Time = ",
                "ApiTimeTest");
        boolean success = responseEntry.isConnectionSuccess();
        HttpResultCode result = responseEntry.getHttpResultCode();
        // Only a connected reply whose result code is not ERROR is handled. Anything else is
        // ignored with no log and no update.
        if (success && result != HttpResultCode.ERROR) {
            Object responseObject = responseEntry.getHttpResponseObject();
            CreateWorkspaceBaseResponseTeamsEntry baseEntry = (CreateWorkspaceBaseResponseTeamsEntry) responseObject;
            // A missing body or a missing result is logged and ends handling before any local
            // update.
            if (baseEntry == null) {
                Logger2.logDebug("Http Result Entry was null, Can't sync chat list", UpdateWorkspaceConfigTask.class.getSimpleName());
                return;
            }
            WorkspaceResponseTeamsEntry entry = baseEntry.result;
            if (entry == null) {
                Logger2.logDebug("Http Result Entry was null, " + baseEntry.resultCode + ", " +
                        "" + baseEntry.message + " " + baseEntry.code, UpdateWorkspaceConfigTask.class.getSimpleName());
                return;
            }
            // checkResult only logs, so the update below runs even when the returned workspace id
            // is 0.
            checkResult(entry);
            Context context = CommonApplication.getAppContext();
            ContentResolver contentResolver = context.getContentResolver();
            MessageUpdater2.updateWorkspaceAppearance(contentResolver,entry.getWorkspaceId(),entry.color,entry.icon,
                    entry.text, allFieldsEmpty);
        }

    }

    public final void checkResult(WorkspaceResponseTeamsEntry infoDetail) {
        boolean error;
        if (infoDetail == null) { //NOSONAR
            Logger2.logDebug("Http Result Entry was null, Can't sync chat list", UpdateWorkspaceConfigTask.class.getSimpleName());
            return;
        }
        // A workspace id of 0 counts as invalid and is reported with a warning, nothing more.
        error = infoDetail.workspaceId.intValue() == 0;
        if (error) {
            Logger2.logWarning("invalid values of infoDetail", TAG);
        }
    }
}
