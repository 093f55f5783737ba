package unnamed;

import com.lansabex.common.entry.lifecycle.RequestCreateUpdateTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseCreateTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseGetTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseGetTodoListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixes two kinds of calls. Remote calls take an access token and return a WebResponse, whose
 * result code and network-error flag the caller must check. Local calls work on MediaItem records
 * and return counts, row results or boolean flags. Tags travel as separate lists, and the PIMS
 * list call pages by offset.
 */
public interface TodoApi {
    /**
     * 업무 정보 조회.
     *
     * @return 업무 응답
     */
    WebResponse<ResponseGetTodoEntry> getTodo(String accessToken, String channelId, String todoId);

    /**
     * 태그를 포함한 업무 생성.
     *
     * @return 업무 응답
     */
    WebResponse<ResponseCreateTodoEntry> createTodo(String accessToken, String scheduleId, RequestCreateUpdateTodoEntry requestBody, ArrayList<String> tags);

    /**
     * 업무 일괄 삽입
     */
    boolean insertTodos(List<MediaItem> todos);

    /**
     * 업무 업데이트.
     *
     * @return 업무 응답
     */
    WebResponse<ResponseGetTodoEntry> updateTodo(String accessToken, String scheduleId, String todoId, String channelId, RequestCreateUpdateTodoEntry requestBody);

    /**
     * 업무 목록 찾기.
     */
    ArrayList<MediaItem> findTodos(String scheduleId);

    /**
     * 업무 수 반환
     */
    int countTodos(String chatroomId);

    /**
     * 모든 업무를 반환
     *
     * @return 업무 목록
     */
    List<MediaItem> getAllTodos();

    /**
     * 업무 기록 삭제.
     */
    void clearTodos();

    /**
     * 업무 데이터 작성.
     */
    int insertTodo(MediaItem todo);

    /**
     * 업무 목록 삭제.
     */
    boolean deleteTodos(List<MediaItem> todoIds);

    /**
     * 서버의 업무 삭제.
     */
    WebResponse<BlueHttpTextResponseEntry> deleteTodoRemote(String accessToken, String todoId);

    /**
     * 업무 생성.
     */
    WebResponse<ResponseCreateTodoEntry> createTodoBasic(String accessToken, String scheduleId, RequestCreateUpdateTodoEntry requestBody);

    /**
     * 업무 삭제.
     */
    boolean removeTodo(MediaItem todo);

    /**
     * 태그를 포함한 업무 업데이트.
     */
    WebResponse<ResponseGetTodoEntry> updateTodoWithTags(String accessToken, String scheduleId, String todoId, String channelId, RequestCreateUpdateTodoEntry requestBody, ArrayList<String> tags);

    /**
     * PIMS API에서 TODO 리스트를 가져옵니다.
     */
    WebResponse<ResponseGetTodoListEntry> requestGetPimsTodoList(int offset);

}
