/*
 * Runs a data sync as a chain of numbered steps on a shared background pool, and reports progress
 * and outcome to a weakly held view. Each DataSyncWorker calls runStep, and each step blocks on
 * its request and then calls runStep for the next step from inside itself, so a whole chain runs
 * on one pool thread. The full chain is 1, 2, 3, 4, 5, 6, 8, 101, 100, 102 (or directly 1000),
 * then 1000. startDataSync(true) begins at 101 and startSync runs step 3. Some steps stop the
 * chain after a failed response, while others only report or log the failure and go on.
 */
package unnamed;

import android.accounts.AuthenticatorException;
import android.os.Handler;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.GetPublicKeysEntry;
import com.lansabex.common.entry.messaging.PublicKeyInfoEntry;
import com.lansabex.common.entry.messaging.PublicKeyListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatMessagingHelper;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DataSyncPresenter extends Handler {
    /**
     * Static, so every presenter shares one cached pool, and two submitted workers can run at the
     * same time on separate threads.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Held weakly so a running sync does not keep the view alive; read it only through getView.
     */
    public final WeakReference<DataSyncView> viewRef;
    /**
     * Contact service object
     */
    public ContactService messagingApi;
    /**
     * Life cycle module
     */
    public ILifeCycleModule lifeCycleModule;
    /**
     * Chat service object
     */
    public ChatroomService4 messageModule;
    public WorkspaceChannelService workspaceModule;
    public ITeamsLifeCycleModule teamsLifeCycleModule;
    public ProfileDataSource contactApi;
    /**
     * Preference object
     */
    public TeamsPolicyProvider prefs;
    /**
     * Set by startSync. While it is true, a successful contact step ends with 1000 instead of
     * going on to step 4, and nothing in this class clears it.
     */
    public boolean syncing = false;

    /**
     * Returns the view only while it is still referenced and reports itself active. The answer can
     * change between two calls, so each use needs its own null check.
     */
    public DataSyncView getView() {
        DataSyncView v = viewRef.get();
        if (v == null)
            return null;
        if (v.isActive())
            return v;
        return null;
    }

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so this must be
     * built on a thread that has one, and results posted by notifyError run on that thread.
     */
    public DataSyncPresenter(DataSyncView view) {
        super();
        viewRef = new WeakReference<>(view);

        messagingApi = ModuleManager.getInstance().getBuddyModule();
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        messageModule = ModuleManager.getInstance().getMessagingModule();
        teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
        contactApi = ModuleRegistry.getInstance().getBuddyModule();
        prefs = TeamsPolicyProvider.getInstance();
    }

    /**
     * Setting syncing before submitting makes step 3 finish with 1000 rather than continue the
     * chain.
     */
    public void startSync() {
        syncing = true;
        executor.submit(new DataSyncPresenter.DataSyncWorker(3, this));
    }

    /**
     * A forced sync starts at 101 and runs only 101, 100, 102 and 1000, skipping the profile,
     * contact, policy, key and message steps. Otherwise the full chain starts at step 1.
     */
    public void startDataSync(boolean forceDataSync) {
        if(forceDataSync)
        {
            executor.submit(new DataSyncWorker(101, this));
        }
        else
        {
            executor.submit(new DataSyncWorker(1, this));
        }
    }

    public interface DataSyncView {
        void onSyncStep(int step);

        void onSyncResult(int resultCode);

        boolean isActive();
    }

    /**
     * Inner class, so it reads the enclosing presenter's modules and getView directly; the
     * presenter field is used only to post results.
     */
    public class DataSyncWorker implements Callable<Void> {
        public final int step;
        public final DataSyncPresenter presenter;

        public DataSyncWorker(int step, DataSyncPresenter presenter) {
            super();
            this.presenter = presenter;
            this.step = step;
        }

        @Override
        public Void call() {
            Logger2.logError("DataSyncRequestWorker " + step, "DataSyncPresenter");
            runStep(step);
            return null;
        }

        /**
         * Later steps run nested inside earlier ones. An exception is caught by the innermost
         * runStep and reported once as 1001, and it ends the chain because the throwing step never
         * reaches its own runStep call. The finally only logs.
         */
        public final void runStep(int step) {
            Logger2.logWarning("================================================= START [DATA SYNC] " + step,"DataSyncPresenter");
            try {
                switch (step) {
                    case 1:
                        deleteCachedImages();
                        syncProfile();
                        break;

                    case 3:
                        syncContacts();
                        break;

                    case 4:
                        syncFeaturePolicy();
                        // When syncFeaturePolicy succeeds it has already run step 5 and everything
                        // after it, so these view calls come after the rest of the chain. The cast
                        // expects a MoreFragment view; any other type throws ClassCastException,
                        // which the catch reports as 1001.
                        if (getView() != null) {
                            ((MoreFragment) getView()).postMoreTabMessage();
                            ((MoreFragment) getView()).logMorePageOpen();
                        }
                        break;

                    case 100:
                        syncTeamsFeaturePolicy();
                        if (getView() != null) {
                            ((MoreFragment) getView()).postMoreTabMessage();
                        }
                        // Either branch ends at 1000; 102 first syncs workspaces when the tab
                        // check passes again.
                        if(MigratoryUtils.shouldShowWorkspaceTab())
                        {
                            runStep(102);
                        }
                        else
                        {
                            runStep(1000);
                        }
                        break;

                    case 5:
                        // Step 6 runs whatever syncPublicKeys reported, as long as it did not
                        // throw.
                        syncPublicKeys();
                        runStep(6);
                        break;

                    case 6:
                        requestAllReadAcks();
                         runStep(8);
                        break;

                    case 8:
                        // When enabled, local important messages are deleted before the fetch so
                        // the fetched list replaces them. Otherwise, if the local flag is still
                        // set, the local messages are removed once and both flags are cleared, so
                        // later passes skip this delete.
                        if (CommonUtils.isImportantMessageEnabled()) {
                            MessageDataManager.deleteAllImportantMessages(CommonApplication.getAppContext().getContentResolver());
                            syncImportantMessages();
                        } else {
                            if ((Boolean) PolicyManager.getInstance().getValue(PreferenceKey.IMPORTANT_MESSAGE_LOCAL_ENABLE)) {
                                MessageDataManager.deleteAllImportantMessages(CommonApplication.getAppContext().getContentResolver());
                                PolicyManager.getInstance().putValue(PreferenceKey.IMPORTANT_MESSAGE_LOCAL_ENABLE, false);
                                PolicyManager.getInstance().putValue(PreferenceKey.SYNC_IMPORTANT_MESSAGE_FROM_SERVER, false);
                            }
                        }
                        runStep(101);
                        break;

                    case 102:
                        if (MigratoryUtils.shouldShowWorkspaceTab()) {
                            syncWorkspaces();
                            // The callback only logs, and step 1000 below does not use its result.
                            ProfileManager.getInstance().execute("SettingFragment", new ProfileManager.ResultCallback() {
                                @Override
                                public void onResult(boolean success) {
                                    Logger2.logWarning("================================================= [DATA SYNC] TPM ","DataSyncPresenter");
                                }
                            });
                        }
                        runStep(1000);
                        break;

                    case 101:
                        if(MigratoryUtils.shouldShowWorkspaceTab())
                        {
                            syncTeamsProfile();
                        }
                        runStep(100);
                        break;

                    case 2:
                        refreshAuthAndResync();
                        break;

                    case 1000:
                        Logger2.logWarning("================================================= COMPLETE SYNC ALL","DataSyncPresenter");
                        // Despite its name, notifyError also reports completion; 1000 is the code
                        // the view receives when the chain finishes.
                        notifyError(1000);
                        break;

                    default:
                        // Unknown steps only log, and the view receives no result.
                        Logger2.logWarning("================================================= UNKNOWN ","DataSyncPresenter");
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                notifyError(1001);
            } finally {
                Logger2.logWarning("================================================= Finally Checked" + step, "DataSyncPresenter");
            }
        }

        /**
         * Blocks this pool thread until the profile response arrives. SUCCESS or NO_CONTENT
         * continues to step 2. Any other response ends the chain with 1002 when the error text
         * contains BLUE-444401 and with 1001 otherwise. The error object is cast to String, so a
         * non-String object throws and runStep reports 1001.
         */
        public final void syncProfile() throws InterruptedException, ExecutionException {
            long userId = lifeCycleModule.getUserId();
            Future<BlueHttpTextResponseEntry> result = messagingApi.getProfileInfo(null, -1, userId);
            BlueHttpTextResponseEntry responseEntry = result.get();

            if (responseEntry != null && responseEntry.isConnectionSuccess()) {
                if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS ||
                        responseEntry.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    Logger2.logWarning("================================================= end sync","REQUEST_CODE_GET_PROFILE_INFO");
                    runStep(2);
                } else {
                    Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_PROFILE_INFO");
                    Object errorObject = responseEntry.getHttpResponseErrorObject();
                    String error = (String) errorObject;

                    if (error != null && error.contains("BLUE-444401")) {
                        notifyError(1002);
                    } else {
                        notifyError(1001);
                    }
                }
            } else {
                Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_PROFILE_INFO");
                notifyError(1001);
            }
        }


        /**
         * Runs syncAllChatList2 and then step 3. AuthenticatorException maps to 1002 and
         * IOException maps to 1001, while other exceptions reach runStep's catch.
         */
        public final void refreshAuthAndResync() {
            try {
                ChatListPresenter.syncAllChatList2();
                runStep(3);
            } catch (AuthenticatorException e) {
                notifyError(1002);
            } catch (IOException e) {
                notifyError(1001);
            }
        }

        /**
         * Posting through the presenter's Handler makes onSyncResult run on its Looper thread
         * rather than the pool thread. The view is looked up at delivery, so a view that was
         * collected or became inactive in the meantime gets nothing.
         */
        public final void notifyError(final int errorCode) {
            presenter.post(new Runnable() {
                @Override
                public void run() {
                    DataSyncView view = getView();
                    if (view != null)
                        view.onSyncResult(errorCode);
                }
            });
        }

        /**
         * Handles responses the same way as syncProfile, but on success the syncing flag decides
         * between finishing with 1000 and going on to step 4.
         */
        public final void syncContacts() throws InterruptedException, ExecutionException {
            Future<BlueHttpTextResponseEntry> result = messagingApi.getContactAndGroupList(null, -1);
            BlueHttpTextResponseEntry responseEntry = result.get();

            if (responseEntry != null && responseEntry.isConnectionSuccess()) {
                if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS ||
                        responseEntry.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    Logger2.logWarning("================================================= end sync","REQUEST_CODE_GET_CONTACT_LIST");

                    if(syncing) {
                        notifyError(1000);
                    } else {
                        runStep(4);
                    }
                } else {
                    Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_CONTACT_LIST");
                    Object errorObject = responseEntry.getHttpResponseErrorObject();
                    String error = (String) errorObject;

                    if (error != null && error.contains("BLUE-444401")) {
                        notifyError(1002);
                    } else {
                        notifyError(1001);
                    }
                }
            } else {
                Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_CONTACT_LIST");
                notifyError(1001);
            }
        }


        /**
         * On success it marks the sync completed in ConfigManager and calls onSyncStep(4) directly
         * on this pool thread. It then resets AppConfig.lastSyncTime to 0, clears
         * MESSAGE_LAST_DELETE_VERSION, and only after that runs step 5.
         */
        public final void syncFeaturePolicy() throws InterruptedException, ExecutionException {
            Future<BlueHttpTextResponseEntry> result =
                    lifeCycleModule.getFeaturePolicy(null, -1,
                            lifeCycleModule.getEmailId());
            BlueHttpTextResponseEntry responseEntry = result.get();
            if (responseEntry != null && responseEntry.isConnectionSuccess()) {
                if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS ||
                        responseEntry.getHttpResultCode() == HttpResultCode.NO_CONTENT) {

                    Logger2.logWarning("================================================= end sync","REQUEST_CODE_GET_FEATURE_POLICY");
                    ConfigManager.getInstance().setSyncCompleted(true);
                    if (getView() != null) {
                        getView().onSyncStep(4);
                    }
                    AppConfig.lastSyncTime = 0;
                    PolicyManager.getInstance().putValue(PreferenceKey.MESSAGE_LAST_DELETE_VERSION, "");
                    runStep(5);

                } else {
                    Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_FEATURE_POLICY");

                    Object errorObject = responseEntry.getHttpResponseErrorObject();
                    String error = (String) errorObject;

                    if (error != null && error.contains("BLUE-444401")) {
                        notifyError(1002);
                    } else {
                        notifyError(1001);
                    }
                }
            } else {
                Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_FEATURE_POLICY");
                notifyError(1001);
            }
        }

        /**
         * Accepts any result code except ERROR, which is broader than the SUCCESS or NO_CONTENT
         * check in the other steps, and calls onSyncStep(100) on the pool thread. A failure only
         * reports 1001 or 1002; step 100 still goes on to 102 or 1000 afterwards, so the view can
         * receive a failure code followed by 1000.
         */
        public final void syncTeamsFeaturePolicy() throws InterruptedException, ExecutionException {
            Future<BlueHttpTextResponseEntry> result =
                    teamsLifeCycleModule.getFeaturePolicy(null, -1,
                            teamsLifeCycleModule.getEmailId());
            BlueHttpTextResponseEntry responseEntry = result.get();
            if (responseEntry != null && responseEntry.isConnectionSuccess()) {

                if (responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {

                    Logger2.logWarning("================================================= end sync","REQUEST_CODE_GET_TEAMS_FEATURE_POLICY");
                    FeaturePolicy.getInstance().logUpdate(true);
                    if (getView() != null) {
                        getView().onSyncStep(100);
                    }

                } else {
                    Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_TEAMS_FEATURE_POLICY");
                    Object errorObject = responseEntry.getHttpResponseErrorObject();
                    String error = (String) errorObject;

                    if (error != null && error.contains("BLUE-444401")) {
                        notifyError(1002);
                    } else {
                        notifyError(1001);
                    }
                }
            } else {
                Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_TEAMS_FEATURE_POLICY");
                notifyError(1001);
            }
        }

        /**
         * Only SUCCESS and FORBIDDEN are acted on; a null response or any other code changes
         * nothing and reports nothing. A MessageSourceEvent is posted only when
         * IS_USER_BLACK_LISTED changes: 1 to 0 posts 0L, and 0 to 1 posts 1L. A success that does
         * not change the flag posts UPDATE_WORKSPACE instead.
         */
        public final void syncWorkspaces() throws InterruptedException, ExecutionException {
            Future<BlueHttpTextResponseEntry> result =workspaceModule.requestWorkspaceList(null, -1);
            BlueHttpTextResponseEntry workspaceResponse = result.get();
            if(workspaceResponse != null && workspaceResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
                prefs.putValue(PolicyKey.PREF_GET_WS_LIST, true);
                if((int)prefs.getValue(PolicyKey.IS_USER_BLACK_LISTED)==1)
                {
                    prefs.putValue(PolicyKey.IS_USER_BLACK_LISTED,0);
                    MessageEvents.getEventBus().post(new MessageEvents.MessageSourceEvent(MessageEvents.MessageSourceEvent.MessageSourceType.API,0L));
                }
                else
                {
                    MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.UPDATE_WORKSPACE));
                }
                Logger2.logWarning("================================================= end sync white list ","DataSyncPresenter");
            } else if(workspaceResponse != null && workspaceResponse.getHttpResultCode() == HttpResultCode.FORBIDDEN) {
                workspaceModule.deleteWorkspaceDetails();
                if((int)prefs.getValue(PolicyKey.IS_USER_BLACK_LISTED)==0)
                {
                    prefs.putValue(PolicyKey.IS_USER_BLACK_LISTED,1);
                    MessageEvents.getEventBus().post(new MessageEvents.MessageSourceEvent(MessageEvents.MessageSourceEvent.MessageSourceType.API,1L));
                }
                Logger2.logWarning("================================================= end sync black list ","DataSyncPresenter");
            }

        }

        /**
         * If the response carries no key list, or this device's entry lacks a public or sign key,
         * PREF_SET_PUBLIC_KEY is set to false and setPublicKeyIfNeeded(true) is called. An error
         * response does the same and also reports 1001 or 1002, while a failed connection only
         * reports 1001.
         */
        public final void syncPublicKeys() throws InterruptedException, ExecutionException {
            ChatRoomCryptoApi cryptoApi = ModuleManager.getInstance().getSecurityModule();
            long userId = lifeCycleModule.getUserId();
            long deviceId = lifeCycleModule.getDeviceId();
            Future<BlueHttpTextResponseEntry> result = cryptoApi.getPublicKeys(null, -1,
                    SecureChatMessagingHelper.buildDeviceInfoList(userId, deviceId));
            BlueHttpTextResponseEntry responseEntry = result.get();

            if (responseEntry != null && responseEntry.isConnectionSuccess()) {
                if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS ||
                        responseEntry.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                    Logger2.logWarning("================================================= end sync","REQUEST_CODE_GET_PUBLICKEY");
                    GetPublicKeysEntry publicKeysEntry = (GetPublicKeysEntry) responseEntry.getHttpResponseSuccssObject();

                    if (publicKeysEntry == null || publicKeysEntry.publickeylist == null) {
                        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_SET_PUBLIC_KEY, false);
                        cryptoApi.setPublicKeyIfNeeded(true);

                    } else {
                        ArrayList<PublicKeyListEntry> publickeylist = publicKeysEntry.publickeylist;
                        for (PublicKeyListEntry publicKeyListEntry : publickeylist) {

                            for (PublicKeyInfoEntry publicKeyInfoEntry : publicKeyListEntry.keyinfo) {
                                // Only entries for this device are checked, and the reset runs
                                // once for each bad entry that matches it.
                                if (publicKeyInfoEntry.deviceid == deviceId) {
                                    if (publicKeyInfoEntry.publickey == null || publicKeyInfoEntry.publickey.isEmpty() ||
                                            publicKeyInfoEntry.signkey == null || publicKeyInfoEntry.signkey.isEmpty()) {
                                        SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_SET_PUBLIC_KEY, false);
                                        cryptoApi.setPublicKeyIfNeeded(true);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_PUBLICKEY");
                    SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_SET_PUBLIC_KEY, false);
                    cryptoApi.setPublicKeyIfNeeded(true);

                    Object errorObject = responseEntry.getHttpResponseErrorObject();
                    String error = (String) errorObject;
                    if (error != null && error.contains("BLUE-444401")) {
                        notifyError(1002);
                    } else {
                        notifyError(1001);
                    }
                }
            } else {
                Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_PUBLICKEY");
                notifyError(1001);
            }
        }

        /**
         * The outcome is only logged, and the chain continues with step 100 unless the call
         * throws.
         */
        public final void syncTeamsProfile() throws InterruptedException, ExecutionException {
            Future<BlueHttpTextResponseEntry> result = contactApi.getWSProfileInfo(null, -1, teamsLifeCycleModule.getUserId());
            BlueHttpTextResponseEntry responseEntry = result.get();
            if (responseEntry != null && responseEntry.isConnectionSuccess()) {
                if(responseEntry.getHttpResultCode()==HttpResultCode.ERROR) {
                    Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_PROFILE_INFO_TEAMS");
                }
            } else {
                Logger2.logWarning("================================================= end sync[ERROR]","REQUEST_CODE_GET_PROFILE_INFO_TEAMS");
            }
        }
        /**
         * Fetches important messages with fixed arguments. Every outcome is only logged, and
         * nothing is reported to the view.
         */
        public final void syncImportantMessages() throws InterruptedException, ExecutionException {
            Future<BlueHttpTextResponseEntry> nullPointerGuard = messageModule.requestGetImportantMsgList(null, -1, 0l, 0, 50);
            BlueHttpTextResponseEntry authEntry = nullPointerGuard.get();
            if (authEntry != null && authEntry.isConnectionSuccess() && authEntry.getHttpResultCode() != null && authEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                if (authEntry.getHttpResultCode() != HttpResultCode.SUCCESS &&
                        authEntry.getHttpResultCode() != HttpResultCode.NO_CONTENT) {
                    Logger2.logError("REQUEST_CODE_GET_IMPORTANT_MESSAGE :: authEntry.getHttpResultCode() :: " + authEntry.getHttpResultCode(),"DataSyncPresenter");
                    Logger2.logWarning("================================================= end sync[ERROR CODE]" + authEntry.getHttpResultCode(),"DataSyncPresenter");
                } else {
                    Logger2.logWarning("================================================= end sync[OK]","REQUEST_CODE_GET_IMPORTANT_MESSAGE");
                }
            } else {
                Logger2.logWarning("================================================= end sync[OBJ IS NULL]" + (authEntry != null ? authEntry.getHttpResultCode() : ""),"DataSyncPresenter");
            }
        }

        /**
         * Nothing from the request is checked or reported before step 6 goes on to step 8.
         */
        public final void requestAllReadAcks() {
            messageModule.requestGetAllReadAckByAll(null, -1);
            Logger2.logWarning("================================================= end sync", "REQUEST_CODE_GET_ALLREADACKBYALL");
        }
        /**
         * Removes files whose names contain .jpeg_ from the two profile directories. File.list()
         * returns null when a path is not a directory or cannot be read, and the null checks skip
         * that directory. Failed deletes are ignored.
         */
        public final void deleteCachedImages() {

            String KMPath = MessengerStorage.getKmProfileDir();
            String KTPath = MessengerStorage.getKtProfileDir();

            File kmDirectory = new File(KMPath);
            File ktDirectory = new File(KTPath);

            String[] kmFiles = kmDirectory.list();
            String[] ktfiles = ktDirectory.list();

            if (kmFiles != null) {
                for (int a = 0; a < kmFiles.length; a++) {
                    String fname = kmFiles[a];
                    if (fname != null && fname.contains(".jpeg_")) {
                        File file = new File(KMPath, fname);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }

            if (ktfiles != null) {
                for (int a = 0; a < ktfiles.length; a++) {
                    String fname = ktfiles[a];
                    if (fname != null && fname.contains(".jpeg_")) {
                        File file = new File(KTPath, fname);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }


    }
}
