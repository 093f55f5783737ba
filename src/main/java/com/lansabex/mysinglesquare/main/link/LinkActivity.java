/*
 * Handles a link request from another app, named by an "appID" extra, and answers it with an
 * activity result. It can create a chat, open an existing chatroom, or return a shared file.
 * onCreate asks the lifecycle module for a link signature under request id 1. Replies come through
 * responseHandler into handleHttpResponse and then verifySignature, which compares the caller's
 * signing-certificate hash with the server's. On a match, checkIntentAction routes by intent
 * action. For chat creation, the member list is decrypted, parsed and searched by login id, and
 * the search reply fills chatMembers and failedMemberNames before onMembersAdded builds the
 * result. Failures show bottom-sheet dialogs whose handlers set RESULT_CANCELED and finish.
 */
package com.lansabex.mysinglesquare.main.link;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AesCipherUtil;
import unnamed.AppConfig;
import unnamed.AppVariant;
import unnamed.ChatroomUtils;
import unnamed.CommonUtils;
import unnamed.CryptoHelper;
import unnamed.DeviceUtils;
import unnamed.LoadingDialog2;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.ModuleManager;
import unnamed.ProfileRestoreHelper;
import unnamed.SearchRequests;
import unnamed.ToastUtil;

public class LinkActivity extends AppCompatBaseSinglePaneActivity
{
    public static final String TAG = "LinkActivity";
    /**
     * Scratch fields for addSearchedMembers; each search row overwrites them, so after the loop
     * they hold only the last row's values.
     */
    public String searchUserId, localName;
    public Integer userStatusCode;
    /**
     * Length of the "buddy" array set by parseChatInvite; onMembersAdded compares it with the
     * number of search rows to detect missing members.
     */
    public int memberCount;
    /**
     * Start index handed to SearchRequests; the only assignment in this class sets it to 0.
     */
    public int memberIndex;
    /**
     * Ends up holding the last member entry that contained "@", after the optional local-part cut.
     */
    public String currentMemberId = "";
    /**
     * Created lazily by showProgress and set back to null by releaseProgress, so null means no
     * loading dialog is showing.
     */
    public LoadingDialog2 progressDialog;

    /**
     * Accumulates members whose search status code is 1; it is passed to createChatAndReturn and
     * then cleared.
     */
    public ArrayList<ChatroomMemberEntity> chatMembers = new ArrayList<>();
    /**
     * Set in onCreate; createChatAndReturn reads the user id through it in the one-member case, so
     * the onCreate path must have run first.
     */
    public ILifeCycleModule lifeCycleModule = null;
    /**
     * Display names of searched users whose status code was not 1, joined into the invite-fail
     * dialog.
     */
    public ArrayList<String> failedMemberNames = new ArrayList<>();
    /**
     * Both dialogs are cached so a repeated failure reuses the same instance instead of creating
     * another one.
     */
    public MessageBottomSheetDialog inviteFailDialog = null, wrongLoginIdDialog = null;
    /**
     * Optional values from the decrypted invite JSON. The title is cut to 30 characters, chatType
     * "1" selects broadcast and "2" adds a video-chat start.
     */
    public String chatTitle = null;
    public String chatType = null;
    public String chatMessage = null;
    public String loginEmail;
    /**
     * Required "ownerId" from the invite JSON; it must equal the login email or its paired
     * alternate for the invite to proceed.
     */
    public String ownerId;
    /**
     * Hash value returned by the server for the calling app, compared with the locally computed
     * certificate hash.
     */
    public String signatureHash;

