/*
 * Consent screen for the disclaimer, on which the collection-and-use-of-data box is the one choice
 * left to the user: the terms, privacy and service-notification boxes start checked, and the terms
 * and service-notification rows are hidden. updateButtons enables accepting once the three
 * required boxes are checked. Accepting records service consent; in sign-up mode the check states
 * go back to the calling activity with result code 3, otherwise they are posted through the life
 * cycle module and the main-thread handler reacts to the response. The data-use choice is saved as
 * previewCheckState and applied again once the toolbar menu exists.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.DisclaimerActivity;
import com.lansabex.squaremessenger.R;

public class DisclaimerFragment extends DeviceRegistrationFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Also used as the fragment tag when dialogs are shown.
     */
    public final String logTag = DisclaimerFragment.class.getSimpleName();
    public CustomLoadingView loadingView;

    public Button acceptButton;
    public Button cancelButton;
    public CheckBox agreeAllBox;
    public CheckBox termsCheckBox;
    public CheckBox cudCheckBox;
    public CheckBox privacyPolicyBox;
    public CheckBox serviceNotificationBox;
    public TextView collectionLinkView;
    public ImageButton cudCheckButton;

    public LinearLayout collectionUseOfDataLayout;
    public TextView cudTextView;
    public LinearLayout termsLayout;
    public LinearLayout serviceNotificationLayout;
    /**
     * Obtained in onCreate; stays null if that lookup throws.
     */
    public ILifeCycleModule lifeCycleModule4 = null;

    public boolean isSignUp;
    public MenuItem okMenuItem;

    /**
     * Set from saved state in onCreate, then applied and reset to 0 in onToolbarMenuCreated.
     */
    public int previewCheckState = 0;          // 0 : nothing restored, 1 : checked, 2 : unchecked
    /**
     * Mirrors the data-use choice for onSaveInstanceState and also serves as the guard that
     * onCheckedChanged tests.
     */
    public boolean previewChecked;

    @Override
    public void onToolbarMenuCreated(Menu menu) {
        // Looked up and hidden here, before the restore below, so updateButtons can show it once
        // the required boxes are checked.
        okMenuItem = menu.findItem(R.id.menu_ok);
        okMenuItem.setVisible(false);

        super.onToolbarMenuCreated(menu);

        // Re-applies the restored data-use choice with the same view changes a tap makes in
        // onClick.
        if (previewCheckState == 1) {
            previewChecked = true;
            cudCheckButton.setSelected(true);
            cudCheckBox.setChecked(true);
            cudTextView.setTextColor(Color.parseColor("#305cb8"));

            updateButtons(true);
        } else if (previewCheckState == 2) {
            previewChecked = false;
            cudCheckButton.setSelected(false);
            cudCheckBox.setChecked(false);
            cudTextView.setTextColor(ThemeUtils.getThemeColor(cudTextView.getContext(), R.attr.MainTextColor_1));

            updateButtons(false);
        }

        // Cleared so a later menu rebuild does not apply the restored state again.
        previewCheckState = 0;
    }

    /**
     * A false argument first disables accepting, then the result is worked out again from the
     * three required boxes. Example: terms, data-use and privacy checked but service notification
     * unchecked gives accept enabled and agree-all unchecked. If the argument is false but all
     * three are still checked, the second block enables accept again.
     */
    public final void updateButtons(boolean checkBoxChecked) {
        if (!checkBoxChecked) {
            acceptButton.setEnabled(false);
            if (okMenuItem != null) {
                okMenuItem.setVisible(false);
            }
        }

        if (termsCheckBox.isChecked() && cudCheckBox.isChecked() && privacyPolicyBox.isChecked()) {
            acceptButton.setEnabled(true);
            if (okMenuItem != null) {
                okMenuItem.setVisible(true);
            }

            if (serviceNotificationBox.isChecked()) {
                agreeAllBox.setChecked(true);
            } else {
                agreeAllBox.setChecked(false);
            }
        } else {
            agreeAllBox.setChecked(false);
        }
    }

    /**
     * Five slots: index 0 keeps Java's default false, indexes 1, 2 and 4 are forced true, and
     * index 3 follows the data-use box.
     */
    public final boolean[] collectCheckStates() {
        boolean[] states = new boolean[5];
        states[4] = true;
        states[2] = true;
        states[3] = cudCheckBox.isChecked();
        states[1] = true;

        return states;
    }

    /**
     * Bound to the main looper, so the response code can touch views; message code 1 matches the
     * request code passed to callDisclaimer.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Stays empty unless the response carries its error object as a String.
                    String errorMessage = "";
                    BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry) msg.obj;
                    // Treated as a failure when there is no entry, the connection failed or the
                    // result code is ERROR.
                    if (entry == null
                            || !entry.isConnectionSuccess()
                            || entry.getHttpResultCode() == HttpResultCode.ERROR) {
                        if (entry != null) {
                            Object errorObj = entry.getHttpResponseErrorObject();
                            if (errorObj instanceof String) {
                                errorMessage = (String) errorObj;
                            }
                        }

                        // An error text containing CSI-10005 takes the same retryRegister path as
                        // success instead of showing the error dialog.
                        if (errorMessage != null && errorMessage.contains("CSI-10005")) {
                            DisclaimerFragment.this.retryRegister();
                        } else {
                            DisclaimerFragment.this.hideProgress();
                            if (getActivity() != null) {
                                MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                                dialog.setTitle(getString(R.string.auth_alert_error));
                                dialog.setFooterText(getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection));
                                dialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                // Retry sends the same POST again with freshly collected check
                                // states, and the answer returns to this handler under code 1.
                                dialog.setOkButton(getString(R.string.auth_btn_retry), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showProgress();
                                        lifeCycleModule4.callDisclaimer(handler, 1, BlueHttpTextRequestEntry.RequestMethod.POST, DisclaimerManager.buildDisclaimerEntry(collectCheckStates()));
                                    }
                                });
                                // Progress is hidden before the dialog is shown.
                                hideProgress();
                                dialog.show(getParentFragmentManager(), logTag);
                            }
                        }
                    } else {
                        // A successful response goes on through retryRegister.
                        DisclaimerFragment.this.retryRegister();
                    }

                    // Logged after either path; on success the message is empty.
                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("REQUEST_AGREE_DISCLAIMER : " + errorMessage, logTag);
                    }

                    break;
                }
            }
        }
    };

    public final void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.setting_toolbar);
        setupToolbar(toolbar, R.menu.ok_simple_menu);
        setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void hideProgress() {
        loadingView.hide();
    }

    @Override
    public void showProgress() {
        loadingView.showMessage(getResources().getString(R.string.setting_webview_please_wait));
    }

    @Override
    public void onContactsReady() {
        // Restores the backup settings, then ends the activity with RESULT_OK if it is still
        // attached.
        ProfileRestoreHelper.restoreBackupSettings();

        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.disclaimer_title);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("buttonView : " + buttonView.getId() + ", check changed : " + isChecked, logTag);
        }

        // Only the four consent boxes are handled; agree-all changes fall through. The guard skips
        // changes that onClick starts: checking the data-use box sets previewChecked to true
        // before setChecked, so this listener does nothing and onClick calls updateButtons itself.
        // Unchecking sets it to false first, so the listener runs updateButtons(false) and onClick
        // then runs it again.
        switch (buttonView.getId()) {
            case R.id.checkbox_sn:
            case R.id.checkbox_pp:
            case R.id.checkbox_tc:
            case R.id.checkbox_cud:
                if (!previewChecked) {
                    previewChecked = true;
                    updateButtons(isChecked);
                    previewChecked = false;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel only shows an information dialog; the screen stays open.
            case R.id.cancel_btn:
                String title = getResources().getString(R.string.disclaimer_alert_title);
                String msg   = getResources().getString(R.string.disclaimer_alert_content);
                String okBtn = getResources().getString(com.lansabex.docviewer.R.string.dialog_ok);
                MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                dialog.setTitle(title);
                dialog.setFooterText(msg);
                dialog.setOkButton(okBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show(getParentFragmentManager(), logTag);
                break;
            case R.id.accept_btn:
                // Service-notification consent is recorded in both modes before the mode split.
                DisclaimerManager.setAgreeService(serviceNotificationBox.isChecked());
                if (isSignUp) {
                    // onCreateView sets this row visible and nothing here hides it, so in sign-up
                    // mode the additional disclaimer flag is set.
                    if (collectionUseOfDataLayout.getVisibility() == View.VISIBLE) {
                        DisclaimerManager.setAdditionalDisclaimer(true);
                    }

                    if (getActivity() != null) {
                        try {
                            // A failure to write the file log is only logged and does not stop the
                            // result being returned.
                            FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                            logger.writeInfo("CAD", "DF OK");
                        } catch (Exception e) {
                            Logger2.logError("CAD Exception", "CAD");
                        }

                        Intent intent = new Intent();
                        intent.putExtra("data", collectCheckStates());
                        // In sign-up mode nothing is sent from here; the check states go back
                        // under "data" with result code 3.
                        getActivity().setResult(3, intent);
                        getActivity().finish();
                    }
                } else {
                    // Outside sign-up, the consent is posted now and the answer arrives in the
                    // handler under code 1.
                    showProgress();
                    lifeCycleModule4.callDisclaimer(this.handler, 1, BlueHttpTextRequestEntry.RequestMethod.POST, DisclaimerManager.buildDisclaimerEntry(collectCheckStates()));
                }
                break;
            case R.id.check_cud:
            case R.id.collection_use_of_data:
                // The image button and the whole data-use row both act as one toggle;
                // previewChecked is set before setChecked so that onCheckedChanged sees the guard.
                if (!cudCheckBox.isChecked()) {
                    previewChecked = true;
                    cudCheckButton.setSelected(true);
                    cudCheckBox.setChecked(true);
                    cudTextView.setTextColor(Color.parseColor("#305cb8"));

                    updateButtons(true);
                } else {
                    previewChecked = false;
                    cudCheckButton.setSelected(false);
                    cudCheckBox.setChecked(false);
                    cudTextView.setTextColor(ThemeUtils.getThemeColor(cudTextView.getContext(), R.attr.MainTextColor_1));

                    updateButtons(false);
                }
                break;
            case R.id.collectionLink:
                if (getActivity() != null) {
                    // Opens detail page 3 in the activity's left pane; the cast needs the host to
                    // be a DisclaimerActivity, or it throws ClassCastException.
                    DisclaimerDetailFragment collection = DisclaimerDetailFragment.newInstance(3);
                    ((DisclaimerActivity)getActivity()).replaceLeftFragment(collection);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lookup failures are only logged, leaving the module field null.
        try {
            lifeCycleModule4 = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), logTag);
            }
        }

        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                // Sign-up mode comes from the activity intent and defaults to false.
                isSignUp = intent.getBooleanExtra("sign_up", false);
            }
        }

        if (Logger2.isVerboseEnabled()) Logger2.logError("mIsSignUp : " + isSignUp, logTag);

        if (savedInstanceState != null) {
            // Only stored here, because onCreate runs before the views and menu exist;
            // onToolbarMenuCreated applies it.
            previewCheckState = savedInstanceState.getInt("isPreviewCheckState");
            Logger2.logError("mPreviewCheck : " + previewCheckState, logTag);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates done_menu into the options menu, separate from the ok_simple_menu given to the
        // toolbar.
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.layout_lifecycle_disclaimer, container, false);
        loadingView = ret.findViewById(R.id.loading_view);

        acceptButton = ret.findViewById(R.id.accept_btn);
        acceptButton.setText(getResources().getString(R.string.disclaimer_btn_accept));
        // Starts disabled until updateButtons finds the required boxes checked.
        acceptButton.setEnabled(false);
        acceptButton.setOnClickListener(this);
        cancelButton = ret.findViewById(R.id.cancel_btn);
        cancelButton.setText(getResources().getString(R.string.disclaimer_btn_cancel));
        cancelButton.setEnabled(true);
        cancelButton.setOnClickListener(this);

        termsCheckBox = ret.findViewById(R.id.checkbox_tc);
        cudCheckBox = ret.findViewById(R.id.checkbox_cud);
        cudCheckBox.setFocusable(false);
        privacyPolicyBox = ret.findViewById(R.id.checkbox_pp);
        serviceNotificationBox = ret.findViewById(R.id.checkbox_sn);
        agreeAllBox = ret.findViewById(R.id.agree_all);
        termsCheckBox.setOnCheckedChangeListener(this);
        cudCheckBox.setOnCheckedChangeListener(this);
        privacyPolicyBox.setOnCheckedChangeListener(this);
        serviceNotificationBox.setOnCheckedChangeListener(this);
        // Agree-all gets the listener too, but onCheckedChanged ignores its id.
        agreeAllBox.setOnCheckedChangeListener(this);

        cudCheckButton = ret.findViewById(R.id.check_cud);
        cudCheckButton.setOnClickListener(this);

        collectionLinkView = ret.findViewById(R.id.collectionLink);
        collectionLinkView.setText(DisplayUtils.underline(getResources().getString(R.string.show_collection_and_user_data)));
        collectionLinkView.setOnClickListener(this);

        cudTextView = ret.findViewById(R.id.textview_cud);
        cudTextView.setText(getResources().getString(R.string.disclaimer_btn1) + " (" + getResources().getString(R.string.disclaimer_mandatory) + ")");
        cudTextView.setTextColor(ThemeUtils.getThemeColor(cudTextView.getContext(), R.attr.MainTextColor_1));

        collectionUseOfDataLayout = ret.findViewById(R.id.collection_use_of_data);
        collectionUseOfDataLayout.setOnClickListener(this);
        // The data-use row is the only consent row left visible.
        collectionUseOfDataLayout.setVisibility(View.VISIBLE);

        // Starts unchecked, so acceptance waits on the user's data-use choice.
        cudCheckBox.setChecked(false);

        termsLayout = ret.findViewById(R.id.terms_and_conditions);
        termsLayout.setVisibility(View.GONE);

        serviceNotificationLayout = ret.findViewById(R.id.service_notification);
        serviceNotificationLayout.setVisibility(View.GONE);
        // The listeners are already attached, so these calls run onCheckedChanged and
        // updateButtons; with the data-use box still unchecked, accept stays disabled, and
        // okMenuItem is still null here, which the null checks in updateButtons allow.
        termsCheckBox.setChecked(true);
        serviceNotificationBox.setChecked(true);
        privacyPolicyBox.setChecked(true);
        agreeAllBox.setVisibility(View.GONE);

        // Enables the onCreateOptionsMenu callback.
        setHasOptionsMenu(true);
        initToolbar(ret);
        return ret;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Follows the same accept path as the accept button, inside an extra activity check;
            // it returns true for menu_ok even when no activity is attached.
            case R.id.menu_ok:
                if (getActivity() != null) {
                    DisclaimerManager.setAgreeService(serviceNotificationBox.isChecked());
                    if (isSignUp) {
                        if (collectionUseOfDataLayout.getVisibility() == View.VISIBLE) {
                            DisclaimerManager.setAdditionalDisclaimer(true);
                        }

                        if (getActivity() != null) {
                            try {
                                FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                                logger.writeInfo("CAD", "DF OK");
                            } catch (Exception e) {
                                Logger2.logError("CAD Exception", "CAD");
                            }

                            Intent intent = new Intent();
                            intent.putExtra("data", collectCheckStates());
                            getActivity().setResult(3, intent);
                            getActivity().finish();
                        }
                    } else {
                        showProgress();
                        lifeCycleModule4.callDisclaimer(this.handler, 1, BlueHttpTextRequestEntry.RequestMethod.POST, DisclaimerManager.buildDisclaimerEntry(collectCheckStates()));
                    }
                }

                return true;
        }

        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves 1 or 2, never 0, so after a restore one of the two branches in
        // onToolbarMenuCreated always runs.
        outState.putInt("isPreviewCheckState", previewChecked ? 1 : 2);

        super.onSaveInstanceState(outState);
    }
}
