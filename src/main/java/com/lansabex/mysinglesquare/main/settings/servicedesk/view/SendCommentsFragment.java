/*
 * Runs a feedback form where the user picks a device and a category, types a message, and sends it
 * as a service desk request whose subject is built from those picks. onCreateView binds the views
 * and routes all clicks through onClick. That opens the bottom-sheet pickers, which update the
 * selected indices and labels, or calls sendComments. The text watcher enables the send button
 * only while the trimmed message is non-empty. The request is given the handler and the what code
 * 1; the handler turns a BlueHttpTextResponseEntry into a success sheet, or into a toast plus an
 * error sheet. Only the category index survives recreation, and region comes from the "region"
 * argument read in onCreate.
 */
package com.lansabex.mysinglesquare.main.settings.servicedesk.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.settings.servicedesk.view.SendCommentsDialogs.SendCommentsType;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.BaseToolbarFragment;
import unnamed.CommonUtils;
import unnamed.ColorUtil;
import unnamed.InputLengthFilter;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.ModuleManager;
import unnamed.ToastUtil;
import unnamed.ToolbarUtils;

/**
 * Implements OnClickListener itself, so setClickListeners can point all four clickable views at
 * the single onClick switch keyed by view id.
 */
public class SendCommentsFragment extends BaseToolbarFragment implements View.OnClickListener {
    public static final String TAG = SendCommentsFragment.class.getSimpleName();

    public ImageView backButton;

    public TextView sendButton;

    public CopyPasteEditText messageEdit;

    public ConstraintLayout deviceContainer;
    public ConstraintLayout categoryContainer;
    public TextView deviceTypeText;
    public TextView categoryTypeText;
    public String deviceName;

    public MessageBottomSheetDialog bottomSheetDialog;

    /**
     * Static and not final, so the value is shared by every instance; onCreateView uses it for
     * setMaxLength, for the toast text and for the InputLengthFilter.
     */
    public static int maxMessageLength = 10000;

    /**
     * Index into the order returned by getCategoryOptions (0 GENERAL, 1 ERROR, 2 ENHANCEMENT, 3
     * ETC); it preselects the picker row and is the only selection written to the saved state.
     */
    public int selectedCategory = 0;
    /**
     * Index into getDeviceOptions (0 MOBILE, 1 PC); it is not saved, so a recreated fragment falls
     * back to 0 and to the mobile deviceName set in bindViews.
     */
    public int selectedDevice = 0;

    /**
     * Mirrors the enabled state the text watcher gives the send button.
     */
    public boolean isSendEnabled;

    /**
     * Uppercased "region" argument set in onCreate and passed as the last argument of
     * requestServiceDeskSendQNA.
     */
    public String region; // 지역
    public View rootView;

    /**
     * TEXT CHANGE LISTENER
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Trims before measuring, so a message of only spaces counts as empty: "   " gives len 0,
        // and the button is disabled and dimmed to alpha 0.3.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                int len = s.toString().trim().length();
                if (sendButton != null) {
                    if (len > 0) {
                        isSendEnabled = true;

                        // The 1.0 and 0.3 alpha pair matches the disabled starting state that
                        // bindViews sets.
                        sendButton.setEnabled(true);
                        sendButton.setAlpha(1.0f);
                    } else {
                        isSendEnabled = false;

                        sendButton.setEnabled(false);
                        sendButton.setAlpha(0.3f);
                    }
                }
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, TAG);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Bound to the main looper so the result handling can touch views and dialogs whatever thread
     * posts the message; it does nothing once the host activity is gone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (getHostActivity() == null) {
                return;
            }
            BlueHttpTextResponseEntry entry = null;

            // Only what code 1 is acted on, matching the code sendComments passes; a null entry is
            // ignored.
            if (msg.what == 1) {
                entry = (BlueHttpTextResponseEntry) msg.obj;
                if (entry != null) {
                    // Success needs both a successful connection and a result code other than
                    // ERROR; anything else takes the failure branch.
                    if (entry.isConnectionSuccess() && entry.getHttpResultCode() != HttpResultCode.ERROR) {
                        try {
                            CommonUtils.hideKeyboardForFocus(getHostActivity());
                            // Hides the keyboard first, then shows the sent sheet, whose button
                            // pops this fragment off the parent back stack.
                            bottomSheetDialog = SendCommentsDialogs.showResultDialog(getContext(), getChildFragmentManager(), SendCommentsType.EMAIL_SENT, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getParentFragmentManager().popBackStack();
                                }
                            });
                        } catch (Exception e) {
                            if (Logger2.isErrorEnabled()) {
                                Logger2.logException(e, TAG);
                            }
                        }
                    } else {
                        if (getHostActivity() != null) {
                            try {
                                // On failure, shows a toast with the no-network title and a
                                // SERVER_ERROR sheet whose button adds no action of its own.
                                ToastUtil.postFilledToast(getContext(), getString(R.string.settings_no_network_title));
                                bottomSheetDialog = SendCommentsDialogs.showResultDialog(getContext(), getChildFragmentManager(), SendCommentsType.SERVER_ERROR, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                            } catch (Exception e) {
                                if (Logger2.isErrorEnabled()) {
                                    Logger2.logException(e, TAG);
                                }
                            }
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The list order defines the indices used by setCategory, selectedCategory and the restore
     * lookup in onCreateView; reordering it breaks all three.
     */
    public final SendCommentsType[] getCategoryOptions() {
        List<SendCommentsType> list = new ArrayList<>();
        list.add(SendCommentsType.GENERAL);
        list.add(SendCommentsType.ERROR);
        list.add(SendCommentsType.ENHANCEMENT);
        list.add(SendCommentsType.ETC);
        return list.toArray(new SendCommentsType[list.size()]);
    }