    /**
     * Network callbacks deliver the response entry in msg.obj and the request id in msg.what. The
     * no-argument Handler binds to the Looper of the thread that builds the activity, which is the
     * main thread, so replies can touch dialogs directly.
     */
    public Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            handleHttpResponse((BlueHttpTextResponseEntry) msg.obj, msg.what);
        }
    };

    /**
     * Returns null for null input or when the digest fails. Base64.DEFAULT appends a newline, so a
     * 20-byte SHA-1 digest becomes 28 characters plus "\n", which verifySignature trims before
     * comparing.
     */
    public static String hashSha1Base64(final byte[] data) {
        String hashValue = null;
        if (data == null)
            return null;
        try {
            // SHA-1 digest of the data, Base64 encoded
            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.reset();
            md.update(data);

            final byte[] byteData = md.digest();
            hashValue = new String(Base64.encode(byteData, Base64.DEFAULT));

        } catch (final Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(e.toString() + "exception occurred while getting hash value", TAG);
        }
        return hashValue;

    }

    /**
     * Maps the caller's numeric app id to the package whose certificate is checked. Unknown ids
     * return "", so the package lookup that follows fails and yields an empty signature.
     */
    public static String packageNameForAppId(int appId) {
        String pName = "";
        switch (appId) {
            case 1:
                pName = "com.lansabex.ioffice.efss";
                break;

            case 3:
                // App id 3 maps to one of two packages, depending on the AppVariant build flag.
                pName = AppVariant.featureFlagI ? "com.lansabex.mms.ui" : "com.lansabex.squaremail.ui";
                break;
            case 5:
                pName = "com.lansabex.mysinglesquare";
                break;
            case 6:
                pName = "com.samsung.sds.sphone";
                break;
            case 8:
                pName = "com.lansabex.meeting";
                break;
            case 10:
                pName = "com.lansabex.squaremessenger";
                break;
            case 12:
                pName = "com.lansabex.BizAppLauncher";
                break;
            case 13:
                pName = "com.amc.ui";
                break;
            case 15:
                pName = "com.lansabex.teams";
                break;
            default:
                break;
        }
        return pName;
    }

    /**
     * Returns the first signer certificate's bytes, or an empty array (never null) when the
     * package is missing, has no signatures or the lookup throws.
     */
    public static byte[] getAppSignature(final String packageName) {
        try {
            final PackageInfo packageInfo = CommonApplication.getAppContext().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            final Signature[] signatures = packageInfo.signatures;
            // Only signatures[0] is used; any further signer of the package is ignored.
            if (signatures != null && signatures.length > 0) {
                return signatures[0].toByteArray();
            } else {
                if (Logger2.isVerboseEnabled()) {
                    if (signatures != null)
                        Logger2.logWarning("signatures[" + Arrays.toString(signatures) + "]", TAG);

                    Logger2.logWarning("[packageInfo" + packageInfo + "]", TAG);
                }
            }

        } catch (final Exception e) {
            if (Logger2.isErrorEnabled())
                Logger2.logError(e.toString() + "exception occurred while getting signature!!", TAG);
        }
        return new byte[0];
    }

    /**
     * Back-key handler for the signature-fail dialog. setResult comes before finish so the caller
     * sees RESULT_CANCELED, and returning false leaves the key event unconsumed.
     */
    private boolean finishOnKeyBack(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        final LinkActivity activity = this;
        activity.setResult(RESULT_CANCELED);
        activity.finish();
        dialogInterface.dismiss();
        activity.releaseProgress();
        return false;
    }

    private void finishOnDialogOk(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        final LinkActivity activity = this;
        activity.setResult(RESULT_CANCELED);
        activity.finish();
        dialog.dismiss();
        activity.releaseProgress();
    }

    /**
     * Handlers for the no-network dialog. Unlike the others, they neither set a result nor finish
     * here; they start the intent from ProfileRestoreHelper.getFinishAppIntent instead.
     */
    private boolean openLoginOnKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        final LinkActivity activity = this;
        dialogInterface.dismiss();
        activity.startActivity(ProfileRestoreHelper.getFinishAppIntent(activity, true));
        return false;
    }

    private void openLoginOnClick(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        final LinkActivity activity = this;
        dialog.dismiss();
        activity.startActivity(ProfileRestoreHelper.getFinishAppIntent(activity, true));
    }

    private boolean finishOnKeyWrongId(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        final LinkActivity activity = this;
        activity.setResult(RESULT_CANCELED);
        activity.finish();
        dialogInterface.dismiss();
        activity.releaseProgress();
        return false;
    }

    /**
     * Dismisses the cached wrongLoginIdDialog field rather than the callback's dialogInterface
     * argument.
     */
    private void finishOnWrongIdClick(DialogInterface dialogInterface, int which) {
        final LinkActivity activity = this;
        activity.setResult(RESULT_CANCELED);
        activity.finish();
        activity.wrongLoginIdDialog.dismiss();
        activity.releaseProgress();
    }

    private boolean finishOnKeyCreateFail(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        final LinkActivity activity = this;
        activity.setResult(RESULT_CANCELED);
        activity.finish();
        dialogInterface.dismiss();
        activity.releaseProgress();
        return false;
    }

    private void finishOnCreateFailClick(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        final LinkActivity activity = this;
        activity.setResult(RESULT_CANCELED);
        activity.finish();
        dialog.dismiss();
        activity.releaseProgress();
    }

    /**
     * Back key on the invite-fail dialog still creates the chat with the members that were found.
     * createChatAndReturn must read chatMembers before the clear calls; clearing first would pass
     * an empty list and show the create-fail dialog.
     */
    private boolean clearMembersOnKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        final LinkActivity activity = this;
        dialogInterface.dismiss();
        activity.createChatAndReturn(activity.chatMembers);
        activity.releaseProgress();
        activity.chatMembers.clear();
        activity.failedMemberNames.clear();
        return false;
    }

    /**
     * Same as clearMembersOnKey, for the OK button of the invite-fail dialog.
     */
    private void clearMembersOnClick(DialogInterface dialogInterface, int which) {
        final LinkActivity activity = this;
        activity.inviteFailDialog.dismiss();
        activity.createChatAndReturn(activity.chatMembers);
        activity.releaseProgress();
        activity.chatMembers.clear();
        activity.failedMemberNames.clear();
    }

    /**
     * Static entry point that forwards a response to the instance handler.
     */
    public static void deliverResponse(LinkActivity activity, BlueHttpTextResponseEntry httpResponse, int msgId) {
        activity.handleHttpResponse(httpResponse, msgId);
    }

    /**
     * Second-chance owner check used by parseChatInvite after swapping to the paired login
     * address. A case-sensitive match adds the members; anything else shows the wrong-login-id
     * dialog.
     */
    public final void retryMembersIfOwnerMatch(JSONArray memberList, String email) throws JSONException {
        if(ownerId != null && ownerId.equals(email))
            addMembersFromArray(memberList);
        else {
            showWrongLoginIdDialog();
        }
    }

    /**
     * Returns null when the key is absent or mapped to JSON null, since org.json isNull is true
     * for both; otherwise it returns and logs the string value.
     */
    public final String getOptionalString(JSONObject object, String key, String label) throws JSONException {
        if(!object.isNull(key)) {
            String value = object.getString(key);
            Logger2.logWarning(label + " is exist" + value + " ]", TAG);
            return value;
        }
        return null;
    }

    /**
     * Swaps loginEmail between two fixed paired addresses, compared case-insensitively; any other
     * address is left unchanged. It writes the field and also returns it.
     */
    public final String toggleOwnerEmailCase() {
        if(loginEmail.equalsIgnoreCase("user-a@corp.example")) {
            loginEmail = "user-b@corp.example";
        } else if(loginEmail.equalsIgnoreCase("user-b@corp.example")) {
            loginEmail = "user-a@corp.example";
        }
        return loginEmail;
    }

    /**
     * A weak Wi-Fi signal stops the flow before the reply is read. Message ids other than 5004 and
     * 1 are ignored and leave the progress dialog up.
     */
    public final void handleLinkResponse(BlueHttpTextResponseEntry httpResponse, int msgId) {
        if(!DeviceUtils.isWifiSignalGood()) {
            releaseProgress();
            // showErrorToast also opens the create-chat-fail dialog, so this path ends in that
            // dialog.
            showErrorToast(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        // 5004: login id search result, 1: link signature result
        if(msgId == 5004)
            addSearchedMembers((SearchResultListEntry) httpResponse.getHttpResponseObject());
        else
        if(msgId == 1)
            verifySignature((GetLinkSignatureEntry) httpResponse.getHttpResponseObject());
    }

    /**
     * A new, non-cancelable dialog is built on every call. Only OK or the key listener close it,
     * and both finish with RESULT_CANCELED.
     */
    public final void showSignatureFailDialog() {
        final LinkActivity activity = this;
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitleResIds(com.lansabex.squaremessenger.R.string.fail_link_create_chat_title, com.lansabex.squaremessenger.R.string.fail_link_create_chat_invalid);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(((dialogInterface, keyCode, event) -> {
            return finishOnKeyBack(dialogInterface, keyCode, event);}));
        String okText = activity.getString(com.lansabex.docviewer.R.string.dialog_ok);
        dialog.setOkButton(okText, ((dialogInterface, which) -> {finishOnDialogOk(dialog, dialogInterface, which);}));
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Entry for every network reply. Failed connections and NO_CONTENT both end in the create-fail
     * dialog. A non-success code without an error object falls through, and no dialog is shown.
     */
    public final void handleHttpResponse(BlueHttpTextResponseEntry httpResponse, int msgId) {
        if(httpResponse.isConnectionSuccess()) {
            if(httpResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                handleLinkResponse(httpResponse, msgId);
            } else if(httpResponse.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                showCreateChatFailDialog();
            } else if(httpResponse.getHttpResponseErrorObject() != null) {
                handleErrorMessage((String) httpResponse.getHttpResponseErrorObject());
            }
        } else
            showErrorToast(com.lansabex.squaremessenger.R.string.lifecycle_network_error);

    }


    /**
     * A null entry does nothing. The stored hash must equal the trimmed local hash exactly, and an
     * empty local hash is rejected even if equal. Any exception from the routed handler becomes
     * the create-chat-fail dialog.
     */
    public final void verifySignature(GetLinkSignatureEntry entry) {
        if(entry != null) {
            int app_id = entry.app_id;
            signatureHash = entry.hash_val;
            String packageName = packageNameForAppId(app_id);
            byte[] signature;
            signature = getAppSignature(packageName);
            String localHash;
            localHash = hashSha1Base64(signature);
            // Trimming removes the newline Base64.DEFAULT appends, e.g. 29 characters become 28,
            // so the string can equal a server value sent without it.
            localHash = localHash.trim();
            boolean hashEmpty = localHash.isEmpty();
            boolean hashMatches = localHash.equals(signatureHash);
            Logger2.logWarning("result1[ " + hashEmpty + " ], result2 [ " + hashMatches + " ]", TAG);
            if(!hashEmpty && localHash.equals(signatureHash)) {
                try {
                    checkIntentAction();
                } catch (Exception e) {
                    Logger2.logError("LA hM : " + e.toString(), TAG);
                    e.printStackTrace();
                    showCreateChatFailDialog();
                }

            } else {
                showSignatureFailDialog();
            }
        }

    }

    /**
     * Null or empty decrypted text does nothing here. "buddy" and "ownerId" are required, and a
     * missing key jumps to the create-fail dialog. Title, type and message are optional.
     */
    public final void parseChatInvite(String createchat) {
        JSONArray memberList;
        if(!TextUtils.isEmpty(createchat)) {
            try {
                JSONObject ectradata = new JSONObject(createchat);
                memberList = (JSONArray) ectradata.get("buddy");
                memberCount = memberList.length();
                Logger2.logWarning("memberList[ " + memberList + " ], size[ " + memberList.length() + " ]", TAG);
                String TITLE_KEY = "chatTitle";
                String MESSAGE_KEY = "message";
                String chatTitle = getOptionalString(ectradata, TITLE_KEY, "Title");
                this.chatTitle = chatTitle;
                // Truncation keeps characters 0 to 29, so a 45-character title becomes its first
                // 30 characters.
                if(this.chatTitle != null && this.chatTitle.length() > 30) {
                    this.chatTitle = this.chatTitle.substring(0, 30);
                }
                chatType = getOptionalString(ectradata, "type", "Type");
                String message = getOptionalString(ectradata, MESSAGE_KEY, "Message");
                this.chatMessage = message;
                ownerId = ectradata.getString("ownerId");
                // loginEmail is swapped before the first comparison and swapped back for the retry
                // below. For an address in the fixed pair, ownerId is accepted if it equals either
                // one; any other address gets a single comparison.
                loginEmail = toggleOwnerEmailCase();
                if(ownerId == null || !ownerId.equals(loginEmail)) {
                    Logger2.logError("ownerId is not correct", TAG);
                    if (loginEmail.equalsIgnoreCase("user-a@corp.example")) {
                        loginEmail = "user-b@corp.example";
                        retryMembersIfOwnerMatch(memberList,loginEmail);
                    } else if (loginEmail.equalsIgnoreCase("user-b@corp.example")){
                        loginEmail = "user-a@corp.example";
                        retryMembersIfOwnerMatch(memberList, loginEmail);
                    } else
                        showWrongLoginIdDialog();
                }
                else
                    addMembersFromArray(memberList);
            } catch (JSONException e) {
                Logger2.logError("JSONException is occured", TAG);
                showCreateChatFailDialog();
            }

        }
    }

    /**
     * Row status code 1 adds the user as a NORMAL member, with the user id parsed as a long; any
     * other code records the local name as failed. A null reply does nothing, and the progress
     * dialog stays up.
     */
    public final void addSearchedMembers(SearchResultListEntry resp) {
        int i;
        if(resp != null) {
            for(i = 0; i < resp.userSearchResult.searchResultList.size(); ++i) {
                searchUserId = resp.userSearchResult.searchResultList.get(i).userID;
                userStatusCode = resp.userSearchResult.searchResultList.get(i).userStatusCd;
                localName = resp.userSearchResult.searchResultList.get(i).localName;
                if(userStatusCode.equals(Integer.valueOf(1))) {
                    chatMembers.add(ChatroomMemberEntity.create(Long.parseLong(searchUserId)).
                            setUserName(localName).setMemberType(MemberRole.NORMAL));
                } else {
                    failedMemberNames.add(localName);
                }
            }
            // Passes the number of rows returned, not the number added, so onMembersAdded can
            // compare it with memberCount.
            onMembersAdded(resp.userSearchResult.searchResultList.size());
        }
    }

    /**
     * Safe to call repeatedly; the null check makes later calls do nothing.
     */
    public void releaseProgress() {
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

    }

    /**
     * Built once and cached. The isAdded check keeps the same fragment from being shown a second
     * time while it is already on screen.
     */
    public final void showWrongLoginIdDialog() {
        final LinkActivity activity = this;

        if (activity.wrongLoginIdDialog == null) {
            activity.wrongLoginIdDialog = MessageBottomSheetDialog.newWithTitleResIds(
                    com.lansabex.squaremessenger.R.string.fail_link_create_chat_wrong_loginid_title,
                    com.lansabex.squaremessenger.R.string.fail_link_create_chat_wrong_loginid);

            activity.wrongLoginIdDialog.setCancelable(false);
            activity.wrongLoginIdDialog.setOnKeyListener((dialog, keyCode, event) -> finishOnKeyWrongId(dialog, keyCode, event));

            String init = activity.getString(com.lansabex.docviewer.R.string.dialog_ok);
            activity.wrongLoginIdDialog.setOkButton(init, (dialog, which) -> finishOnWrongIdClick(dialog, which));
            activity.wrongLoginIdDialog.show(activity.getSupportFragmentManager(), TAG);
        } else if (!activity.wrongLoginIdDialog.isAdded())
            activity.wrongLoginIdDialog.show(activity.getSupportFragmentManager(), TAG);
    }

    public final void handleErrorMessage(String errorMsg) {
        // Only an error text containing this service code gets the email-not-verified message;
        // everything else, null included, gets the generic service error.
        if(errorMsg != null && errorMsg.contains("BLUE-444401")) {
            showErrorToast(com.lansabex.squaremessenger.R.string.lifecycle_email_not_verified);
        } else {
            showErrorToast(com.lansabex.squaremessenger.R.string.service_error_information_message);
        }
    }

    /**
     * Every error toast is paired with the create-chat-fail dialog, so callers need not show it
     * themselves.
     */
    public final void showErrorToast(int msgId) {
        ToastUtil.showResToastDedup(this, msgId);
        showCreateChatFailDialog();
    }

    /**
     * A new instance is built on each call, unlike the cached wrong-id and invite-fail dialogs.
     */
    public final void showCreateChatFailDialog() {
        final LinkActivity activity = this;
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitleResIds(com.lansabex.squaremessenger.R.string.fail_link_create_chat_title, com.lansabex.squaremessenger.R.string.fail_link_create_chat);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(((dialogInterface, keyCode, event) -> {return finishOnKeyCreateFail(dialogInterface, keyCode, event);}));
        String okText = activity.getString(com.lansabex.docviewer.R.string.dialog_ok);
        dialog.setOkButton(okText, ((dialogInterface, which) -> {finishOnCreateFailClick(dialog, dialogInterface, which);}));
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Joins names with ", ", so ["A","B","C"] becomes "A, B, C" and a single name stays as is. The
     * text is only used when the dialog is first built; later calls reshow the cached dialog with
     * its original text.
     */
    public final void showInviteFailDialog(ArrayList<String> failedNames) {
        String members = "";

        for(int i = 0; i < failedNames.size(); ++i) {
            if(failedNames.size() == 1) {
                members = failedNames.get(i);
            } else if(i == failedNames.size() - 1) {
                members = members + failedNames.get(i);
            } else {
                members = members + failedNames.get(i) + ", ";
            }

            if(Logger2.isVerboseEnabled()) {
                Logger2.logWarning("newmember[ " + failedNames.get(i) + " ]", TAG);
            }
        }

        if(this.inviteFailDialog == null) {
            String format = this.getResources().
                    getString(com.lansabex.squaremessenger.R.string.dialog_fail_invite_member, members);
            this.inviteFailDialog = MessageBottomSheetDialog.newWithTitles(
                    this.getString(com.lansabex.squaremessenger.R.string.dialog_fail_invite_member_title), format);
            this.inviteFailDialog.setCancelable(false);

            this.inviteFailDialog.setOnKeyListener(
                ((dialogInterface, keyCode, event) -> {return clearMembersOnKey(dialogInterface, keyCode, event);}));
            String okText = this.getString(com.lansabex.docviewer.R.string.dialog_ok);
            this.inviteFailDialog.setOkButton(okText, ((dialogInterface, which) -> {
                clearMembersOnClick(dialogInterface, which);}));
            inviteFailDialog.show(this.getSupportFragmentManager(), TAG);
        } else if(!inviteFailDialog.isAdded()) {
            inviteFailDialog.show(this.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * The message is applied only when the dialog is first created; later calls reshow the
     * existing dialog with its original text.
     */
    public void showProgress(String src, boolean cancelable) {
        if(this.progressDialog == null) {
            this.progressDialog = new LoadingDialog2(this);
            this.progressDialog.setMessage(src);
            progressDialog.show(this);
        } else
            progressDialog.show(this);

    }

    /**
     * A non-null savedInstanceState means the activity was recreated, and it finishes at once
     * rather than resume a half-done link flow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            this.finish();
        } else {
            Intent intent = this.getIntent();
            // Without an "appID" extra, no request is sent and no dialog is shown.
            if(intent != null && intent.hasExtra("appID")) {
                this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

                try {
                    int netState = NetworkState.getNetState(this);
                    // Net states -3 and -2 take the no-network dialog branch; every other state
                    // starts the signature request.
                    if(-3 != netState && -2 != netState) {
                        this.showProgress(this.getResources().getString(com.lansabex.squaremessenger.R.string.setting_webview_please_wait), true);
                        int appId = intent.getExtras().getInt("appID");
                        // Without a lifecycle module the signature cannot be fetched, so the
                        // request is treated as a signature failure.
                        if(this.lifeCycleModule != null) {
                            if (Logger2.isVerboseEnabled())
                                Logger2.logWarning("checkIntent[ " + getIntent().getExtras() + " ]", TAG);
                            // request id 1: link signature lookup
                            this.lifeCycleModule.getLinkSignature(this.responseHandler,
                                    1, this.lifeCycleModule.getEmailId(), String.valueOf(appId));
                        } else {
                            this.showSignatureFailDialog();
                        }

                    } else {
                        MessageBottomSheetDialog noNetworkDialog = MessageBottomSheetDialog.
                                newWithTitleResIds(com.lansabex.squaremessenger.R.string.settings_no_network_title, com.lansabex.squaremessenger.R.string.settings_no_network_message);
                        noNetworkDialog.setCancelable(false);
                        noNetworkDialog.setOnKeyListener(((dialogInterface, keyCode, event) -> {
                            return openLoginOnKey(dialogInterface, keyCode, event);}));
                        String okText = this.getString(com.lansabex.docviewer.R.string.dialog_ok);
                        noNetworkDialog.setOkButton(okText, ((dialogInterface, which) -> {openLoginOnClick(noNetworkDialog, dialogInterface, which);}));
                        noNetworkDialog.show(this.getSupportFragmentManager(), TAG);
                    }
                } catch (Exception e) {
                    if (Logger2.isErrorEnabled())
                        Logger2.logError("LA oC : " + e.toString(), TAG);
                }
            }

        }
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    /**
     * Both onPause and onStop clear AppConfig.isEnabled, so the flag is off whenever this activity
     * leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        synchronized(this) {
            AppConfig.isEnabled = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        synchronized(this) {
            AppConfig.isEnabled = false;
        }
    }

    /**
     * Builds the open-chatroom result from the chat type and server chatroom id. It clears the
     * lock and leave-time flags on the lifecycle module, then sets RESULT_OK and finishes; the
     * returned intent is the same one set as the result.
     */
    public final Intent actionChat(int chatType, long chatroomId) {
        Intent data = new Intent();
        data.putExtra("key_chat_type", chatType);
        data.putExtra("key_server_chatroom_id", chatroomId);
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        Logger2.logError("TM_LOG_LOCK link setShowLock - F1", TAG);
        lifeCycleModule.setShowLock(false);
        lifeCycleModule.setLeaveTime(false);
        setResult(RESULT_OK, data);
        finish();
        Logger2.logWarning("LinkActivity actionChat : success", TAG);
        return data;
    }

    /**
     * Chooses the chatroom type from the member count and chatType, packs a CreateChatItem into
     * the result, sets RESULT_OK and finishes. On an empty list or a failed invite check it shows
     * the create-fail dialog, returns without setting a result or finishing, and the intent still
     * carries has_chat_item.
     */
    public final Intent createChatAndReturn(ArrayList<ChatroomMemberEntity> members) {
        Intent returnedIntent = new Intent();
        ChatroomType type;
        CreateChatItem createChatItem;
        returnedIntent.putExtra("has_chat_item", true);
        Bundle bundle;

        if(members != null && members.size() > 0) {
            if(members.size() > 1) {

                // More than one member gives a group chat, or a broadcast when chatType is "1";
                // e.g. 3 members with chatType "1" give BROADCAST.
                type = ChatroomType.GROUPCHAT;
                if(TextUtils.equals(chatType, "1")) {
                    type = ChatroomType.BROADCAST;
                }
                // Only the group path checks ChatroomUtils.canInviteMembers; only this path passes
                // the title to the builder.
                if(ChatroomUtils.canInviteMembers(this, members, 0)) {
                    if (chatMessage != null && !TextUtils.isEmpty(chatMessage)) {
                        returnedIntent.putExtra("key_chat_link_message", chatMessage);
                    }

                    // chatType "2" only adds a video-chat start to the builder; the room type
                    // chosen above is unchanged.
                    if(TextUtils.equals(this.chatType, "2")) {
                        createChatItem = new CreateChatItem
                                .Builder(type, members)
                                .startVchat(CreateChatItem.StartVchatType.VCHAT)
                                .title(chatTitle)
                                .build();
                    } else {
                        createChatItem = new CreateChatItem
                                .Builder(type, members)
                                .title(chatTitle)
                                .build();
                    }
                    bundle = new Bundle();
                    bundle.putParcelable("create_chat_item", createChatItem);
                    returnedIntent.putExtras(bundle);
                    Logger2.logError("TM_LOG_LOCK link setShowLock - F1", TAG);
                    ModuleManager.getInstance().getLifeCycleModule().setShowLock(false);
                    ModuleManager.getInstance().getLifeCycleModule().setLeaveTime(false);
                    setResult(RESULT_OK, returnedIntent);
                } else {
                    Logger2.logError("TM_LOG fail 1 create chat", TAG);
                    showCreateChatFailDialog();
                    return returnedIntent;
                }
            } else {
                // One member: MONOLOGUE when it is the current user, else BROADCAST_SINGLE for
                // chatType "1", else ONETOONE. The self check wins, so one self member with
                // chatType "1" gives MONOLOGUE.
                type = ChatroomType.ONETOONE;
                // Uses the lifeCycleModule field set in onCreate, not the ModuleManager lookup
                // used elsewhere in this method.
                if (members.get(0).getUserId() == lifeCycleModule.getUserId().longValue())
                    type = ChatroomType.MONOLOGUE;
                else if(TextUtils.equals(chatType, "1"))
                        type = ChatroomType.BROADCAST_SINGLE;

                if (chatMessage != null && !TextUtils.isEmpty(chatMessage)) {
                    returnedIntent.putExtra("key_chat_link_message", chatMessage);
                }
                if(TextUtils.equals(chatType, "2"))
                    createChatItem = new CreateChatItem
                                    .Builder(type, members)
                                    .startVchat(CreateChatItem.StartVchatType.VCHAT)
                                    .build();
                else
                    createChatItem = new CreateChatItem
                            .Builder(type, members)
                            .build();

                bundle = new Bundle();
                bundle.putParcelable("create_chat_item", createChatItem);
                returnedIntent.putExtras(bundle);
                Logger2.logError("TM_LOG_LOCK link setShowLock - F2", TAG);
                ModuleManager.getInstance().getLifeCycleModule().setShowLock(false);
                ModuleManager.getInstance().getLifeCycleModule().setLeaveTime(false);
                setResult(RESULT_OK, returnedIntent);
            }
        } else {
            Logger2.logError("TM_LOG fail 2 create chat", TAG);
            showCreateChatFailDialog();
            return returnedIntent;
        }
        // Reached only on the two success paths; both failure paths return early with the activity
        // still open.
        finish();
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("LinkActivity actionChat : success", TAG);
        return returnedIntent;
    }

    /**
     * If fewer or more rows came back than "buddy" entries (e.g. 5 sent, 4 returned), a
     * partial-failure toast is shown. Then the invite-fail dialog is shown if any name failed,
     * whose OK proceeds with the found members; otherwise the chat is created at once.
     */
    public final void onMembersAdded(int memberNumber) {
        if(this.chatMembers != null) {
            if(memberNumber != this.memberCount) {
                ToastUtil.showResToastDedup(this,
                        com.lansabex.squaremessenger.R.string.dialog_fail_invite_member_some);
            }

            if(this.failedMemberNames.size() > 0) {
                this.showInviteFailDialog(this.failedMemberNames);
            } else {
                this.createChatAndReturn(this.chatMembers);
                this.releaseProgress();
                this.chatMembers.clear();
                this.failedMemberNames.clear();
            }
        }
    }

    /**
     * The "createchat" flag must be true. The "members" extra is decrypted with the caller's
     * package name and the account email before it is parsed.
     */
    public final void handleCreateChatIntent(Intent intent, boolean isCreateChat) {
        if(isCreateChat) {
            int app_id = intent.getExtras().getInt("appID");

            loginEmail = ModuleManager.getInstance().getBuddyModule().getMyInfo().getEmail();
            String decText = decryptMembers(intent.getExtras().getString("members"), packageNameForAppId(app_id), loginEmail);
            parseChatInvite(decText);
        } else {
            Logger2.logError("Bundle is not for createchat", TAG);
            showCreateChatFailDialog();
        }
    }

    /**
     * Tries up to three keys and returns "" when all fail, after showing a dialog. For an address
     * in the fixed pair, it tries the swapped address, then that address's local part with a fixed
     * domain, then the original address. Other addresses get two tries, then the wrong-login-id
     * dialog.
     */
    public final String decryptMembers(String encMembers, String packageName, String loginEmail) {
        String member = "";

        try {
            if(loginEmail.equalsIgnoreCase("user-a@corp.example"))
                loginEmail = "user-b@corp.example";
            else if(loginEmail.equalsIgnoreCase("user-b@corp.example"))
                loginEmail = "user-a@corp.example";
            member = CryptoHelper.decryptText(encMembers, packageName, loginEmail);
        } catch (BadPaddingException e) {
            try {
                Logger2.logError("check with only ID", TAG);
                // tokens come from the address just tried, which for the fixed pair is already the
                // swapped one.
                String tokens[] = loginEmail.split("@");
                if (tokens.length > 1) {
                    member = CryptoHelper.decryptText(encMembers, packageName, tokens[0] + "@corp.example");
                }
            } catch (BadPaddingException ex) {
                Logger2.logError("Finally Decode error", TAG);
                try {
                    // Fall back to the alternate login address, if there is one
                    boolean hasAlternate = true;
                    // Swapping the already-swapped address back restores the caller's original
                    // address for the final try.
                    if(loginEmail.equalsIgnoreCase("user-a@corp.example"))
                        loginEmail = "user-b@corp.example";
                    else if(loginEmail.equalsIgnoreCase("user-b@corp.example"))
                        loginEmail = "user-a@corp.example";
                    else {
                        hasAlternate = false;
                        showWrongLoginIdDialog();
                    }
                    if (hasAlternate)
                        member = CryptoHelper.decryptText(encMembers, packageName, loginEmail);
                } catch (BadPaddingException e1) {
                    Logger2.logError("Finally Decode error 2", TAG);
                    showWrongLoginIdDialog();
                } catch (Exception e1) {
                    Logger2.logError("checkDecode exception 3", TAG);
                    showCreateChatFailDialog();
                }
            } catch (Exception ex) {
                Logger2.logError("checkDecode exception 1", TAG);
                showCreateChatFailDialog();
            }
        } catch (Exception e) {
            Logger2.logError("checkDecode exception 2", TAG);
            showCreateChatFailDialog();
        }
        // The member text, package name and address are encrypted with AesCipherUtil before they
        // reach the log.
        String textToEncrypt = "realMember: " + member + ", packageName: " + packageName + ", userSingleId: " + loginEmail;
        Logger2.logError("member = [[[[[[[[[" + AesCipherUtil.
                encrypt("" + textToEncrypt) + "]]]]]]]]]", TAG);
        return member;
    }

    /**
     * A null extras bundle does nothing. A missing or false "createchat" extra leads to the
     * create-fail dialog through handleCreateChatIntent.
     */
    public void checkIntent(Intent intent) {
        Logger2.logError("checkIntent[ " + AesCipherUtil.
                encrypt("intent : " + intent.toString()) + " ]", TAG);
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            boolean createchat = intent.getBooleanExtra("createchat", false);
            handleCreateChatIntent(intent, createchat);
        }
        Logger2.logWarning("checkIntent2 [ " + intent.getExtras() + " ]", TAG);
    }

    /**
     * Decrypts the "data" extra with the same fallbacks as the chat flow and reads "senderID" plus
     * a "file" object. On a sender match it adds the file details as extras to the incoming
     * intent, returns that intent as RESULT_OK and finishes.
     */
    public final void checkSharedFileIntent(Intent intent) {
        Logger2.logError("checkIntentForSharedFileFromKnox[ " + AesCipherUtil.
                encrypt("intent : " + intent.toString()) + " ]", TAG);
        Bundle bundle = intent.getExtras();

        if(bundle != null) {
            int app_id = intent.getExtras().getInt("appID");
            String userSingleId = ModuleManager.getInstance().getBuddyModule().getMyInfo().getEmail();
            String member = decryptMembers(intent.getExtras().getString("data"), packageNameForAppId(app_id), userSingleId);
            // Empty text means decryptMembers already showed its dialog or produced nothing, and
            // nothing more happens.
            if(!TextUtils.isEmpty(member)) {
                try {
                    JSONObject memList = new JSONObject(member);
                    String senderId = (String) memList.get("senderID");
                    JSONObject filesObj = ((JSONObject) memList.get("file"));
                    String fileName = (String) filesObj.get("fileName");
                    String fileExtType = (String) filesObj.get("fileExtType");
                    String fileSize = (String) filesObj.get("fileSize");
                    String fileUrl = (String) filesObj.get("fileURL");
                    String fileInfo = (String) filesObj.get("fileInfo");

                    long fileSizeL = 0L;
                    // fileSize arrives as a string and becomes a long extra; without the value the
                    // size stays 0.
                    if(fileSize != null) {
                        fileSizeL = Long.parseLong(fileSize);
                    }
                    if(Logger2.isVerboseEnabled()) {
                        Logger2.logWarning("fileName[ " + fileName + " ], fileExtType[ " + fileExtType + "], fileSize[ " + fileSize + "], fileUrl[ " + fileUrl + "], fileInfo[ " + fileInfo + "], fileSizeL[ " + fileSizeL + "]", TAG);
                        Logger2.logWarning("senderId[ " + senderId + " ], userIngleId : " + userSingleId, TAG);
                    }
                    // The sender must equal the login email as returned by
                    // CommonUtils.stripEmailDomain, whereas checkStartChatroomIntent compares the
                    // full email.
                    if(senderId != null && (senderId.equals(CommonUtils.stripEmailDomain(userSingleId)))) {
                        intent.putExtra("key_content_type", 101);
                        intent.putExtra("key_media_content_file_name", fileName);
                        intent.putExtra("key_media_content_file_size", fileSizeL);
                        intent.putExtra("key_media_content_file_server_url", fileUrl);
                        intent.putExtra("key_media_content", fileInfo);
                        intent.putExtra("key_is_shared_file_from_portal", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                        showWrongLoginIdDialog();
                } catch (JSONException e){
                    Logger2.logError("JSONException is occured - checkIntentForSharedFileFromKnox ", TAG);
                    showCreateChatFailDialog();
                }
            }

        }
    }

    /**
     * Unlike the other two flows, this one tries a single decryption key with no fallback. It then
     * requires "senderID", "chatID" and "chatType", and opens the chat through actionChat when the
     * sender equals the full login email.
     */
    public final void checkStartChatroomIntent(Intent intent) {
        Logger2.logError("checkIntentForStartChatroom[ " + AesCipherUtil.
                encrypt("intent : " + intent.toString()) + " ]", TAG);
        Bundle bundle = intent.getExtras();

        if(bundle != null) {
            int app_id = intent.getExtras().getInt("appID");
            String userSingleId = ModuleManager.getInstance().getBuddyModule().getMyInfo().getEmail();
            String encMembers = intent.getExtras().getString("data");
            String packageName = packageNameForAppId(app_id);
            String member = null;
            try {
                member = CryptoHelper.decryptText(encMembers, packageName, userSingleId);
            } catch (Exception e) {
                Logger2.logError("decode exception - "+e.getMessage(), TAG);
                showCreateChatFailDialog();
            }
            Logger2.logError("[[[[[[[[[" + AesCipherUtil.encrypt(member) + "]]]]]]]]]", TAG);
            // A decryption failure leaves member null, so this check skips parsing after the fail
            // dialog was already shown.
            if(!TextUtils.isEmpty(member)) {
                try {
                    JSONObject memList = new JSONObject(member);
                    String senderId = (String) memList.get("senderID");
                    String serverChatroomId = (String) memList.get("chatID");
                    String chatType = (String) memList.get("chatType");

                    Logger2.logWarning("serverChatroomId[ " + serverChatroomId + " ], chatType[ " + chatType + "]", TAG);
                    Logger2.logWarning("senderId[ " + senderId + " ], singleId : " + userSingleId, TAG);

                    intent.setData(Uri.parse("squareformysingle://chatroom?serverChatRoomId=" + serverChatroomId));
                    if(senderId.equals(userSingleId)) {
                        // chatType and chatID arrive as strings and are parsed to int and long for
                        // the result extras.
                        actionChat(Integer.parseInt(chatType), Long.parseLong(serverChatroomId));
                        releaseProgress();
                    } else
                        showWrongLoginIdDialog();
                } catch (JSONException e) {
                    Logger2.logError("JSONException is occured - checkIntentForSharedFileFromKnox ", TAG);
                    showCreateChatFailDialog();
                }
            }

        }
    }

    /**
     * Runs only after the signature matched. The share-file and open-chatroom actions have their
     * own handlers; any other or null action is treated as a chat-creation request.
     */
    public final void checkIntentAction() {
        if(getIntent() != null) {
            if(getIntent().getAction() != null && getIntent().getAction().equals("com.lansabex.mysinglesquare.ACTION_SHARE_FILE")) {
                checkSharedFileIntent(getIntent());
            } else if(getIntent().getAction() != null && getIntent().getAction().equals("com.lansabex.mysinglesquare.ACTION_OPEN_CHATROOM")) {
                checkStartChatroomIntent(getIntent());
            } else
                checkIntent(getIntent());
        } else
            showCreateChatFailDialog();

    }

    /**
     * Each entry is cast to String; entries containing "@" are cut to the part before the first
     * "@" when AppVariant.featureFlagI is set, and other entries pass unchanged. The whole array
     * goes to one search request whose reply comes back through responseHandler; a null or empty
     * array shows the create-fail dialog.
     */
    public final void addMembersFromArray(JSONArray memberArray) throws JSONException {
        int i;
        if(memberArray != null && memberArray.length() != 0) {
            String[] members = new String[memberArray.length()];

            for(i = 0; i < memberArray.length(); ++i) {
                members[i] = (String) memberArray.get(i);

                if(members[i] != null && !members[i].isEmpty() && members[i].contains("@")) {
                    if (AppVariant.featureFlagI)
                        members[i] = members[i].split("@")[0];
                    currentMemberId = members[i];
                    memberIndex = 0;
                }
            }

            Logger2.logWarning("size[ " + memberArray.length() + " ]", TAG);
            // Passes the full array length as the count, so the search covers every entry whether
            // or not it was shortened.
            SearchRequests.searchLoginIdsDefault(memberIndex, memberArray.length(),
            responseHandler,
            members);
        } else
            showCreateChatFailDialog();

    }
}
