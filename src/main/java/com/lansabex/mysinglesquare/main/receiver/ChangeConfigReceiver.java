/*
 * Watches device configuration changes for a change of UI language and, when one occurs, refetches
 * profile and contact data from the server. onReceive compares the current locale's language with
 * the value stored under LAST_DEVICE_LANGUAGE. On a difference it requests profile info with
 * what-code 4 and clears the member-type checker's profile-info user IDs. Replies land on
 * syncHandler: a profile reply of SUCCESS or NO_CONTENT chains a contact and group list request
 * with code 3, which ends the chain. Failures are only logged. When no language has been stored
 * yet, the first change only records it.
 */
package com.lansabex.mysinglesquare.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import unnamed.AccountManager2;
import unnamed.ContactService;
import unnamed.Logger2;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;

public class ChangeConfigReceiver extends BroadcastReceiver {
    public final String tag = ChangeConfigReceiver.class.getSimpleName();
    /**
     * Fetched in onReceive just before the profile request, which needs its user ID.
     */
    public ILifeCycleModule userModule;
    /**
     * Bound to the main looper, so replies are handled on the main thread whichever thread posts
     * them. The what values 4 and 3 are the request codes passed to getProfileInfo and
     * getContactAndGroupList.
     */
    public Handler syncHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 4:
                    @SuppressWarnings("unchecked") BlueHttpTextResponseEntry profileInfoResponseEntry = (BlueHttpTextResponseEntry) msg.obj;
                    // A null reply or a failed connection skips both the success and HTTP-error
                    // paths and only logs, so no contact list request follows.
                    if (profileInfoResponseEntry != null && profileInfoResponseEntry.isConnectionSuccess()) {
                        if (profileInfoResponseEntry.getHttpResultCode() == HttpResultCode.SUCCESS
                                || profileInfoResponseEntry.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                            if (Logger2.isVerboseEnabled()) {
                                Logger2.logWarning("================================================= end sync", "REQUEST_CODE_GET_PROFILE_INFO");
                            }

                            // start sync next
                            ContactService contactService = ModuleManager.getInstance().getBuddyModule();
                            // The next step of the chain: its reply comes back to this same
                            // handler with what 3.
                            contactService.getContactAndGroupList(syncHandler, 3);
                            if (Logger2.isVerboseEnabled()) {
                                Logger2.logWarning("================================================= start sync", "REQUEST_CODE_GET_CHAT_LIST");
                            }
                        } else {
                            if (Logger2.isVerboseEnabled()) {
                                Logger2.logWarning("================================================= end sync[ERROR]", "REQUEST_CODE_GET_PROFILE_INFO");
                            }
                            // The error object is read as a String. Text containing the email code
                            // is logged as EMAIL_NOT_VERIFIED, and anything else, including a null
                            // message, as a network error.
                            String errorMsg = (String) profileInfoResponseEntry.getHttpResponseErrorObject();
                            if (errorMsg != null && errorMsg.contains("BLUE-444401")) { // Email : BLUE-444401
                                Logger2.logWarning("================================================= EMAIL_NOT_VERIFIED", "REQUEST_CODE_GET_PROFILE_INFO");
                            } else {
                                Logger2.logWarning("================================================= NETWORK ERROR", "REQUEST_CODE_GET_PROFILE_INFO");
                            }

                            if (Logger2.isVerboseEnabled()) {
                                Logger2.logWarning("================================================= stop sync", "syncContactListView");
                            }

                        }
                    } else {
                        if (Logger2.isVerboseEnabled()) {
                            Logger2.logWarning("================================================= end sync[ERROR]", "REQUEST_CODE_GET_PROFILE_INFO");
                            Logger2.logWarning("================================================= stop sync", "syncContactListView");
                        }
                    }

                    break;

                // The last step of the chain: a successful reply only logs, and no further request
                // is sent.
                case 3:
                    @SuppressWarnings("unchecked") BlueHttpTextResponseEntry contactListResponseEntry = (BlueHttpTextResponseEntry) msg.obj;
                    if (contactListResponseEntry != null && contactListResponseEntry.isConnectionSuccess()) {
                        if (contactListResponseEntry.getHttpResultCode() == HttpResultCode.SUCCESS
                                || contactListResponseEntry.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                            if (Logger2.isVerboseEnabled()) {
                                Logger2.logWarning("================================================= end sync", "REQUEST_CODE_GET_CONTACT_LIST");
                            }

                        } else {
                            if (Logger2.isVerboseEnabled()) {
                                Logger2.logWarning("================================================= end sync[ERROR]", "REQUEST_CODE_GET_CHAT_LIST");
                            }
                            String errorMsg = (String) contactListResponseEntry.getHttpResponseErrorObject();
                            // if the status of the Email is BLUE-444401, Email verification not completed
                            if (errorMsg != null && errorMsg.contains("BLUE-444401")) { // Email : BLUE-444401
                                Logger2.logWarning("================================================= EMAIL_NOT_VERIFIED", "REQUEST_CODE_GET_CHAT_LIST");
                            } else {
                                Logger2.logWarning("================================================= NETWORK ERROR", "REQUEST_CODE_GET_CHAT_LIST");
                            }

                            if (Logger2.isVerboseEnabled()) {
                                Logger2.logWarning("================================================= stop sync", "syncContactListView");
                            }
                        }
                    } else {
                        if (Logger2.isVerboseEnabled()) {
                            Logger2.logWarning("================================================= end sync[ERROR]", "REQUEST_CODE_GET_CONTACT_LIST");
                            Logger2.logWarning("================================================= NETWORK ERROR", "REQUEST_CODE_GET_CONTACT_LIST");
                        }
                    }
                    break;

            }
        }
    };


    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other broadcast action is ignored, and the stored language is left unchanged.
        if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
            Logger2.logWarning("================================================= ChangeConfigReceiver", tag);
            String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
            // This is null until a language has been stored, and a null value blocks the sync
            // below.
            String previousLanguage = (String) PolicyManager.getInstance().getValue(PreferenceKey.LAST_DEVICE_LANGUAGE);

            ContactService contactService = ModuleManager.getInstance().getBuddyModule();
            userModule = ModuleManager.getInstance().getLifeCycleModule();

            // Sync runs only when a stored language exists, differs from the current one ignoring
            // case, and the contact service is available.
            if (previousLanguage != null && !previousLanguage.equalsIgnoreCase(currentLanguage) && contactService != null) {
                Logger2.logError("================================================= ChangeConfigReceiver : get PI", tag);
                contactService.getProfileInfo(syncHandler, 4, userModule.getUserId().longValue());

                // The cached profile-info user IDs are cleared right after the request is issued,
                // not when its reply arrives.
                AccountManager2.getInstance().getMemberTypeChecker().clearProfileInfoUserIds();
            }

            // Stored after the comparison on every configuration change, so the next event
            // compares against this language.
            PolicyManager.getInstance().setValue(PreferenceKey.LAST_DEVICE_LANGUAGE, currentLanguage);
        }
    }
}
