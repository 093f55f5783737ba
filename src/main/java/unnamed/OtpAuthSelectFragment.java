/*
 * Lets the user choose how an OTP code is delivered at login. onCreate reads the account name,
 * session token and method list from the host activity's intent. onCreateView inflates the layout,
 * builds the list to display and attaches it to a RecyclerView. When SMS is not among the received
 * methods, that list begins with an SMS placeholder. Choosing an enabled method stores it in
 * loginInfo and calls onResendOtp, which passes the account, token and method value to
 * authPresenter.onFailure. Choosing the placeholder opens a registration help screen. onRetry then
 * opens the code-entry fragment with the same account, token and chosen method.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.lifecycle.otp.view.OtpAuthLoginActivity;
import com.lansabex.mysinglesquare.main.lifecycle.otp.view.OtpLoginFragment;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class OtpAuthSelectFragment extends BaseAuthActivity implements View.OnClickListener,OtpMethodAdapter.OnMethodSelectedListener {

    public ArrayList<OtpMethod> authMethods = new ArrayList<>();  // 인텐트로 전달받은 OTP 전송 방법 리스트
    public ArrayList<OtpMethod> displayedMethods = new ArrayList<>(); // 화면에 표시될 방법 리스트

    public OtpMethodAdapter adapter; // RecyclerView Adapter

    public TextView titleView;
    public RecyclerView methodList;
    public ImageButton backButton;

    /**
     * 코드 입력 화면으로 이동
     */
    private void showCodeInput() {
        hideLoading(); // 로딩 뷰 안보이게 숨기고
        Bundle args = new Bundle();
        args.putString("otp_login_id", accountName); // 사용자 ID
        args.putString("otp_login_code", sessionToken);
        args.putSerializable("otp_login_method", loginInfo); // 선택된 OTP 전송 방식
        OtpLoginFragment newFragment = new OtpLoginFragment();
        newFragment.setArguments(args);
        // The fragment is added only when the host is OtpAuthLoginActivity; with any other host,
        // the loading view is hidden and nothing else changes.
        if (getActivity() instanceof OtpAuthLoginActivity) {
            ((OtpAuthLoginActivity) getActivity()).addFragmentToContainer(newFragment);
        }
    }

    @Override
    public void onMethodSelected(int position) { // OTP 전송 방법 선택
        // The position indexes displayedMethods, which may begin with the SMS placeholder. For
        // example, receiving only [EMAIL] displays [SMS placeholder, EMAIL], so position 1 selects
        // EMAIL.
        loginInfo = displayedMethods.get(position);
        if(loginInfo.enabled) { // 선택된 방식이 활성화 상태이면
            resetLoadingText();
            onResendOtp();
        } else {
            showNoMethodScreen();// 선택된 방식이 "등록되지 않음" 상태일 경우 등록 안내 화면으로 이동
        }
    }

    @Override
    public void onResendOtp() {
        authPresenter.onFailure(accountName,sessionToken,loginInfo.value);
    }

    @Override
    public void onRetry() {
        // Posted to the UI thread so that the fragment is added there, whichever thread calls
        // onRetry.
        RunOnUiThread.runOnUiThread(this::showCodeInput);
    }

    @Override
    public void onOtpLimitExceeded() {
        // Shown only while attached; the application context is used for the toast itself.
        if (getActivity() != null) {
            hideLoading();
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.otp_login_auth_error_sent_count_msg2);
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onAuthTokenError() {

    }

    @Override
    public void onOtpEntered(String code) {

    }

    /**
     * 전달받은 authMethods 를 이용하여 창에 뿌려줄 displayedMethods 생성
     */
    public final void buildMethodList() {
        // Stays true unless an SMS method is found; the loop stops at the first match.
        boolean isHasNotRegisterMethod = true;
        for (OtpMethod method : authMethods) {
            if ("SMS".equals(method.type)) { // 리스트에 sms 가 이미 포함된 상태인 경우
                isHasNotRegisterMethod = false;
                break;
            }
        }
        if (isHasNotRegisterMethod) { // 전달받은 리스트에 SMS 가 포함되어 있지 않을 경우
            String emptyMsg = getString(R.string.otp_login_auth_no_register);
            // The placeholder is built with false as its last argument and carries the no-register
            // message. The existing comment on onMethodSelected routes such an entry to
            // showNoMethodScreen.
            displayedMethods.add(new OtpMethod("SMS", "", emptyMsg, false));
        }
        // Added after the placeholder, so the placeholder always comes first when present.
        displayedMethods.addAll(authMethods);
        setupAdapter();
    }

    /**
     * 사용자가 등록하지 않은 방식을 선택했을 때 띄워주는 등록안내 파편
     */
    public void showNoMethodScreen() {
        LoginHelpFragment newFragment = new LoginHelpFragment();
        if (getActivity() instanceof OtpAuthLoginActivity) {
            ((OtpAuthLoginActivity) getActivity()).addFragmentToContainer(newFragment);
        }
    }

    public void finishWithResult(int pResultCode) {
        if (getActivity() != null) {
            // The result is set before finish so that the caller receives it; when the fragment is
            // detached, nothing happens.
            getActivity().setResult(pResultCode);
            getActivity().finish();
        }
    }

    /**
     * RecyclerView Adapter 세팅
     */
    public final void setupAdapter() {
        // The adapter is given displayedMethods itself, so it shows that list and its current
        // contents.
        adapter = new OtpMethodAdapter(getActivity(), displayedMethods); // context, method list
        methodList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Routes item selections to onMethodSelected.
        adapter.setOnMethodSelectedListener(this);
        methodList.setVisibility(View.VISIBLE);
        methodList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
    }

    @Override
    public void onClick(View view) {
        // back_icon is the only view this class registers itself on, so other clicks are ignored.
        if (view.getId() == R.id.back_icon) { // 뒤로가기
            finishWithResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            // When no activity is attached, these stay unset and authMethods stays empty, so the
            // list shows only the SMS placeholder.
            accountName = getActivity().getIntent().getStringExtra("otp_login_id");
            sessionToken = getActivity().getIntent().getStringExtra("otp_login_code");
            authMethods = (ArrayList<OtpMethod>) getActivity().getIntent().getSerializableExtra("otp_login_method"); // 초기 전달받은 OtpMethod 들
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_lifecycle_otp_auth_select, container, false);

        titleView = (TextView) root.findViewById(R.id.otp_login_title);
        titleView.setText(StringUtils.highlightText(getString(R.string.otp_login_select_msg), R.color.color_2a82f0_559bf3 , null));

        methodList = root.findViewById(R.id.otp_login_method_list);
        // loadingView is the inherited field that hideLoading acts on.
        loadingView = root.findViewById(R.id.loading_view); // 전체 화면 로딩 뷰

        backButton = (ImageButton) root.findViewById(R.id.back_icon);
        backButton.setOnClickListener(this);

        // This must come after methodList is found, because setupAdapter uses it.
        buildMethodList();
        return root;
    }
}
