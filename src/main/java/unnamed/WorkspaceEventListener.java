package unnamed;

import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;

/**
 * The screen that CreateWorkspacePresenter reports to while an external workspace is requested:
 * the approver found, the request sent, progress and messages. Calls come from background threads.
 */
public interface WorkspaceEventListener {

    void onApproverSelected(ApproverTeamsEntry approverEntry);

    void onApproverUpdated();

    void onWorkspaceCreated(CreateWorkspaceBaseResponseTeamsEntry response);

    void onWorkspaceInfoUpdated(String name, String introduction);

    void onShowProgress();

    void onProgressDismissed();

    void onToastMessage(String message);

    boolean isAttached();
}
