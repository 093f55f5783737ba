/*
 * Builds a screen that asks for approval before members are invited into a channel. The invitees
 * appear as email chips and in a member list, and the user picks an approver, an access period and
 * a comment before submitting through InviteApproverPresenter. onCreateView reads the arguments,
 * resolves the channel id and the tenant policies, and binds the views. It then asks the presenter
 * for the default approver and starts the profile and presence lookups. Each presenter callback is
 * reposted to the UI thread through RunOnUiThread. validateInput recomputes the OK button state
 * from the chips, the comment, the dates and the approver whenever any of them changes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.contact.TeamsSearchMemberEntry;
import com.lansabex.common.entry.workspace.InviteInternalUserToApproveRequestTeamsEntry;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.util.DatePickerView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;
import com.lansabex.teams.main.widget.PasteEditText;
import com.lansabex.teams.main.widget.UserChips;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class InviteApproveInternalUserFragment extends BaseToolbarFragment implements MemberSelectListener, View.OnClickListener, UserChips.OnChipItemChangeListener, ChipItemChangeCallback {
    /**
     * Bundle keys used by newInstance to store the arguments and by readArguments to read them
     * back.
     */
    private static final String CHANNEL_MODEL = "CHANNEL_MODEL";
    private static final String KEY_BLOCKED_MEMBER_LIST = "KEY_BLOCKED_MEMBER_LIST";

    public static final String TAG = InviteApproveInternalUserFragment.class.getSimpleName();
    public MemberListAdapter memberAdapter;

    /**
     * Derived in onCreateView from channelServerId through the presenter, and used as the channel
     * key for every tenant policy lookup on this screen.
     */
    public long channelId;
    public StringBuffer userIdBuffer;
    public List<MemberItem> blockedMembers;
    /**
     * These are static, so each instance that runs readArguments overwrites them for every
     * instance; submitInvite and loadChannelId read whatever values were written last.
     */
    public static String workspaceServerId = "";
    public static String channelServerId = "";

    /**
     * The approver id sent with the request. Both getApproverKnoxId and onMemberSelected overwrite
     * it, so whichever ran last decides the submitted value.
     */
    public String approverKnoxId = "";
    /**
     * Holds the upper bound for the end date picker; getMaxPeriodDate and getMaxPeriodDateWithDay
     * reset it from fromCalendar and then add the policy period each time they run.
     */
    public Calendar toCalendar;

    public CustomLoadingView loadingView;
    public LinearLayout emailLayout, chipGroupLayout, firstConsenterLayout, secondConsenterLayout;
    public ConstraintLayout consenterLayout;
    public EditText commentsEditText, approverEditText;
    public PasteEditText emailEditText;
    public TextView inviteesTextView, approverIdTextView, submissionCommentsTextView
            , fromDateTextView, toDateTextView, blackListedDomainErrorTextView, limitedPeriodTextView;
    public TextView okTextView;
    public ImageView searchIcon;
    public ScrollView childScrollView;
    public InviteApproverPresenter approvalService;
    public View fromView, toView;
    /**
     * Stays null until bindPeriodViews sets it to the current time. Any max period calculation
     * before that point throws NullPointerException.
     */
    public Calendar fromCalendar;
    /**
     * 0 means the start date picker is active and 1 means the end date picker; applyPickedDate
     * uses it to decide which field receives the picked date.
     */
    public int selectedDateIndex = 0;
    public String fromDateString, toDateString;
    /**
     * Recreated at the current time each time a picker opens, and then updated in place by the
     * picker listener before applyPickedDate formats it.
     */
    public Calendar selectedCalendar;
    public DatePickerView fromDatePicker, toDatePicker;
    public RelativeLayout topViewLayout;
    public View periodContainer;
    /**
     * Both stay null until the presenter reports them through setApprover, or until the lazy
     * getters fill them from tenant policy.
     */
    public String defaultApproverKnoxId = null;
    public String defaultApproverName = null;
    public RecyclerView membersRecyclerView;
    /**
     * Scratch text shared by isDuplicateChip, isInvalidEmail and validateInput; whichever ran last
     * decides what blackListedDomainErrorTextView shows.
     */
    public String errorMessage;
    /**
     * A tenant policy value read once in onCreateView. The value "Unnecessary", compared
     * case-insensitively, hides the approver, comment and period section.
     */
    public String requireApprovalCriteria;
    public View startCalendarView, endCalendarView;

    public ChannelListListener resultListener;
    public ChannelInfoModel channelInfo;

    /**
     * The end bound starts at now; fromCalendar is deliberately left null until the period views
     * are bound.
     */
    public InviteApproveInternalUserFragment() {
        toCalendar = Calendar.getInstance();
        fromCalendar = null;
    }

    /**
     * Opens or toggles the start picker and passes the end picker as the other picker, so the end
     * picker closes first if it is open.
     */
    private void setStartDateSelected(View view) {
        selectedDateIndex = 0;
        showDatePicker(toDatePicker, fromDatePicker, endCalendarView, startCalendarView, selectedDateIndex);
    }

    /**
     * Mirrors setStartDateSelected with the roles swapped, so the start picker is closed if it is
     * open.
     */
    private void setEndDateSelected(View view) {
        selectedDateIndex = 1;
        showDatePicker(fromDatePicker, toDatePicker, startCalendarView, endCalendarView, selectedDateIndex);
    }

    /**
     * While a finger is on the comments field, the parent is asked not to intercept touches, so
     * the field can scroll its own text inside the ScrollView; the flag is released on ACTION_UP.
     * Returning false leaves the EditText's own touch handling in place, so cursor placement and
     * focus still work.
     */
    public static boolean onCommentsTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.editTextSubmissionComments) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if ((motionEvent.getAction() & MotionEvent.ACTION_MASK)
                    == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Ignores the interface and the button index and dismisses only the dialog it was given.
     */
    public static void dismissAlertDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    /**
     * Any exception while building or showing the dialog is logged instead of thrown, so an error
     * callback that arrives late cannot crash the screen.
     */
    private void showInviteFailDialog(String errorMsg) {
        try {
            MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            messageBottomSheetDialog.setTitle(getString(R.string.invite_fail_all));
            messageBottomSheetDialog.setFooterText(errorMsg);
            messageBottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
            messageBottomSheetDialog.setCheckButtonRes(R.string
                    .ok, (dialog, which) -> dismissAlertDialog(messageBottomSheetDialog, dialog, which));
            messageBottomSheetDialog.show(getParentFragmentManager(), TAG);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }
    }



    private void showLoading(String loadingMsg) {
        loadingView.showMessage(loadingMsg);
    }

    /**
     * If a result listener is set, the channel is handed back to it; otherwise the fragment pops
     * itself off the back stack. In both cases the dialog is dismissed afterwards.
     */
    private void onInviteSuccessConfirmed(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        if (resultListener != null) {
            resultListener.onChannelSelected(channelInfo);
        } else {
            getParentFragmentManager().popBackStackImmediate();
        }
        dialog.dismiss();
    }

    private void showInviteSuccessDialog() {
        try {
            MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            messageBottomSheetDialog.setTitle(getString(R.string.invite_approve_submitted));
            messageBottomSheetDialog.setFooterText(getString(R.string.internal_invite_success_msg));
            messageBottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
            messageBottomSheetDialog.setCheckButtonRes(R.string.ok, (dialog, which) -> onInviteSuccessConfirmed(messageBottomSheetDialog, dialog, which));
            messageBottomSheetDialog.show(getParentFragmentManager(), TAG);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }
    }

    /**
     * The list is copied into a new ArrayList because putParcelableArrayList needs that type;
     * passing a null list throws from the ArrayList constructor.
     */
    public static InviteApproveInternalUserFragment newInstance(ChannelInfoModel channelInfo, List<MemberItem> blockedList) {
        InviteApproveInternalUserFragment fragment = new InviteApproveInternalUserFragment();
        Bundle args = new Bundle();
        args.putParcelable(CHANNEL_MODEL, channelInfo);
        args.putParcelableArrayList(KEY_BLOCKED_MEMBER_LIST, new ArrayList<>(blockedList));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing to the section when the criteria policy is empty or null, and skips the toggle
     * when either guarded view is still unbound. updateApproverField runs in every case, so the
     * approver text is refreshed even when the section is left as it is.
     */
    private void updatePeriodViews() {
        if (TeamsStringUtils.isNotEmptyOrNull(requireApprovalCriteria)) {
            // When approval is required, the approver, comment and period rows are shown, only the
            // end date is editable, and the limit text shows the policy maximum. Otherwise
            // everything is hidden and the end date is set to the maximum anyway, because the
            // request still carries it.
            if (!requireApprovalCriteria.equalsIgnoreCase("Unnecessary")) {
                if (approverIdTextView != null && topViewLayout != null) {
                    approverIdTextView.setVisibility(View.VISIBLE);
                    topViewLayout.setVisibility(View.VISIBLE);
                    submissionCommentsTextView.setVisibility(View.VISIBLE);
                    commentsEditText.setVisibility(View.VISIBLE);
                    periodContainer.setVisibility(View.VISIBLE);
                    fromView.setEnabled(false);
                    toView.setEnabled(true);
                    limitedPeriodTextView.setText(String.format(getString(R.string.maximum_access_period_by_tenant),
                            getMaxPeriodDate()));
                }
            } else {
                if (approverIdTextView != null && topViewLayout != null) {
                    approverIdTextView.setVisibility(View.GONE);
                    topViewLayout.setVisibility(View.GONE);
                    submissionCommentsTextView.setVisibility(View.GONE);
                    commentsEditText.setVisibility(View.GONE);
                    periodContainer.setVisibility(View.GONE);
                    fromView.setEnabled(false);
                    toView.setEnabled(false);
                    toDateTextView.setText(getMaxPeriodDateWithDay());
                    limitedPeriodTextView.setText(getString(R.string.invite_external_user_notice));
                }
            }
        }
         updateApproverField();
    }

    private void scrollToBottom() {
        childScrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void hideLoading() {
        loadingView.hide();
    }

    private void refreshMembers() {
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Called with the email of a member whose profile has just been fetched. It records the email
     * in the buffer and turns only this new value into chips, so existing chips are not added
     * twice.
     */
    private void appendUserId(String userId) {
        userIdBuffer.append(userId).append(",");
        addChipsFromText(userId);
    }

    private void setDefaultApprover(String approverId, String realName) {
        defaultApproverKnoxId = approverId;
        defaultApproverName = realName;
    }

    @Override
    public void onProfileEmailLoaded(String userId) {
        RunOnUiThread.runOnUiThread(() -> appendUserId(userId));
    }

    /**
     * Reads the dates as the displayed "yyyy/MM/dd EEE" strings, together with the current
     * approverKnoxId and comment. The presenter does the request work and reports back through
     * onInviteSuccess, showMessage and hideProgress.
     */
    public final void submitInvite() {
        showLoadingOnUi(getString(com.lansabex.docviewer.R.string.progress_please_wait));

        InviteInternalUserToApproveRequestTeamsEntry entry = approvalService.buildInviteRequest(workspaceServerId,
                channelServerId,
                blockedMembers,
                fromDateTextView.getText().toString(),
                toDateTextView.getText().toString(),
                approverKnoxId,
                commentsEditText.getText().toString(),
                requireApprovalCriteria);
        approvalService.requestInviteApproval(entry, channelId);
    }

    /**
     * Restores the normal grey limit text after a date error has turned it red, and resets the
     * email box background. Both views must already be bound.
     */
    public final void updatePeriodColor() {
        if (requireApprovalCriteria != null && !requireApprovalCriteria.equalsIgnoreCase("Unnecessary")) {
            limitedPeriodTextView.setText(String.format(getString(R.string.maximum_access_period_by_tenant), getMaxPeriodDate()));
            limitedPeriodTextView.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.warm_grey));
        }
        emailLayout.setBackground(ColorUtil.getDrawable(Objects.requireNonNull(getContext()), R.drawable.ic_edit_text_shape));
    }

    public void setResultListener(ChannelListListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The consenter policy is a single id or a comma-separated pair. For example, "a,b" shows a as
     * the first consenter and b as the second. With "a,b,c" only a and b appear, and "a," shows an
     * empty second row because split with limit -1 keeps trailing empty strings.
     */
    public final void showConsenters() {
        String consenterList = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.DEFAULT_CONSENTER_ID.getCode(), channelId);
        if (!TextUtils.isEmpty(consenterList)) {
            consenterLayout.setVisibility(View.VISIBLE);
            TextView tvFirstConsenterId = firstConsenterLayout.findViewById(R.id.tv_first_consenter_id);
            TextView tvConsenterIdOne = firstConsenterLayout.findViewById(R.id.consenteridTextView_1);
            if (consenterList.contains(",")) {
                String[] consenters = consenterList.split(",", -1);
                String consenterOne = consenters[0];
                String consenterTwo = consenters[1];
                firstConsenterLayout.setVisibility(View.VISIBLE);
                tvFirstConsenterId.setText(R.string.invite_first_consenter);
                tvConsenterIdOne.setText(consenterOne);
                TextView tvConsenterIdTwo = secondConsenterLayout.findViewById(R.id.consenteridTextView_2);
                secondConsenterLayout.setVisibility(View.VISIBLE);
                tvConsenterIdTwo.setText(consenterTwo);
            } else {
                firstConsenterLayout.setVisibility(View.VISIBLE);
                tvFirstConsenterId.setText(R.string.invite_consenter);
                tvConsenterIdOne.setText(consenterList);
            }
        }
    }

    @Override
    public void onMembersSubmitted() {
        approvalService.loadMemberPresence(blockedMembers);
    }


    /**
     * Must run after bindViews has found submissionCommentsTextView and commentsEditText, because
     * it hides them here. updatePeriodViews shows them again later when approval is needed.
     */
    public final void bindApproverViews(View rootView) {
        approverIdTextView = rootView.findViewById(R.id.tv_approver_id);
        topViewLayout = rootView.findViewById(R.id.top_view_rl);
        approverIdTextView.setVisibility(View.GONE);
        topViewLayout.setVisibility(View.GONE);
        submissionCommentsTextView.setVisibility(View.GONE);
        commentsEditText.setVisibility(View.GONE);
    }


    /**
     * The email input is disabled, so the invitee chips come only from the member list and fetched
     * profiles, not from typing.
     */
    public final void bindEmailViews(View rootView) {
        emailEditText = rootView.findViewById(R.id.editTextEmailAddressEditText);
        chipGroupLayout = rootView.findViewById(R.id.chipGroupLinearLayout);
        emailLayout = rootView.findViewById(R.id.editTextEmailAddress);
        emailLayout.setEnabled(false);
        emailEditText.setEnabled(false);
    }


    public final void bindConsenterViews(View rootView) {
        consenterLayout = rootView.findViewById(R.id.consenter_ctl);
        firstConsenterLayout = rootView.findViewById(R.id.first_consenter_layout);
        secondConsenterLayout = rootView.findViewById(R.id.second_consenter_layout);
        consenterLayout.setVisibility(View.GONE);
        firstConsenterLayout.setVisibility(View.GONE);
        secondConsenterLayout.setVisibility(View.GONE);
    }


    /**
     * fromCalendar must be set before getMaxPeriodDateWithDay runs, because that method reads it.
     * The start date is fixed at today and disabled, and the end date defaults to today plus the
     * policy period.
     */
    public final void bindPeriodViews(View rootView) {
        fromView = rootView.findViewById(R.id.from_view);
        toView = rootView.findViewById(R.id.to_view);
        limitedPeriodTextView = rootView.findViewById(R.id.limitedPeriodTextView);
        fromDateTextView = rootView.findViewById(R.id.from_date_text);
        toDateTextView = rootView.findViewById(R.id.to_date_text);
        fromCalendar = Calendar.getInstance();
        fromDateString = TimeUtil.formatDate(fromCalendar.getTime(), "yyyy/MM/dd EEE");
        fromDateTextView.setText(fromDateString);
        fromView.setTag(fromCalendar.getTime());
        fromView.setEnabled(false);
        toDateString = getMaxPeriodDateWithDay();
        toDateTextView.setText(toDateString);
        toView.setTag(toCalendar.getTime());
        toView.setEnabled(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindViews(View rootView) {
        // Finds every view that later methods rely on. It ends by calling the section binders in
        // order and then disabling OK, so the button starts off until validateInput passes.
        loadingView = rootView.findViewById(R.id.loading_view);
        View parentLayout = rootView.findViewById(R.id.layout_container);
        childScrollView = rootView.findViewById(R.id.childScrollView);
        Group fromGroup = rootView.findViewById(R.id.start_date_group);
        Group toGroup = rootView.findViewById(R.id.end_date_group);
        startCalendarView = rootView.findViewById(R.id.start_calander_view);
        endCalendarView = rootView.findViewById(R.id.end_calander_view);

        inviteesTextView = rootView.findViewById(R.id.tv_invitees);
        fromDatePicker = rootView.findViewById(R.id.from_date_calendar_view);
        toDatePicker = rootView.findViewById(R.id.end_date_calendar_view);
        membersRecyclerView = rootView.findViewById(R.id.rv_members_list);
        membersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        TextView title = rootView.findViewById(R.id.textViewDialogFragementTitle);
        blackListedDomainErrorTextView = rootView.findViewById(R.id.blackListedDomainErrorTv);
        approverEditText = rootView.findViewById(R.id.idTextView);
        View close = rootView.findViewById(R.id.imageViewCloseDialog);
        searchIcon = rootView.findViewById(R.id.ic_search_icon);
        periodContainer = rootView.findViewById(R.id.period_container);
        submissionCommentsTextView = rootView.findViewById(R.id.tv_submission_comments);
        commentsEditText = rootView.findViewById(R.id.editTextSubmissionComments);
        okTextView = rootView.findViewById(R.id.tv_Ok);

        //Set On Click Listeners
        for (int x : fromGroup.getReferencedIds()) {
            rootView.findViewById(x).setOnClickListener(view -> setStartDateSelected(view));
        }

        for (int x : toGroup.getReferencedIds()) {
            rootView.findViewById(x).setOnClickListener(view -> setEndDateSelected(view));
        }

        // Limits comments to 1000 characters; the subclass only delegates to LengthFilter and
        // changes nothing.
        commentsEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000) {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        //add on text change listener
        commentsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that is blank after trimming disables OK at once, without running the other
                // checks; any other text triggers the full validation.
                if (editable.toString().trim().length() > 0) {
                    validateInput();
                } else {
                    disableOkButton();
                }
            }
        });
        commentsEditText.setOnTouchListener((v, event) -> onCommentsTouch(v, event));
        title.setText(getString(R.string.invite_approval_knox_user));
        close.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        approverEditText.setOnClickListener(this);
        okTextView.setOnClickListener(this);
        parentLayout.setOnClickListener(this);
        bindEmailViews(rootView);
        bindPeriodViews(rootView);
        bindApproverViews(rootView);
        bindConsenterViews(rootView);
        disableOkButton();
    }

    /**
     * Works as a toggle. If the other picker is open, it is closed and this one opens. If this
     * picker is already open, it closes and the method returns. Any pending typed email is
     * committed as a chip before the picker opens.
     */
    public final void showDatePicker(DatePickerView secondDatePickerView, DatePickerView currentDatePickerView, View secondCalenderView, View currentCalenderView, int calenderIntValue) {
        CommonUtils.hideKeyboardForFocus((Activity) Objects.requireNonNull(getActivity()));

        if (secondDatePickerView.getVisibility() == View.VISIBLE) {
            secondCalenderView.setVisibility(View.GONE);
            secondDatePickerView.setVisibility(View.GONE);
        } else if (currentDatePickerView.getVisibility() == View.VISIBLE) {
            currentCalenderView.setVisibility(View.GONE);
            currentDatePickerView.setVisibility(View.GONE);
            return;
        }
        commitEmailInput();
        selectedCalendar = Calendar.getInstance();
        Calendar minCalender;
        Calendar maxCalender;
        // For the start picker the range runs from now to the displayed end date. For the end
        // picker it runs from the displayed start date to toCalendar, which is the last computed
        // maximum.
        if (calenderIntValue == 0) {
            minCalender = Calendar.getInstance();
            maxCalender = TimeUtil.parseCalendar("yyyy/MM/dd EEE", toDateTextView.getText().toString());
        } else {
            minCalender = TimeUtil.parseCalendar("yyyy/MM/dd EEE", fromDateTextView.getText().toString());
            maxCalender = toCalendar;
        }
        if (currentDatePickerView.getVisibility() == View.GONE) {
            currentCalenderView.setVisibility(View.VISIBLE);
            currentDatePickerView.setVisibility(View.VISIBLE);
            currentDatePickerView.setDateRange(minCalender, maxCalender);
            // The picker opens at today, not at the date picked before, because selectedCalendar
            // was just reset. Each change writes year, month and day into selectedCalendar and
            // applies it at once.
            currentDatePickerView.initDate(selectedCalendar, new DatePickerView.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePickerView view, int year, int monthOfYear, int dayOfMonth) {
                    selectedCalendar.set(Calendar.YEAR, year);
                    selectedCalendar.set(Calendar.MONTH, monthOfYear);
                    selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    applyPickedDate();
                }

                @Override
                public void onCalendarChanged(DatePickerView view, Calendar dateTime) {
                    DatePickerCallbacks.onCalendarChanged(this, view, dateTime);
                }
            });
        }
    }

    /**
     * Finds the first chip whose toString matches the email, ignoring case and surrounding spaces.
     * This happens only when CommonUtils.isValidEmail accepts the email. The duplicate flag is
     * cleared, and the chip is marked valid again unless it is blocked or invalid. The loop stops
     * at that first match.
     */
    public void removeChip(String emailId) {
        int chipCount = chipGroupLayout.getChildCount();
        // if no chip in chip list, return
        if (chipCount == 0) {
            return;
        }
        for (int i = 0; i < chipCount; i++) {
            if (chipGroupLayout.getChildAt(i) instanceof UserChips) {
                UserChips chips = (UserChips) chipGroupLayout.getChildAt(i);
                if ((chips.toString().trim()).equalsIgnoreCase(emailId.trim())) {
                    if (CommonUtils.isValidEmail(emailId)) {
                        chips.setDuplicate(false);
                        if (!chips.getIsBlocked() && !chips.getInvalid())
                            ((UserChips) chipGroupLayout.getChildAt(i)).markValid();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes the picked date, formatted in the default locale, into the start or end field
     * according to selectedDateIndex. It tints the field and then revalidates, so a start date
     * after the end date disables OK.
     */
    public final void applyPickedDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd EEE", Locale.getDefault());
        if (selectedDateIndex == 0) {
            fromDateString = simpleDateFormat.format(selectedCalendar.getTime());
            fromDateTextView.setText(fromDateString);
            fromDateTextView.setTag(selectedCalendar.getTime());
            fromDateTextView.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_2a82f0_8b84f3));
            toView.setClickable(true);
            toDateTextView.setClickable(true);
        } else {
            toDateString = simpleDateFormat.format(selectedCalendar.getTime());
            toDateTextView.setText(toDateString);
            toDateTextView.setTag(selectedCalendar.getTime());
            toDateTextView.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_2a82f0_8b84f3));
        }
        validateInput();
    }


    @Override
    public void showMessage(String errorMsg) {
        RunOnUiThread.runOnUiThread(() -> showInviteFailDialog(errorMsg));
    }

    /**
     * isDuplicateChip runs before the new chip is added, so the chip never matches itself.
     * Addresses that CommonUtils.isValidEmail rejects go to the else branch, where the chip is
     * flagged invalid and drawn as invalid.
     */
    public final void addChip(String mMail) {
        // create new chip and add to dynamic container
        UserChips userChips = new UserChips(getContext());
        userChips.setOnChipItemChangeListener(this);
        userChips.setChipTitle(mMail);
        userChips.hideRemoveButton();

        if (isInvalidEmail(mMail)) {
            //check duplicate
            if (isDuplicateChip(mMail)) {
                userChips.markInvalid();
                userChips.setDuplicate(true);
            }
        } else {
            if (CommonUtils.isValidEmail(mMail))
                userChips.setIsBlocked(true);
            else
                userChips.setIsInvalid(true);
            userChips.markInvalid();
        }
        chipGroupLayout.addView(userChips);
    }

    /**
     * Reads the default approver from tenant policy only while none is set, and a null result is
     * retried on the next call. The method overwrites approverKnoxId on every call. When the id
     * contains "@", it is passed through MemberUtils.stripEmailDomain first.
     */
    public final String getApproverKnoxId() {
        if (defaultApproverKnoxId == null) {
            String defaultApprover = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.DEFAULT_APPROVER_KNOXID.getCode(), channelId);
            if (defaultApprover != null) {
                defaultApproverKnoxId = defaultApprover;
            }
        }
        if (defaultApproverKnoxId != null && defaultApproverKnoxId.contains("@")) {
            approverKnoxId = MemberUtils.stripEmailDomain(defaultApproverKnoxId);
        } else {
            approverKnoxId = defaultApproverKnoxId;
        }
        return approverKnoxId;
    }

    @Override
    public boolean isActive() {
       // Reports false once the fragment is being removed, is detached, or getActivity() returns null.
       return !isRemoving() && getActivity() != null && !isDetached();
    }


    /**
     * Also sets errorMessage to the duplicate text on a match; an empty chip group returns false
     * without touching errorMessage.
     */
    public final boolean isDuplicateChip(String mMail) {
        int chipCount = chipGroupLayout.getChildCount();
        // if no chip in chip list, return false
        if (chipCount == 0) {
            return false;
        }
        for (int i = 0; i < chipCount; i++) {
            if (chipGroupLayout.getChildAt(i) instanceof UserChips) {
                if ((chipGroupLayout.getChildAt(i).toString().trim()).equalsIgnoreCase(mMail.trim())) {
                    errorMessage = getString(R.string.duplicate_email);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This checks the comments field. It is true only when that field is visible
     * and holds no text.
     */
    public final boolean isCommentsEmpty() {
        return commentsEditText != null && commentsEditText.getVisibility() == View.VISIBLE && commentsEditText.getText().length() == 0;
    }

    /**
     * Checks the duplicate flag that addChip and removeChip keep on each chip, rather than
     * comparing titles again.
     */
    public boolean hasDuplicateChip() {
        int chipCount = chipGroupLayout.getChildCount();
        // if no chip in chip list, return false
        if (chipCount == 0) {
            return false;
        }
        for (int i = 0; i < chipCount; i++) {
            if (chipGroupLayout.getChildAt(i) instanceof UserChips) {
                if (((UserChips) chipGroupLayout.getChildAt(i)).getDuplicate())
                    return true;
            }
        }
        return false;
    }

    @Override
    public void setApprover(String approverId, String realName) {
        // Only stores the values. The approver text is refreshed later, when
        // onDefaultApproverLoaded runs updatePeriodViews.
        RunOnUiThread.runOnUiThread(() -> setDefaultApprover(approverId,realName));
    }


    /**
     * Returns true, and sets errorMessage, when CommonUtils.isValidEmail accepts the address.
     * addChip takes true as the path that checks for duplicates.
     */
    public boolean isInvalidEmail(String mMail) {
        if (CommonUtils.isValidEmail(mMail)) {
            errorMessage = getString(R.string.invalid_email);
            return true;
        } else
            return false;
    }

    @Override
    public void onDefaultApproverLoaded() {
        RunOnUiThread.runOnUiThread(() -> updatePeriodViews());
    }

    /**
     * Reports whether any chip carries the invalid flag that addChip set for a rejected address.
     */
    public final boolean hasInvalidChip() {
        int chipCount = chipGroupLayout.getChildCount();
        // if no chip in chip list, return false
        if (chipCount == 0) {
            return false;
        }
        for (int i = 0; i < chipCount; i++) {
            if (chipGroupLayout.getChildAt(i) instanceof UserChips) {
                if (((UserChips) chipGroupLayout.getChildAt(i)).getInvalid())
                    return true;
            }
        }
        return false;
    }

    /**
     * Starts by enabling OK, and each failing check after that disables it. Duplicate chips take
     * priority over invalid chips, and the empty comment check runs only when neither chip error
     * applies. Any exception is logged and leaves the button as far as the checks got.
     */
    public final void validateInput() {
        try {
            enableOkButton();
            updatePeriodColor();
            boolean emailFieldHasErrors = false;
            errorMessage = getString(R.string.invalid_email);
            if (emailLayout.getVisibility() == View.VISIBLE) {
                if (chipGroupLayout == null || chipGroupLayout.getChildCount() == 0) {
                    enableOkButton();
                }
            }
            if (hasDuplicateChip()) {
                errorMessage = getString(R.string.duplicate_email);
                emailFieldHasErrors = true;
                disableOkButton();
            } else if (hasInvalidChip()) {
                errorMessage = getString(R.string.invalid_email);
                emailFieldHasErrors = true;
                disableOkButton();
            } else if (isCommentsEmpty()) {
                disableOkButton();
            }
            if (emailFieldHasErrors) {
                blackListedDomainErrorTextView.setText(errorMessage);
                blackListedDomainErrorTextView.setVisibility(View.VISIBLE);
            } else {
                blackListedDomainErrorTextView.setVisibility(View.GONE);
            }
            boolean customDateError = false;
            // The dates are compared as parsed times, so a start equal to the end date is allowed
            // and only a start after the end counts as an error.
            long fromDate = TimeUtil.parseTimeOrNow(fromDateString,"yyyy/MM/dd EEE");
            long toDate = TimeUtil.parseTimeOrNow(toDateString,"yyyy/MM/dd EEE");
            if (fromDate > toDate) {
                customDateError = true;
                disableOkButton();
            }
            if (TextUtils.isEmpty(approverEditText.getText())) {
                disableOkButton();
            }
            // The red date error and the grey limit text are written only when approval is
            // required, because otherwise the period section is hidden.
            if (!requireApprovalCriteria.equalsIgnoreCase("Unnecessary")) {
                if (customDateError) {
                    limitedPeriodTextView.setText(getResources().getString(R.string.custom_date_error));
                    limitedPeriodTextView.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()),R.color.tomato));
                } else {
                    limitedPeriodTextView.setText(String.format(getString(R.string.maximum_access_period_by_tenant), getMaxPeriodDate()));
                    limitedPeriodTextView.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.warm_grey));
                }
            }
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }

    }

    @Override
    public void onChipRemoved(String emailId, String password) {
        removeChip(emailId);
        validateInput();
    }

    public void addChipsFromText(String mMail) {
        String[] mMailsArray = mMail.split("[ ,;]");
        addChipsFromArray(mMailsArray);
    }

    @Override
    public void onPresenceUpdated(){
        RunOnUiThread.runOnUiThread(() -> refreshMembers());
    }

    /**
     * Sets clickable and enabled to false together and greys the text.
     */
    public void disableOkButton() {
        okTextView.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()),com.lansabex.docviewer.R.color.color_a5a5a5_797979));
        okTextView.setClickable(false);
        okTextView.setEnabled(false);
    }

    /**
     * A "NotAllowed" policy, compared case-insensitively, locks the approver: the search icon is
     * hidden and both click listeners are removed. Any other value restores them, so this method
     * can undo an earlier lock.
     */
    public final void updateApproverField() {
        String approverPolicy = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.CHANGE_DEFAULT_APPROVER.getCode(), channelId);
        if (TeamsStringUtils.isNotEmptyOrNull(approverPolicy) && approverPolicy.equalsIgnoreCase("NotAllowed")) {
            searchIcon.setVisibility(View.GONE);
            searchIcon.setOnClickListener(null);
            approverEditText.setOnClickListener(null);
            approverEditText.setEnabled(false);
            approverEditText.setTextColor(ColorUtil.getColor(getContext(),com.lansabex.docviewer.R.color.color_959595_5a5a5a));
        } else {
            searchIcon.setOnClickListener(this);
            searchIcon.setVisibility(View.VISIBLE);
            approverEditText.setEnabled(true);
            approverEditText.setOnClickListener(this);
            approverEditText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        }
        // buildApproverText calls getApproverKnoxId, which resets approverKnoxId to the default
        // approver, so an approver picked earlier in this session is replaced whenever this runs.
        approverEditText.setText(buildApproverText());
    }

    /**
     * Registers the click listener again each time, which undoes any listener removed elsewhere.
     */
    public void enableOkButton() {
        okTextView.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()),R.color.color_2a82f0_559bf3));
        okTextView.setClickable(true);
        okTextView.setEnabled(true);
        okTextView.setOnClickListener(this);
    }

    public final void scrollToEnd() {
        // The scroll is posted so it runs after the layout pass that measures the newly added
        // chip; scrolling at once would stop short of it.
        childScrollView.post(() -> scrollToBottom());
    }

    /**
     * Turns any leftover typed text into a chip and clears the field; with nothing typed it
     * changes nothing and skips validation.
     */
    public final void commitEmailInput() {
        String newEmailAdded = Objects.requireNonNull(emailEditText.getText()).toString().trim();
        if (!TextUtils.isEmpty(newEmailAdded)) {
            addChip(newEmailAdded.trim());
            emailEditText.setText("");
            validateInput();
            scrollToEnd();
        }
    }

    @Override
    public void onInviteSuccess() {
        RunOnUiThread.runOnUiThread(() -> showInviteSuccessDialog());
    }

    /**
     * Commas and semicolons are stripped again from each piece before the empty check. The field
     * is cleared, the view scrolls and the form is validated once at the end, even when no chip
     * was added.
     */
    public final void addChipsFromArray(String[] mMailsArray) {
        for (String emailId : mMailsArray) {
            emailId = emailId.replace(",", "").replace(";", "").trim();
            if (emailId.length() > 0) {
                addChip(emailId);
            }
        }
        emailEditText.setText("");
        scrollToEnd();
        validateInput();
    }

    @Override
    public void onMemberSelected(TeamsSearchMemberEntry memberEntry) {
        try {
            // Shows "name / id" with the email domain removed. A later updateApproverField call
            // replaces this choice with the default approver; any exception is printed and the
            // field keeps what it had.
            String id = MemberUtils.stripEmailDomain(memberEntry.email);
            String name = memberEntry.localName;
            String text = name + " / " + id;
            approverEditText.setText(text);
            approverKnoxId = id;
            validateInput();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "name / id" when both are known, the name alone when only the name resolves, and
     * otherwise the id, which may be null. Each getter can run a policy lookup, and
     * getApproverKnoxId also rewrites approverKnoxId.
     */
    public final String buildApproverText() {
        if (getDefaultApproverName() != null && getApproverKnoxId() != null) {
            return getDefaultApproverName() + " / " + getApproverKnoxId();
        } else if (getDefaultApproverName() != null) {
            return getDefaultApproverName();
        } else {
            return getApproverKnoxId();
        }
    }

    /**
     * channelInfo is read before its ids are turned into strings; the channel id must be set here
     * before loadChannelId converts it in onCreateView.
     */
    public final void readArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey(KEY_BLOCKED_MEMBER_LIST)) {
                blockedMembers = getArguments().getParcelableArrayList(KEY_BLOCKED_MEMBER_LIST);
            }

            if (getArguments().containsKey(CHANNEL_MODEL)) {
                channelInfo = getArguments().getParcelable(CHANNEL_MODEL);
                channelServerId = String.valueOf(channelInfo.getServerChannelId());
                workspaceServerId = String.valueOf(channelInfo.getServerWorkspaceId());
            }
        }
    }

    public final void loadDefaultApprover() {
        approvalService.getDefaultApprover();
    }

    /**
     * Taps on the background only clear focus from the email field. The search icon and the
     * approver field both open the approver search as a child dialog, seeded with the current
     * default approver.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_container && emailEditText != null && emailEditText.hasFocus()) {
            this.emailEditText.clearFocus();
        } else if (v.getId() == R.id.imageViewCloseDialog) {
            getParentFragmentManager().popBackStack();
        } else if (v.getId() == R.id.tv_Ok) {
            submitInvite();
        } else if (v.getId() == R.id.ic_search_icon || v.getId() == R.id.idTextView) {
              ApproverSearchFragment searchFragment = ApproverSearchFragment.newInstance(channelId,defaultApproverKnoxId);
              searchFragment.show(getChildFragmentManager(),"Search Approver Fragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. The presenter is created first because loadChannelId uses it, and
        // readArguments must run before the id is derived. The channel id must exist before any
        // policy lookup, and the views must be bound before the approver and consenters are
        // loaded.
        View view = inflater.inflate(R.layout.fragment_invite_approve_internal_user_v2, container, false);
        approvalService = new InviteApproverPresenter(this);
        readArguments();
        channelId = loadChannelId();
        requireApprovalCriteria = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS.getCode(),channelId);
        bindViews(view);
        loadDefaultApprover();
        showConsenters();
        //load internal members
        userIdBuffer = new StringBuffer();
        List<String> usersList = new ArrayList<>();
        if (blockedMembers != null) {
            for (MemberItem member : blockedMembers) {
                // Members without an email have their profiles fetched by user id, and the emails
                // come back later through onProfileEmailLoaded. Members with an email go straight
                // into the buffer.
                if(member.getEmail()==null){
                    usersList.add(String.valueOf(member.getUserId()));
                }else {
                    userIdBuffer.append(member.getEmail()).append(",");
                }
            }

            if (!usersList.isEmpty()) {
                Logger2.logWarning("userIdList : " + usersList.size(), TAG);
                approvalService.fetchProfiles(usersList.toArray(new String[usersList.size()]));
            }

            // The buffer is briefly put into the field and then turned into chips;
            // addChipsFromArray clears the field again.
            emailEditText.setText(userIdBuffer);
            addChipsFromText(userIdBuffer.toString());
            // The count is the size of the full member list, including members whose email is
            // still being fetched.
            inviteesTextView.setText(getString(R.string.approver_invitees, blockedMembers.size()));

            memberAdapter = new MemberListAdapter(Objects.requireNonNull(getContext()), blockedMembers);
            membersRecyclerView.setAdapter(memberAdapter);
            setMembersToService(blockedMembers);
        }

        return view;
    }

    /**
     * Falls back to a tenant policy lookup for this channel and caches any non-null result, so
     * later calls skip the lookup.
     */
    public final String getDefaultApproverName() {
        if (defaultApproverName == null) {
            defaultApproverName = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.DEFAULT_APPROVER_KNOXID.getCode(),channelId);
        }
        return defaultApproverName;
    }

    @Override
    public void hideProgress() {
        RunOnUiThread.runOnUiThread(()-> hideLoading());
    }

    /**
     * Restarts from fromCalendar, which is today as set in bindPeriodViews, and adds the policy
     * period. 365 days or more are counted in whole years, so 400 adds 1 year and 730 adds 2
     * years. Anything less is added as days, so 90 adds 90 days. A null or non-numeric policy
     * value makes Integer.parseInt throw.
     */
    public final String getMaxPeriodDate() {
        toCalendar.setTime(fromCalendar.getTime());
        int numberOfDays = Integer.parseInt(TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.MAXIMUM_PERIOD_OF_USER_WHEN_REQUEST_APPROVAL.getCode(),channelId));
        if (numberOfDays >= 1 * 1 * 365) {
            int numberOfYears = numberOfDays / (1 * 1 * 365);
            toCalendar.add(Calendar.YEAR, numberOfYears);
        } else {
            toCalendar.add(Calendar.DAY_OF_YEAR, numberOfDays);
        }
        return TimeUtil.formatDate(toCalendar.getTime(),"yyyy/MM/dd");
    }

    /**
     * Uses the same calculation as getMaxPeriodDate but formats with the weekday, matching the
     * "yyyy/MM/dd EEE" text that showDatePicker and validateInput parse back.
     */
    public final String getMaxPeriodDateWithDay() {
        toCalendar.setTime(fromCalendar.getTime());
        int numberOfDays = Integer.parseInt(TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.MAXIMUM_PERIOD_OF_USER_WHEN_REQUEST_APPROVAL.getCode(),channelId));
        if (numberOfDays >= 1 * 1 * 365) {
            int numberOfYears = numberOfDays / (1 * 1 * 365);
            toCalendar.add(Calendar.YEAR, numberOfYears);
        } else {
            toCalendar.add(Calendar.DAY_OF_YEAR, numberOfDays);

        }
        return TimeUtil.formatDate(toCalendar.getTime(),"yyyy/MM/dd EEE");
    }

    /**
     * Presence is requested only when blockedMembers is set; results arrive through
     * onPresenceUpdated, which refreshes the adapter.
     */
    public final void setMembersToService(List<MemberItem> members) {
        if(blockedMembers!=null){
            approvalService.fetchMemberPresence(members);
        }
    }

    /**
     * Converts the static channelServerId through the presenter, so readArguments must have run
     * first.
     */
    public final long loadChannelId(){
        return approvalService.convertToLong(channelServerId);
    }

    public final void showLoadingOnUi(String loadString) {
        RunOnUiThread.runOnUiThread(()-> showLoading(loadString));
    }

}
