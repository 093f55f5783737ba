package unnamed;

import com.lansabex.common.entry.workspace.ApproverTeamsEntry;
import com.lansabex.common.entry.workspace.CreateExternalWorkspaceRequestTeamsEntry;
import com.lansabex.common.entry.workspace.CreateWorkspaceBaseResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

/**
 * 외부 채널용 Repository 구현 클래스
 * 
 * WorkspaceApi2 인터페이스를 구현하여 외부 채널 관련 서비스를 제공합니다.
 * 결재선 조회 및 외부 워크스페이스 생성 기능을 담당합니다.
 */
public class ExternalWorkspaceRepository implements WorkspaceApi2 {

    /**
     * The JVM initialises INSTANCE on first access to Holder, so one instance is created lazily
     * without explicit locking.
     */
    public static class Holder {
        public static final ExternalWorkspaceRepository INSTANCE = new ExternalWorkspaceRepository();
    }

    /**
     * 싱글톤 인스턴스 반환
     * Thread-safe lazy initialization using Holder pattern
     * 
     * @return WorkspaceApi2 인터페이스를 구현한 ExternalWorkspaceRepository 인스턴스
     */
    public static WorkspaceApi2 getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 외부 워크스페이스를 생성합니다.
     * 워크스페이스 모듈을 통해 서버에 외부 워크스페이스 생성 요청을 보냅니다.
     * 
     * @param request 외부 워크스페이스 생성 요청 데이터
     * @return 생성 결과를 포함하는 WebResponse 객체
     */
    @Override
    public WebResponse<CreateWorkspaceBaseResponseTeamsEntry> createExternalWorkspace(CreateExternalWorkspaceRequestTeamsEntry request) {
        WebResponse<CreateWorkspaceBaseResponseTeamsEntry> response = new WebResponse<>();
        WorkspaceChannelService module = ModuleRegistry.getInstance().getWorkspaceModule();
        try {
            // get() blocks the calling thread until the module's request completes, so this must
            // not run on the main thread.
            BlueHttpTextResponseEntry data = module.requestCreateExternalWorkspace(null, 0, request).get();
            response.setBlueHttpTextResponseEntry(data);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * 기본 결재선 정보를 조회합니다.
     * 워크스페이스 모듈을 통해 서버에서 기본 결재선 정보를 가져옵니다.
     *
     * @return ApproverTeamsEntry를 포함하는 WebResponse 객체
     */
    @Override
    public WebResponse<ApproverTeamsEntry> getApproverTeams() {
        WebResponse<ApproverTeamsEntry> response = new WebResponse<>();
        WorkspaceChannelService module = ModuleRegistry.getInstance().getWorkspaceModule();
        try {
            // Same blocking pattern as createExternalWorkspace; failures become network errors
            // rather than exceptions.
            BlueHttpTextResponseEntry data = module.getDefaultApprover().get();
            response.setBlueHttpTextResponseEntry(data);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }


}
