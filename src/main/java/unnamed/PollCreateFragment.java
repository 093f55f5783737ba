/*
 * Builds and submits a chat poll form with a title, between two and fifty options, three checkbox
 * settings and an end date and hour, and shows the results and errors the poll presenter sends
 * back. onCreate reads the chatroom ids, purpose and any reused title or options from the
 * arguments before onCreateView builds the views, so setupTitleField and restoreOptions can
 * prefill them. Fifty option rows are bound up front, and visibleIndices and hiddenIndices
 * together track which rows are in use. Every text, date or row change re-runs isFormValid to
 * enable or dim the submit button. Submit passes the visible indices, the EditText array, the
 * flags and the end calendar to pollService.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.ChatType;

import java.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeSet;

public class PollCreateFragment extends BaseFragment2 implements LengthFilterWithListener.LengthListener, View.OnClickListener, PollTimePicker.TimePickerListener, ChatInputListener {
    public static final String TAG = PollCreateFragment.class.getSimpleName();
    public ChatroomMessageActions pollService;
    /**
     * Set only when onCreate switched the window from ADJUST_NOTHING to ADJUST_RESIZE, so that
     * onDestroy restores the old mode only in that case and leaves other modes alone.
     */
    public boolean softInputModeChanged;
    /**
     * Only written by addOption, when no hidden row is left and the visible count is used as the
     * next row index.
     */
    public int optionCount = 0;
    /**
     * 현재 화면에 표시되는 item의 인덱스 목록입니다.
     */
    public final TreeSet<Integer> visibleIndices = new TreeSet<>();

    /**
     * 현재 화면에 표시되지 않은 (사용되지 않은) item의 인덱스 목록입니다.
     */
    public final TreeSet<Integer> hiddenIndices = new TreeSet<>();

    /**
     * Created in onCreateView; every view method below dereferences it, so none of them may run
     * before the view exists.
     */
    public PollCreateBinding binding;
    public InputMethodManager inputMethodManager;
    /**
     * Stays empty unless the arguments supply it, and ChatroomChangeListener can replace it later;
     * submit and chatroom lookups parse it with Long.parseLong, which throws NumberFormatException
     * on an empty or non-numeric value.
     */
    public String serverChatroomId = "";
    public String clientChatroomId = "";
    public int chatType = 0;
    public PollPurpose pollPurpose;
    public ChatroomChangeListener chatroomListener;
    /**
     * Filled from the arguments only in resend mode; setupTitleField prefills the title from it
     * when it is not empty.
     */
    public String reuseTitle = "";
    /**
     * Option texts for resend mode, applied by restoreOptions in order to rows 0, 1, 2 and so on;
     * it may become null if the argument key holds null, which restoreOptions checks for.
     */
    public ArrayList<String> reuseOptions = new ArrayList<>();
    /**
     * Mirror of the anonymous-voting checkbox, updated by its change listener and read when the
     * poll is submitted.
     */
    public boolean noNameChecked = false;
    public boolean addFreeChecked = false;
    public boolean multiSelectChecked = false;

    /**
     * The four arrays below are parallel, each sized 50 by initItemViews and indexed by option row
     * number, so visibleIndices and hiddenIndices values index all of them.
     */
    public LinearLayout[] itemLayouts;
    public NonePasteEditText[] itemEditTexts;
    public ImageView[] itemClearButtons;
    public View[] itemViews;
    /**
     * Holds the future calendar that serves as the poll end date and hour; the date picker, the
     * hour picker, isDateValid and submit all read or change this same object.
     */
    public DateTimeHelper dateRangeHelper;

    public static void onOptionFocusChanged(View v, boolean hasFocus){

    }
    /**
     * Any edit to the title re-runs the whole form check, so the submit button follows the title,
     * the options and the date together.
     */
    public final TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            boolean valid = isFormValid();
            setSubmitEnabled(valid);
        }
    };

    /**
     * One instance is shared by all fifty option EditTexts; it does not care which row changed,
     * because isFormValid rescans every visible row anyway.
     */
    public final TextWatcher optionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            boolean valid = isFormValid();
            setSubmitEnabled(valid);
        }
    };

    public PollCreateFragment() {
        new SimpleDateFormat("HH");
        new SimpleDateFormat("mm");
    }


    /**
     * 새 설문조사 생성 Fragment를 생성합니다. (기본 모드)
     * 채팅방 정보와 설문조사 목적을 설정하여 Fragment를 초기화합니다.
     *
     * @param purpose 설문조사 목적
     * @param serverChatroomId 서버에서 사용하는 채팅방 ID
     * @param clientChatroomId 클라이언트에서 사용하는 채팅방 ID
     * @param chatType 채팅방 유형
     * @return PollCreateFragment의 새 인스턴스
     */
    public static PollCreateFragment newInstance(PollPurpose purpose, String serverChatroomId, String clientChatroomId, int chatType){
        // The key strings must match the ones restoreArguments reads; no reuse keys are written,
        // so initView4 treats this instance as a new poll.
        Bundle args = new Bundle();
        args.putInt("key_poll_purpose", purpose.getValue());
        args.putString("key_server_chatroom_id", serverChatroomId);
        args.putString("key_client_chatroom_id", clientChatroomId);
        args.putInt("key_chat_type",chatType);
        PollCreateFragment fragment = new PollCreateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 다시 보내기 기능을 위한 Fragment를 생성합니다.
     * 기존 설문조사의 제목과 선택지를 재사용하여 새로운 설문을 생성합니다.
     *
     * @param purpose 설문조사 목적
     * @param serverChatroomId 서버 채팅방 ID
     * @param clientChatroomId 클라이언트 채팅방 ID
     * @param chatType 채팅방 유형
     * @param title 재사용할 설문조사 제목
     * @param options 재사용할 설문조사 선택지 목록
     * @return 설문조사 제목과 선택지가 미리 설정된 PollCreateFragment 인스턴스
     */
    public static PollCreateFragment newInstanceWithReuse(PollPurpose purpose, String serverChatroomId,
                                                          String clientChatroomId, int chatType,
                                                          String title, ArrayList<String> options){
        // Writes the same base keys as newInstance plus the reuse title and options; the presence
        // of key_poll_reuse_options alone is what initView4 uses to detect resend mode.
        Bundle args = new Bundle();
        args.putInt("key_poll_purpose", purpose.getValue());
        args.putString("key_client_chatroom_id",clientChatroomId);
        args.putString("key_server_chatroom_id",serverChatroomId);
        args.putInt("key_chat_type",chatType);
        args.putString("key_poll_reuse_title", title);
        args.putStringArrayList("key_poll_reuse_options", options);

        PollCreateFragment fragment = new PollCreateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this fragment and reports back through show, hide, setKeyword,
        // setSortOrder and reset.
        this.pollService = new ChatPollPresenter2(this);
        this.chatroomListener = new ChatroomChangeListener();
        // Registered here and unregistered in onDestroy, so chatroom events reach the listener for
        // the whole fragment lifetime.
        MessagingEvents.getSharedHelper().register(chatroomListener);

        // Fragment 인자에서 설정값을 복원합니다.
        if (getActivity() != null) {
            // Must run in onCreate, before onCreateView, because setupTitleField and
            // restoreOptions read the restored reuse values while the views are built.
            restoreArguments(getArguments());
        }


        // Switching to ADJUST_RESIZE lets the window shrink for the keyboard, so the focused
        // option fields stay reachable; the flag records that this fragment made the change.
        if(getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            softInputModeChanged = true;
        }
        inputMethodManager = (InputMethodManager) CommonApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The helper is created with a null second argument; its future calendar starts from
        // whatever DateTimeHelper sets as a default.
        this.dateRangeHelper = new DateTimeHelper(getContext(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logInfo("onCreateView()", TAG);
        binding = (PollCreateBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_chat_poll_create_v2, container, false);
        // Wires every view listener and fills in the defaults and any reused values before the
        // root view is returned.
        initView4();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts a request to hide the loading overlay; onDestroyView does the same, so a loading
        // indicator does not stay on screen past the view.
        hide();
        MessagingEvents.getSharedHelper().unregister(this.chatroomListener);
        // Restores ADJUST_NOTHING only if onCreate changed it, leaving any other window mode set
        // by the activity untouched.
        if(softInputModeChanged) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hide();
    }

    public boolean isAlive() {
        // True only while the fragment is attached to an activity and neither being removed nor
        // detached.
        return !isRemoving() && !(getActivity() == null) && !isDetached();
    }

    @Override
    public void show() {
        // Presenter callbacks from here to reset touch views, so each one hands its work to
        // RunOnUiThread.runOnUiThread instead of running it directly.
        RunOnUiThread.runOnUiThread(()->showWebViewLoading());
    }

    @Override
    public void hide() {
        RunOnUiThread.runOnUiThread(()->hideWebViewLoading());
    }

    @Override
    public void setKeyword(String keyword) {
        // The keyword value is handled as a server message: handleResult logs it, maps error codes
        // to dialogs and shows a toast.
        RunOnUiThread.runOnUiThread(()->handleResult(keyword));
    }

    @Override
    public void setSortOrder(int order) {
        // The int is treated as a string resource id and shown as a toast.
        RunOnUiThread.runOnUiThread(()->showMessage(order));
    }

    @Override
    public void reset() {
        // The presenter signals completion this way, and the fragment pops itself off the parent
        // back stack.
        RunOnUiThread.runOnUiThread(()->closeFragment());
    }

    @Override
    public String getSearchKeyword() {
        // Returns the current poll title text as typed, without trimming.
        return binding.titleEditText.getText().toString();
    }

    /**
     * Called through LengthFilterWithListener.LengthListener when a limit is hit; it logs the
     * length and shows a fixed toast text.
     */
    @Override
    public void onMaxLengthReached(int length) {
        Logger2.logDebug("onMaxLengthReachListener" + length, TAG);
        ToastUtil.showToast(getContext(),
                "\ucd5c\ub300 \uae00\uc790 \uc218(150\uc790)\ub97c \ucd08\uacfc\ud558\uc600\uc2b5\ub2c8\ub2e4.");
    }

    private void showWebViewLoading() {
        // The overlay is made visible before its message is set, so the waiting text appears with
        // it.
        binding.loadingView.setVisibility(View.VISIBLE);
        binding.loadingView.showMessage(getString(R.string.setting_webview_please_wait));
    }

    private void hideWebViewLoading() {
        // Clearing the animation as well as hiding the view stops any loading animation that is
        // still running once it is GONE.
        binding.loadingView.setVisibility(View.GONE);
        binding.loadingView.clearAnimation();
    }

    private void showMessage(int resID) {
        ToastUtil.showStringResToast(getContext(), resID);
    }

    public void showErrorMessage(String message) {
        // Picks exactly one toast by substring: the database message when CO001 appears, the
        // minimum-date message for CO400.PO.002 or SU801, and the generic service error otherwise,
        // including for an empty or null message.
        if (!TextUtils.isEmpty(message) && (message.contains("error.CO001") || message.contains("CO001"))) {
            ToastUtil.showResToastDedup(getContext(), R.string.poll_error_db_exception_msg);
        } else if (!TextUtils.isEmpty(message) && (message.contains("error.CO400.PO.002") || message.contains("SU801"))) {
            ToastUtil.showResToastDedup(getContext(), R.string.poll_create_select_min_date_error);
        } else {
            ToastUtil.showResToastDedup(getContext(), R.string.poll_service_error);
        }
    }

    public void handleErrorCode(String message) {
        // Maps CSI codes to confirm dialogs in a fixed order, so only the first matching code gets
        // a dialog; messages with none of these codes show no dialog.
        if (!TextUtils.isEmpty(message) && message.contains("CSI-10015")) {
            showExceedLimitDialog();
        } else if (!TextUtils.isEmpty(message) && message.contains("CSI-10003")) {
            showDestructedDialog();
        } else if (!TextUtils.isEmpty(message) && message.contains("CSI-10010")) {
            showNotMemberDialog();
        } else if (!TextUtils.isEmpty(message) && message.contains("CSI-10002")) {
            showInvalidParameterDialog();
        } else if (!TextUtils.isEmpty(message) && message.contains("CSI-10017")) {
            showMaxDateErrorDialog();
        }
    }


    private void handleResult(String message) {
        if (message != null && Logger2.isDebugEnabled2()) {
            Logger2.logDebug(message, TAG);
        }
        // Both steps always run, so a message with a CSI code, for example one containing
        // CSI-10003, shows the destructed-chatroom dialog and also the generic service-error toast
        // from showErrorMessage.
        handleErrorCode(message);
        showErrorMessage(message);
    }


    public void showMaxDateErrorDialog() {
        // Each dialog helper below passes a title string and a content string, both read through
        // CommonUtils.getStringSafe, and true as the last flag.
        PollDialogHelper.showConfirmDialog(getContext(), getParentFragmentManager(),
                CommonUtils.getStringSafe(getActivity(), R.string.poll_create_chatroom_destructed),
                CommonUtils.getStringSafe(getActivity(), R.string.poll_create_select_max_date_error), true);
    }

    public void showDestructedDialog() {
        PollDialogHelper.showConfirmDialog(getContext(), getParentFragmentManager(),
                CommonUtils.getStringSafe(getActivity(), R.string.poll_create_chatroom_destructed),
                CommonUtils.getStringSafe(getActivity(), R.string.poll_create_chatroom_destructed_content), true);
    }

    public void showNotMemberDialog() {
        PollDialogHelper.showConfirmDialog(getContext(), getParentFragmentManager(),
                CommonUtils.getStringSafe(getActivity(), R.string.poll_error_is_not_chatroom_member),
                CommonUtils.getStringSafe(getActivity(), R.string.poll_error_is_not_chatroom_member_content), true);
    }

    public void showInvalidParameterDialog() {
        PollDialogHelper.showConfirmDialog(getContext(), getParentFragmentManager(),
                CommonUtils.getStringSafe(getActivity(), R.string.poll_create_chatroom_destructed),
                CommonUtils.getStringSafe(getActivity(), R.string.poll_create_invlid_parameter_content), true);
    }


    public void showExceedLimitDialog() {
        PollDialogHelper.showConfirmDialog(getContext(), getParentFragmentManager(),
                CommonUtils.getStringSafe(getActivity(), R.string.poll_inprogress_exceed_limit_dialog_title),
                CommonUtils.getStringSafe(getActivity(), R.string.poll_inprogress_exceed_limit_dialog_content), true);
    }

    private void closeFragment() {
        // Pops whatever sits on top of the parent fragment manager's back stack, which is expected
        // to be this fragment.
        getParentFragmentManager().popBackStack();
    }



    /**
     * 폼 제출 버튼의 활성화 상태를 설정합니다.
     *
     * @param enabled 활성화 여부 (true: 활성화, false: 비활성화)
     */
    public final void setSubmitEnabled(boolean enabled){
        // Enabled and clickable are set together so a dimmed button takes no taps; alpha 1.0 or
        // 0.3 is the only visual difference.
        binding.addPollConfirm.setEnabled(enabled);
        binding.addPollConfirm.setClickable(enabled);

        if (enabled){
            binding.addPollConfirm.setAlpha(1.0f);
        } else {
            binding.addPollConfirm.setAlpha(0.3f);
        }
    }

    public final void initView4() {
        try {
            // The whole setup runs in one try block; an exception is printed and the remaining
            // steps are skipped, which leaves later listeners unset.
            Logger2.logInfo("initView()", TAG);

            // Set click listeners
            binding.back.setOnClickListener(this);

            // Set up title EditText
            binding.titleEditText.setHint(R.string.poll_hint_title);
            // The watcher is attached before setupTitleField, so putting the reused title into the
            // field already runs the form check.
            binding.titleEditText.addTextChangedListener(titleWatcher);
            setupTitleField();

            // Initialize poll options
            initItemViews();

            binding.endDateText.setText(dateRangeHelper.formatCurrentDate());
            binding.endTimeText.setText(dateRangeHelper.getDatePart());
            binding.endHourText.setText(dateRangeHelper.getTimePart());
            binding.dateErrorText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));

            // Resend mode is detected by the presence of the options key only, not by whether the
            // list holds anything.
            boolean isReuseMode = getArguments() != null &&
                    getArguments().containsKey("key_poll_reuse_options");

            // In resend mode the button is enabled outright, overriding whatever the watchers
            // computed while the reused text was being filled in.
            if (isReuseMode) {
                setSubmitEnabled(true);
            } else {
                setSubmitEnabled(false);
            }

            setupNoNameRow();
            setupAddFreeRow();
            setupMultiSelectRow();

            GregorianCalendar gregCal = new GregorianCalendar();
            // Every control below routes to onClick, which dispatches on the view id.
            binding.pollItemAdd.setOnClickListener(this);
            binding.endDateLayout.setOnClickListener(this);
            binding.endTimeLayout.setOnClickListener(this);
            binding.addPollConfirm.setOnClickListener(this);
            binding.timePicker.setOnClickListener(this);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupNoNameRow() {
        // Each settings row is an included layout whose layout, title, summary and checkbox
        // children are looked up by id; the summary is hidden and only the title is shown.
        LinearLayout rootLayout = binding.noNameSetting.findViewById(com.lansabex.docviewer.R.id.layout);
        rootLayout.setBackgroundResource(com.lansabex.docviewer.R.drawable.setting_listview_selector);

        TextView title = binding.noNameSetting.findViewById(io.adaptivecards.R.id.title);
        TextView summary = binding.noNameSetting.findViewById(R.id.summary);
        summary.setVisibility(View.GONE);
        title.setText(CommonUtils.getStringSafe(getActivity(), R.string.poll_setting_noname_title));

        CheckBox checkBox = binding.noNameSetting.findViewById(io.adaptivecards.R.id.checkbox);
        // The checkbox listener keeps noNameChecked in sync, and tapping anywhere on the row
        // toggles the checkbox, which in turn fires this listener.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onNoNameChecked(checkBox, buttonView, isChecked));
        rootLayout.setOnClickListener(v -> onNoNameRowClicked(checkBox, v));
    }

    private void onNoNameChecked(CheckBox checkBox, CompoundButton buttonView, boolean isChecked) {
        // Reads the state from the checkbox itself rather than the isChecked argument; both
        // reflect the new state.
        noNameChecked = checkBox.isChecked();
    }

    private void onNoNameRowClicked(CheckBox checkBox, View v) {
        // The keyboard is hidden first so the row toggle works the same whether or not an option
        // field had focus.
        CommonUtils.hideKeyboardForFocus(getActivity());
        // A missing or hidden checkbox makes the row tap do nothing, so the flag can only change
        // through a visible checkbox.
        if (checkBox == null || checkBox.getVisibility() != View.VISIBLE) {
            return;
        }
        checkBox.setChecked(!checkBox.isChecked());
    }

    public final void setupAddFreeRow() {
        // Same structure as setupNoNameRow, with addFreeChecked as the mirrored flag.
        LinearLayout layoutView = binding.addFreeSetting.findViewById(com.lansabex.docviewer.R.id.layout);
        layoutView.setBackgroundResource(com.lansabex.docviewer.R.drawable.setting_listview_selector);

        TextView title = binding.addFreeSetting.findViewById(io.adaptivecards.R.id.title);
        TextView summary = binding.addFreeSetting.findViewById(R.id.summary);
        summary.setVisibility(View.GONE);
        title.setText(CommonUtils.getStringSafe(getActivity(), R.string.poll_setting_add_free_title));

        CheckBox checkBox = binding.addFreeSetting.findViewById(io.adaptivecards.R.id.checkbox);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAddFreeChecked(checkBox, buttonView, isChecked));
        layoutView.setOnClickListener(v -> onAddFreeRowClicked(checkBox, v));
    }

    private void onAddFreeRowClicked(CheckBox checkBox, View v) {
        CommonUtils.hideKeyboardForFocus(getActivity());
        if (checkBox == null || checkBox.getVisibility() != View.VISIBLE) {
            return;
        }
        checkBox.setChecked(!checkBox.isChecked());
    }

    private void onAddFreeChecked(CheckBox checkBox, CompoundButton buttonView, boolean isChecked) {
        addFreeChecked = checkBox.isChecked();
    }

    public final void setupMultiSelectRow() {
        // Same structure as setupNoNameRow, with multiSelectChecked as the mirrored flag.
        LinearLayout layoutView = binding.multiSelectSetting.findViewById(com.lansabex.docviewer.R.id.layout);
        layoutView.setBackgroundResource(com.lansabex.docviewer.R.drawable.setting_listview_selector);

        TextView title = binding.multiSelectSetting.findViewById(io.adaptivecards.R.id.title);
        TextView summary = binding.multiSelectSetting.findViewById(R.id.summary);
        summary.setVisibility(View.GONE);
        title.setText(CommonUtils.getStringSafe(getActivity(), R.string.poll_setting_multi_select));

        CheckBox checkBox = binding.multiSelectSetting.findViewById(io.adaptivecards.R.id.checkbox);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onMultiSelectChecked(checkBox, buttonView, isChecked));
        layoutView.setOnClickListener(v -> onMultiSelectRowClicked(checkBox, v));
    }

    private void onMultiSelectRowClicked(CheckBox checkBox, View v) {
        CommonUtils.hideKeyboardForFocus(getActivity());
        if (checkBox == null || checkBox.getVisibility() != View.VISIBLE) {
            return;
        }
        checkBox.setChecked(!checkBox.isChecked());
    }

    private void onMultiSelectChecked(CheckBox checkBox, CompoundButton buttonView, boolean isChecked) {
        multiSelectChecked = checkBox.isChecked();
    }

    /**
     * 종료 날짜를 달력에서 선택했을 때 호출되는 메소드
     * 선택된 날짜를 화면에 표시하고 폼 상태를 갱신합니다.
     */
    private void onDateSelected(LocalDate date) {
        // LocalDate months run 1 to 12 while java.util.Calendar months start at 0, so March
        // arrives as 3 and is passed as 2.
        dateRangeHelper.setFutureDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        binding.endDateText.setText(dateRangeHelper.formatFutureDate());

        // The new date may fall outside the allowed window, so the form check runs again and also
        // shows or hides the date error text.
        boolean isValid = isFormValid();
        setSubmitEnabled(isValid);


    }

    /**
     * TimePicker에서 시간이 선택됐을 때 호출되는 메소드
     * 시 단위로만 선택을 받고 분은 항상 00분으로 처리
     */
    @Override
    public void onTimeSet(int hourOfDay,int minute) {
        // Only the hour comes from the picker; the minute argument is ignored and the minute is
        // forced to 0, so picking 14 on the picker ends the poll at 14:00.
        dateRangeHelper.getFutureCalendar().set(Calendar.HOUR_OF_DAY,hourOfDay);
        dateRangeHelper.getFutureCalendar().set(Calendar.MINUTE,0);
        // The new hour can move the end before now, so the button state is recomputed after the
        // calendar changes.
        setSubmitEnabled(isFormValid());
    }



    /**
     * 종료 날짜 선택 달력을 표시합니다.
     * 전달된 날짜를 기본값으로 설정하고, 날짜 선택 시 콜백을 등록합니다.
     */
    public final void showEndDatePicker(String preSelectedDate) {
        binding.calendarLayout.setVisibility(View.VISIBLE);
        // Highlights the date label while the calendar is open; hideEndTimeSection returns it to
        // the default colour.
        binding.endDateText.setTextColor(ColorUtil.getColor(binding.endDateText.getContext(), R.color.color_2a82f0_559bf3));

        CustomCalendarViewHelper customCalendarHelper = new CustomCalendarViewHelper();
        customCalendarHelper.setDisableFutureDates(true);
        customCalendarHelper.setDisablePastDates(true);
        Calendar todayCalendar = Calendar.getInstance();
        // The calendar helper gets a reference point seven days from now with both the past and
        // future disable flags set; how they bound the selectable days is decided inside
        // CustomCalendarViewHelper.
        todayCalendar.add(Calendar.DATE,7);
        customCalendarHelper.setReferenceCalendar(todayCalendar);
        // The selection callback goes to onDateSelected, which updates the shared future calendar
        // and the date label.
        customCalendarHelper.setupWithDate(
                binding.calendarView,
                getContext(),
                (date) -> onDateSelected(date),
                preSelectedDate
        );
    }

    public final void onEndDateClicked(){
        // Acts as a toggle: a second tap on the date row closes the open calendar instead of
        // rebuilding it.
        if (binding.calendarLayout.getVisibility() == View.VISIBLE) {
            hideEndTimeSection();
        } else {
            SimpleDateFormat dateFormat;
            // The preselected date string is built in the device-language order, year first for
            // Korean and month first otherwise, for the calendar helper to read back.
            if(DeviceUtils.isKoreanLanguage()){
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }else{
                dateFormat = new SimpleDateFormat("MM-dd-yyyy");
            }
            String selectedDate = dateFormat.format(dateRangeHelper.getFutureDate());
            if(selectedDate.equalsIgnoreCase("no date range")){
                selectedDate = dateFormat.format(Calendar.getInstance().getTime());
            }
            showEndDatePicker(selectedDate);
        }
    }

    public final void showItem(int index) {
        // Requesting focus on the newly shown row puts the cursor in it at once.
        itemLayouts[index].setVisibility(View.VISIBLE);
        itemLayouts[index].requestFocus();
        visibleIndices.add(index);
        // A newly shown row can raise the visible count above two, which makes the delete buttons
        // appear.
        updateItemVisibility();
        // A just-shown row has no text yet, so the form cannot be valid; when restoreOptions fills
        // the row, the option watcher re-enables the button.
        setSubmitEnabled(false);
    }

    private void onItemDeleteClicked(int index, View v) {
        // The delete button captured its row index when bindItem set the listener.
        removeOption(index);
        // Runs after removeOption, so hiddenIndices already contains the deleted index and first()
        // returns the lowest hidden row.
        Logger2.logInfo("delete: " + hiddenIndices.first(), TAG);
    }

    /**
     * Poll create Fragment가 새로 생성되는 방식에 따라 기본(새 채팅방 설문) 모드와 다시 보내기 모드가 나뉩니다.
     * 기본(새 채팅방 설문) 모드에서는 설문조사 목적, 채팅방 정보, 채팅 타입만 저장합니다.
     * 다시 보내기 모드에서는 기존 설문조사의 제목과 선택지를 재사용하기 위해 이를 추가로 저장합니다.
     */
    public void restoreArguments(Bundle args){
        // Only keys that are present overwrite the field defaults, so a bundle from newInstance
        // leaves reuseTitle empty and reuseOptions as its empty list.
        if (args != null) {
            // 1. 기본 모드 설정값 복원
            if(args.containsKey("key_poll_purpose")){
                pollPurpose = PollPurpose.fromValue(args.getInt("key_poll_purpose"));
            }

            if(args.containsKey("key_server_chatroom_id")){
                serverChatroomId = args.getString("key_server_chatroom_id");
            }

            if(args.containsKey("key_client_chatroom_id")){
                clientChatroomId = args.getString("key_client_chatroom_id");
            }

            if(args.containsKey("key_chat_type")){
                chatType = args.getInt("key_chat_type");
            }

            // 2. 다시 보내기 모드 설정값 복원
            if(args.containsKey("key_poll_reuse_title")){
                reuseTitle = args.getString("key_poll_reuse_title");
            }

            if(args.containsKey("key_poll_reuse_options")){
                reuseOptions = args.getStringArrayList("key_poll_reuse_options");
            }

        }
    }

    public final void removeOption(int index){
        // Focus is cleared before the row is hidden, so the focus does not stay on a view that is
        // about to disappear.
        if(getActivity() != null && getActivity().getCurrentFocus() != null){
            getActivity().getCurrentFocus().clearFocus();
        }

        itemLayouts[index].setVisibility(View.GONE);
        // Clearing the text fires the option watcher while the index is still in visibleIndices,
        // so that check fails; the explicit check below runs after the sets are updated and gives
        // the final button state.
        itemEditTexts[index].setText(""); // 삭제 후 빈 문자열로 초기화

        // Moving the index from visible to hidden lets addOption reuse this row later, lowest
        // index first.
        hiddenIndices.add(index);
        visibleIndices.remove(index);
        updateItemVisibility();

        boolean isFormNotEmpty = isFormValid();
        setSubmitEnabled(isFormNotEmpty);

        // Uses the removed row's window token to dismiss the keyboard it may have opened.
        inputMethodManager.hideSoftInputFromWindow(itemEditTexts[index].getWindowToken(), 0);
    }

    public final void resetTextColors() {
        // Returns the three time labels to the default colour and closes the hour picker; the date
        // and end-time row handlers call it so that only one picker stays open.
        binding.endTimeText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        binding.endMinuteText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        binding.endHourText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        binding.timePickerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // A true result from the click guard drops the tap, which stops fast repeated taps, for
        // example a double submit within the 200 ms passed in.
        if (ClickGuard.tryPostDelayed(200L)) {
            return;
        }

        switch (view.getId()) {
            case R.id.poll_item_add: {
                addOption();
                break;
            }
            case R.id.add_poll_confirm: {
                CommonUtils.hideKeyboardForFocus(getActivity());

                // A channel poll is sent with a ChatType built from chatType, while every other
                // purpose, including a null one, uses resend with a ChatroomType built from the
                // same int.
                if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL) {
                    // Both ids are parsed here, so each must hold a decimal number at submit time
                    // or parseLong throws.
                    pollService.sendMessageWithFiles(
                            Long.parseLong(serverChatroomId),
                            Long.parseLong(clientChatroomId),
                            ChatType.fromValue(chatType),
                            visibleIndices,
                            itemEditTexts,
                            noNameChecked,
                            addFreeChecked,
                            multiSelectChecked,
                            dateRangeHelper.getFutureCalendar()
                    );
                } else {
                    pollService.resendMessageWithFiles(
                            Long.parseLong(serverChatroomId),
                            Long.parseLong(clientChatroomId),
                            ChatroomType.fromCode(chatType),
                            visibleIndices,
                            itemEditTexts,
                            noNameChecked,
                            addFreeChecked,
                            multiSelectChecked,
                            dateRangeHelper.getFutureCalendar()
                    );
                }
                break;
            }
            case R.id.back:
                CommonUtils.hideKeyboardForFocus(getActivity());
                getParentFragmentManager().popBackStack();
                break;
            case R.id.poll_endDate_layout: {
                CommonUtils.hideKeyboardForFocus(getActivity());
                // The date calendar is toggled and then resetTextColors closes the hour picker, so
                // only one picker can be open.
                onEndDateClicked();
                resetTextColors();
                break;
            }
            case R.id.poll_endTime_layout:
                CommonUtils.hideKeyboardForFocus(getActivity());
                // A second tap on the time row closes the hour picker; otherwise the date calendar
                // is closed first and then the hour picker is opened.
                if (isEndTimeVisible()) {
                    resetTextColors();
                } else {
                    hideEndTimeSection();
                    showEndTimeSection();
                }
                break;
        }
    }

    public final boolean isEndTimeVisible() {
        // The hour picker layout's visibility is the only state used to decide whether the time
        // row is open.
        return binding.timePickerLayout.getVisibility() == View.VISIBLE;
    }

    public void showEndTimeSection() {
        binding.endTimeText.setTextColor(ColorUtil.getColor(binding.endDateText.getContext(),R.color.color_2a82f0_559bf3));
        binding.endHourText.setTextColor(ColorUtil.getColor(binding.endDateText.getContext(),R.color.color_2a82f0_559bf3));
        binding.endMinuteText.setTextColor(ColorUtil.getColor(binding.endDateText.getContext(),R.color.color_2a82f0_559bf3));
        binding.timePickerLayout.setVisibility(View.VISIBLE);

        // Passes this fragment, which implements PollTimePicker.TimePickerListener, to the helper
        // that shows the picker.
        dateRangeHelper.showDateRangePicker(binding.timePicker,this);
    }

    public final void hideEndTimeSection() {
        // Closes the date calendar and returns the date label to the default colour; the time row
        // handler calls it before opening the hour picker.
        binding.calendarLayout.setVisibility(View.GONE);
        binding.endDateText.setTextColor(ColorUtil.getColor(getContext(),com.lansabex.docviewer.R.color.color_111111_eaeaea));
    }

    public final void updateItemVisibility() {
        // Nothing to update when no row is visible.
        if (visibleIndices == null || visibleIndices.size() <= 0) {
            return;
        }

        // The TreeSet is copied into a list so the rows can be read by position, in ascending
        // index order.
        List<Integer> indices = new ArrayList<>(visibleIndices);
        for (int i = 0; i < visibleIndices.size(); i++) {
            // Delete buttons hide when exactly two rows are visible, so the poll can never drop
            // below two options; with three visible all three show, and deleting one hides the
            // other two.
            if (visibleIndices.size() == 2) {
                itemClearButtons[indices.get(i)].setVisibility(View.GONE);
            } else {
                itemClearButtons[indices.get(i)].setVisibility(View.VISIBLE);
            }
        }
    }

    public final void restoreOptions() {
        // Rows 0 and 1 are always visible already, so only reused options beyond the second need
        // their rows shown.
        if (reuseOptions != null && reuseOptions.size() > 0) {
            if (reuseOptions.size() > 2) {
                for (int i = 0; i < reuseOptions.size(); i++) {
                    // For four reused options, rows 2 and 3 move from hidden to visible, giving
                    // visible {0,1,2,3}, and each text is then set in its row, which fires the
                    // option watcher.
                    if (i > 1) {
                        hiddenIndices.remove(i);
                        showItem(i);
                    }
                    itemEditTexts[i].setText(reuseOptions.get(i));
                }
            } else {
                for (int i = 0; i < reuseOptions.size(); i++) {
                    itemEditTexts[i].setText(reuseOptions.get(i));
                }
            }
            // Focus returns to the title after the option rows have taken focus in showItem.
            binding.titleEditText.requestFocus();
        }
    }

    public final void addOption() {
        // Fifty visible rows is the cap, equal to the number of bound rows, so the maximum-count
        // toast is shown instead of adding.
        if (visibleIndices.size() >= 50) {
            ToastUtil.showResToastDedup(getContext(), R.string.poll_example_exceed_maximum_count_content);
        } else if (hiddenIndices.size() < 1) {
            // 현재 표시되는 아이템 수를 새 아이템의 인덱스로 사용
            optionCount = visibleIndices.size();
            showItem(optionCount);
        } else {
            Logger2.logInfo("add: " + hiddenIndices.first(), TAG);
            // pollFirst both removes and returns the lowest hidden index, so deleting row 2 out of
            // 0, 1 and 2 and then adding shows row 2 again before rows 3 and above.
            showItem(hiddenIndices.pollFirst());
        }
    }


    public class ChatroomChangeListener {
        @MethodMarker
        public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
            // The chatroom is looked up with the current ids each time an event arrives; if it is
            // not found, the event is ignored.
            ChatroomEntity tempChatroomEntity = pollService.getChatroom(Long.parseLong(serverChatroomId), Long.parseLong(clientChatroomId), ChatroomType.fromCode(chatType));
            if (tempChatroomEntity == null) {
                return;
            }
            // Events that do not include this chatroom, matched by client chatroom id, are
            // ignored.
            if (event.findChatroom(tempChatroomEntity.getClientChatroomId()) == null) {
                return;
            }

            // When the chatroom receives its server id, that id replaces serverChatroomId, so a
            // later submit parses the new value.
            if (event.getType() == MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_NEW_SERVER_CHATROOM_ID) {
                ChatroomEntity chatroomEntity = event.findChatroom(tempChatroomEntity.getClientChatroomId());
                serverChatroomId = String.valueOf(chatroomEntity.getServerChatroomId());
                // The entity is fetched again with the new server id, and that id is set on it.
                ChatroomEntity entity = pollService.getChatroom(Long.parseLong(serverChatroomId), chatroomEntity.getClientChatroomId(), chatroomEntity.getChatType());
                entity.setServerChatroomId(chatroomEntity.getServerChatroomId());
            }
        }
    }

    /**
     * 폼 유효성 검사를 수행합니다.
     * 날짜, 제목, 선택지 등 입력값들의 유효성을 검증합니다.
     *
     * @return 폼이 유효하면 true, 아니면 false
     */
    public final boolean isFormValid() {
        Logger2.logInfo("checkValidationOptionsMenu()", TAG);

        boolean isValid = false;
        int itemCount = 0;

        // 날짜 유효성 검사
        boolean checkValidDate = isDateValid();

        // The date is checked first and its failure returns early; isDateValid also shows or hides
        // the date error text, so any call to this method can change that text.
        if (!checkValidDate) {
            return false;
        }

        // 제목 유효성 검사
        String strTitle = binding.titleEditText.getText().toString().trim();
        // A title made only of whitespace counts as empty because it is trimmed first.
        if (TextUtils.isEmpty(strTitle)) {
            return false;
        }

        // 선택지(Items) 유효성 검사
        if (visibleIndices == null || visibleIndices.size() < 2) {
            return false;
        }

        List<Integer> activeIndices = new ArrayList<>(visibleIndices);
        for (int i = 0; i < visibleIndices.size(); i++) {
            // Every visible row must hold non-blank text after trimming; the first blank one ends
            // the check with false.
            String strItem = itemEditTexts[activeIndices.get(i)].getText().toString().trim();

            if (TextUtils.isEmpty(strItem)) {
                return false;
            }
            itemCount++;
        }

        // Reaching this point means every visible row was counted, so the count equals the visible
        // size.
        if (itemCount == visibleIndices.size()) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * 설문조사 종료 날짜의 유효성을 검사합니다.
     * 오늘 이후, 7일 이내의 날짜만 허용됩니다.
     *
     * @return 유효한 날짜이면 true (에러 메시지 숨김), 유효하지 않으면 false (에러 메시지 표시)
     */
    public final boolean isDateValid(){
        Logger2.logInfo("checkValidationDate()", TAG);
        Date currentDate = Calendar.getInstance().getTime();

        Calendar maxCalendar = Calendar.getInstance();
        // The upper bound is midnight at the start of the day eight days from now; with now on the
        // 1st at 15:00, it is the 9th at 00:00.
        maxCalendar.add(Calendar.DATE, 8);
        maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
        maxCalendar.set(Calendar.MINUTE, 0);
        maxCalendar.set(Calendar.SECOND, 0);
        maxCalendar.set(Calendar.MILLISECOND, 0);

        Date futureDate = dateRangeHelper.getFutureDate();
        Date maxDate = maxCalendar.getTime();

        // An end time earlier than this very moment fails, so a date picked for today with an hour
        // already past is rejected with the minimum-date message.
        if(futureDate.before(currentDate)){
            binding.dateErrorLayout.setVisibility(View.VISIBLE);
            binding.dateErrorText.setText(CommonUtils.getStringSafe(getActivity(), R.string.poll_create_select_min_date_error));
            return false;
        }

        // The bound itself is excluded: in the example above, the 8th at 23:00 passes while the
        // 9th at 00:00 fails.
        if(futureDate.after(maxDate) || futureDate.equals(maxDate)){
            binding.dateErrorLayout.setVisibility(View.VISIBLE);
            binding.dateErrorText.setText(CommonUtils.getStringSafe(getActivity(), R.string.poll_create_select_max_date_error));
            return false;
        }

        // The error row is hidden only when both bounds pass.
        binding.dateErrorLayout.setVisibility(View.GONE);
        return true;
    }

    /**
     * 제목 입력 필드를 설정합니다.
     * 글자 수 제한을 설정하고, 다시 보내기 모드인 경우 기존 제목을 자동으로 입력합니다.
     */
    public final void setupTitleField(){
        if (getActivity() != null) {
            // The title is limited to 150 characters; the same number is formatted into the limit
            // message string.
            String lengthText = String.format(
                    CommonUtils.getStringSafe(getActivity(), R.string.poll_toast_text_over_max_length),
                    150);
            binding.titleEditText.setFilters(new InputFilter[]{
                    new InputLengthFilter(getActivity(), lengthText, 150)});
        }
        // Focus starts on the title; restoreOptions later moves it back here after the reused rows
        // are shown.
        binding.titleEditText.requestFocus();

        if(!TextUtils.isEmpty(reuseTitle)){
            // Setting the reused title fires titleWatcher, and then the button is enabled outright
            // whatever that check decided.
            binding.titleEditText.setText(reuseTitle);
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
    }

    /**
     * 설문조사 선택지들을 초기화합니다.
     * 기본적으로 2개의 선택지를 표시하고, 다시 보내기 모드인 경우 기존 선택지를 자동으로 복원합니다.
     * 3번째 이후 선택지는 숨김 상태로 관리됩니다. (추가 버튼으로 필요시 표시)
     */
    public final void initItemViews(){
        // All four arrays are sized 50, the fixed option maximum that addOption also enforces.
        itemViews = new LinearLayout[50];
        itemLayouts = new LinearLayout[50];
        itemEditTexts = new NonePasteEditText[50];
        itemClearButtons = new ImageView[50];

        for(int i=0; i<50; i++){
            String itemName = "poll_item_"+i;
            // Row ids are found by name, poll_item_0 up to poll_item_49, so the layout must define
            // all fifty; a missing name gives id 0 and a null view, and the resulting exception is
            // caught by initView4.
            int viewId = getResources().getIdentifier(itemName, "id", AppVariant.getPackageName());
            bindItem(i, viewId);
        }

        // Reused options can only be applied after all rows are bound and rows 0 and 1 are in
        // visibleIndices.
        restoreOptions();
    }

    /**
     * 개별 선택지 UI 컴포넌트를 바인딩하고 설정합니다.
     * EditText, 삭제 버튼, 문자 길이 필터, 표시/숨김 상태를 관리합니다.
     *
     * @param index 선택지의 인덱스 (0-based)
     * @param viewId 선택지 레이아웃의 리소스 ID
     */

    public final void bindItem(int index,int viewId){
        // 아이템 전체 레이아웃 찾기
        itemViews[index] = binding.getRoot().findViewById(viewId);
        // Each row's layout, EditText and delete button are looked up inside that row's own view,
        // since every row uses the same child ids.
        itemLayouts[index] = itemViews[index].findViewById(R.id.poll_item_add_layout);
        itemEditTexts[index] = itemLayouts[index].findViewById(R.id.poll_item_add_text);
        itemEditTexts[index].setTag(viewId,viewId);

        if (getActivity() != null) {
            // Options are limited to 50 characters each, while the title gets 150.
            String lengthText = String.format(
                    CommonUtils.getStringSafe(getActivity(), R.string.poll_toast_text_over_max_length),
                    50);
            itemEditTexts[index].
                    setFilters(new InputFilter[]{
                            new InputLengthFilter(getActivity(), lengthText,
                                    50)});
        }
        // The delete button is looked up inside the same row layout as its EditText.
        itemClearButtons[index] = itemLayouts[index].findViewById(R.id.poll_item_add_clear);

        // 모든 EditText에 동일한 TextWatcher 적용
        itemEditTexts[index].addTextChangedListener(optionWatcher);

        // 모든 EditText에 동일한 FocusChangeListener 적용
        itemEditTexts[index].setOnFocusChangeListener((v, hasFocus) ->
                onOptionFocusChanged(v, hasFocus));

        // The lambda captures this row's index, which onItemDeleteClicked passes to removeOption.
        itemClearButtons[index].setOnClickListener((v)->onItemDeleteClicked(index,v));

        // Delete buttons start hidden; updateItemVisibility shows them once more than two rows are
        // visible.
        itemClearButtons[index].setVisibility(View.GONE);
        // Rows 0 and 1 start visible and rows 2 to 49 start hidden, so the two sets together cover
        // every index from 0 to 49 with no overlap.
        if(index>1){
            this.hiddenIndices.add(index);
            itemLayouts[index].setVisibility(View.GONE);
        } else {
            this.visibleIndices.add(index);
            itemLayouts[index].setVisibility(View.VISIBLE);
        }
    }
}
