/*
 * Runs presence requests on a background executor and reports the results to a weakly held
 * DataCallbacks view. Each listener callback wraps one request in a Runnable. onComplete fetches
 * the presence of the current user only. onProgressChanged turns a selected position into a status
 * code and posts it, and onStateChanged posts an on/off presence setting. Every request makes its
 * network call first, then looks up the view through getView and stops if there is none, and
 * clears the view's items. On success it updates the stored presence before it notifies, selects
 * or reloads the view.
 */
package unnamed;

import android.content.Context;

import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// 프레젠스 프레젠터 클래스
public class PresencePresenter extends BackgroundExecutorBase implements ProgressListener {
    /**
     * A weak reference does not by itself keep the view reachable, so getView reads it again for
     * every request.
     */
    public final WeakReference<DataCallbacks> viewRef;
    public static final String TAG = "xu";

    public ContactApi presenceRepo;
    public PresenceApi localStore;
    public ContactService userRepo;

    public PresencePresenter(Context context, DataCallbacks view) {
        viewRef = new WeakReference<>(view);
        presenceRepo = ContactRepository.getInstance();
        localStore = ContactPresenceRepositoryImpl.getInstance();
        userRepo = ModuleManager.getInstance().getBuddyModule();
    }

    // 프레젠스 리스트 가져오는 작업 executor에 등록
    @Override
    public void onComplete() {
        // Only the current user's id is requested, which is why requestPresenceList reads just the
        // first returned entry.
        String myId = String.valueOf(userRepo.getMyUserId());
        ArrayList<String> userIds = new ArrayList<>();
        userIds.add(myId);
        getExecutor().execute(createPresenceListTask(userIds));
    }

    @Override
    public void onProgressChanged(int position) {
        getExecutor().execute(createStatusTask(position));
    }

    @Override
    public void onStateChanged(boolean enabled) {
        getExecutor().execute(createModifyPresenceTask(enabled));
    }

    // 프레젠스 상태 업데이트 태스크 생성
    public final Runnable createStatusTask(int position) {
        return () -> requestModifyStatus(position);
    }

    // 프레젠스 리스트 가져오는 태스크 생성
    public final Runnable createPresenceListTask(ArrayList<String> userIds) {
        return () -> requestPresenceList(userIds);
    }

    // 프레젠스 변경 업데이트 태스크 생성
    public final Runnable createModifyPresenceTask(boolean enabled) {
        return () -> requestModifyPresence(enabled);
    }

    // 프레젠스 상태 업데이트
    private void requestModifyStatus(int position) {
        // 선택 위치를 서버 프레젠스 상태 코드로 변환
        int ps_state = 5;
        // Positions 3 and 7 give 2, positions 4 and 8 give 3, position 5 keeps 5, and every other
        // position gives 1. For example, position 7 sends 2 and position 0 sends 1.
        if (position == 3 || position == 7) {
            ps_state = 2;
        } else if (position == 4 || position == 8) {
            ps_state = 3;
        } else if (position != 5) {
            ps_state = 1;
        }
        // The request is made before the view check, so the server is updated even when the view
        // is already gone.
        WebResponse<BlueHttpTextResponseEntry> response = localStore.downloadSettings(ps_state, PresenceHelper.isTcpOnAndAvailableOut(), null);
        DataCallbacks view = getView();
        if (view == null) return;

        // 이전 데이터 지움
        view.clearItems();
        // Items are cleared before the network error check, so a network error leaves the view
        // cleared and not notified.
        if (response.isNetworkError()) return;

        // 네트워크 응답 상태가 success 일 경우
        if (response.getHttpResultCode() != HttpResultCode.ERROR) {
            Logger2.logWarning("requestModifyPresenceStatus", TAG);

            // The same code that was sent is stored locally before the view is notified.
            PresenceJsonEntity dto = PresenceHelper.updateStatus(Integer.toString(ps_state));
            localStore.savePresence(dto);

            view.notifyChanged();
        } else {
            Logger2.logWarning("Err : Post Status Failed", TAG);
        }
    }

    // 프레젠스 리스트 가져오기
    private void requestPresenceList(ArrayList<String> userIds) {
        WebResponse<PresenceListEntry> response = presenceRepo.getPresenceList(userRepo, userIds);
        DataCallbacks view = getView();
        if (view == null) return;

        // 이전 데이터 지움
        view.clearItems();

        // 네트워크 응답 상태가 error 일 경우
        if (response.getHttpResultCode() == HttpResultCode.ERROR) {
            response.getErrorResponseBody();
            return;
        }

        PresenceListEntry body = response.getResponseBody();
        if (body == null) return;

        ArrayList<PresenceEntry> resultList = body.pList;
        if (resultList == null || resultList.isEmpty()) return;

        // Only the first entry is used, matching the single requested id.
        PresenceEntry result = resultList.get(0);
        PresenceJsonEntity dto = PresenceHelper.toJsonEntity(result);

        // The selection index comes from the converted entity, and the saved presence is then
        // updated from the raw entry.
        int selectedIndex = PresenceHelper.getPresenceCode(dto);
        PresenceHelper.updateSavedPresence(result);
        view.selectItem(selectedIndex);
    }

    // Presence 변경 요청 업데이트
    private void requestModifyPresence(boolean enabled) {
        // true is sent as 1 and false as 0, and on success the same digit is stored as the remote
        // setting.
        int presenceState = enabled ? 1 : 0;
        WebResponse<BlueHttpTextResponseEntry> response = localStore.uploadSettings(presenceState);
        DataCallbacks view = getView();
        if (view == null) return;

        // 이전 데이터 지움
        view.clearItems();
        if (response.isNetworkError()) return;

        // 네트워크 응답 상태가 success 일 경우
        if (response.getHttpResultCode() != HttpResultCode.ERROR) {
            Logger2.logWarning("requestModifyPresenceRemote", TAG);

            PresenceJsonEntity dto = PresenceHelper.updateRemote(Integer.toString(presenceState));
            localStore.savePresence(dto);

            // Success here reloads the view, while a status update calls notifyChanged instead.
            view.reload();
        } else {
            Logger2.logWarning("Err : Post Status Failed", TAG);
        }
    }

    // view 객체값이 유효한 경우 리턴
    public final DataCallbacks getView() {
        DataCallbacks view = viewRef.get();
        // Returns the view only while it is still referenced and its isEmpty() reports true. Any
        // other case yields null, which makes each request stop right after its network call.
        return view != null && view.isEmpty() ? view : null;
    }
}
