/*
 * Lets the user schedule a video chat for a chatroom, or start one at once, and invite
 * video-conference devices to it. onCreateView wires the views, rounds the default start time,
 * creates the presenter, and then either asks the presenter for authority or applies none;
 * updateMeetingAuth then switches the device list on or off. The date and time panels write into
 * meetingCalendar, and devices returned from the invite screen are merged into invitedDevices.
 * submitReservation sends device ids, the start time and Y/N flags to the presenter, whose
 * callbacks are posted to the UI thread; a conflict dialog can resend the reservation without the
 * conflicting devices. ChatroomChangeListener keeps the chatroom's server id current.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.RunOnUiThread;
import com.kizitonwose.calendarview.CalendarView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.mysinglesquare.main.call.invitevc.view.InviteVcActivity;
import com.lansabex.mysinglesquare.main.popup.CustomParticipantItem;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.squaremessenger.R;

import java.time.LocalDate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class VchatReserveFragment extends Fragment implements ConferenceCallbacks, View.OnClickListener {

    public static final String TAG = VchatReserveFragment.class.getSimpleName();
    /**
     * REQUEST_FOR_VC_DEVICE and the action-button code both bring invited devices back through
     * onActivityResult. REQUEST_FOR_MEETING_MEMBERSHIP serves as the agreement-screen request code
     * and also as the permission request code, so onActivityResult and onRequestPermissionsResult
     * each read it, on separate channels.
     */
    private static final int REQUEST_FOR_VC_DEVICE = 10000;
    private static final int REQUEST_FOR_MEETING_MEMBERSHIP = 10001;
    private static final int REQUEST_FOR_MEETING_MEMBERSHIP_FROM_ACTION_BUTTON = 10002;

    /**
     * Both flags start false and are only recomputed in updateMeetingAuth, where each needs the
     * global VChat AC switch plus the matching authority; isEnableVc gates device invitation,
     * including invitation from NFC.
     */
    public boolean isEnableVc = false;
    public boolean isAcAuthEnabled = false;
    public ImageView backButton;
    public TextView okButton;
    public ExpandableListView deviceList;
    public VcDeviceAdapter deviceAdapter;
    public TextView dateText;
    public TextView timeText;
    public Calendar meetingCalendar;
    public CalendarView calendarView;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public RelativeLayout timePickerLayout;
    public ChatroomChangeListener chatroomListener;
    /**
     * Starts as a chatroom with client id -1. onCreateView replaces it with the entity from the
     * launching intent's EXTRA_BUNDLE when that bundle is present.
     */
    public ChatroomEntity chatroom = ChatroomEntity.fromClientId(-1L);
    public ChatroomPresenter2 presenter;
    public int orientation;
    /**
     * Devices chosen for the meeting. addInvitedDevices keeps this list free of duplicates,
     * canInviteMoreDevices caps it at 20, and submitReservation turns each device id into an int.
     */
    public ArrayList<VcDevice> invitedDevices = new ArrayList<>();
    /**
     * Hold the values last reported through onSettingsChanged. hasMembership can also be set from
     * the agreement screen's result, and inviteVcDevice opens that screen while it is false.
     */
    public boolean hasMembership = false;
    public boolean hasAcAuthority = false;
    public boolean hasVcAuthority = false;
    public String privacyAgreementUrl = "";
    public CheckBox startInstantlyCheckBox;
    public TextView startInstantlyText;
    public TextView alarmText;
    public CheckBox alarmCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same instance must be passed to unregister in onDestroy, so it is kept in a field.
        chatroomListener = new ChatroomChangeListener();
        MessagingEvents.getSharedHelper().register(chatroomListener);
    }

    @Override
    public void onDestroy() {
        MessagingEvents.getSharedHelper().unregister(chatroomListener);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.vchat_reserve_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vchat_reserve, container, false);
        // Without EXTRA_BUNDLE the chatroom from the field initialiser stays in use.
        if(getActivity() != null && getActivity().getIntent().getExtras().containsKey("EXTRA_BUNDLE")) {
            chatroom = (ChatroomEntity) getActivity().getIntent().getBundleExtra("EXTRA_BUNDLE").get("EXTRA_CHATROOM_ENTITY");
        }
        backButton = (ImageView) rootView.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        okButton = (TextView) rootView.findViewById(R.id.ok_text);
        okButton.setOnClickListener(this);
        deviceList = rootView.findViewById(R.id.exlist_vchat_reserve);
        // Built while isEnableVc is still false; updateMeetingAuth switches the adapter later,
        // once authority is known. Code that changes invitedDevices calls notifyDataSetChanged
        // afterwards so the list redraws.
        deviceAdapter = new VcDeviceAdapter(isEnableVc, invitedDevices);

        // Inflated against deviceList without attaching it, so the header gets the list's layout
        // params; it is added before setAdapter.
        View deviceListHeader = inflater.inflate(R.layout.layout_vchat_reserve_header, deviceList, false);
        deviceList.addHeaderView(deviceListHeader);
        deviceList.setAdapter(deviceAdapter);
        dateText = rootView.findViewById(R.id.tv_vchat_reserve_date_value);
        timeText = rootView.findViewById(R.id.tv_vchat_reserve_time_value);
        calendarView = rootView.findViewById(R.id.vchat_calendar_view);
        hourPicker = rootView.findViewById(R.id.hour_num_picker);
        minutePicker = rootView.findViewById(R.id.minute_num_picker);
        timePickerLayout = rootView.findViewById(R.id.time_picker_layout);
        startInstantlyCheckBox = rootView.findViewById(R.id.checkbox_vchat_reserve_start_instantly);
        startInstantlyText = rootView.findViewById(R.id.tv_vchat_reserve_start_instantly);
        startInstantlyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startInstantlyCheckBox.setChecked(!startInstantlyCheckBox.isChecked());
            }
        });
        // This listener reads alarmCheckBox and alarmText, which are looked up further down. That
        // works because it runs only on later check changes, not when it is registered. Checking
        // "start instantly" greys out the date, time and alarm controls and clears the alarm,
        // because submitReservation then uses the current time and sends the alarm as N.
        // Unchecking enables them again but leaves the alarm off.
        startInstantlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                TestLog.logDebug("isChecked :: " + isChecked, TAG);
                if (isChecked) {
                    dateText.setAlpha(0.5f);
                    dateText.setEnabled(false);
                    timeText.setAlpha(0.5f);
                    timeText.setEnabled(false);
                    alarmCheckBox.setChecked(false);
                    alarmCheckBox.setEnabled(false);
                    alarmText.setEnabled(false);
                    alarmText.setAlpha(0.5f);
                }else{
                    dateText.setAlpha(1.0f);
                    dateText.setEnabled(true);
                    timeText.setAlpha(1.0f);
                    timeText.setEnabled(true);
                    alarmCheckBox.setEnabled(true);
                    alarmText.setEnabled(true);
                    alarmText.setAlpha(1.0f);
                }
            }
        });
        alarmCheckBox = rootView.findViewById(R.id.checkbox_vchat_reserve_alarm);
        alarmText = rootView.findViewById(R.id.tv_vchat_reserve_alarm);
        alarmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minutes until the meeting, truncated by integer division. A start 9 minutes 50
                // seconds away gives 9, so the alarm cannot be switched on; switching it off is
                // always allowed.
                Calendar today = Calendar.getInstance();
                long diffMinute = (meetingCalendar.getTimeInMillis() - today.getTimeInMillis()) / 60000;
                if (diffMinute >= 10 || alarmCheckBox.isChecked()) {
                    alarmCheckBox.setChecked(!alarmCheckBox.isChecked());
                }else {
                    ToastUtil.showResToastDedup(getContext(), R.string.msg_chat_start_within_10_minutes);
                }
            }
        });
        // By the time onClick runs, the checkbox has already toggled itself. Toggling it again
        // when it was turned on with the start under 10 minutes away undoes the user's tap.
        alarmCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar today = Calendar.getInstance();
                long diffMinute = (meetingCalendar.getTimeInMillis() - today.getTimeInMillis()) / 60000;
                if (diffMinute < 10 && alarmCheckBox.isChecked()) {
                    ToastUtil.showResToastDedup(getContext(), R.string.msg_chat_start_within_10_minutes);
                    alarmCheckBox.setChecked(!alarmCheckBox.isChecked());
                }
            }
        });
        // Both panels start hidden. initDefaultTime has to run before any alarm tap or time-picker
        // use, because those read meetingCalendar.
        hideCalendar();
        hideTimePicker();
        initDefaultTime();
        setClickListeners();
        // The presenter receives this fragment as its ConferenceCallbacks, so its answers come
        // back through the callback methods below.
        presenter = new VChatReservationTask(this, chatroom);
        orientation = getResources().getConfiguration().orientation;
        // When authority checks apply, the presenter's answer arrives through onSettingsChanged.
        // Otherwise every authority is applied as false, which leaves VC devices switched off.
        if (VChatMessageUtils.isVChatAcEnabled() && Config.vchatAuthCheckEnabled) {
            resetPendingState();
            presenter.requestVChatAuth();
        }else {
            onSettingsChanged(false, false, false, "");
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For an instant start, all permissions must be granted first. When the check fails,
        // submission resumes in onRequestPermissionsResult under the same request code.
        if (item.getItemId() == R.id.vchat_reserve_done) {
            if(startInstantlyCheckBox.isChecked()){
                if(PermissionHelper.checkAllPermissions(this, REQUEST_FOR_MEETING_MEMBERSHIP)){
                    submitReservation();
                }
            }else{
                submitReservation();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TestLog.logDebug("onConfigurationChanged : " + newConfig.orientation + " , mOrientation : " + orientation, TAG);
        // Only a real orientation change sends the bus message and updates the stored orientation,
        // so repeated configuration changes in one orientation send nothing.
        if (newConfig.orientation != orientation) {
            MessageBus.send(20005);
            orientation = newConfig.orientation;
        }
    }

    @Override
    public void onSettingsChanged(boolean isInMeetingMember, boolean hasAcAuthority, boolean hasVcAuthority, String agreementUrl) {
        TestLog.logDebug("setMeetingAuth() : membership : " + isInMeetingMember + " , acAuthority : " + hasAcAuthority + " , privacyAgreementUrl : " + agreementUrl, TAG);
        // Each presenter callback below touches views, so it is posted to the UI thread instead of
        // running on whatever thread the presenter calls it from.
        RunOnUiThread.runOnUiThread(() -> applyMeetingAuth(isInMeetingMember, hasAcAuthority, hasVcAuthority, agreementUrl));
    }

    @Override
    public void onIdsChosen(Bundle args, ArrayList<Long> deviceIds) {
        // The ids in deviceIds are listed as conflicting in showConflictingDevices; args holds the
        // reservation values that the dialog's OK button resends.
        RunOnUiThread.runOnUiThread(() -> showConflictingDevices(deviceIds, args));
    }

    @Override
    public void onDismissRequested() {
        TestLog.logDebug("onSuccessReservation()", TAG);
        RunOnUiThread.runOnUiThread(this::finishAfterSuccess);
    }

    @Override
    public void onRefresh() {
        TestLog.logDebug("onFailReservationOfflineMember()", TAG);
        RunOnUiThread.runOnUiThread(this::showOfflineMemberError);
    }

    @Override
    public void onTextChosen(String message) {
        TestLog.logDebug("onFailReservation()" + message, TAG);
        RunOnUiThread.runOnUiThread(() -> showReservationError(message));
    }

    @Override
    public boolean isVisibleState() {
        // Reports whether results can still be shown: false once the fragment is being removed, is
        // detached or has no activity.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.ok_text:
                // The same permission gate as the options-menu done item.
                if(startInstantlyCheckBox.isChecked()){
                    if(PermissionHelper.checkAllPermissions(this, REQUEST_FOR_MEETING_MEMBERSHIP)){
                        submitReservation();
                    }
                }else{
                    submitReservation();
                }
            default: break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FOR_VC_DEVICE) {
            // Both device request codes merge the returned devices the same way; an empty list
            // changes nothing.
            if (data != null && data.hasExtra("ARG_ADDED_DEVICES")) {
                ArrayList<VcDevice> result = data.getParcelableArrayListExtra("ARG_ADDED_DEVICES");
                if (!result.isEmpty()) {
                    addInvitedDevices(result);
                }
            }
        } else if (requestCode == REQUEST_FOR_MEETING_MEMBERSHIP_FROM_ACTION_BUTTON) {
            if (data != null && data.hasExtra("ARG_ADDED_DEVICES")) {
                ArrayList<VcDevice> result = data.getParcelableArrayListExtra("ARG_ADDED_DEVICES");
                if (!result.isEmpty()) {
                    addInvitedDevices(result);
                }
            }
        } else if (requestCode == REQUEST_FOR_MEETING_MEMBERSHIP) {
            // hasMembership is only overwritten when the agreement screen returned the extra; a
            // result without it leaves the old value. The invite is not resumed here, so the user
            // has to start it again.
            if (data != null && data.hasExtra("RTN_VALUE_MEETING_MEMBERSHIP")) {
                hasMembership = data.getBooleanExtra("RTN_VALUE_MEETING_MEMBERSHIP", false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(requestCode == REQUEST_FOR_MEETING_MEMBERSHIP){
            boolean allowedDevicePermission = true;
            // A single denied permission blocks submission with a toast; the reservation is sent
            // only when no entry is PERMISSION_DENIED.
            for(int result : grantResults){
                if(result == PackageManager.PERMISSION_DENIED){
                    allowedDevicePermission = false;
                    break;
                }
            }
            if(!allowedDevicePermission){
                ToastUtil.showResToastDedup(getContext(), R.string.vchat_permission_is_not_allowed);
            }else{
                submitReservation();
            }
        }
    }

    /**
     * Ignored unless VC devices are enabled. The id is forwarded to the invite screen as
     * ARG_VC_DEVICE_ID_FROM_NFC, whereas the list's add button passes -1.
     */
    public void onNfcDeviceSelected(final int deviceId) {
        TestLog.logDebug("onDeviceSelectedByNFC() isEnableVc : " + isEnableVc, TAG);
        if (isEnableVc) {
            inviteVcDevice(deviceId);
        }
    }

    public final void resetPendingState() {

    }

    public final void dismissLoading() {

    }

    /**
     * The current time is cut to the whole minute, so a meeting set for the current minute is not
     * past. At 10:30:45, a 10:30:00 meeting compares equal and the method returns false.
     */
    public final boolean isSelectedTimePast() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return meetingCalendar.getTimeInMillis() < today.getTimeInMillis();
    }

    public final void updateMeetingAuth() {
        // Each flag needs both the global VChat AC switch and the matching authority.
        isEnableVc = VChatMessageUtils.isVChatAcEnabled() && hasVcAuthority;
        isAcAuthEnabled = VChatMessageUtils.isVChatAcEnabled() && hasAcAuthority;

        deviceAdapter.setVcEnabled(isEnableVc);
        if (isEnableVc) {
            deviceAdapter.setListener(new VcDeviceAdapter.Listener() {
                @Override
                public void onDeviceRemoveClicked(VcDevice device) {
                    if (invitedDevices.contains(device)) {
                        invitedDevices.remove(device);
                    }
                }

                @Override
                public void onDeviceAddClicked() {
                    // Proceeds only when an activity is attached and
                    // ClickGuard.tryPostDelayed(1000) returns false; a start time already in the
                    // past gets a toast instead of the invite screen.
                    if (getActivity() != null && !ClickGuard.tryPostDelayed(1000)) {
                        if (isSelectedTimePast()) {
                            Toast.makeText(getContext(), R.string.reserved_message_error, Toast.LENGTH_SHORT).show();
                        } else {
                            inviteVcDevice(-1);
                        }
                    }
                }
            });
            // Group 0 is expanded so the device list is visible once invitation is possible.
            deviceList.expandGroup(0);
        } else {
            deviceAdapter.setListener(null);
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Null is ignored, and devices already in the list (by equals) are skipped, so merging the
     * same result twice adds nothing.
     */
    public final void addInvitedDevices(ArrayList<VcDevice> resultDevices) {
        if (resultDevices == null) {
            return;
        }
        for (VcDevice device : resultDevices) {
            if (!invitedDevices.contains(device)) {
                invitedDevices.add(device);
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    public final void submitReservation() {
        // Device ids must be decimal strings that fit in an int; otherwise Integer.parseInt throws
        // NumberFormatException and the submission stops.
        int maxActorCnt = CommonUtils.getMaxVchatMembers();
        List<Integer> willBeInvite = new ArrayList<>();
        for (VcDevice vcDevice : invitedDevices) {
            int deviceId = Integer.parseInt(vcDevice.getDeviceId());
            willBeInvite.add(deviceId);
        }
        String startTime;
        String alarmYN;
        String acCallYN;
        String immediatelyYN;
        // Start times are epoch milliseconds as strings. An instant start uses the current time
        // and sends the alarm as N whatever the checkbox shows; a scheduled start uses
        // meetingCalendar and the alarm checkbox. The AC call flag and the last flag are always N
        // here.
        if(startInstantlyCheckBox.isChecked()){
            startTime = String.valueOf(System.currentTimeMillis());
            alarmYN = "N";
            acCallYN = "N";
            immediatelyYN = "Y";
        }else{
            startTime = String.valueOf(meetingCalendar.getTimeInMillis());
            alarmYN = alarmCheckBox.isChecked() ? "Y" : "N";
            acCallYN = "N";
            immediatelyYN = "N";
        }
        resetPendingState();
        presenter.retryVChatReservation(
                chatroom,
                isAcAuthEnabled,
                isEnableVc,
                maxActorCnt,
                willBeInvite,
                startTime,
                alarmYN,
                acCallYN,
                immediatelyYN,
                "N");
    }

    public final void setClickListeners() {
        dateText.setOnClickListener(this::onDateClicked);
        timeText.setOnClickListener(this::onTimeClicked);
    }

    public final void initDefaultTime() {
        // Rounds the current time up to the next multiple of ten minutes. At 14:37 the delta is 10
        // - 7 = 3, giving 14:40; at 14:40 the delta is 10, giving 14:50. add carries over, so
        // 23:55 becomes 00:00 the next day. Seconds are zeroed to match the ten-minute picker.
        meetingCalendar = new GregorianCalendar();
        int delta = 10 - (meetingCalendar.get(Calendar.MINUTE) % 10 == 10 ? 10 : meetingCalendar.get(Calendar.MINUTE) % 10);
        meetingCalendar.add(Calendar.MINUTE, delta);
        meetingCalendar.set(Calendar.SECOND, 0);
        dateText.setText(DateFormatUtil.formatDateWithWeekday(meetingCalendar.getTimeInMillis()));
        timeText.setText(DateFormatUtil.formatTime(meetingCalendar.getTimeInMillis()));
    }

    /**
     * Tapping the date or time toggles its panel, and opening one panel closes the other, so at
     * most one is visible at a time.
     */
    private void onDateClicked(View view) {
        if (isCalendarVisible()) {
            hideCalendar();
        } else {
            hideTimePicker();
            showCalendar();
        }
    }

    private void onTimeClicked(View view) {
        if (isTimePickerVisible()) {
            hideTimePicker();
        } else {
            hideCalendar();
            showTimePicker();
        }
    }

    public final boolean isCalendarVisible() {
        return calendarView.getVisibility() == View.VISIBLE;
    }

    public final boolean isTimePickerVisible() {
        return timePickerLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A new CalendarController is set up on every show. A picked date replaces the year, month and
     * day but keeps the chosen hour and minute. LocalDate months run from 1 to 12 and Calendar
     * months from 0 to 11, so March (3) is stored as 2.
     */
    public final void showCalendar() {
        dateText.setTextColor(ColorUtil.getColor(getContext(), R.color.color_2a82f0_559bf3));
        calendarView.setVisibility(View.VISIBLE);
        CalendarController calendarController = new CalendarController();
        calendarController.setup(calendarView, getContext(), new DateCallback() {

            @Override
            public void onDateSelected(LocalDate date) {
                meetingCalendar.set(Calendar.MONTH, date.getMonthValue() - 1);
                meetingCalendar.set(Calendar.YEAR, date.getYear());
                meetingCalendar.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
                dateText.setText(DateFormatUtil.formatDateWithWeekday(meetingCalendar.getTimeInMillis()));
            }
        });
        Calendar enableCalendar = (Calendar)meetingCalendar.clone();
        enableCalendar.add(Calendar.DAY_OF_MONTH, 30);
    }

    public final void hideCalendar() {
        dateText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        calendarView.setVisibility(View.GONE);
    }

    public final void showTimePicker() {
        timeText.setTextColor(ColorUtil.getColor(getContext(), R.color.color_2a82f0_559bf3));
        timePickerLayout.setVisibility(View.VISIBLE);
        // Hides the pickers' selection divider by setting NumberPicker's private mSelectionDivider
        // field to a transparent ColorDrawable through reflection. If no field has that name
        // nothing changes, and a failed set is only printed.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field field : pickerFields) {
            if (field.getName().equals("mSelectionDivider")) {
                field.setAccessible(true);
                try {
                    field.set(hourPicker, new ColorDrawable(0));
                    field.set(minutePicker, new ColorDrawable(0));
                } catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        final String[] hours = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09",
                "10", "11", "12", "13", "14", "15", "16", "17",
                "18", "19", "20", "21", "22", "23"};
        final String[] minutes = {"00", "10", "20", "30", "40", "50"};
        // The hour picker values run from 0 to 23 and are shown as "00" to "23". The value is the
        // hour itself, so onHourChanged writes it straight into HOUR_OF_DAY.
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(meetingCalendar.get(Calendar.HOUR_OF_DAY));
        // The minute picker's index is the minute divided by ten: 40 gives index 4, shown as "40".
        // meetingCalendar's minutes stay multiples of ten, because initDefaultTime and
        // onMinuteChanged only set such values.
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(5);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(meetingCalendar.get(Calendar.MINUTE) / 10);
        // The listeners are attached again on each show, replacing the previous ones. Each change
        // writes into meetingCalendar and refreshes the time text at once.
        hourPicker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> onHourChanged(numberPicker, oldValue, newValue));
        minutePicker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> onMinuteChanged(minutes, numberPicker, oldValue, newValue));
    }

    private void onHourChanged(NumberPicker picker, int beforeValue, int newValue) {
        meetingCalendar.set(Calendar.HOUR_OF_DAY, newValue);
        timeText.setText(DateFormatUtil.formatTime(meetingCalendar.getTimeInMillis()));
    }

    private void onMinuteChanged(String[] minutes, NumberPicker picker, int beforeValue, int newValue) {
        // The picker value is an index into minutes, so index 3 reads "30" and sets minute 30.
        meetingCalendar.set(Calendar.MINUTE, Integer.parseInt(minutes[newValue]));
        timeText.setText(DateFormatUtil.formatTime(meetingCalendar.getTimeInMillis()));
    }

    public final void hideTimePicker() {
        timeText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        timePickerLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the reported values, then recomputes the derived flags. It must run on the UI thread,
     * because updateMeetingAuth changes the adapter and expands the list.
     */
    private void applyMeetingAuth(boolean isInMeetingMember, boolean hasAcAuthority, boolean hasVcAuthority, String privacyAgreementUrl) {
        dismissLoading();
        this.hasMembership = isInMeetingMember;
        this.hasAcAuthority = hasAcAuthority;
        this.hasVcAuthority = hasVcAuthority;
        this.privacyAgreementUrl = privacyAgreementUrl;
        updateMeetingAuth();
    }

    /**
     * The OK button only dismisses the dialog; tag names the dialog in the child fragment manager.
     */
    public final void showMessageDialog(String title, String message, String tag) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(title);
        dialog.setFooterText(message);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setScrollable(false);
        dialog.setOkButton(CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show(getChildFragmentManager(), tag);
    }

    public final boolean canInviteMoreDevices() {
        // At 20 invited devices, inviteVcDevice shows the room-limit dialog instead of opening the
        // invite screen.
        return invitedDevices != null && invitedDevices.size() < 20;
    }

    public final VcDevice findDeviceById(String objId) {
        // Linear search by string device id; returns the first match, or null when the id is not
        // among the invited devices.
        for (VcDevice device : invitedDevices) {
            if (device.getDeviceId().equals(objId)) {
                return device;
            }
        }
        return null;
    }

    private void showOfflineMemberError() {
        dismissLoading();
        ToastUtil.showResToastDedup(getContext(), R.string.popup_reserve_vchat_disabled_user);
    }

    private void showReservationError(String message) {
        dismissLoading();
        String errMsg;
        // The message text is checked against the error codes in order, and the first code it
        // contains picks the string; anything else falls back to the generic scheduling-failure
        // text.
        if (message.contains("BVI-200133")) {
            errMsg = getString(R.string.st_there_is_scheduled_meeting_at_same_time);
        } else if (message.contains("BVI-200134")) {
            errMsg = getString(R.string.reserved_message_error);
        } else if (message.contains("BVI-200135")) {
            errMsg = getString(R.string.reserved_message_exceeded_error);
        } else if (message.contains("BVI-200136")) {
            errMsg = getString(R.string.st_unable_to_schedule_a_meeting_check_the_participant);
        } else {
            errMsg = getString(R.string.st_failed_to_schedule_meeting);
        }
        showMessageDialog(
                getString(com.lansabex.docviewer.R.string.st_schedule_meeting),
                errMsg,
                TAG + "onFailReservation");
    }

    private void finishAfterSuccess() {
        dismissLoading();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public final void startMembershipCheck() {
        VChatLauncher.openAgreementForResult(getActivity(), true, privacyAgreementUrl, REQUEST_FOR_MEETING_MEMBERSHIP);
    }

    public void inviteVcDevice(final int deviceId) {
        // Without membership, the agreement screen opens instead. Its result sets hasMembership
        // but does not resume this invite, so the user has to invite again.
        if (hasMembership) {
            if (canInviteMoreDevices()) {
                Intent intent = new Intent(getActivity(), InviteVcActivity.class);
                Bundle bundle = new Bundle();
                // An instant start sends purpose 2 with an empty start time; a scheduled one sends
                // purpose 1 with meetingCalendar in epoch milliseconds. The current invited list
                // and the given device id go along as extras as well.
                if(startInstantlyCheckBox.isChecked()){
                    bundle.putInt("ARG_PURPOSE", 2);
                    bundle.putString("ARG_START_TIME", "");
                }else{
                    bundle.putInt("ARG_PURPOSE", 1);
                    bundle.putString("ARG_START_TIME", String.valueOf(meetingCalendar.getTimeInMillis()));
                }
                bundle.putLong("ARG_CHATROOM_ID", chatroom.getServerChatroomId());
                bundle.putParcelableArrayList("ARG_INVITED_DEVICES", invitedDevices);
                bundle.putInt("ARG_VC_DEVICE_ID_FROM_NFC", deviceId);
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, REQUEST_FOR_VC_DEVICE);
            } else {
                showMessageDialog(
                        getString(R.string.st_invite_conference_room),
                        getString(R.string.st_invite_conference_room_limit),
                        TAG);
            }
        } else {
            startMembershipCheck();
        }
    }

    private void showConflictingDevices(ArrayList<Long> deviceIds, Bundle bundle) {
        dismissLoading();
        List<CustomParticipantItem> items = new ArrayList<>();
        // Only conflicting ids found among invitedDevices get an entry; each id is compared as its
        // decimal string.
        for(Long deviceId : deviceIds){
            VcDevice device = findDeviceById(String.valueOf(deviceId.longValue()));
            if(device != null){
                CustomParticipantItem item = new CustomParticipantItem(device.getDeviceId(), null, device.getKorDeviceName(), null);
                items.add(item);
            }
        }

        ContentCheckView contentCheckView = new ContentCheckView(getContext(), items);
        contentCheckView.setCheckBoxVisibility(false);
        contentCheckView.setContents(getString(R.string.st_conference_room_already_in_use_and_cannot_be_invited) + getString(R.string.st_start_except_vc_device));

        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(getActivity());
        twoButtonDialog.setTitle(com.lansabex.docviewer.R.string.st_schedule_meeting);
        twoButtonDialog.setCustomContent(contentCheckView);
        twoButtonDialog.setContentMargins((int) DeviceUtils.dpToPx(24f), (int) DeviceUtils.dpToPx(24f), (int) DeviceUtils.dpToPx(24f), (int) DeviceUtils.dpToPx(24f));
        twoButtonDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the reservation from the values in args; a missing chatroomId reads as
                // 0.
                long chatroomId = bundle.getLong("chatroomId", 0);
                String acAuthYn = bundle.getString("acAuthYn");
                int maxActorCnt = bundle.getInt("maxActorCnt");
                List<Integer> vcDeviceIdList = bundle.getIntegerArrayList("vcDeviceIdList");
                String startTime = bundle.getString("startTime");
                String alarmBeforeStartYn = bundle.getString("alarmBeforeStartYn");
                String acCallYn = bundle.getString("acCallYn");
                String immediatelyStartYn = bundle.getString("immediatelyStartYn");
                String vcAuthYn = bundle.getString("vcAuthYn");

                ArrayList<Integer> selectedDeviceIds = new ArrayList<Integer>();
                // Example: vcDeviceIdList [5, 7, 9] and conflict [7], with device 7 invited, gives
                // one item. The sizes differ, so 5 and 9 are resent. When every listed id produced
                // an item, the sizes match and the list is resent empty.
                if(vcDeviceIdList.size() != items.size()){
                    for(int id : vcDeviceIdList){
                        // The cast to long boxes id as a Long, which deviceIds can match; a boxed
                        // Integer never equals a Long.
                        if(!deviceIds.contains((long)id)){
                            selectedDeviceIds.add(id);
                        }
                    }
                }
                presenter.queueVChatReservation(chatroomId, acAuthYn, vcAuthYn, maxActorCnt, selectedDeviceIds, startTime, alarmBeforeStartYn, acCallYn, immediatelyStartYn, "N");
            }
        });
        twoButtonDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        twoButtonDialog.show();
    }

    public class ChatroomChangeListener {
        @MethodMarker
        public void onChatroomChanged(MessagingEvents.ChatroomEvent event) {
            // Ignores events for other chatrooms and handles only
            // UPDATE_DB_NEW_SERVER_CHATROOM_ID. It copies the new server id, so later invites send
            // that id as ARG_CHATROOM_ID.
            if (chatroom == null) {
                return;
            }
            if (event.findChatroom(chatroom.getClientChatroomId()) == null) {
                return;
            }
            switch (event.getType()) {
                case UPDATE_DB_NEW_SERVER_CHATROOM_ID:
                    ChatroomEntity updated = event.findChatroom(chatroom.getClientChatroomId());
                    chatroom.setServerChatroomId(updated.getServerChatroomId());
                    break;
            }
        }
    }
}
