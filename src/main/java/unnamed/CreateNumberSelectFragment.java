package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MyInfo;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.squaremessenger.R;

/**
 * Screen for creating a chatroom's audio conference: the user picks the number that the
 * conference should call (office, mobile or a typed one), and connect asks the server to create
 * the conference for the chatroom with that number. The chatroom, the member limit and whether the
 * user may create one come from the launching intent (key_server_chatroom_id,
 * key_ac_create_max_actor_count, key_ac_create_has_ac_auth).
 */
public class CreateNumberSelectFragment extends Fragment implements Toolbar.OnMenuItemClickListener {
    public static final String TAG = CreateNumberSelectFragment.class.getSimpleName();

    public static final int REQ_CODE_AC_CREATE = 201;

    /** Row ids of the number choices in rg_number_list. */
    public static final int ROW_OFFICE = 0;
    public static final int ROW_MOBILE = 1;
    public static final int ROW_CUSTOM = 2;

    public long serverChatroomId;
    public int maxActorCount;
    public boolean hasAcAuth;

    public RadioGroup numberGroup;
    public EditText customNumberEdit;
    public String officeNumber;
    public String mobileNumber;

    public final Handler responseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQ_CODE_AC_CREATE) {
                onCreateResponse((BlueHttpTextResponseEntry) msg.obj);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ac_number_select, container, false);

        Bundle extras = getActivity() != null && getActivity().getIntent().getExtras() != null
                ? getActivity().getIntent().getExtras() : new Bundle();
        serverChatroomId = extras.getLong("key_server_chatroom_id", -1L);
        maxActorCount = extras.getInt("key_ac_create_max_actor_count", CommonUtils.getMaxVchatMembers());
        hasAcAuth = extras.getBoolean("key_ac_create_has_ac_auth", false);
        Logger2.logDebug("serverChatroomId/maxActorCount/hasAcAuth = " + serverChatroomId + "/" + maxActorCount + "/" + hasAcAuth, TAG);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.connect_simple_menu);
        toolbar.setOnMenuItemClickListener(this);
        rootView.findViewById(R.id.toolbar_back).setOnClickListener(v -> getActivity().finish());

        customNumberEdit = rootView.findViewById(R.id.et_custom_number);
        numberGroup = rootView.findViewById(R.id.rg_number_list);
        populateNumbers();
        return rootView;
    }

    /**
     * Office and mobile rows are offered only when the user's profile has that number; the typed
     * number is always offered. The first offered row is checked.
     */
    public final void populateNumbers() {
        MyInfo myInfo = ModuleManager.getInstance().getBuddyModule().getMyInfo();
        officeNumber = myInfo != null ? myInfo.getBiznumber() : null;
        mobileNumber = myInfo != null ? myInfo.getPhonenumber() : null;

        numberGroup.removeAllViews();
        addRow(ROW_OFFICE, getString(R.string.st_receive_call_office_v2), officeNumber);
        addRow(ROW_MOBILE, getString(R.string.st_receive_call_mobile_v2), mobileNumber);
        addRow(ROW_CUSTOM, getString(R.string.st_receive_call_custom_v2), "");
        numberGroup.setOnCheckedChangeListener((group, checkedId) ->
                customNumberEdit.setEnabled(checkedId == ROW_CUSTOM));
        numberGroup.check(!TextUtils.isEmpty(officeNumber) ? ROW_OFFICE : !TextUtils.isEmpty(mobileNumber) ? ROW_MOBILE : ROW_CUSTOM);
    }

    private void addRow(int id, String title, String number) {
        RadioButton row = new RadioButton(getContext());
        row.setId(id);
        if (id != ROW_CUSTOM && TextUtils.isEmpty(number)) {
            row.setEnabled(false);
            row.setText(title + "\n" + getString(R.string.st_no_registered_number));
        } else {
            row.setText(TextUtils.isEmpty(number) ? title : title + "\n" + number);
        }
        numberGroup.addView(row);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_connect) {
            createConference();
        }
        return false;
    }

    /**
     * The checked row's number (a typed number keeps only what the user typed, trimmed); nothing
     * is sent without one. The access location says whether the phone is roaming, and mcc/mnc come
     * from the network the phone is on.
     */
    public final void createConference() {
        String callNumber;
        switch (numberGroup.getCheckedRadioButtonId()) {
            case ROW_OFFICE:
                callNumber = officeNumber;
                break;
            case ROW_MOBILE:
                callNumber = mobileNumber;
                break;
            default:
                callNumber = customNumberEdit.getText().toString().trim();
                break;
        }
        if (TextUtils.isEmpty(callNumber)) {
            ToastUtil.showToastSafely(getContext(), getString(R.string.st_no_registered_number));
            return;
        }
        Context context = CommonApplication.getAppContext();
        int accessLocation = NetworkState.isSystemRoaming(context) ? 1 : 0;
        String mcc = null;
        String mnc = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager != null ? telephonyManager.getNetworkOperator() : null;
        if (operator != null && operator.length() > 3) {
            mcc = operator.substring(0, 3);
            mnc = operator.substring(3);
        }
        ModuleManager.getInstance().getLifeCycleModule().acCreateVChat(responseHandler, REQ_CODE_AC_CREATE,
                serverChatroomId, maxActorCount, accessLocation, hasAcAuth ? "Y" : "N", callNumber, mcc, mnc);
    }

    /**
     * A created conference closes the screen with RESULT_OK; the conference then calls the
     * chosen number. A failure is shown and the screen stays for another try.
     */
    public final void onCreateResponse(BlueHttpTextResponseEntry response) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (response != null && response.isConnectionSuccess() && response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (response == null || !response.isConnectionSuccess()) {
            ToastUtil.showToastSafely(activity, getString(R.string.popup_no_network_connection));
        } else {
            Logger2.logError("acCreateVChat error : " + response.getHttpResponseErrorObject(), TAG);
            ToastUtil.showToastSafely(activity, getString(R.string.vchat_create_error));
        }
    }
}
