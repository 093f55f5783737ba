/*
 * Registers the device with the server and then loads the user's own profile and contact list, for
 * an abstract fragment whose subclasses supply the progress display and the onContactsReady
 * callback. The registration requests pass responseHandler with a request id, and the handler
 * chains the steps: register, then profile, then contacts and groups. When registration fails on
 * the device limit, dialogs either open a deregistration screen for a result or fetch the device
 * list and deregister ids from it, after which registration starts again. The deregisterAll field
 * records which device-list variant is running, so retry dialogs repeat the same one. Failures go
 * through the handle…ErrorOf methods, which sort the server message into a toast, a retry dialog
 * or finishing the host. The module fields are set in onCreate, so the flow depends on onCreate
 * having run with a host activity.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.ContactEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.lifecycle.deregister.DeregisterDeviceActivity;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class DeviceRegistrationFragment extends BaseToolbarFragment {

    // Handler message ids and the device deregistration request code
    private static final int REQUEST_REGISTER_DEVICE = 1;
    private static final int REQUEST_GET_MY_INFO = 2;
    private static final int REQUEST_GET_CONTACT_GROUP = 3;
    /**
     * Unlike the other ids, this one is used only as the startActivityForResult request code for
     * the deregistration screen and is read back in onActivityResult.
     */
    private static final int REQUEST_MAX_DEVICES = 4;
    private static final int REQUEST_DEVICE_LIST = 6;
    /**
     * Requests the same device list as REQUEST_DEVICE_LIST, but the handler sets deregisterAll, so
     * handleDeviceList deregisters only the single id from getMinDeviceServerId.
     */
    private static final int REQUEST_DEVICE_LIST_OLDEST = 7;
    private static final int REQUEST_DEREGISTER_DEVICE = 8;

    public abstract void showProgress();

    public abstract void hideProgress();

    /**
     * When true, handleDeviceList deregisters the one id from getMinDeviceServerId; when false, it
     * deregisters every id from getMobileDeviceServerIds. The retry dialogs read it to reissue the
     * matching list request.
     */
    public boolean deregisterAll;
    /**
     * Taken at runtime from the concrete class, so each subclass logs and tags its dialogs under
     * its own simple name.
     */
    public final String tag = this.getClass().getSimpleName();

    public ILifeCycleModule lifeCycleModule = null;
    public ContactService deviceService = null;
    /**
     * Called once the contact-and-group request succeeds, after progress is hidden; this is the
     * last step of the chain.
     */
    public abstract void onContactsReady();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logWarning("TM_LOG - onActivityResult : " + requestCode + ", resultCode " + resultCode, tag);
        // Only the deregistration screen's result is handled. RESULT_OK restarts registration with
        // progress shown, RESULT_FIRST_USER is passed to the host activity and finishes it, and
        // any other result code does nothing here.
        switch (requestCode) {
            case REQUEST_MAX_DEVICES:
                if (resultCode == Activity.RESULT_OK) {
                    showProgress();
                    lifeCycleModule.registerDevice(responseHandler, REQUEST_REGISTER_DEVICE, null);
                } else if (resultCode == Activity.RESULT_FIRST_USER && getHostActivity() != null) {
                    logCad("ARF OAR");
                    getHostActivity().setResult(resultCode);
                    getHostActivity().finish();
                }
                Logger2.logWarning("REQUEST_MAX_DEVICES : ", tag);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a host activity neither module is looked up, so both fields stay null.
        if (getHostActivity() == null) {
            return;
        }
        // Each lookup has its own try block, so a failure in one still lets the other be assigned;
        // a field whose lookup throws stays null.
        try {
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        } catch (Exception e1) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e1.toString(), tag);
            }
        }
        try {
            deviceService = ModuleManager.getInstance().getBuddyModule();
        } catch (Exception e1) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e1, tag);
            }
        }
    }


    /**
     * A response counts as success only when it is non-null, connected, and its result code is not
     * ERROR; the handler branches and handleDeregisterErrorOf use this to choose between the
     * success and error paths.
     */
    public final boolean isConnectionSuccess(BlueHttpTextResponseEntry entry) {
        return entry != null && entry.isConnectionSuccess() && entry.getHttpResultCode() != HttpResultCode.ERROR;
    }

    /**
     * Single callback target for the chained requests: msg.what is the request id that was passed
     * in, and msg.obj is cast to the response entry. The no-argument Handler constructor binds it
     * to the looper of the thread that creates the fragment.
     */
    public Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BlueHttpTextResponseEntry entry = (BlueHttpTextResponseEntry)msg.obj;
            // Stays empty on success, so the verbose log line then shows a blank error.
            String error = "";
            switch (msg.what) {
                case REQUEST_REGISTER_DEVICE: {
                    if ( isConnectionSuccess(entry) ) {
                        // On success the user id is stored, and the own profile is requested next;
                        // its reply arrives as REQUEST_GET_MY_INFO.
                        BuddyManager.getInstance().put(PrefKey3.PREF_USER_ID, lifeCycleModule.getUserId());
                        // An instant search type of ENTER, compared case-insensitively, stores
                        // false for the instant search setting.
                        if ( DeviceUtil.getInstantSearchType().equalsIgnoreCase("ENTER") ) {
                            PolicyManager.getInstance().put(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH, Boolean.FALSE);
                        }
                        deviceService.getProfileInfo(responseHandler, REQUEST_GET_MY_INFO, lifeCycleModule.getUserId().longValue()); 
                    } else {
                        error = handleRegisterErrorOf(entry);
                    }
                    if ( Logger2.isVerboseEnabled() ) {
                        Logger2.logWarning("REQUEST_REGISTER_DEVICE : " + error, tag);
                    }
                }
                break;
                case REQUEST_GET_MY_INFO:
                    if ( isConnectionSuccess(entry) ) {
                        // Clears the re-fetch flag, which handleMyInfoError sets on most of its
                        // failure branches.
                        ProfileRestoreHelper.setNeedGetMyProfile(false);
                        deviceService.getContactAndGroupList(responseHandler, REQUEST_GET_CONTACT_GROUP);
                    } else {
                        // A non-null error object is cast to String; otherwise null is passed, and
                        // handleMyInfoError then falls to its generic message.
                        String userErrorMsg = entry.getHttpResponseErrorObject() != null ? (String) entry.getHttpResponseErrorObject() : null;
                        error = handleMyInfoError(userErrorMsg);
                    }
                    if ( Logger2.isVerboseEnabled() ) {
                        Logger2.logWarning("REQUEST_GET_MY_INFO : " + error, tag);
                    }
                    break;
                case REQUEST_GET_CONTACT_GROUP:
                    if ( isConnectionSuccess(entry) ) {
                        hideProgress();

                        // Users who already have contacts get the contact user guide flag
                        ContactAndGroupEntry contactData = (ContactAndGroupEntry) entry.getHttpResponseObject();
                        if (null != contactData) {
                            ArrayList<ContactEntry> contactList = contactData.contactList;
                            if (null != contactList) {
                                // A null entry, a null list or an empty list leaves the guide flag
                                // untouched.
                                if (contactList.size() > 0) {
                                    BuddyManager.getInstance().put(PrefKey3.PREF_USER_GUIDE_CONTACT, Boolean.TRUE);
                                }
                            }
                        }

                        // Runs even when the response object is null, as long as the connection
                        // succeeded.
                        onContactsReady();
                    } else {
                        error = handleContactErrorOf(entry);
                    }
                    if ( Logger2.isVerboseEnabled() ) {
                        Logger2.logWarning("REQUEST_GET_CONTACT_GROUP : " + error, tag);
                    }
                    break;
                // There is no break here: this case sets deregisterAll and falls into the next
                // case, which resets the flag only when the id really is REQUEST_DEVICE_LIST.
                // Example: what 7 keeps true, what 6 sets false.
                case REQUEST_DEVICE_LIST_OLDEST:
                    deregisterAll = true;
                case REQUEST_DEVICE_LIST: {
					if (msg.what == REQUEST_DEVICE_LIST) {
						deregisterAll = false;
					}

                    if (isConnectionSuccess(entry)) {
						hideProgress();
						GetDeviceListEntry deviceList = ((GetDeviceListEntry) entry.getHttpResponseObject());
						// The flag set just above decides which ids handleDeviceList deregisters.
						handleDeviceList(deviceList, deregisterAll);
					} else {
						error = handleDeviceListErrorOf(entry);
					}
					if (Logger2.isVerboseEnabled()) {
						Logger2.logWarning("REQUEST_DEVICE_LIST : " + error, tag);
					}
				}
				break;

                case REQUEST_DEREGISTER_DEVICE: {

                    // There is no success branch here, because handleDeregisterErrorOf checks
                    // success itself and registers again in that case.
                    error = handleDeregisterErrorOf(entry);

                    if (Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("REQUEST_DEREGISTER_DEVICE : " + error, tag);
                    }
                }
                break;

            }
        }
    };

    /**
     * An unverified-email code or HTTP 401 replaces the message with a fixed text and marks it
     * auth-expired, which gives the dialog a plain OK instead of a retry. A null or empty message
     * becomes the generic connection text, and any other message is shown as received. With no
     * host activity nothing is shown and the raw message is returned.
     */
    public final String handleDeviceListErrorOf(BlueHttpTextResponseEntry entry) {
        String error = (String) entry.getHttpResponseErrorObject();
        if (getHostActivity() != null) {
            boolean isAuthExpired = false;
            if (error != null && !TextUtils.isEmpty(error)) {

                if(isEmailNotVerified(error)){
                    isAuthExpired = true;
                    error = getString(R.string.lifecycle_email_not_verified);
                } else if (entry.getHttpStatus() == 401) {
                    isAuthExpired = true;
                    error = getString(R.string.lifecycle_dilaog_auth_token_expired);
                }
            } else {
                error = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            }
            showErrorDialog(error, isAuthExpired);
        }
        return error;
    }

    /**
     * Both success and a network fault code lead to registering again. Any other failure shows a
     * retry dialog that requests the device list again in the same variant as before.
     */
    public final String handleDeregisterErrorOf(BlueHttpTextResponseEntry entry) {
        String error = (String) entry.getHttpResponseErrorObject();
        if(isConnectionSuccess(entry)) {
            lifeCycleModule.registerDevice(responseHandler, REQUEST_REGISTER_DEVICE, null);
        } else if(isNetworkError(error)){
            lifeCycleModule.registerDevice(responseHandler, REQUEST_REGISTER_DEVICE, null);
        } else {
            if (getHostActivity() != null) {
                if (error == null || TextUtils.isEmpty(error)) {
                    error = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                }
                showRetryErrorDialog(error);
            }
        }
        return error;
    }

    public final String handleContactErrorOf(BlueHttpTextResponseEntry entry) {
        String error = (String) entry.getHttpResponseErrorObject();
        if (getHostActivity() != null) {
            // An auth-required code leads to the duplicate-id dialog, whose OK clears all data.
            // Otherwise the message, or the generic text if it is empty, is shown with a retry
            // that reloads only the contacts.
            if (isAuthRequiredError(error)) {
                showDuplicateIdDialog("ARF REQ CON GRO");
            } else {
                if (error == null || TextUtils.isEmpty(error)) {
                    error = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                }
                showErrorWithRetry(error);
            }
        }
        return error;
    }

    /**
     * The branches are checked in order. An unverified email finishes the host with RESULT_OK.
     * Session-limit, network and unknown errors mark the profile to be fetched again later. The
     * final branch replaces a null or empty message with the generic one and shows it in a dialog
     * that retries registration.
     */
    public String handleMyInfoError(String errorMessage) {
        String error = errorMessage;
        if(isEmailNotVerified(error)){
            hideProgress();
            if(getHostActivity() != null){
                getHostActivity().setResult(Activity.RESULT_OK);
                getHostActivity().finish();
            }
        } else if (isAuthRequiredError(error)) {
            if (getHostActivity() != null) {
                showDuplicateIdDialog("ARF REQ GET MY");
            }
        } else if (isSessionLimitError(error)) {
            ProfileRestoreHelper.setNeedGetMyProfile(true);
            hideProgress();
            ToastUtil.showResToastDedup(getContext(), R.string.service_error_information_message);
        } else if (isNetworkError(error)) {
            ProfileRestoreHelper.setNeedGetMyProfile(true);
            hideProgress();
            ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);
        } else {
            ProfileRestoreHelper.setNeedGetMyProfile(true);
            if (getHostActivity() != null) {
                if (error == null || TextUtils.isEmpty(error)) {
                    error = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                }
                // Retry in this dialog restarts from registerDevice, not from the profile request.
                showRegisterErrorDialog(error);
            }
        }
        return error;
    }

    public final String handleRegisterErrorOf(BlueHttpTextResponseEntry entry) {
        String error = (String) entry.getHttpResponseErrorObject();
        // Order matters: HTTP 401 is checked before the fault codes, so a 401 that carries a
        // device-limit code still shows the auth-expired dialog. The next three checks compare the
        // entry's fault string code exactly, while the email check searches the message text.
        if (entry.getHttpStatus() == 401) {
            if(getHostActivity() != null) {
                showAuthExpiredDialog(lifeCycleModule.getEmailId());
            }
        } else if (isDeviceLimitError(entry, error)) {
            // The dialog offers either the deregistration screen or the device-list path,
            // depending on the configured limit.
            showDeviceLimitDialog();
        } else if (isInvalidRequest(entry, error)) {
            hideProgress();
            ToastUtil.showResToastDedup(getContext(), R.string.service_error_information_message);
        } else if (isServiceDisabledError(entry, error)) {
            hideProgress();
            ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_service_error_by_enable_square_service);
        } else if (isEmailNotVerified(error)) {
            hideProgress();
            ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_email_not_verified);
        } else {
            if (getHostActivity() != null) {
                if (error == null || TextUtils.isEmpty(error)) {
                    error = getString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                }
                showRegisterErrorDialog(error);
            }
        }
        return error;
    }

    /**
     * Starts the chain without showing progress, unlike the retry and dialog paths that call
     * registerDevice on the module directly.
     */
    public void registerDevice() {
        lifeCycleModule.registerDevice(responseHandler, REQUEST_REGISTER_DEVICE, null);
    }

    /**
     * Used when the configured limit is not 1. OK opens the deregistration screen with
     * REQUEST_MAX_DEVICES, and its result is handled in onActivityResult. Cancel fetches the list
     * in the REQUEST_DEVICE_LIST_OLDEST variant, so one device is deregistered automatically.
     * Progress is hidden, but the dialog is returned without being shown; the caller shows it.
     */
    public final MessageBottomSheetDialog buildDeviceLimitExceedDialog(String message) {
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstanceWithLockScreen(MessageBottomSheetDialog.BodyType.TEXT,MessageBottomSheetDialog.FooterType.BUTTON, true);
        bottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        bottomSheetDialog.setTitleResId(R.string.lifecycle_user_device_limitation_exceed_title);
        bottomSheetDialog.setFooterText(message);
        bottomSheetDialog.setMessage(getString(R.string.lifecycle_user_device_limitation_policy_exceed_subcontents));
        bottomSheetDialog.setLockScreenFlag(true);
        bottomSheetDialog.setScrollable(false);
        bottomSheetDialog.setOkButton(getString(R.string.lifecycle_user_device_limitation_select), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(getHostActivity(), DeregisterDeviceActivity.class);
                intent.putExtra("DEREGISTER_IS_DEVICE_REGISTERED", false);
                startActivityForResult(intent, REQUEST_MAX_DEVICES);
            }
        });
        bottomSheetDialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                if (lifeCycleModule != null) {
                    showProgress();
                    lifeCycleModule.getDeviceList(responseHandler, REQUEST_DEVICE_LIST_OLDEST);
                }
            }
        });

        hideProgress();
        return bottomSheetDialog;
    }


    /**
     * Used when the configured limit is 1. OK fetches the list in the REQUEST_DEVICE_LIST variant,
     * which deregisters every mobile device id and then registers again. Cancel only dismisses,
     * with progress already hidden and no request pending.
     */
    public final MessageBottomSheetDialog buildDeviceLimitDialog(String message) {
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstanceWithLockScreen(MessageBottomSheetDialog.BodyType.TEXT,MessageBottomSheetDialog.FooterType.BUTTON, true);
        bottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        bottomSheetDialog.setTitleResId(R.string.lifecycle_user_device_limitation_title);
        bottomSheetDialog.setFooterText(message);
        bottomSheetDialog.setLockScreenFlag(true);
        bottomSheetDialog.setScrollable(false);
        bottomSheetDialog.setOkButton(getString(com.lansabex.docviewer.R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                if (lifeCycleModule != null) {
                    showProgress();
                    lifeCycleModule.getDeviceList(responseHandler, REQUEST_DEVICE_LIST);
                }
            }
        });
        bottomSheetDialog.setNegativeButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        hideProgress();
        return bottomSheetDialog;
    }

    /**
     * Back and outside touches cannot close it. OK logs, finishes the host with RESULT_FIRST_USER,
     * and cancel only dismisses. Callers check for a host first, because show uses its fragment
     * manager.
     */
    public final void showAuthExpiredDialog(String emailId) {
        String errorMessage = getString(R.string.lifecycle_dilaog_auth_token_expired);
        String title = getString(R.string.pop_up_id, emailId);
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newWithTitles(title, errorMessage);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setNegativeButton(
                getString(com.lansabex.docviewer.R.string.dialog_cancel),
                (dialog, which) -> dismissTokenDialog(bottomSheetDialog, dialog, which)
        );
        bottomSheetDialog.setOkButton(
                getString(com.lansabex.docviewer.R.string.dialog_ok),
                (dialog, which) -> onTokenExpiredConfirm(bottomSheetDialog, dialog, which)
        );
        hideProgress();
        bottomSheetDialog.show(getHostActivity().getSupportFragmentManager(), tag);
    }

    /**
     * Shown after a failed deregistration. Retry does not resend the deregistration; it repeats
     * the device-list request in the variant held by deregisterAll, which leads to a new
     * deregistration.
     */
    public final void showRetryErrorDialog(String errorMessage) {
        String title = getString(R.string.auth_alert_error);
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newWithTitles(title, errorMessage);
        bottomSheetDialog.setNegativeButton(
                getString(com.lansabex.docviewer.R.string.dialog_cancel),
                (dialog, which) -> dismissRetryDialog(bottomSheetDialog, dialog, which)
        );
        bottomSheetDialog.setOkButton(
                getString(R.string.auth_btn_retry),
                (dialog, which) -> onRetryDeviceList(bottomSheetDialog, dialog, which)
        );
        hideProgress();
        bottomSheetDialog.show(getHostActivity().getSupportFragmentManager(), tag);
    }

    /**
     * isAuthExpired chooses the OK button: a plain dismiss for the auth and email cases, and a
     * device-list retry in the deregisterAll variant otherwise.
     */
    public final void showErrorDialog(String errorMessage, boolean isAuthExpired) {
        String title = getString(R.string.auth_alert_error);
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newWithTitles(title, errorMessage);
        bottomSheetDialog.setNegativeButton(
                getString(com.lansabex.docviewer.R.string.dialog_cancel),
                (dialog, which) -> dismissCancelDialog(bottomSheetDialog, dialog, which)
        );

        if (isAuthExpired) {
            bottomSheetDialog.setOkButton(
                    getString(com.lansabex.docviewer.R.string.dialog_ok),
                    (dialog, which) -> onDialogOkDismiss(bottomSheetDialog, dialog, which)
            );
        } else {
            bottomSheetDialog.setOkButton(
                    getString(R.string.auth_btn_retry),
                    (dialog, which) -> onRetryDeviceListAll(bottomSheetDialog, dialog, which)
            );
        }

        hideProgress();
        bottomSheetDialog.show(getHostActivity().getSupportFragmentManager(), tag);
    }

    /**
     * Retry here reloads only the contact-and-group list, with progress shown, and skips
     * registration and the profile.
     */
    public void showErrorWithRetry(String errorMessage) {
        String title = getString(R.string.auth_alert_error);
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newWithTitles(title, errorMessage);
        bottomSheetDialog.setNegativeButton(
                getString(com.lansabex.docviewer.R.string.dialog_cancel),
                (dialog, which) -> dismissErrorDialog(bottomSheetDialog, dialog, which)
        );
        bottomSheetDialog.setOkButton(
                getString(R.string.auth_btn_retry),
                (dialog, which) -> onRetryContacts(bottomSheetDialog, dialog, which)
        );
        hideProgress();
        bottomSheetDialog.show(getHostActivity().getSupportFragmentManager(), tag);
    }

    /**
     * A null or empty list leaves nothing to free, so registration is retried at once. Otherwise
     * one id or all mobile ids are deregistered, and the reply arrives as
     * REQUEST_DEREGISTER_DEVICE. An exception in either path is only logged, and then no further
     * request is sent.
     */
    public void handleDeviceList(GetDeviceListEntry listEnrty, boolean deregisterAll) {
        if(listEnrty == null || listEnrty.deviceList.size() == 0) {
            try {
                Logger2.logError("No Device", tag);
                lifeCycleModule.registerDevice(responseHandler, REQUEST_REGISTER_DEVICE, null);
            } catch(Exception e) {
                Logger2.logError("No Device Exception", tag);
            }
        }
        else {
            DeviceListHelper deviceHelper = new DeviceListHelper(listEnrty);
            if(deregisterAll) {
                try {
                    long[] deviceIdList = new long[1];
                    deviceIdList[0] = deviceHelper.getMinDeviceServerId();
                    if(Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("deregisterDevice oldestDeviceId : " + Arrays.toString(deviceIdList), tag);
                    }

                    try {
                        ContactService dm = ModuleManager.getInstance().getBuddyModule();
                        // The id becomes a decimal string, and an id of 0 skips the install-status
                        // update. A failure in that update is logged and does not stop the
                        // deregistration below.
                        String mobileDeviceID = deviceIdList[0] + "";
                        if(mobileDeviceID != null && !mobileDeviceID.equals("0")) {
                            dm.modifyMobileInstallStatus(null, -1, 0, mobileDeviceID);
                        }
                    } catch (Exception e) {
                        Logger2.logException(e, tag);
                    }

                    lifeCycleModule.deregisterDevice(responseHandler, REQUEST_DEREGISTER_DEVICE, deviceIdList);
                } catch(Exception e) {
                    Logger2.logError("RDL oldest error", tag);
                }
            }
            else {
                try {
                    long[] deviceIDList = deviceHelper.getMobileDeviceServerIds();
                    // An empty id array sends nothing, so no deregistration reply arrives and the
                    // chain stops here.
                    if (deviceIDList.length > 0) {
                        Logger2.logWarning("deregisterDevice deviceIDList : " + Arrays.toString(deviceIDList), tag);
                        lifeCycleModule.deregisterDevice(responseHandler, REQUEST_DEREGISTER_DEVICE, deviceIDList);
                    }
                } catch(Exception e) {
                    Logger2.logError("RDL all error", tag);
                }
            }
        }
    }


    public final void showDeviceLimitDialog() {
        if (getHostActivity() == null) {
            return;
        }

        // The limit arrives from remote config as a string. A value of 1 picks the single-device
        // dialog; any other value picks the exceed dialog with the count formatted into its text,
        // for example 3 fills the format with 3. A non-numeric value makes parseInt throw.
        int count = Integer.parseInt(RemoteConfigFlags.getUserDeviceLimitation());
        if (count == 1) {
            MessageBottomSheetDialog dialog = buildDeviceLimitDialog(getString(R.string.lifecycle_user_device_limitation_contents) + "\n\n" + getString(R.string.lifecycle_user_device_limitation_login_subcontents));
            // An IllegalStateException from show is logged, and the dialog is then not shown.
            try{
                dialog.show(getHostActivity().getSupportFragmentManager(), tag);
            } catch (IllegalStateException e) {
                Logger2.logException(e, tag);
            }
        } else {
            MessageBottomSheetDialog dialog = buildDeviceLimitExceedDialog(String.format(getString(R.string.lifecycle_user_device_limitation_policy_exceed_contents), count));
            try{
                dialog.show(getHostActivity().getSupportFragmentManager(), tag);
            } catch (IllegalStateException e) {
                Logger2.logException(e, tag);
            }
        }
    }


    /**
     * Retry sends registerDevice again with progress shown. Callers check for a host first,
     * because show uses its fragment manager.
     */
    public final void showRegisterErrorDialog(String errorMessage) {
        String title = getString(R.string.auth_alert_error);
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newWithTitles(title, errorMessage);
        bottomSheetDialog.setNegativeButton(
                getString(com.lansabex.docviewer.R.string.dialog_cancel),
                (dialog, which) -> dismissAuthError(bottomSheetDialog, dialog, which)
        );
        bottomSheetDialog.setOkButton(
                getString(R.string.auth_btn_retry),
                (dialog, which) -> onRetryRegister(bottomSheetDialog, dialog, which)
        );
        hideProgress();
        bottomSheetDialog.show(getHostActivity().getSupportFragmentManager(), tag);
    }

    /**
     * The message only has to be non-null; the match is an exact comparison on the entry's fault
     * string code.
     */
    public final boolean isInvalidRequest(BlueHttpTextResponseEntry entry, String error) {
        return (error != null) && ("CFC-000002".equals(entry.getFaultStringCode()));
    }

    /**
     * Matches the code anywhere in the message text, unlike the entry-based checks that compare
     * the fault string code.
     */
    public final boolean isSessionLimitError(String error) {
        return error != null && error.contains("CFC-000011");
    }

    public boolean isNetworkError(String error) {
        return error != null && error.contains("CFC-900006");
    }

    public boolean isAuthRequiredError(String error) {
        return error != null && error.contains("BLUE-999999");
    }

    public final boolean isServiceDisabledError(BlueHttpTextResponseEntry entry, String error) {
        return (error != null) && ("CFC-900010".equals(entry.getFaultStringCode()));
    }

    public final boolean isDeviceLimitError(BlueHttpTextResponseEntry entry, String error) {
        return (error != null) && ("CFC-900008".equals(entry.getFaultStringCode()));
    }

    public final boolean isEmailNotVerified(String error) {
        return error != null && error.contains("BLUE-444401");
    }



    /**
     * The message is never shown to the user; it is only the label written to the lifecycle log
     * when OK is pressed. The dialog cannot be cancelled and has no negative button, so OK is the
     * only way out.
     */
    public void showDuplicateIdDialog(String message) {
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newWithTitleResIds(R.string.auth_alert_error,R.string.lifecycle_dilaog_user_id_already_use);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setOkButton(
                getString(com.lansabex.docviewer.R.string.dialog_ok),
                (dialog, which) -> onCadConfirm(bottomSheetDialog, message, dialog, which)
        );
        hideProgress();
        bottomSheetDialog.show(getHostActivity().getSupportFragmentManager(), tag);
    }

    private void onCadConfirm(MessageBottomSheetDialog bottomSheetDialog, String message, DialogInterface dialog, int which) {
        bottomSheetDialog.dismiss();
        showProgress();
        if (getHostActivity() != null) {
            logCad(message);
            // Only one ClearAllDataTask starts at a time. A press while one is already running
            // starts nothing new and leaves progress shown.
            if (!ClearAllDataTask.isRunning()) {
                Logger2.logError("TM_LOG_CAD", message);
                // The task reports its boolean outcome to onDeregisterResult.
                ClearAllDataTask task = new ClearAllDataTask(getHostActivity(), this::onDeregisterResult);
                task.execute();
            }
        }
    }

    /**
     * Writes the message under the CAD label to the lifecycle file log. Any failure is swallowed
     * with a fixed error line, so logging cannot break the calling flow.
     */
    public final void logCad(String message) {
        try {
            FileLogger logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
            logger.writeInfo("CAD", message);
        } catch (Exception e) {
            Logger2.logError("CAD Exception", "CAD");
        }
    }

    /**
     * Progress is hidden in every case. With a host, true restarts the app through
     * ProfileRestoreHelper and false shows a failure toast.
     */
    private void onDeregisterResult(boolean result) {
        hideProgress();
        if (getHostActivity() != null) {
            if (result) {
                ProfileRestoreHelper.killAndStartAppWithToast(getHostActivity(), null);
            } else {
                ToastUtil.showResToastDedup(getContext(), R.string.failed);
            }
        }
    }

    /**
     * An exception from dismissing or hiding progress is only logged.
     */
    private void onDialogOkDismiss(MessageBottomSheetDialog bottomSheetDialog, DialogInterface dialog, int which) {
        try{
            bottomSheetDialog.dismiss();
            hideProgress();
        } catch(Exception e) {
            Logger2.logError("Dialog Click Exception", tag);
        }
    }

    private void onRetryContacts(MessageBottomSheetDialog bottomSheetDialog, DialogInterface dialog, int which) {
        bottomSheetDialog.dismiss();
        showProgress();
        deviceService.getContactAndGroupList(responseHandler, REQUEST_GET_CONTACT_GROUP);
    }

    private void onRetryDeviceList(MessageBottomSheetDialog bottomSheetDialog, DialogInterface dialog, int which) {
        bottomSheetDialog.dismiss();
        showProgress();
        lifeCycleModule.getDeviceList(responseHandler, deregisterAll ? REQUEST_DEVICE_LIST_OLDEST : REQUEST_DEVICE_LIST);
    }

    /**
     * Makes the same choice as onRetryDeviceList, written as an if instead of a conditional
     * expression.
     */
    private void onRetryDeviceListAll(MessageBottomSheetDialog bottomSheetDialog, DialogInterface dialog, int which) {
        bottomSheetDialog.dismiss();
        showProgress();
        if (deregisterAll) {
            lifeCycleModule.getDeviceList(responseHandler, REQUEST_DEVICE_LIST_OLDEST);
        } else {
            lifeCycleModule.getDeviceList(responseHandler, REQUEST_DEVICE_LIST);
        }

    }

    private void onRetryRegister(MessageBottomSheetDialog bottomSheetDialog, DialogInterface dialog, int which) {
        bottomSheetDialog.dismiss();
        showProgress();
        lifeCycleModule.registerDevice(responseHandler, REQUEST_REGISTER_DEVICE, null);
    }

    /**
     * Unlike onRetryRegister, this shows no progress and dismisses no dialog.
     */
    public void retryRegister() {
        registerDevice();
    }

    /**
     * These static handlers ignore dialog and which and only dismiss the sheet they were built
     * for.
     */
    public static void dismissCancelDialog(MessageBottomSheetDialog bottomSheetDialog, DialogInterface dialog, int which) {
        bottomSheetDialog.dismiss();
    }

    public static void dismissRetryDialog(MessageBottomSheetDialog bottomSheetDialog, DialogInterface dialog, int which) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Finishes the host with RESULT_FIRST_USER, the same code that onActivityResult passes on when
     * the deregistration screen returns it.
     */
    private void onTokenExpiredConfirm(MessageBottomSheetDialog bottomSheetDialog, DialogInterface dialog, int which) {
        logCad("ARF Token Expired");
        bottomSheetDialog.dismiss();
        getHostActivity().setResult(Activity.RESULT_FIRST_USER);
        getHostActivity().finish();
    }

    public static void dismissTokenDialog(MessageBottomSheetDialog bottomSheetDialog, DialogInterface dialog, int which) {
        bottomSheetDialog.dismiss();
    }

    public static void dismissErrorDialog(MessageBottomSheetDialog bottomSheetDialog, DialogInterface dialog, int which) {
        bottomSheetDialog.dismiss();
    }

    public static void dismissAuthError(MessageBottomSheetDialog bottomSheetDialog, DialogInterface dialog, int which) {
        bottomSheetDialog.dismiss();
    }

}
