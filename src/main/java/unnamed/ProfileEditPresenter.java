package unnamed;

import com.lansabex.common.entry.contact.CountryCodeBrityEntry;
import com.lansabex.common.entry.contact.CountryCodeResponseBrityEntry;
import com.lansabex.common.entry.contact.EditProfileRequestEntry;
import com.lansabex.common.entry.contact.UserProfileResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.main.navigation.editprofile.model.BrityCountryCodeItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 프로필 수정 Presenter 클래스
public class ProfileEditPresenter extends BackgroundExecutorBase implements EditProfileListener {
    /**
     * Held weakly so the presenter does not keep the view alive. Use getView(), which returns null
     * once the view is collected or invalid.
     */
    public final WeakReference<EditProfileView> viewRef;

    public final UserProfileApi repository;
    public final ContactService userRepo;

    public ProfileEditPresenter(EditProfileView view) {
        viewRef = new WeakReference<>(view);
        repository = UserProfileApi.getInstance();
        userRepo = ModuleManager.getInstance().getBuddyModule();
    }

    // 프로필 수정을 위한 국가 코드 로드 작업 executor에 등록
    @Override
    public void onEditFinished() {
        // Without a network the screen is finished instead of showing an error.
        if (DeviceUtils.isNetworkAvailable()) {
            getExecutor().execute(createCountryCodesTask());
        } else {
            showDefaultError();
        }
    }

    // 사용자 프로필 조회 작업 executor에 등록
    @Override
    public void updateProfileFields(String userId, String fullName, String department, String title) {
        getExecutor().execute(createUserProfileTask(userId, fullName, department, title));
    }

    // 사용자 프로필 업데이트 작업 executor에 등록
    @Override
    public void submitProfile(EditProfileRequestEntry entity) {
        getExecutor().execute(createUpdateTask(entity));
    }

    // 국가 코드 로드 태스크 생성
    public final Runnable createCountryCodesTask() {
        return () -> loadCountryCodes();
    }

    // 사용자 프로필 조회 태스크 생성
    public final Runnable createUserProfileTask(String userId, String fullName, String department, String title) {
        return () -> loadUserProfile(userId, fullName, department, title);
    }

    // 사용자 프로필 업데이트 태스크 생성
    public final Runnable createUpdateTask(EditProfileRequestEntry entity) {
        return () -> updateProfile(entity);
    }

    // 국가 코드 로드 쿼리
    private void loadCountryCodes() {
        ArrayList<BrityCountryCodeItem> itemList = new ArrayList<>();
        WebResponse<CountryCodeResponseBrityEntry> response = repository.getCountryCodes();

        // 네트워크 응답 상태가 success 일 경우
        if (response.getHttpResultCode() != HttpResultCode.ERROR && response.getResponseBody() != null) {
            ArrayList<CountryCodeBrityEntry> items = response.getResponseBody().result;
            // The view is not called when the list is empty or null.
            if (getView() != null && items != null) {
                items.forEach(item -> addCountryItem(itemList, item));

                // itemList 가 비어있지 않으면 국가 코드 데이터 로드
                if (!itemList.isEmpty()) getView().showCountryCodes(itemList);
            }
        }
    }

    // 국가 코드 아이템을 itemList 에 추가
    public static void addCountryItem(ArrayList<BrityCountryCodeItem> items, CountryCodeBrityEntry item) {
        items.add(new BrityCountryCodeItem(item));
    }

    // 사용자 프로필 조회 쿼리
    private void loadUserProfile(String userId, String fullName, String department, String title) {
        JSONObject jsonObject = new JSONObject();
        // If building fails, the error is printed and the request is still sent with whatever
        // fields were already put.
        try {
            jsonObject.put("query", userId);

            JSONObject userObject = new JSONObject();
            userObject.put("epid", userId);
            // Keys take the parameters in order: fullName is sent as compCd, department as deptCd
            // and title as secuGrdCd.
            userObject.put("compCd", fullName);
            userObject.put("deptCd", department);
            userObject.put("secuGrdCd", title);

            jsonObject.put("user", userObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebResponse<UserProfileResponseEntry> response = repository.fetchEditProfile(userRepo, jsonObject);
        // The view is checked again after the blocking call because it may have gone away
        // meanwhile.
        if (getView() == null) return;

        // 네트워크 응답 상태가 success 일 경우
        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            if (response.getResponseBody() != null && getView() != null) {
                // 사용자 프로필 데이터 로드
                getView().showUserProfile(response.getResponseBody());
            }
        } else {
            // With an error body, save is disabled before the body is handled. Without one,
            // the connection error is shown.
            if (response.getErrorResponseBody() != null) {
                // 저장 버튼 비활성화
                getView().setSaveEnabled(false);

                // 받은 에러 메시지 처리
                String errorBody = response.getErrorResponseBody();
                handleErrorBody(errorBody);
            } else {
                getView().showConnectionError();
            }
        }
    }

    // 사용자 프로필 업데이트 쿼리
    private void updateProfile(EditProfileRequestEntry entity) {
        WebResponse<UserProfileResponseEntry> response = repository.updateProfile(userRepo, entity);
        if (getView() == null) return;

        // 네트워크 응답 상태가 success 일 경우
        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            // the saved message, then the screen closes
            getView().onProfileSaved();
        } else {
            if (response.getErrorResponseBody() != null) {
                // 받은 에러 메시지 처리
                String errorBody = response.getErrorResponseBody();
                handleErrorBody(errorBody);
            } else {
                getView().showConnectionError();
            }
        }
    }

    // 받은 에러 메시지 처리
    public final void handleErrorBody(String errorBody) {
        // Codes are matched by substring in this order, so the first code found in the body wins.
        if (errorBody.contains("CFC-004010")) {
            showErrorMessage(errorBody, R.string.lifecycle_dilaog_auth_token_expired);
        } else if (errorBody.contains("BLUE-999999")) {
            getView().closeScreen();
        } else if (errorBody.contains("CFC-000011")) {
            showErrorRes(R.string.service_error_information_message);
            getView().closeScreen();
        } else {
            showErrorMessage(errorBody, -1);
        }
    }

    // 리소스 또는 서버 메시지로 에러 표시
    public final void showErrorMessage(String serverMsg, int strId) {
        // -1 means no string resource. Server text is then shown unless it is null or contains
        // SFM-000001.
        if (strId != -1) {
            showErrorRes(strId);
        } else {
            if (serverMsg == null || serverMsg.contains("SFM-000001")) return;
            showErrorText(serverMsg);
        }
    }

    // 기본 에러 정보 보여줌
    public final void showDefaultError() {
        if (getView() != null) {
            getView().showConnectionError();
        }
    }

    // 에러 정보 보여줌
    public final void showErrorRes(int strId) {
        if (getView() != null) {
            getView().showErrorMessage(strId);
        }
    }

    // 에러 정보 텍스트로 보여줌
    public final void showErrorText(String text) {
        if (getView() != null) {
            getView().showToast(text);
        }
    }

    // view 객체값이 유효한 경우 리턴
    public EditProfileView getView() {
        EditProfileView view = viewRef.get();
        // A view whose isAttached() is false is treated as absent.
        return view != null && view.isAttached() ? view : null;
    }
}
