/*
 * Edits an existing scheduled video chat. It fills the date, time, alarm and conference-device
 * list from the VChatItem argument, then asks the presenter for auth and detail data and reloads
 * the form from the detail reply. The user picks a date from a calendar and a time from hour and
 * ten-minute pickers, and can toggle immediate start or the alarm. Devices are added through an
 * invite screen and removed from the list, both gated on membership. The OK menu item sends
 * requestModifyVChat, and each presenter callback posts its work to the UI thread. The shared
 * calendar field holds the chosen start for the pickers, the alarm checks, the invite screen and
 * the modify request.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.RunOnUiThread;
import com.kizitonwose.calendarview.CalendarView;
import com.lansabex.common.entry.lifecycle.VChatDetailInfoResponseEntry;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.mysinglesquare.main.call.VChatItem;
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

public class ScheduleModifyFragment extends Fragment implements ChannelDetailView
{

    public static final String TAG = ScheduleModifyFragment.class.getSimpleName();

    private VChatModifyPresenter presenter;
    private LoadingDialog progressDialog;
    private CommonToolbar toolbar;
    private CheckBox startInstantlyCheck;
    private TextView startInstantlyLabel;
    private CheckBox alarmCheck;
    private RelativeLayout timePickerLayout;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private TextView dateValue;
    private LinearLayout dateLayout;
    private TextView timeValue;
    private TextView alarmLabel;
    private CalendarView calendarView;
    private ExpandableListView deviceList;
    private VcDeviceAdapter deviceAdapter;
    /**
     * Set in onCreateView. When false, the adapter gets no listener and NFC selection is ignored,
     * so the device list cannot change here.
     */
    private boolean vcEnabled = false;
    // 사전 동의서의 상태
    private boolean hasMembership = false;
    /**
     * Filled by setNotice together with hasMembership and handed to the agreement screen; it stays
     * "" until the auth reply arrives.
     */
    private String membershipCode = "";

    /**
     * Null until loadScheduleItem runs with a non-null item. Every date and time edit mutates this
     * one instance in place, and the alarm checks, invite and modify request all read it.
     */
    private Calendar calendar;
    private VChatItem scheduleItem;
    /**
     * The same list instance is given to the adapter, so every change here must be followed by
     * notifyDataSetChanged. It is also passed to the invite screen.
     */
    private ArrayList<VcDevice> devices = new ArrayList<>();
    /**
     * Last orientation seen, so onConfigurationChanged can react only to real rotations.
     */
    private int orientation;
    private long startTimeMillis = 0;

    public ScheduleModifyFragment()
    {
    }

    /**
     * The item must not be null, because onCreateView calls its getters directly after reading it
     * back.
     */
    public static ScheduleModifyFragment newInstance(VChatItem item)
    {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_VCHAT_ITEM", item);

        ScheduleModifyFragment fragment = new ScheduleModifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Codes 10000 and 10002 both merge returned devices into the list. Code 10001 is the
        // agreement screen, which reports whether membership is now granted; the user must then
        // tap add or remove again.
        if (requestCode == 10000)
        {
            if (data != null && data.hasExtra("ARG_ADDED_DEVICES"))
            {
                ArrayList<VcDevice> addedDevices = data.getParcelableArrayListExtra("ARG_ADDED_DEVICES");
                if (!addedDevices.isEmpty())
                {
                    addDevices(addedDevices);
                }
            }
        }
        else if (requestCode == 10002)
        {
            if (data != null && data.hasExtra("ARG_ADDED_DEVICES"))
            {
                ArrayList<VcDevice> addedDevices = data.getParcelableArrayListExtra("ARG_ADDED_DEVICES");
                if (!addedDevices.isEmpty())
                {
                    addDevices(addedDevices);
                }
            }
        }
        else if (requestCode == 10001)
        {
            if (data != null && data.hasExtra("RTN_VALUE_MEETING_MEMBERSHIP"))
            {
                hasMembership = data.getBooleanExtra("RTN_VALUE_MEETING_MEMBERSHIP", false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        LogUtil.v("onConfigurationChanged : " + newConfig.orientation + " , mOrientation : " + orientation, TAG);

        // Broadcasts 20005 and then updates the stored value, so repeated callbacks with the same
        // orientation send nothing.
        if (newConfig.orientation != orientation)
        {
            MessageBus.send(20005);
            orientation = newConfig.orientation;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vchat_modify, container, false);

        if (getArguments() != null)
        {
            scheduleItem = (VChatItem)getArguments().getSerializable("EXTRA_VCHAT_ITEM");
        }
        toolbar = view.findViewById(R.id.toolbar_modify_vchat);
        setupToolbar();

        // Device editing needs both the global flag and the item's own vcAuthYn of "Y", compared
        // case-insensitively.
        vcEnabled = VChatMessageUtils.isVChatAcEnabled() &&
                "Y".equalsIgnoreCase(scheduleItem.getVcAuthYn());
        deviceList = view.findViewById(R.id.exlist_vchat_modify);
        deviceAdapter = new VcDeviceAdapter(vcEnabled, devices);

        View listHeader = inflater.inflate(R.layout.layout_vchat_modify_header, deviceList, false);
        deviceList.addHeaderView(listHeader);
        deviceList.setAdapter(deviceAdapter);
        if (vcEnabled)
        {
            deviceAdapter.setListener(new VcDeviceAdapter.Listener()
            {
                @Override
                public void onDeviceRemoveClicked(VcDevice device)
                {
                    handleDeviceRemoval(device);
                }

                @Override
                public void onDeviceAddClicked()
                {
                    // ClickGuard returns true for a tap inside the 1000 ms window, so only the
                    // first tap opens the invite screen; -1 means no NFC-selected device.
                    if (getActivity() != null && !ClickGuard.tryPostDelayed(1000))
                    {
                        inviteDevices(-1);
                    }
                }
            });
            // Opens the device group so the list is visible without an extra tap.
            deviceList.expandGroup(0);
        }
        else
        {
            deviceAdapter.setListener(null);
        }

        TextView dateTitle = view.findViewById(R.id.tv_vchat_modify_date_title);
        dateLayout = view.findViewById(R.id.ll_vchat_modify_date_view);
        dateValue = view.findViewById(R.id.tv_vchat_modify_date_value);
        timeValue = view.findViewById(R.id.tv_vchat_modify_time_value);
        calendarView = view.findViewById(R.id.vchat_calendar_view);

        hourPicker = view.findViewById(R.id.hour_num_picker);
        minutePicker = view.findViewById(R.id.minute_num_picker);
        timePickerLayout = view.findViewById(R.id.time_picker_layout);
        startInstantlyCheck = view.findViewById(R.id.checkbox_vchat_modify_start_instantly);
        startInstantlyLabel = view.findViewById(R.id.tv_vchat_modify_start_instantly);
        startInstantlyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                LogUtil.v("isChecked :: " + isChecked, TAG);
                // Checking immediate start greys out the date and turns off the alarm; see
                // setDateTimeEnabled.
                setDateTimeEnabled(isChecked);
            }
        });
        startInstantlyLabel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flipping the checkbox from code still fires the change listener above, so
                // tapping the label behaves like tapping the box.
                startInstantlyCheck.setChecked(!startInstantlyCheck.isChecked());
            }
        });


        alarmCheck = view.findViewById(R.id.checkbox_vchat_modify_alarm);
        alarmLabel = view.findViewById(R.id.tv_vchat_modify_alarm);
        // The label does not toggle on its own, so it checks the 10-minute rule first: it turns
        // the alarm on only when the start is far enough ahead, and always turns it off.
        alarmLabel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar now = Calendar.getInstance();
                toggleAlarmIfLateEnough(now);
            }
        });
        // By the time onClick runs the checkbox has already toggled itself, so turning it on with a
        // start under 10 minutes away flips it back, undoing the user's tap.
        alarmCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar now = Calendar.getInstance();
                revertAlarmIfTooSoon(now);
            }
        });

        // Created after all views are bound, because the callbacks it triggers touch those views.
        presenter = new VChatPresenter(this, scheduleItem.getChatroomId());
        setHasOptionsMenu(true);

        orientation = getResources().getConfiguration().orientation;
        progressDialog = new LoadingDialog(getActivity());

        // Fills the form from the argument first, so something shows before the detail reply
        // replaces it.
        loadScheduleItem(scheduleItem);

        // The auth result arrives through setNotice, and the detail result through showDetailInfo
        // or refreshView.
        presenter.requestAuth();
        presenter.requestDetailInfo(scheduleItem.getChannelId());

        // Both panels start hidden; the date and time labels then open them one at a time.
        hideCalendar();
        hideTimePicker();

        setClickListeners();

        return view;
    }

    //회의 예약 시간이 현재 시간 10분 이전이면 알람 설정 x
    private void revertAlarmIfTooSoon(Calendar now) {
        long diff = (calendar.getTimeInMillis() - now.getTimeInMillis()) / 60000;
        if (diff < 10 && alarmCheck.isChecked()) {
            ToastUtil.showResToastDedup(getContext(), R.string.msg_chat_start_within_10_minutes);
            alarmCheck.setChecked(!alarmCheck.isChecked());
        }
    }

    //알람 체크박스 텍스트 클릭시 10분 지났는지 확인
    private void toggleAlarmIfLateEnough(Calendar now) {

        long diff = (calendar.getTimeInMillis() - now.getTimeInMillis()) / 60000;
        if (diff >= 10 || alarmCheck.isChecked()) {
            alarmCheck.setChecked(!alarmCheck.isChecked());
        } else {
            ToastUtil.showResToastDedup(getContext(), R.string.msg_chat_start_within_10_minutes);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only 10001 is handled, which matches the code the toolbar passes to checkAllPermissions;
        // a single denied result cancels the modify request.
        switch (requestCode)
        {
            case 10001:
                boolean checked = true;
                for (int result : grantResults)
                {
                    if (result == PackageManager.PERMISSION_DENIED)
                    {
                        checked = false;
                        break;
                    }
                }
                if (checked)
                {
                    //권한체크 완료
                    requestModify();
                }
                else
                {
                    ToastUtil.showResToastDedup(getContext(), R.string.vchat_permission_is_not_allowed);
                    return;
                }
                break;
        }
    }

    private void setClickListeners()
    {
        dateValue.setOnClickListener(this::onDateLabelClicked);
        timeValue.setOnClickListener(this::onTimeLabelClicked);
    }

    /**
     * A null item leaves the form untouched. Otherwise it replaces the current item, resets the
     * calendar and labels, and rebuilds the device list, dropping any devices added before the
     * detail reply.
     */
    private void loadScheduleItem(VChatItem item)
    {
        if (item == null)
        {
            return;
        }
        scheduleItem = item;
        startTimeMillis = scheduleItem.getVchatStartMillisecond();

        initDateTime();

        // setChecked from code does not fire the click listeners, so the 10-minute rule is not
        // applied to the stored value.
        alarmCheck.setChecked(scheduleItem.isAlarmBeforeStart());

        ArrayList<VChatItem.VChatItemDevice> vChatItemDevices = scheduleItem.getDevices();
        // Clearing first keeps a second load, from the detail reply, from duplicating devices.
        devices.clear();

        for (VChatItem.VChatItemDevice device : vChatItemDevices)
        {
            devices.add(new VcDevice(device));
        }
        deviceAdapter.notifyDataSetChanged();
    }

    private void initDateTime()
    {
        // A fresh calendar in the default time zone discards any date or time edits made before
        // this call.
        calendar = new GregorianCalendar();
        calendar.setTimeInMillis(scheduleItem.getVchatStartMillisecond());

        dateValue.setText(DateFormatUtil.formatDateWithWeekday(scheduleItem.getVchatStartMillisecond()));
        timeValue.setText(DateFormatUtil.formatTime(scheduleItem.getVchatStartMillisecond()));
    }

    private void setupToolbar()
    {
        toolbar.inflateMenu(R.menu.ok_simple_menu);
        toolbar.setTitle(R.string.edit_schedule_video_chat);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // 즉시 시작은 모든 권한이 허용된 경우에만 요청
                if (startInstantlyCheck.isChecked() && !PermissionHelper.checkAllPermissions(ScheduleModifyFragment.this, 10001))
                {
                    return false;
                }

                requestModify();
                return false;
            }
        });
        toolbar.setNavigationIcon(R.drawable.topbar_ic_delete_nor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
    }

    private void requestModify()
    {
        if (getActivity() == null)
        {
            return;
        }

        // This gate also applies when requestModify is reached from the permission result.
        if (ClickGuard.tryPostDelayed(1000)) //Debounce
        {
            return;
        }

        // The limit is sent as maxActorCnt plus one; a limit of 20 is sent as 21.
        int deviceLimitCount = CommonUtils.getMaxVchatMembers();
        List<Integer> deviceIds = new ArrayList<>();
        for (VcDevice device : devices)
        {
            // Device ids must be decimal strings within int range, or parseInt throws
            // NumberFormatException.
            deviceIds.add(Integer.parseInt(device.getDeviceId()));
        }

        String startTime = "";
        String instantChk = "";
        String alarmChk = "";
        // Immediate start sends the current time with the alarm forced off, whatever the checkbox
        // shows; otherwise the chosen calendar time and the checkbox state are sent.
        if (startInstantlyCheck.isChecked())
        {
            startTime = String.valueOf(System.currentTimeMillis());
            instantChk = "Y";
            alarmChk = "N";
        }
        else
        {
            startTime = String.valueOf(calendar.getTimeInMillis());
            instantChk = "N";
            alarmChk = alarmCheck.isChecked() ? "Y" : "N";
        }

        // The progress dialog is closed again in onModificationFailed, onModificationSucceededUi
        // or showDevicesInUseDialog.
        showProgress();
        // The arguments are, in order: channelId, chatroomId, acAuthYn, vcAuthYn, maxActorCnt, the
        // device ids, startTime, alarmBeforeStartYn, acCallYn and immediatelyStartYn. This order
        // matches the bundle keys read back in showDevicesInUseDialog.
        presenter.requestModifyVChat(scheduleItem.getChannelId(),
                scheduleItem.getChatroomId(),
                "N",
                vcEnabled ? "Y" : "N",
                deviceLimitCount + 1,
                deviceIds,
                startTime,
                alarmChk,
                "N",
                instantChk);
    }

    /**
     * True means immediate start is on. Turning it off re-enables the alarm but does not restore
     * its previous check state.
     */
    private void setDateTimeEnabled(boolean isEnable)
    {
        if (isEnable)
        {
            dateLayout.setEnabled(false);
            dateValue.setAlpha(0.5f);
            timeValue.setAlpha(0.5f);
            alarmCheck.setChecked(false);
            alarmCheck.setEnabled(false);
            alarmLabel.setEnabled(false);
            alarmLabel.setAlpha(0.5f);
        }
        else
        {
            dateLayout.setEnabled(true);
            dateValue.setAlpha(1.0f);
            timeValue.setAlpha(1.0f);
            alarmCheck.setEnabled(true);
            alarmLabel.setEnabled(true);
            alarmLabel.setAlpha(1.0f);
        }
    }

    private void dismissProgress()
    {
        Dialog dialog = progressDialog;
        // Only cancels a dialog that is showing, so calling it twice or before show does nothing.
        if (dialog != null && dialog.isShowing())
        {
            progressDialog.cancel();
        }
    }

    private void showTimePicker()
    {
        timeValue.setTextColor(ColorUtil.getColor(getContext(), R.color.color_2a82f0_559bf3));
        timePickerLayout.setVisibility(View.VISIBLE);

        // Reflection finds NumberPicker's private mSelectionDivider and makes it transparent on
        // both pickers. If the field is not found, the loop simply ends.
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field field : fields)
        {
            if (field.getName().equals("mSelectionDivider"))
            {
                field.setAccessible(true);
                try
                {
                    field.set(hourPicker, new ColorDrawable(Color.TRANSPARENT));
                    field.set(minutePicker, new ColorDrawable(Color.TRANSPARENT));
                }
                catch (IllegalArgumentException | Resources.NotFoundException | IllegalAccessException e1)
                {
                    e1.printStackTrace();
                }
                break;
            }
        }

        // Each displayed hour string sits at the index equal to its hour, so a picker value of 0
        // to 23 is the hour itself.
        final String[] hourArray = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
                "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"};
        final String[] minuteArray = {"00", "10", "20", "30", "40", "50"};

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setDisplayedValues(hourArray);
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(5);
        minutePicker.setDisplayedValues(minuteArray);
        // The index is minute divided by 10, so 14:37 shows "30". The calendar keeps 37 until the
        // user scrolls the minute picker.
        minutePicker.setValue(calendar.get(Calendar.MINUTE) / 10);

        // The listeners are set again each time the picker opens, replacing the earlier ones.
        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            onHourPicked(picker, oldVal, newVal);
        });
        minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            onMinutePicked(minuteArray, picker, oldVal, newVal);
        });
    }

    private void showCalendar()
    {
        dateValue.setTextColor(ColorUtil.getColor(getContext(), R.color.color_2a82f0_559bf3));
        calendarView.setVisibility(View.VISIBLE);
        // A new controller is set up each time the calendar opens.
        CalendarController controller = new CalendarController();
        controller.setup(calendarView, getContext(), new DateCallback()
        {
            @Override
            public void onDateSelected(LocalDate date)
            {
                // LocalDate months run 1 to 12 and Calendar months 0 to 11, so March (3) becomes
                // 2. Hour and minute are kept.
                calendar.set(Calendar.MONTH, date.getMonthValue() - 1);
                calendar.set(Calendar.YEAR, date.getYear());
                calendar.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
                dateValue.setText(DateFormatUtil.formatDateWithWeekday(calendar.getTimeInMillis()));
            }
        });
        ((Calendar) calendar.clone()).add(Calendar.DAY_OF_MONTH, 30);
    }

    private void hideCalendar()
    {
        dateValue.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        calendarView.setVisibility(View.GONE);
    }

    private void hideTimePicker()
    {
        timeValue.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_111111_eaeaea));
        timePickerLayout.setVisibility(View.GONE);
    }

    /**
     * With 19 devices the invite screen still opens; at 20 the limit dialog shows instead.
     */
    private boolean canAddDevice()
    {
        return devices != null && devices.size() < 20;
    }

    /**
     * Opening one panel closes the other, so at most one of the calendar and the time picker is
     * visible.
     */
    private void onDateLabelClicked(View v)
    {
        if (isCalendarVisible())
        {
            hideCalendar();
        }
        else
        {
            hideTimePicker();
            showCalendar();
        }
    }

    private void onTimeLabelClicked(View v)
    {
        if (isTimePickerVisible())
        {
            hideTimePicker();
        }
        else
        {
            hideCalendar();
            showTimePicker();
        }
    }

    private boolean isCalendarVisible()
    {
        return calendarView.getVisibility() == View.VISIBLE;
    }

    private boolean isTimePickerVisible()
    {
        return timePickerLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Forwards an NFC-selected device code to the invite flow only when device editing is on.
     */
    public void onDeviceSelectedByNfc(int nfcCode)
    {
        LogUtil.v("onDeviceSelectedByNFC() isEnableVc : " + vcEnabled, TAG);
        if (vcEnabled)
        {
            inviteDevices(nfcCode);
        }
    }

    private void addDevices(ArrayList<VcDevice> addedDevices)
    {
        if (addedDevices == null)
        {
            return;
        }
        for (VcDevice device : addedDevices)
        {
            // Duplicates are skipped as decided by VcDevice.equals.
            if (!devices.contains(device))
            {
                devices.add(device);
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Without membership this opens the agreement screen instead and does not continue to the
     * invite afterwards.
     */
    public void inviteDevices(int nfcCode)
    {
        if (hasMembership)
        {
            if (canAddDevice())
            {
                Intent intent = new Intent(getActivity(), InviteVcActivity.class);
                Bundle args = new Bundle();
                args.putInt("ARG_PURPOSE", 1);
                // Sends the calendar time even when immediate start is checked.
                args.putString("ARG_START_TIME", String.valueOf(calendar.getTimeInMillis()));
                args.putLong("ARG_CHATROOM_ID", scheduleItem.getChatroomId());
                args.putParcelableArrayList("ARG_INVITED_DEVICES", devices);
                args.putInt("ARG_VC_DEVICE_ID_FROM_NFC", nfcCode);

                intent.putExtras(args);
                // Launched through the activity with request code 10000.
                getActivity().startActivityForResult(intent, 10000);
            }
            else
            {
                MessageBottomSheetDialog.showOkDialog(this, getString(R.string.st_invite_conference_room),
                        getString(R.string.st_invite_conference_room_limit), true);
            }
        }
        else
        {
            requestMembershipAuth();
        }
    }

    private void handleDeviceRemoval(VcDevice vcDevice)
    {
        if (hasMembership)
        {
            if (devices.contains(vcDevice))
            {
                devices.remove(vcDevice);
                deviceAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            requestMembershipAuth();
        }
    }

    /**
     * Until setNotice runs, membershipCode is still "".
     */
    private void requestMembershipAuth()
    {
        //화상회의 약관 미동의로 동의서 페이지 이동
        VChatLauncher.openAgreementForResult(getActivity(), true, membershipCode, 10001);
    }

    /**
     * This is the auth reply to requestAuth; the fields are set on the UI thread.
     */
    @Override
    public void setNotice(boolean isChecked, String vchatUrl)
    {
        RunOnUiThread.runOnUiThread(() -> updateMembership(isChecked, vchatUrl));
    }

    private void updateMembership(boolean b, String s)
    {
        hasMembership = b;
        membershipCode = s;
    }

    @Override
    public void refreshView()
    {
        // A failed detail request only shows a toast, and the form keeps the argument's values.
        RunOnUiThread.runOnUiThread(this::showDetailErrorToast);
    }

    @Override
    public void showDetailInfo(VChatDetailInfoResponseEntry entry)
    {
        RunOnUiThread.runOnUiThread(() -> onDetailLoaded(entry));
    }

    @Override
    public void hideLoading()
    {
        // Shows a canceled-meeting toast and closes the screen.
        RunOnUiThread.runOnUiThread(() -> showCanceledAndFinish());
    }

    private void showCanceledAndFinish()
    {
        ToastUtil.showResToastDedup(getContext(), R.string.st_this_meeting_has_been_canceled);
        if (getActivity() != null)
        {
            getActivity().finish();
        }
    }

    @Override
    public boolean isActive()
    {
        // True only while attached, not being removed and not detached.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void showError(String message)
    {
        RunOnUiThread.runOnUiThread(() -> onModificationFailed(message));
    }

    private void onModificationFailed(String message)
    {
        LogUtil.v("onFailModification()" + message, TAG);
        dismissProgress();

        String errorDesc = getString(R.string.st_failed_to_modify_scheduled_meeting);
        // Error codes are matched as substrings of the message, which must not be null. Any other
        // message gets the generic failure text.
        if (message.contains("BVI-200133"))
        {
            errorDesc = getString(R.string.st_there_is_scheduled_meeting_at_same_time);
        }
        else if (message.contains("BVI-200134"))
        {
            errorDesc = getString(R.string.reserved_message_error);
        }
        MessageBottomSheetDialog.showOkDialog(this, getString(com.lansabex.docviewer.R.string.st_schedule_meeting), errorDesc, true);
    }

    @Override
    public void setFavorite(boolean isSuccess)
    {
        LogUtil.v("onSuccessModification()", TAG);
        // A true flag broadcasts 20066 before the screen closes.
        RunOnUiThread.runOnUiThread(() -> onModificationSucceededUi(isSuccess));
    }

    private void onModificationSucceededUi(boolean isNeedLogout)
    {
        dismissProgress();
        if (isNeedLogout)
        {
            MessageBus.send(20066);
        }
        if (getActivity() != null)
        {
            getActivity().finish();
        }
    }

    @Override
    public long getChannelId()
    {
        return startTimeMillis;
    }

    private void showProgress()
    {
        Dialog dialog = progressDialog;
        if (dialog != null)
        {
            dialog.show();
        }
    }

    private void onDetailLoaded(VChatDetailInfoResponseEntry entry)
    {
        // A null entry shows a toast and closes the screen instead of loading.
        if (entry != null)
        {
            loadScheduleItem(new VChatItem(entry));
        }
        else
        {
            ToastUtil.showResToastDedup(getContext(), R.string.st_unable_to_see_previous_scheduled_meeting_detail);
            if (getActivity() != null)
            {
                getActivity().finish();
            }
        }
    }

    private void showDetailErrorToast()
    {
        ToastUtil.showResToastDedup(getContext(), R.string.st_unable_to_see_previous_scheduled_meeting_detail);
    }

    private void onHourPicked(NumberPicker picker, int oldVal, int newVal)
    {
        // The picker value is used directly as HOUR_OF_DAY because the hour indexes equal the
        // hours.
        calendar.set(Calendar.HOUR_OF_DAY, newVal);
        timeValue.setText(DateFormatUtil.formatTime(calendar.getTimeInMillis()));

    }

    private void onMinutePicked(String[] minuteArr, NumberPicker picker, int oldVal, int newVal)
    {
        // Maps the picker index to its label, so index 4 gives "40" and minute 40. The seconds of
        // the original start are kept.
        calendar.set(Calendar.MINUTE, Integer.parseInt(minuteArr[newVal]));
        timeValue.setText(DateFormatUtil.formatTime(calendar.getTimeInMillis()));
    }

    @Override
    public void restoreSelectedIds(Bundle bundle, ArrayList<Long> vcDeviceIdList)
    {
        // The bundle holds the arguments of the rejected request, and the id list names the
        // devices already in use.
        RunOnUiThread.runOnUiThread(() -> showDevicesInUseDialog(vcDeviceIdList, bundle));
    }
    private void showDevicesInUseDialog(ArrayList<Long> vcDeviceIdList, final Bundle buildResult)
    {
        dismissProgress();

        List<CustomParticipantItem> items = new ArrayList<>();
        CustomParticipantItem item = null;
        VcDevice vcDevice = null;
        for (Long deviceId : vcDeviceIdList)
        {
            // Ids missing from the local list are skipped, so items can be shorter than
            // vcDeviceIdList.
            vcDevice = findDeviceById(String.valueOf(deviceId.longValue()));
            if (vcDevice == null)
            {
                continue;
            }
            item = new CustomParticipantItem(vcDevice.getDeviceId(), null, vcDevice.getKorDeviceName(), null);
            items.add(item);
        }

        ContentCheckView view = new ContentCheckView(getContext(), items);
        view.setCheckBoxVisibility(false);
        String title = getString(R.string.st_conference_room_already_in_use_and_cannot_be_invited);
        String content = getString(R.string.st_start_except_vc_device);
        view.setContents(title + content);

        TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle(com.lansabex.docviewer.R.string.st_scheduled_meeting_modify);
        dialog.setCustomContent(view);
        dialog.setContentMargins(
                (int)DeviceUtils.dpToPx(24.0f),
                (int)DeviceUtils.dpToPx(24.0f),
                (int)DeviceUtils.dpToPx(24.0f),
                (int)DeviceUtils.dpToPx(24.0f)
        );
        dialog.setOkListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String channelId = buildResult.getString("channelId");
                long chatroomId = buildResult.getLong("chatroomId", 0);
                String acAuthYn = buildResult.getString("acAuthYn");
                String vcAuthYn = buildResult.getString("vcAuthYn");
                int maxActorCnt = buildResult.getInt("maxActorCnt");
                ArrayList<Integer> deviceIdList = buildResult.getIntegerArrayList("vcDeviceIdList");
                String immediatelyStartYn = buildResult.getString("immediatelyStartYn");

                String atomStart = buildResult.getString("startTime");
                String alarmBeforeStartYn = buildResult.getString("alarmBeforeStartYn");
                String acCallYn = buildResult.getString("acCallYn");

                ArrayList<Integer> validDeviceIdList = new ArrayList<>();
                // The filtered list is built only when the sizes differ. Requested [5,7,9] with 7
                // in use gives [5,9]. Requested [5,7] with both in use and found gives equal
                // sizes, so the request is resent with no devices.
                if (deviceIdList.size() != items.size())
                {
                    for (int deviceId : deviceIdList)
                    {
                        // 현재 사용중 이면 빈 대회의실만 초대
                        if (!vcDeviceIdList.contains((long)deviceId))
                        {
                            validDeviceIdList.add(deviceId);
                        }
                    }
                }
                presenter.requestModifyVChat(channelId, chatroomId, acAuthYn, vcAuthYn, maxActorCnt,
                        validDeviceIdList, atomStart, alarmBeforeStartYn, acCallYn, immediatelyStartYn);
            }
        });
        // Cancel adds nothing beyond the dialog's own handling, and progress was already dismissed
        // above.
        dialog.setCancelListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        dialog.show();
    }

    private VcDevice findDeviceById(String deviceId)
    {
        // A linear search by exact string match, so "7" matches 7 but "007" does not.
        for (VcDevice item : devices)
        {
            if (item.getDeviceId().equals(deviceId))
            {
                return item;
            }
        }
        return null;
    }
}