    /**
     * The order must match the indices setDevice assigns: MOBILE 0, PC 1.
     */
    public final SendCommentsType[] getDeviceOptions() {
        List<SendCommentsType> list = new ArrayList<>();
        list.add(SendCommentsType.MOBILE);
        list.add(SendCommentsType.PC);
        return list.toArray(new SendCommentsType[list.size()]);
    }

    /**
     * Must run before setClickListeners and setCategory, which dereference these fields.
     * deviceName starts as the mobile string to agree with selectedDevice 0, and send starts
     * disabled because the field starts empty.
     */
    public final void bindViews(View view) {
        backButton = view.findViewById(R.id.back);
        sendButton = view.findViewById(R.id.send);
        messageEdit = view.findViewById(R.id.message_edit);

        deviceContainer = (ConstraintLayout) view.findViewById(R.id.device_container);
        categoryContainer = view.findViewById(R.id.catagory_container);
        deviceTypeText = view.findViewById(R.id.device_type);
        categoryTypeText = view.findViewById(R.id.catagory_type);

        deviceName = CommonUtils.getStringSafe(getHostActivity(), R.string.setting_send_comments_device_mobile);

        sendButton.setAlpha(0.3f);
        sendButton.setEnabled(false);
    }

    /**
     * 이메일 전송
     */
    public void sendComments() {
        try {
            // Supplies the email id appended to the subject.
            ILifeCycleModule MC = ModuleManager.getInstance().getLifeCycleModule();
            String subject = "";

            // Subject format is "[device][category] KnoxMessenger version emailId": device label
            // D, category label G, version 2.0 and id u give "[D][G] KnoxMessenger 2.0 u".
            if (deviceName != null && categoryTypeText != null && categoryTypeText.getText() != null) {
                 subject = "[" + deviceName + "][" + categoryTypeText.getText().toString() + "] KnoxMessenger " + AppConfig.versionName + " " + MC.getEmailId();
            } else {
                 // When a label is missing, the subject falls back to the default mobile and
                 // general strings.
                 subject = "[" + CommonUtils.getStringSafe(getHostActivity(), R.string.setting_send_comments_device_mobile) + "][" + CommonUtils.getStringSafe(getHostActivity(),R.string.setting_send_comments_general) + "] KnoxMessenger " + AppConfig.versionName + " " + MC.getEmailId();
            }

            // Checks the untrimmed text for emptiness; whitespace-only input is kept out because
            // the watcher leaves the send button disabled for it.
            if (messageEdit != null && !messageEdit.getText().toString().equalsIgnoreCase("")) {
                    // The what value 1 matches the only case handleMessage handles.
                    ModuleManager.getInstance().getMessagingModule().requestServiceDeskSendQNA(handler, 1, subject, messageEdit.getText().toString(), region);
            } else {
                ToastUtil.postFilledToast(getContext(), "Enter email");
            }
        } catch (Exception e) {
            // Any exception here is logged without the isErrorEnabled check used elsewhere.
            Logger2.logException(e, TAG);
        }
    }

