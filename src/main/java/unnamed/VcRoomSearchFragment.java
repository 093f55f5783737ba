/*
 * Screen for choosing a conference-room device by number, either typed or read from a QR code, and
 * returning it to the calling activity. The camera decodes one QR code at a time. A scan result,
 * the Enter key, the IME search action and the search button each parse the field as an integer
 * and ask the presenter for device info, with a start time chosen by mode. The presenter's
 * callbacks move to the UI thread: a status-0 device is returned at once, status 1 may offer a
 * dialog to override conflicting bookings, and failures show an error. autoSearchEnabled records
 * whether the latest lookup came from a scan, which is one of the conditions for the override
 * dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatVcDeviceInfoResponseEntry;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.mysinglesquare.widget.MainClearableEditText;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class VcRoomSearchFragment extends Fragment implements VChatDeviceCallback {
    public static final String TAG = VcRoomSearchFragment.class.getSimpleName();
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Any edit makes the previous lookup stale, so this clears the error and the shown
            // room name, and enables search only for non-empty text; it fires for programmatic
            // setText calls as well as typing.
            VcRoomSearchFragment.this.hideErrorMessage();
            VcRoomSearchFragment.this.roomNameView.setText("");
            VcRoomSearchFragment.this.searchButton.setEnabled(charSequence.length() > 0);
            // decodeSingle delivers only one result, so each edit arms a fresh scan.
            VcRoomSearchFragment.this.startDecoding();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    public String channelId;
    public TwoButtonDialog confirmDialog;
    public LoadingDialog loadingDialog;
    public TextView errorMsgView;
    /**
     * One of OUT_MEETING, IN_MEETING or OUT_MEETING_NOW, read from the arguments; any other value
     * makes requestRoomInfo send no request.
     */
    public String mode;
    public VcDeviceInfoPresenter presenter;
    public ImageButton searchButton;
    public MainClearableEditText roomNoEdit;
    public TextView guideMsgView;
    public TextView roomNameView;
    public CompoundBarcodeView barcodeView;
    public CaptureManager captureManager;
    public RelativeLayout searchArea;
    /**
     * Sent unchanged as the start time, but only in OUT_MEETING mode.
     */
    public String startTime;
    public View rootView;
    public boolean isInstantVc = false;
    /**
     * Device from the latest lookup; set to null wherever it cannot be returned, and read by the
     * conflict dialog's OK handler.
     */
    public VcDevice selectedDevice;
    /**
     * Set true only by a scan result and false by every manual search, so it is true for a lookup
     * only when a QR code started it.
     */
    public boolean autoSearchEnabled = true;

    public com.journeyapps.barcodescanner.BarcodeCallback barcodeCallback = new com.journeyapps.barcodescanner.BarcodeCallback() {
        @Override
        public void possibleResultPoints(List<ResultPoint> list) {
        }

        @Override
        public void barcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
            // Sets the field first, which fires the text watcher to clear the room name and re-arm
            // scanning. The lookup therefore comes after, and is marked as scan-started so a
            // booked room can offer the override dialog.
            String trim = result.getText().trim();
            if (trim != null && VcRoomSearchFragment.this.roomNoEdit != null) {
                VcRoomSearchFragment.this.roomNoEdit.setText(trim);
                VcRoomSearchFragment.this.hideErrorMessage();
                VcRoomSearchFragment.this.setSoftInputVisible(false);
                VcRoomSearchFragment.this.autoSearchEnabled = true;
                VcRoomSearchFragment.this.requestRoomInfo();
                VcRoomSearchFragment.this.roomNoEdit.setSelection(VcRoomSearchFragment.this.roomNoEdit.getText().length());
            }
        }
    };

    /**
     * Keys stored here are the ones onCreateView reads back, so the two must match.
     */
    public static VcRoomSearchFragment newInstance(String channelId, String startTime, String mode, boolean isInstantVc) {
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putString("startTime", startTime);
        bundle.putString("mode", mode);
        bundle.putBoolean("isInstantVc", isInstantVc);
        VcRoomSearchFragment qrReaderFragment = new VcRoomSearchFragment();
        qrReaderFragment.setArguments(bundle);
        return qrReaderFragment;
    }

    /**
     * Clears the field and hides the keyboard, then returns false so the back press is reported as
     * not consumed.
     */
    public boolean handleBackPress() {
        MainClearableEditText mainClearableEditText = this.roomNoEdit;
        if (mainClearableEditText != null) {
            mainClearableEditText.setText("");
        }
        setSoftInputVisible(false);
        return false;
    }

    /**
     * Returns the device as a one-element parcelable list under ARG_ADDED_DEVICES. ARG_IS_FORCED
     * is added only when the user accepted overriding bookings, and the fragment must still have
     * an activity here.
     */
    public final void setResultAndFinish(VcDevice device, boolean isConferenceAdded) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(device);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("ARG_ADDED_DEVICES", arrayList);
        if (isConferenceAdded) {
            intent.putExtra("ARG_IS_FORCED", true);
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Trimmed text must parse as an int. For example, "12a", or "99999999999" (which is above
     * Integer.MAX_VALUE), fails parseInt and shows the invalid-room message with no request sent.
     * The start time sent depends on mode: the stored startTime, the current epoch milliseconds,
     * or the current time plus 20000 ms.
     */
    public final void requestRoomInfo() {
        String trim = this.roomNoEdit.getText().toString().trim();
        int seqNo = 0;
        try {
            seqNo = Integer.parseInt(trim);
        } catch (Exception e) {
            TestLog.logDebug("getDeviceName() e : " + e.getMessage(), TAG);
            showInvalidRoom();
            return;
        }
        switch (this.mode) {
            case "OUT_MEETING":
                presenter.requestVcDeviceInfo(seqNo, this.channelId, this.startTime);
                break;
            case "IN_MEETING":
                presenter.requestVcDeviceInfo(seqNo, this.channelId, Long.toString(new GregorianCalendar().getTimeInMillis()));
                break;
            case "OUT_MEETING_NOW":
                // start time 20 seconds from now
                presenter.requestVcDeviceInfo(seqNo, this.channelId, Long.toString(System.currentTimeMillis() + 20000));
                break;
            default:
                break;
        }
    }

    private void handleRoomError(String extraMessage) {
        selectedDevice = null;

        // Only a message containing BVI-200134 ends the screen with the reserved-room toast; a
        // null, empty or other message just shows the invalid-room text.
        if (TextUtils.isEmpty(extraMessage) || !extraMessage.contains("BVI-200134")) {

            showInvalidRoom();
        } else {

            Toast.makeText(MainApplication.getInstance3(), R.string.reserved_message_error, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    public final void hideErrorMessage() {
        this.errorMsgView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the first device in the response is used. A null response, a null list or an empty list
     * falls through to onDeviceError(null), which shows the invalid-room message.
     */
    private void handleDeviceInfo(VChatVcDeviceInfoResponseEntry response) {
        if (response != null) {
            List<VChatVcDeviceInfoResponseEntry.VcDeviceInfo> list = response.devices;
            if (list != null) {
                if (list.size() > 0) {
                    selectedDevice = new VcDevice(response.devices.get(0));


                    // A Korean locale shows the Korean device name, and any other locale shows the
                    // English one.
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko")) {
                        setRoomName(selectedDevice.getKorDeviceName());
                    } else {
                        setRoomName(selectedDevice.getEngDeviceName());
                    }
                    // Status 0 returns the device at once. Statuses 1 and 2 clear selectedDevice
                    // and show an OK sheet, unless status 1 qualifies for the override dialog. Any
                    // other status keeps the device selected and only shows its name.
                    if (selectedDevice.getStatus() == 0) {
                        setResultAndFinish(selectedDevice, false);
                    } else if (selectedDevice.getStatus() == 1) {
                        boolean hasForceVcJoinAuth = ((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_FORCE_VC_JOIN)).equalsIgnoreCase("YES");
                        Logger2.logWarning("hasForceVcJoinAuth : " + hasForceVcJoinAuth, TAG);
                        // The override dialog needs all four conditions: the force-join policy
                        // equal to YES in any case, an instant VC, a lookup started by a scan, and
                        // at least one scheduled conference on the device. selectedDevice is kept
                        // so that OK can return it.
                        if (hasForceVcJoinAuth && isInstantVc && autoSearchEnabled && response.devices.get(0).conferenceList != null && !response.devices.get(0).conferenceList.isEmpty()) {
                            ArrayList arrayList = new ArrayList();
                            for (VChatVcDeviceInfoResponseEntry.ScheduledConferenceEntry scheduledConferenceEntry : response.devices.get(0).conferenceList) {
                                arrayList.add(new ScheduledConference(scheduledConferenceEntry));
                            }
                            showConflictDialog(arrayList);
                            return;
                        }
                        selectedDevice = null;
                        MessageBottomSheetDialog.showOkDialog(this, CommonUtils.getStringSafe(getActivity(), R.string.st_invite_conference_room), CommonUtils.getStringSafe(getActivity(), R.string.st_conference_room_is_already_in_use), true);

                    } else if (selectedDevice.getStatus() == 2) {
                        selectedDevice = null;
                        MessageBottomSheetDialog.showOkDialog(this, CommonUtils.getStringSafe(getActivity(), R.string.st_invite_conference_room), CommonUtils.getStringSafe(getActivity(), R.string.st_not_available_due_to_company_security_policy), true);
                    }


                    // Skips the error call below, which is reached only when no device came back.
                    return;
                }
            }
        }
        onDeviceError(null);

    }

    /**
     * Scanning stops while the dialog is up. OK returns the selected device with the forced flag,
     * and Cancel discards it and restarts scanning. Any dialog already showing is dismissed first
     * so that only one is visible, and onResume will not restart scanning behind it.
     */
    public final void showConflictDialog(List<ScheduledConference> list) {
        barcodeView.getBarcodeView().stopDecoding();
        ReservedMeetingListView reservedMeetingListView = new ReservedMeetingListView(getContext(), list);
        reservedMeetingListView.setContents(getString(R.string.st_booked_conference_room_tap_ok_existing_conference_schedule_will_be_canceled));
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new TwoButtonDialog(getActivity());
        confirmDialog.setTitle(R.string.st_invite_conference_room);
        confirmDialog.setCustomContent(reservedMeetingListView);
        // A 24 dp margin on every side, converted to pixels and truncated to int.
        confirmDialog.setContentMargins((int) DeviceUtils.dpToPx(24.0f), (int) DeviceUtils.dpToPx(24.0f), (int) DeviceUtils.dpToPx(24.0f), (int) DeviceUtils.dpToPx(24.0f));
        confirmDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VcRoomSearchFragment.this.setResultAndFinish(VcRoomSearchFragment.this.selectedDevice, true);
            }
        });
        confirmDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VcRoomSearchFragment.this.selectedDevice = null;
                VcRoomSearchFragment.this.confirmDialog.dismiss();
                VcRoomSearchFragment.this.startDecoding();
            }
        });
        confirmDialog.show();
    }

    /**
     * Does nothing before the field exists. Showing targets the inner clearable_text1 view with
     * SHOW_FORCED; hiding uses the field's window token.
     */
    public void setSoftInputVisible(boolean visible) {
        if (this.roomNoEdit != null) {
            TestLog.logDebug("showSIP : " + visible, TAG);
            InputMethodManager inputMethodManager = (InputMethodManager) CommonApplication.getAppContext().getSystemService("input_method");
            if (visible) {
                inputMethodManager.showSoftInput(this.roomNoEdit.findViewById(R.id.clearable_text1), InputMethodManager.SHOW_FORCED);
            } else {
                inputMethodManager.hideSoftInputFromWindow(this.roomNoEdit.getWindowToken(), 0);
            }
        }
    }

    /**
     * Looks up a number supplied from outside as a manual entry, so the override dialog is never
     * offered. For 42, the field shows "42" and the cursor ends at 2. Scanning is stopped first,
     * but setText fires the text watcher, which re-arms single-shot decoding.
     */
    public void setRoomNumber(int roomNumber) {
        String roomNumberText = Integer.toString(roomNumber);
        if (this.roomNoEdit != null) {
            this.barcodeView.getBarcodeView().stopDecoding();
            this.roomNoEdit.setText(roomNumberText);
            hideErrorMessage();
            this.autoSearchEnabled = false;
            requestRoomInfo();
            this.roomNoEdit.setSelection(roomNumberText.length());
        }
    }

    /**
     * Defers handling to the UI thread, because it updates views, opens dialogs and may finish the
     * activity.
     */
    @Override
    public void onDeviceInfoResponse(VChatVcDeviceInfoResponseEntry response) {
        RunOnUiThread.runOnUiThread(() -> {
            handleDeviceInfo(response);
        });
    }

    public void focusRoomNo() {
        FrameLayout roomNoEdit = this.roomNoEdit;
        if (roomNoEdit != null) {
            roomNoEdit.requestFocus();
        }
    }

    public final void setRoomName(String deviceName) {
        this.roomNameView.setText(deviceName);
    }

    public final void showInvalidRoom() {
        this.errorMsgView.setText(R.string.st_invalid_conference_room);
        this.errorMsgView.setVisibility(View.VISIBLE);
        this.roomNameView.setText("");
    }

    /**
     * Stops any pending decode before arming a new single-shot one, so the next QR code read
     * reaches barcodeCallback once and this must be called again to keep scanning.
     */
    public final void startDecoding() {
        this.barcodeView.getBarcodeView().stopDecoding();
        this.barcodeView.decodeSingle(this.barcodeCallback);
    }

    /**
     * True only while an activity hosts the fragment and it is neither being removed nor detached.
     */
    @Override
    public boolean isAttached() {
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    /**
     * handleDeviceInfo also calls this directly with null when no device came back; in either case
     * handling runs on the UI thread.
     */
    @Override
    public void onDeviceError(String msg) {
        RunOnUiThread.runOnUiThread(() -> {
            handleRoomError(msg);
        });
    }

    /**
     * Reads the arguments, inflates the layout, then wires the field, the search button, the QR
     * scanner and the presenter.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final RelativeLayout layout;
        if (getArguments() != null) {
            channelId = getArguments().getString("channelId");
            startTime = getArguments().getString("startTime");
            mode = getArguments().getString("mode");
            isInstantVc = getArguments().getBoolean("isInstantVc");
        }
        rootView = layoutInflater.inflate(R.layout.fragment_qr_reader, viewGroup, false);
        layout = (RelativeLayout) rootView.findViewById(com.lansabex.docviewer.R.id.container);
        layout.setBackgroundResource(R.drawable.transparent_selector);
        // DPAD up or down on key-down moves focus to the room number field and consumes
        // the event.
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if ((keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                VcRoomSearchFragment.this.focusRoomNo();
                return true;
            }
        });
        // Without an activity, the view is returned before the dialogs, listeners, scanner and
        // presenter are set up, so those fields stay null.
        if (getActivity() == null) {
            return rootView;
        }
        loadingDialog = new LoadingDialog(getActivity());
        rootView.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VcRoomSearchFragment.this.getActivity().finish();
            }
        });
        guideMsgView = (TextView) rootView.findViewById(R.id.tv_add_guide_msg);
        guideMsgView.setTextColor(ColorUtil.getColor(guideMsgView.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
        roomNameView = (TextView) rootView.findViewById(R.id.tv_room_name);
        roomNameView.setTextColor(ColorUtil.getColor(roomNameView.getContext(), com.lansabex.docviewer.R.color.skin_text_color));
        errorMsgView = (TextView) rootView.findViewById(R.id.tv_error_msg);
        searchArea = (RelativeLayout) rootView.findViewById(R.id.rl_search_area);
        searchArea.setBackgroundColor(ColorUtil.getColor(searchArea.getContext(), com.lansabex.docviewer.R.color.color_fafafa_282a2a));
        roomNoEdit = (MainClearableEditText) rootView.findViewById(R.id.et_room_no);
        roomNoEdit.setFilters(new InputFilter[]{new MaxLengthToastFilter(getActivity(), 30)});
        // The search action matches the one handled in onEditorAction.
        roomNoEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        roomNoEdit.setHintAndIcon(CommonUtils.getStringSafe(getActivity(), R.string.st_room_number), false);
        roomNoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        roomNoEdit.addTextChangedListener(textWatcher);
        // Back on an empty field drops focus but is not consumed. Enter or numpad Enter
        // on non-empty text starts a search and is consumed.
        roomNoEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        if (roomNoEdit.getText().length() != 0) {
                            setSoftInputVisible(false);
                            autoSearchEnabled = false;
                            requestRoomInfo();
                            return true;
                        }
                    }
                } else if (VcRoomSearchFragment.this.roomNoEdit.getText().length() == 0) {
                    VcRoomSearchFragment.this.roomNoEdit.clearFocus();
                }
                return false;
            }
        });

        roomNoEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action with non-empty text starts a lookup.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || roomNoEdit.getText().length() == 0) {
                    return false;
                }
                setSoftInputVisible(false);
                VcRoomSearchFragment.this.autoSearchEnabled = false;
                requestRoomInfo();
                return true;
            }
        });
        // The watcher is detached while clearing, so a clear does not hide the error, reset the
        // room name, update the search button or re-arm scanning; it is attached again afterward.
        roomNoEdit.setClearButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VcRoomSearchFragment.this.roomNoEdit != null) {
                    VcRoomSearchFragment.this.roomNoEdit.removeTextChangedListener(VcRoomSearchFragment.this.textWatcher);
                    VcRoomSearchFragment.this.roomNoEdit.setText("");
                    VcRoomSearchFragment.this.roomNoEdit.clearFocus();
                    VcRoomSearchFragment.this.roomNoEdit.addTextChangedListener(VcRoomSearchFragment.this.textWatcher);
                }
            }
        });
        roomNoEdit.setVisibility(View.VISIBLE);
        searchButton = (ImageButton) rootView.findViewById(R.id.ib_search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestLog.logDebug("mBtnSearch onclick", VcRoomSearchFragment.TAG);
                // Does nothing for empty text, even though the watcher normally keeps the button
                // disabled then.
                if (roomNoEdit.getText().length() != 0) {
                    setSoftInputVisible(false);
                    VcRoomSearchFragment.this.autoSearchEnabled = false;
                    VcRoomSearchFragment.this.requestRoomInfo();
                }
            }
        });
        // Sets the starting enabled state; after this, the text watcher keeps it in step with the
        // field.
        searchButton.setEnabled(roomNoEdit.getText().length() > 0);
        searchButton.setImageResource(R.drawable.qr_icon_search_selector);

        searchButton.setBackgroundResource(R.drawable.view_item_selector);
        barcodeView = (CompoundBarcodeView) rootView.findViewById(R.id.cbv_barcode_view);
        barcodeView.setStatusText("");
        // Restricts decoding to QR codes only.
        com.journeyapps.barcodescanner.DefaultDecoderFactory qrDecoderFactory = new com.journeyapps.barcodescanner.DefaultDecoderFactory(Arrays.asList(new BarcodeFormat[]{BarcodeFormat.QR_CODE}));
        barcodeView.getBarcodeView().setDecoderFactory(qrDecoderFactory);
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VcRoomSearchFragment.this.startDecoding();
            }
        });
        // Lifecycle calls to the capture manager are made from onResume, onPause and onDestroyView
        // below.
        captureManager = new CaptureManager(getActivity(), barcodeView);
        presenter = new VcDeviceInfoPresenterImpl(this);
        return rootView;
    }

    /**
     * Releases camera capture, then drops the dialog and presenter references along with the view.
     */
    @Override
    public void onDestroyView() {
        captureManager.onDestroy();
        loadingDialog = null;
        presenter = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        captureManager.onPause();
        super.onPause();
    }

    /**
     * Hides the keyboard and any old error, then re-arms scanning unless the conflict dialog is
     * still showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        setSoftInputVisible(false);
        captureManager.onResume();
        hideErrorMessage();
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            startDecoding();
        }
    }

    /**
     * Calls the superclass only when an activity is present, so no fragment state is saved
     * otherwise.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        TestLog.logDebug("onSaveInstanceState", TAG);
        if (getActivity() != null) {
            super.onSaveInstanceState(bundle);
        }
    }
}
