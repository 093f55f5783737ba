package unnamed;

import com.lansabex.common.entry.lifecycle.AddResponsePollEntry;
import com.lansabex.common.entry.lifecycle.CreatePollEntry;
import com.lansabex.common.entry.lifecycle.CreatePollResultEntry;
import com.lansabex.common.entry.lifecycle.GetPollParticipantListEntry;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.entry.lifecycle.ResponsePollEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

/**
 * Most calls are keyed by String workspace and poll ids. getPollResults takes only a long
 * chatroomId and returns an array, and updatePollResponse takes no workspace or channel id.
 * deletePoll returns a plain response entry; the others return typed poll entries.
 */
public interface PollApi {

    /**
     * 투표 생성 요청
     * @param workspaceId 워크스페이스 ID
     */
    WebResponse<CreatePollResultEntry> createPoll(String workspaceId,
                                                  CreatePollEntry createPollEntry);

    /**
     * 투표 삭제
     * @param workspaceId 워크스페이스 ID
     * @param pollId 투표 ID
     */
    WebResponse<BlueHttpTextResponseEntry> deletePoll(String workspaceId,
                                                      String pollId);

    /**
     * 투표 결과 가져오기
     * @param workspaceId 워크스페이스 ID
     * @param pollId 투표 ID
     * @return {@link WebResponse} 결과 값
     */
    WebResponse<GetPollResultEntry> getPollResult(String workspaceId,
                                                  String pollId);

    /**
     * 투표 통계 가져오기
     * @param workspaceId 워크스페이스 ID
     * @param pollId 투표 ID
     */
    WebResponse<GetPollResultEntry> getPollSummary(String workspaceId,
                                                   String pollId);

    /** 투표 중 누가 어떤 응답값을 선택했는지 실제로 응답한 멤버 리스트를 조회
     * @param workspaceId 워크스페이스 ID
     * @param channelId 채널 ID
     * @param pollId 투표 ID
     * @param responseId  선택한 응답 ID
     * @param offset  조회 시작 Offset 값
     * @param limit   조회 최대 수
     * @return {@link WebResponse} 결과 값
     */
    WebResponse<GetPollParticipantListEntry> getPollParticipants(String workspaceId,
            String channelId, String pollId, String responseId, int offset, int limit);

    /**
     * 참여자가 응답한 투표결과 가져오기
     */
    WebResponse<GetPollResultEntry[]> getPollResults(long chatroomId);


    /**
     * 참여자가 새로운 응답아이템을 추가함
     * @param workspaceId 워크스페이스 ID
     * @param channelId 채널 ID
     * @param pollId 투표 ID
     */
    WebResponse<GetPollResultEntry> addPollResponse(String workspaceId,
            String channelId, String pollId, AddResponsePollEntry addResponsePollEntry);

    /**
     * 등록한 투표를 수정함
     * @param pollId 투표 ID
     * @param pollResponseId  응답 ID
     */
    WebResponse<GetPollResultEntry> updatePollResponse(String pollId,
            String pollResponseId, ResponsePollEntry pollResponseEntry);
}