    /**
     * Maps each category type to its getCategoryOptions index and shows its title; device types
     * hit the default and change nothing.
     */
    public final void setCategory(SendCommentsType type) {
        switch(type) {
            case GENERAL: {
                selectedCategory = 0;
                categoryTypeText.setText(type.getTitle());
                break;
            }
            case ERROR: {
                selectedCategory = 1;
                categoryTypeText.setText(type.getTitle());
                break;
            }
            case ENHANCEMENT: {
                selectedCategory = 2;
                categoryTypeText.setText(type.getTitle());
                break;
            }
            case ETC: {
                selectedCategory = 3;
                categoryTypeText.setText(type.getTitle());
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void setClickListeners() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        deviceContainer.setOnClickListener(this);
        categoryContainer.setOnClickListener(this);
    }

    /**
     * Also replaces deviceName, which sendComments puts in the subject; category types are
     * ignored.
     */
    public final void setDevice(SendCommentsType type) {
        switch(type) {
            case MOBILE: {
                selectedDevice = 0;
                deviceName = CommonUtils.getStringSafe(getHostActivity(), R.string.setting_send_comments_device_mobile);
                deviceTypeText.setText(type.getTitle());
                break;
            }
            case PC: {
                selectedDevice = 1;
                deviceName = CommonUtils.getStringSafe(getHostActivity(), R.string.setting_send_comments_device_pc);
                deviceTypeText.setText(type.getTitle());
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Passes the current index so the sheet can preselect it. Each option view's tag holds its
     * SendCommentsType, which is passed to setCategory. The sheet is kept in bottomSheetDialog so
     * onPause can dismiss it.
     */
    public final void showCategoryPicker() {
        SendCommentsType[] options = getCategoryOptions();
        bottomSheetDialog = SendCommentsDialogs.showDeviceSelectionSheet(getContext(), getChildFragmentManager(),
                getContext().getString(R.string.setting_send_comments_category),
                options,
                selectedCategory,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setCategory((SendCommentsType) view.getTag());
                    }
                });
    }

    /**
     * Same flow as the category picker, over the two device options, feeding setDevice.
     */
    public final void showDevicePicker() {
        SendCommentsType[] options = getDeviceOptions();
        bottomSheetDialog = SendCommentsDialogs.showDeviceSelectionSheet(getContext(), getChildFragmentManager(),
                getContext().getString(R.string.setting_send_comments_device),
                options,
                selectedDevice,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setDevice((SendCommentsType) view.getTag());
                    }
                });
    }

    /**
     * The bundle must carry a "region" string, because onCreate uppercases it without a null
     * check.
     */
    public static SendCommentsFragment newInstance(Bundle bundle) {
        SendCommentsFragment fragment = new SendCommentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send: {
                sendComments();
                break;
            }
            case R.id.back: {
                getParentFragmentManager().popBackStack();
                break;
            }
            case R.id.device_container: {
                showDevicePicker();
                break;
            }
            case R.id.catagory_container: {
                showCategoryPicker();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads region only while a host activity exists; the arguments must be present and hold a
        // "region" string.
        if (getHostActivity() != null) {
            Bundle b = getArguments();
            Intent intent = new Intent(getHostActivity().getIntent());
            region = b.getString("region").toUpperCase();
        }

        // Restores the category index under the same "selectCategory" key that onSaveInstanceState
        // writes.
        if (savedInstanceState != null) {
            try {
                selectedCategory = savedInstanceState.getInt("selectCategory");
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_service_desk_send_comments_v2, container, false);

        bindViews(rootView);
        setClickListeners();

        // Brings the category label back in line with a restored index.
        if (selectedCategory != 0) {
            setCategory(getCategoryOptions()[selectedCategory]);
        }

        // The same limit also goes into the toast text and into the InputLengthFilter below.
        messageEdit.setMaxLength(maxMessageLength);
        messageEdit.addTextChangedListener(textWatcher);

        ToolbarUtils.applyEditTextStyle(messageEdit, ColorUtil.getColor(getContext(), R.color.color_2a82f0_559bf3));

        // The length filter and its formatted toast, such as the max-length string with 10000, are
        // installed only while a host activity is available.
        if (getHostActivity() != null) {
            String toastText = String.format(CommonUtils.getStringSafe(getHostActivity(), R.string.toast_text_max_Length_max_d), maxMessageLength);
            messageEdit.setFilters(new InputFilter[]{new InputLengthFilter(getHostActivity(), toastText, maxMessageLength)});
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses whichever picker or result sheet was shown last, so it is not left open over a
        // paused screen.
        if( bottomSheetDialog != null )
            bottomSheetDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Uses the key that onCreate reads back.
            outState.putInt("selectCategory", selectedCategory);
        } catch(Exception e) {
            Logger2.logException(e, TAG);
        }

        super.onSaveInstanceState(outState);
    }
}
