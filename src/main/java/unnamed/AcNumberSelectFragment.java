/*
 * Lets the user pick which phone number a conference call should ring, then asks the lifecycle
 * module to join the channel with that number. onCreateView reads the chatroom and channel ids
 * from the launching intent's data URI, jumps to the meeting screen when the user is already in
 * that channel, and fires two async requests whose replies reach ResponseHandler2 keyed by request
 * code. A successful code-list reply (101) fills countryCodeItems and calls populateNumbers, which
 * builds one row per NumberItem in the radio group and gives each row its list index as view id.
 * onCheckedChanged stores the checked index as a tag that connect later reads to dispatch on the
 * item's type, and the join reply (102) ends in either a confirmation dialog or an error dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MyInfo;
import com.lansabex.common.entry.lifecycle.VChatAcPhoneCodeListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.knox.main.contactprofile.model.ContactInfo;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.view.MeetingActivity;
import com.lansabex.mysinglesquare.main.popup.ListPopupDialog;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AcNumberSelectFragment extends Fragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
        , Toolbar.OnMenuItemClickListener {
    public static final String TAG = AcNumberSelectFragment.class.getSimpleName();

    /**
     * Set in onCreateView once an activity is attached; before that, or when onCreateView returned
     * early, it stays null.
     */
    public ILifeCycleModule lifeCycleModule;
    public ContactService userSession;

    public View rootView;
    public LayoutInflater inflater;
    public RadioGroup numberGroup;
    public Spinner countrySpinner;
    public EditText customNumberEdit;

    /**
     * Rebuilt by setCountryCodeList from the server's code list and handed to
     * SimPhoneUtil.buildCountryList to fill the spinner.
     */
    public final List<CountryInfo> countryCodeItems = new ArrayList<>();
    /**
     * Position in this list equals the view id of the matching row in numberGroup; connect and
     * onCheckedChanged both look rows up by that index.
     */
    public final List<NumberItem> numberItems = new ArrayList<>();
    /**
     * Created with the fragment, so its Handler binds to the Looper of the thread that constructs
     * the fragment; it holds the fragment only weakly.
     */
    public final ResponseHandler2 responseHandler = new ResponseHandler2(this);
    /**
     * Parsed from the intent URI; stays 0 (and acChannelId stays null) when the URI is missing or
     * does not match.
     */
    public long chatroomId;
    public String acChannelId;

    public AcNumberSelectFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_ac_number_select, container, false);

        // Without an activity there is no intent to read, so the bare inflated view is returned
        // with no listeners and no requests sent.
        if (getActivity() == null) {
            return rootView;
        }

        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        userSession = ModuleManager.getInstance().getBuddyModule();

        Uri data = getActivity().getIntent().getData();
        if (data != null && data.toString().contains("acnumberselectactivity://")) {
            acChannelId = data.toString().split("//")[1];
            chatroomId = Long.parseLong(acChannelId.split("_")[0]);
        }
        Logger2.logDebug("mChatroomId/mAcChannelId = " + chatroomId + "/" + acChannelId, TAG);
        // Already in this channel: go straight to the meeting screen
        if (CallEventListener.getInstance().isInMeeting2()) {
            // TextUtils.equals treats two nulls as equal and one null as different, so a null
            // channel id does not throw here.
            if (TextUtils.equals(acChannelId, Channel.getInstance().getChannelId())) {
                MessageBus.send(10015);
                Intent intent = new Intent(CommonApplication.getAppContext(), MeetingActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MeetingActivity in the task and
                // drops the activities above it instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        }

        // Must run before any reply arrives: it assigns numberGroup, which populateNumbers and
        // connect use without null checks.
        setupListeners();
        setupToolbar(rootView);

        NetworkState.isSystemRoaming(CommonApplication.getAppContext());
        // Request code 101 comes back to handleMessage as the country code list; number rows are
        // built only after that reply succeeds, so until then the radio group is empty.
        lifeCycleModule.acPhoneCodeListVChat(responseHandler, 101);
        // Request code 103 asks for the channel status of the parsed chatroom id.
        lifeCycleModule.getVChatV2ChannelStatus(responseHandler, 103, chatroomId);
        return rootView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Returns false whether or not the connect item was hit, so the click is not reported as
        // consumed.
        if (id == R.id.menu_connect) {
            connect();
        }
        return false;
    }

    /**
     * 선택된 연락처로 연결을 시도한다.
     */
    public final void connect() {
        String phoneNumber;
        // No rows exist until the code-list reply has been handled, so pressing connect before
        // then does nothing.
        if (numberGroup.getChildCount() == 0) return;

        // The tag holds the index written by onCheckedChanged; because each row's view id equals
        // its numberItems index, the same value picks the item and finds its row.
        int checkedId = (int) numberGroup.getTag(R.id.ac_selected_number);

        if (numberItems.get(checkedId) == null) {
            Logger2.logError("Selected number is null", TAG);
            return;
        }

        String[] phoneNumerSplit;
        switch (numberItems.get(checkedId).getType()) {
            case 'O':
                // The shown number text loses its parentheses and is split on commas, so
                // "(02-111,02-222)" gives two numbers and a choice popup, while a single number
                // joins at once.
                phoneNumerSplit = ((TextView) numberGroup.findViewById(checkedId).findViewById(R.id.tv_number)).getText().toString().trim().replace("(", "").replace(")", "").split(",");
                showPhoneNumberPopup(ContactInfo.ContactType.TYPE_OFFICE, phoneNumerSplit);
                break;
            case 'M':
                phoneNumerSplit = ((TextView) numberGroup.findViewById(checkedId).findViewById(R.id.tv_number)).getText().toString().trim().replace("(", "").replace(")", "").split(",");
                showPhoneNumberPopup(ContactInfo.ContactType.TYPE_MOBILE, phoneNumerSplit);
                break;
            case 'C':
                //input number validation
                if (!isValidNumber2(customNumberEdit.getText().toString())) return;

                phoneNumber = buildPhoneNumber();
                onJoinPrepared();
                // Request code 102 is handled in handleMessage as the join reply.
                lifeCycleModule.acJoinVChat(responseHandler, 102, chatroomId, acChannelId, phoneNumber);
                break;
            case 'V':
                Bundle b = new Bundle();
                // The channel and chatroom ids travel in a Bundle on bus message 10020, after
                // which the hosting activity is closed.
                b.putString("acChannelId", acChannelId);
                b.putLong("chatroomId", chatroomId);
                MessageBus.sendWithObj(10020, b);

                getActivity().finish();
                break;
        }
    }

    /**
     * Uses the part of the selected spinner entry after its first "+" as the country code: entry
     * "Korea +82" with input "1012345678" gives "+82-1012345678". An entry with no "+" makes index
     * [1] throw, and a missing spinner or selection gives a null, so both fall back to the raw
     * input.
     */
    public String buildPhoneNumber() {
        String phoneNumber = "";
        try {
            String countryCode = "+" + countrySpinner.getSelectedItem().toString().split("\\+")[1];
            phoneNumber = countryCode + "-" + customNumberEdit.getText().toString();
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger2.logError("Country code index error!!", TAG);
            phoneNumber = customNumberEdit.getText().toString();
        } catch (NullPointerException e) {
            Logger2.logError("Country code is null!!", TAG);
            phoneNumber = customNumberEdit.getText().toString();
        }
        return phoneNumber;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Rebuilds the list in the fixed order office, mobile, custom, so the rows get ids 0, 1 and 2;
     * office and mobile are added even when empty so those indices stay put, and populateNumbers
     * disables their rows instead.
     */
    public final void loadNumberItems() {
        MyInfo myInfo = ModuleManager.getInstance().getBuddyModule().getMyInfo();
        numberItems.clear();
        numberItems.add(new NumberItem('O', myInfo.getBiznumber()));
        numberItems.add(new NumberItem('M', myInfo.getPhonenumber()));
        numberItems.add(new NumberItem('C'));
    }

    /**
     * Maps each type letter to its row title; unknown letters give null.
     */
    public final String getNumberTitle(char number_type) {
        switch (number_type) {
            case 'O':
                return getString(R.string.st_receive_call_office_v2);
            case 'M':
                return getString(R.string.st_receive_call_mobile_v2);
            case 'C':
                return getString(R.string.st_receive_call_custom_v2);
            case 'V':
                return getString(R.string.dialog_select_voicechat);
            default:
                return null;
        }
    }

    public final void setupToolbar(View parentView) {
        Toolbar toolbar = parentView.findViewById(R.id.toolbar);
        // Menu clicks from this toolbar go to onMenuItemClick, which reacts to the connect item.
        toolbar.inflateMenu(R.menu.connect_simple_menu);
        toolbar.setOnMenuItemClickListener(this);
    }

    public final void setupListeners() {
        rootView.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        TextView acGuideTV = rootView.findViewById(R.id.tv_ac_guide);
        TextView acRoamGuideTV = rootView.findViewById(R.id.tv_ac_guide_roaming);
        numberGroup = rootView.findViewById(R.id.rg_number_list);
        // Every check change, including those made by populateNumbers, runs onCheckedChanged on
        // this fragment.
        numberGroup.setOnCheckedChangeListener(this);
    }

    public final void setCountryCodeList(List<VChatAcPhoneCodeListResponseEntry.VChatAcPhoneCodeListEntry> codeList) {
        countryCodeItems.clear();
        // A null list leaves the country list empty but the number rows are still built below.
        if (codeList != null) {
            for (VChatAcPhoneCodeListResponseEntry.VChatAcPhoneCodeListEntry entry : codeList) {
                CountryInfo item = new CountryInfo("", entry.localCountryName, entry.globalCountryName, entry.phoneCode);
                countryCodeItems.add(item);
            }
        }
        // Each call throws away and rebuilds all rows, so the spinner and custom-number field are
        // recreated too.
        populateNumbers();
    }

    /**
     * Inputs longer than this are rejected before parsing.
     */
    public final static int MAX_PHONE_NUMBER_LENGTH = 16;
    /**
     * Accepts text of 1 to 16 characters that Long.parseLong reads as a nonzero value:
     * "01012345678" passes (value 1012345678), "000" fails as zero, and "010-1234" fails through
     * NumberFormatException. The length check runs first, so parseLong sees at most 16 characters,
     * which always fit in a long.
     */
    public final boolean isValidNumber2(String numberStr) {
        boolean isNumber = false;
        // Empty input gets the enter-a-number prompt rather than the check-your-number message.
        if (numberStr.length() == 0) {
            String msg = CommonApplication.getAppContext().getString(R.string.st_input_phone_number);
            showErrorDialog(msg);
            return false;
        } else {
            try {
                isNumber = numberStr.length() <= MAX_PHONE_NUMBER_LENGTH && Long.parseLong(numberStr) != 0;
            } catch (NumberFormatException e) {
                Logger2.logDebug("isValidNumber() - NumberFormatException", TAG);
            }

            if (!isNumber) {
                String msg = CommonApplication.getAppContext().getString(R.string.st_check_phone_number);
                showErrorDialog(msg);
            }
            return isNumber;
        }
    }


    public final void setupCountrySpinner() {
        // As read by the casts below, element 0 is the list of display strings and element 1 the
        // index to select first.
        List<Object> list = SimPhoneUtil.buildCountryList(countryCodeItems);
        if (!list.isEmpty()) { // initial code 획득
            List<String> countryList = (List<String>) list.get(0);

            // With no strings the spinner keeps no adapter, so getSelectedItem returns null and
            // buildPhoneNumber falls back to the bare number.
            if (countryList != null && !countryList.isEmpty()) {
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item_v2, countryList);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_view_v2);

                countrySpinner.setAdapter(adapter);
                int targetCountryIndex = (int) list.get(1);
                countrySpinner.setSelection(targetCountryIndex);
            }
        }
    }

    public final void populateNumbers() {
        // Selection and rows are cleared before reloading items so the new rows can reuse ids from
        // 0 without clashing with old ones.
        numberGroup.clearCheck();
        numberGroup.removeAllViews();
        loadNumberItems();
        int defaultNumber = 0;
        boolean isDefaultNumberSet = false;

        for (int i = 0; i < numberItems.size(); i++) {
            NumberItem item = numberItems.get(i);
            // The default is the first item that has a number, or the custom item: with office
            // empty and mobile set, defaultNumber is 1; with both empty it is 2.
            if (!isDefaultNumberSet &&
                    (!TextUtils.isEmpty(item.getNumber()) || item.getType() == 'C')) {
                defaultNumber = i;
                isDefaultNumberSet = true;
            }
            View view;

            switch (item.getType()) {
                case 'C':
                    view = inflater.inflate(R.layout.item_ac_custom_number_v2, numberGroup, false);
                    // These fields point at the custom row's widgets; connect and buildPhoneNumber
                    // read them later.
                    countrySpinner = (Spinner) view.findViewById(R.id.spinner_custom_number);
                    customNumberEdit = (EditText) view.findViewById(R.id.et_custom_number);

                    // countryCodeItems is already filled here because setCountryCodeList fills it
                    // before calling populateNumbers.
                    setupCountrySpinner();

                    String phoneNumber = SimPhoneUtil.getPhoneNumber();
                    // Prefills the custom field when SimPhoneUtil returns a number.
                    if (phoneNumber != null) {
                        customNumberEdit.setText(phoneNumber);
                    }
                    break;
                default:
                    view = inflater.inflate(R.layout.item_ac_my_number, numberGroup, false);
                    String number = null;
                    if (TextUtils.isEmpty(item.getNumber())) {
                        // A disabled row shows the no-number text; onCheckedChanged greys its
                        // title.
                        view.setEnabled(false);
                        number = getString(R.string.st_no_registered_number);
                    } else {
                        number = item.getNumber();
                    }

                    ((TextView) view.findViewById(R.id.tv_number)).setText(number);
                    break;
            }

            // The row's id is its index in numberItems; connect and onCheckedChanged depend on
            // this.
            view.setId(i);
            ((TextView) view.findViewById(R.id.tv_title)).setText(getNumberTitle(item.getType()));

            // Rows are custom layouts, so a tap on the row is forwarded to the group by id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberGroup.check(v.getId());
                }
            });
            numberGroup.addView(view);
        }

        // Checking the default fires onCheckedChanged, which records the tag and shows the custom
        // inputs if the custom row is chosen.
        numberGroup.check(defaultNumber);
    }

    public final void showPhoneNumberPopup(ContactInfo.ContactType contactType, String[] phoneNumberArr) {
        Logger2.logWarning("showSelectPhoneNumberPopup()", TAG);
        final ArrayList<ContactInfo> contactInfos = new ArrayList<>();

        // Each split number becomes a ContactInfo of the given type; other types add nothing and
        // the method returns below.
        if (contactType == ContactInfo.ContactType.TYPE_MOBILE) {
            if (phoneNumberArr != null && phoneNumberArr.length > 0) {
                for (String phoneNumber : phoneNumberArr)
                    contactInfos.add(new ContactInfo(ContactInfo.ContactType.TYPE_MOBILE, phoneNumber));
            }
        } else if (contactType == ContactInfo.ContactType.TYPE_OFFICE) {
            if (phoneNumberArr != null && phoneNumberArr.length > 0) {
                for (String phoneNumber : phoneNumberArr)
                    contactInfos.add(new ContactInfo(ContactInfo.ContactType.TYPE_OFFICE, phoneNumber));
            }
        }

        if (contactInfos.size() <= 0)
            return;

        // With a single number no popup is shown and the join is sent right away.
        if (contactInfos.size() == 1) {
            // Swaps the first "-" for a marker, removes every other "-", then restores the marker,
            // keeping one hyphen: "010-1234-5678" becomes "010-12345678", the same one-hyphen
            // shape buildPhoneNumber produces.
            String phoneNumber = contactInfos.get(0).getValue().replaceFirst("-", "tmp").replaceAll("-", "").replace("tmp", "-");
            onJoinPrepared();
            lifeCycleModule.acJoinVChat(responseHandler, 102, chatroomId, acChannelId, phoneNumber);
            return;
        }

        // With several numbers the user picks one from a list; picking dismisses the popup and
        // sends the join with that number.
        final ListPopupDialog popup = new ListPopupDialog(getContext(), getString(R.string.contact_select_phone_number_popup_title), false, 0, true);

        popup.setListAdapter(new PhoneNumberAdapter(getContext(), contactInfos), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                String phoneNumber = contactInfos.get(position).getValue().replaceFirst("-", "tmp").replaceAll("-", "").replace("tmp", "-");
                // Goes through the same pre-join hook as the other two join paths.
                onJoinStarted(AcNumberSelectFragment.this);
                lifeCycleModule.acJoinVChat(responseHandler, 102, chatroomId, acChannelId, phoneNumber);
            }
        });
        // The cancel button only dismisses, so no join is sent.
        popup.setRightButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        }, true);
        popup.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        popup.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        popup.show(getFragmentManager(), ListPopupDialog.TAG);
    }

    /**
     * Bottom sheet with the conference title and the message in its footer; OK just dismisses.
     * Used by input validation and by failed join replies.
     */
    public final void showErrorDialog(String msg) {
        String title = CommonUtils.getStringSafe(getActivity(), com.lansabex.docviewer.R.string.dialog_select_audioconference);
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(msg);
        dialog.setOkButton(
                CommonUtils.getStringSafe(getActivity(), com.lansabex.docviewer.R.string.dialog_ok),
                (d, w) -> {
                    dismissDialog(d, w);
                });

        dialog.show(getParentFragmentManager(), TAG);
    }

    public static void dismissDialog(DialogInterface d, int w) {
        d.dismiss();
    }

    /**
     * Runs just before each of the three acJoinVChat calls in this class: custom number, single
     * number and popup choice.
     */
    public final void onJoinPrepared() {
    }

    /**
     * Runs first on every join reply, before success or failure is decided.
     */
    public final void onJoinFinishedHook() {
    }

    /**
     * Confirming closes the dialog and then the hosting activity.
     */
    private void onIncomingCallConfirmed(DialogInterface d, int w) {
        d.dismiss();
        getActivity().finish();
    }

    /**
     * 통화 요청 안내를 보여주고, 확인하면 화면을 닫는다.
     */
    public final void showIncomingCallDialog() {
        String title = CommonUtils.getStringSafe(getActivity(), com.lansabex.docviewer.R.string.dialog_select_audioconference);
        // The message joins two strings with a space.
        String msg = CommonApplication.getAppContext().getString(R.string.st_call_requested)
                + " " + CommonApplication.getAppContext().getString(R.string.st_join_receive_incoming_call);
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(msg);
        dialog.setOkButton(
                CommonUtils.getStringSafe(getActivity(), com.lansabex.docviewer.R.string.dialog_ok),
                (d, w) -> {
                    onIncomingCallConfirmed(d, w);
                });

        dialog.show(getParentFragmentManager(), TAG);
    }

    /**
     * These static forwarders take the fragment as an argument so ResponseHandler2 can reach its
     * members through the instance it got from the weak reference.
     */
    public static void showErrorMessage(AcNumberSelectFragment fragment, String message) {
        fragment.showErrorDialog(message);
    }

    public static void onJoinStarted(AcNumberSelectFragment fragment) {
        fragment.onJoinPrepared();
    }

    public static void onJoinSucceeded(AcNumberSelectFragment fragment) {
        fragment.showIncomingCallDialog();
    }

    public static void onJoinFinished(AcNumberSelectFragment fragment) {
        fragment.onJoinFinishedHook();
    }

    public static AcNumberSelectFragment.ResponseHandler2 getResponseHandler(AcNumberSelectFragment fragment) {
        return fragment.responseHandler;
    }

    public static RadioGroup getNumberGroup(AcNumberSelectFragment fragment) {
        return fragment.numberGroup;
    }

    public static void setCountryCodes(AcNumberSelectFragment fragment, List<VChatAcPhoneCodeListResponseEntry.VChatAcPhoneCodeListEntry> codeList) {
        fragment.setCountryCodeList(codeList);
    }

    public static long getChatroomId(AcNumberSelectFragment fragment) {
        return fragment.chatroomId;
    }

    public static String getAcChannelId(AcNumberSelectFragment fragment) {
        return fragment.acChannelId;
    }

    public static ILifeCycleModule getLifeCycleModule(AcNumberSelectFragment fragment) {
        return fragment.lifeCycleModule;
    }

    /**
     * The weak reference lets a reply that arrives late not keep a destroyed fragment alive.
     */
    public static class ResponseHandler2 extends Handler {
        public final WeakReference<AcNumberSelectFragment> fragmentRef;

        public ResponseHandler2(AcNumberSelectFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AcNumberSelectFragment fragment = fragmentRef.get();
            // Replies for a fragment that is gone or no longer added are dropped, so no dialog or
            // view work touches a detached fragment.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            String message;
            message = null;
            // msg.what is the request code passed to the module calls in onCreateView and connect.
            switch (msg.what) {
                // 번호 리스트 요청
                case 101:
                    // Only a successful reply with a body rebuilds the rows; any other outcome
                    // leaves the radio group as it was.
                    BlueHttpTextResponseEntry res = (BlueHttpTextResponseEntry) msg.obj;

                    if (res != null) {
                        if (res.getHttpResultCode() == HttpResultCode.SUCCESS) {
                            Logger2.logError("SERVER_REQ_CODE_AC_CODE_LIST", TAG);

                            VChatAcPhoneCodeListResponseEntry responseEntry = (VChatAcPhoneCodeListResponseEntry) res.getHttpResponseObject();
                            if (responseEntry == null)
                                return;
                            setCountryCodes(fragment, responseEntry.phoneCodeList);
                        }
                    }
                    break;
                case 102:
                    Logger2.logWarning("SERVER_REQ_CODE_AC_JOIN", TAG);
                    // The hook runs before the result is checked, so it fires on success and
                    // failure alike.
                    onJoinFinished(fragment);

                    BlueHttpTextResponseEntry res2 = (BlueHttpTextResponseEntry) msg.obj;

                    // A connected reply with SUCCESS shows the confirmation dialog and returns;
                    // every other case falls through to an error dialog.
                    if (res2 != null && res2.isConnectionSuccess()) {
                        if (res2.getHttpResultCode() != null) {
                            if (res2.getHttpResultCode() == HttpResultCode.SUCCESS) {
                                onJoinSucceeded(fragment);
                                return;
                            } else if (res2.getHttpResultCode() == HttpResultCode.ERROR) {
                                // The error body is parsed as JSON and its "code" field picks the
                                // text: exactly "BVI-200150" gives the connection-lost message,
                                // and any code containing "BVI-200101" gives the
                                // ongoing-conference message. A missing field or bad JSON throws
                                // JSONException, which leaves message null.
                                String errorObj = (String) res2.getHttpResponseErrorObject();
                                JSONObject jObj;
                                try {
                                    jObj = new JSONObject(errorObj);
                                    String errorCode = jObj.getString("code");
                                    if (TextUtils.equals(errorCode, "BVI-200150")) {
                                        message = CommonApplication.getAppContext().getString(R.string.st_conference_ended_connection_lost);
                                    } else if (errorCode.contains("BVI-200101")) {
                                        message = fragment.getString(R.string.st_now_ongoing_audio_conference);
                                    }
                                } catch (JSONException e) {
                                    Logger2.logError(e.getMessage(), TAG);
                                }
                            }
                        }
                    }

                    if (message == null) {
                        // 기존 인터넷 에러 문구가 안보이는 경우에는 알수없는 에러로 표시
                        message = CommonApplication.getAppContext().getString(R.string.st_temporary_error_call) + " " + CommonApplication.getAppContext().getString(R.string.try_again_later);
                    }

                    // Falls back to the generic text built above when no specific message was
                    // chosen.
                    showErrorMessage(fragment, message);

                    break;
                case 103:
                    BlueHttpTextResponseEntry res3 = (BlueHttpTextResponseEntry) msg.obj;

                    if (res3 != null) {
                        if (res3.getHttpResultCode() == HttpResultCode.SUCCESS) {
                            Logger2.logError("SERVER_REQ_CODE_AC_CHANNEL_STATUS", TAG);

                            VChatV2ChannelStatusResultEntry responseEntry = (VChatV2ChannelStatusResultEntry) res3.getHttpResponseObject();
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked index is kept on the group itself so connect can read it later without a
        // field.
        numberGroup.setTag(R.id.ac_selected_number, checkedId);

        int nsize = group.getChildCount();
        // Children are looked up by ids 0 to count-1, which works because populateNumbers gave
        // each row its index as id.
        for (int i = 0; i < nsize; i++) {
            ((RadioButton) group.findViewById(i).findViewById(R.id.rb_my_number)).setChecked(i == checkedId ? true : false);
            ((RadioButton) group.findViewById(i).findViewById(R.id.rb_my_number)).setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.list_item_radius_selector_v3));

            // The custom row shows its country and number inputs only while it is checked.
            if (i == checkedId) {
                if (numberItems.get(i).getType() == 'C') {
                    ((LinearLayout) group.findViewById(i).findViewById(R.id.ll_custom_number)).setVisibility(View.VISIBLE);
                    ((LinearLayout) group.findViewById(i).findViewById(R.id.layout_enter_phone)).setVisibility(View.VISIBLE);
                }
            } else {
                if (numberItems.get(i).getType() == 'C') {
                    ((LinearLayout) group.findViewById(i).findViewById(R.id.ll_custom_number)).setVisibility(View.GONE);
                    ((LinearLayout) group.findViewById(i).findViewById(R.id.layout_enter_phone)).setVisibility(View.GONE);
                }

                // Unchecked rows get a dark title when enabled and a grey one when disabled (no
                // registered number), both in normal weight.
                if (group.findViewById(i).isEnabled()) {
                    ((TextView) group.findViewById(i).findViewById(R.id.tv_title)).setTextColor(ColorUtil.getColor(numberGroup.getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
                } else {
                    ((TextView) group.findViewById(i).findViewById(R.id.tv_title)).setTextColor(ColorUtil.getColor(numberGroup.getContext(), com.lansabex.docviewer.R.color.color_999999_7c838a));
                }

                ((TextView) group.findViewById(i).findViewById(R.id.tv_title)).setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("onSaveInstanceState", TAG);

        // super is called only while an activity is attached.
        if (getActivity() == null) return;

        super.onSaveInstanceState(outState);
    }
}
