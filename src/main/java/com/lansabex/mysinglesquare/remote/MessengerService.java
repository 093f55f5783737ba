/*
 * Bound service that gives other processes the binder implementation of MessengerInterface. Every
 * method except registerCallback and unregisterCallback logs a tag and checks the caller through
 * RemoteJsonBuilder.isCallerAllowed. On refusal it returns an empty string, false or nothing.
 * Allowed calls build JSON through RemoteJsonBuilder, and every string result except
 * getRegistrationStatus is wrapped with encryptForUser. openChat and launchApp start activities in
 * this app instead of returning data. Callbacks are kept in one static RemoteCallbackList, and
 * broadcastAll pushes a change notice to each of them.
 */
package com.lansabex.mysinglesquare.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.activity.LauncherActivity;
import com.lansabex.mysinglesquare.main.messaging.view.ChatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ConfigKey;
import unnamed.PreferenceKey;
import unnamed.MessengerStorage;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.PolicyManager;

public class MessengerService extends Service {

    /**
     * Internal result of getLockSettings, turned into the mode strings setting, show, forget and
     * none.
     */
    public enum LockMode { NONE, LOCK_LOGIN_SETTING, LOCK_SHOW_MODE, LOCK_FORGET_MODE }

    /**
     * Static so that broadcastAll, which has no service instance, reaches the same list;
     * RemoteCallbackList drops entries whose process has died.
     */
    public static final RemoteCallbackList<MessengerCallback> callbackList = new RemoteCallbackList<>();

    /**
     * Incoming binder calls run on this process's binder thread pool, not the main thread, so
     * these methods can run at the same time as each other and as the UI.
     */
    public MessengerInterface.MessengerStub binder = new MessengerInterface.MessengerStub() {

        @Override
        public String getSessionData() {
            RemoteJsonBuilder.log("F5");
            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return "";
            }
            return RemoteJsonBuilder.encryptForUser(RemoteJsonBuilder.getUnreadInfoJson());
        }

        @Override
        public void launchApp(int pin) {
            RemoteJsonBuilder.log("F8 : " + pin);

            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return;
            }

            // Starts LauncherActivity only when isAppEnabled reports false; when it reports true
            // the call has no effect.
            if (!RemoteJsonBuilder.isAppEnabled()) {
                Intent intent = new Intent(CommonApplication.getAppContext(), LauncherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is required because the activity is started from a service context, not
                // an activity.
                startActivity(intent);
            }
        }

        @Override
        public String getChatroomInfo(long clientId, long serverId) {
            RemoteJsonBuilder.log("F12");
            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return "";
            }
            return RemoteJsonBuilder.encryptForUser(RemoteJsonBuilder.getChatroomInfoJson(clientId, serverId));
        }

        // No caller check here. The result tells whether the callback was registered.
        @Override
        public boolean unregisterCallback(MessengerCallback callback) {
            RemoteJsonBuilder.log("UC");
            if (callbackList != null) {
                return callbackList.unregister(callback);
            }
            return false;
        }

        @Override
        public String getRegistrationStatus() {
            RemoteJsonBuilder.log("F1");
            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return "";
            }
            ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            boolean isRegister = lifeCycleModule.didRegister();
            JSONObject json = new JSONObject();
            try {
                // Returned as plain JSON, not through encryptForUser, for example
                // {"status":true,"userId":"42"} or {"status":false,"userId":""}.
                json.put("status", isRegister);
                if (isRegister) {
                    json.put("userId", String.valueOf(lifeCycleModule.getUserId().longValue()));
                } else {
                    json.put("userId", "");
                }
            } catch (Exception e) {
                RemoteJsonBuilder.log("F1 Exception");
            }
            return json.toString();
        }

        @Override
        public void openChat(String contactKey, long clientId, long serverId, int type) {
            RemoteJsonBuilder.log("F9");

            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return;
            }

            if (RemoteJsonBuilder.isAppEnabled()) {
                Intent intent;
                // A non-empty contactKey takes priority over the ids. It must parse as a decimal
                // user id, because Long.parseLong throws for anything else and nothing here
                // catches that. The chat then opens as a one-to-one room with that single member.
                if (contactKey != null && !TextUtils.isEmpty(contactKey)) {
                    try {
                        RemoteJsonBuilder.log("F9 Contact :");
                    } catch (Exception e) {
                        RemoteJsonBuilder.log("F9 Contact Log Exception");
                    }

                    intent = new Intent(CommonApplication.getAppContext(), ChatActivity.class);
                    List<ChatroomMemberEntity> memberList = new ArrayList<>();
                    long userId = Long.parseLong(contactKey);
                    memberList.add(ChatroomMemberEntity.create(userId));
                    Bundle bundle = new Bundle();
                    // The member list is wrapped in a Bundle under the same key that is then used
                    // for the intent extra itself.
                    bundle.putParcelableArrayList("key_chatroom_members", (ArrayList<? extends Parcelable>) memberList);
                    intent.putExtra("key_chatroom_members", bundle);
                    intent.putExtra("key_chat_type", ChatroomType.ONETOONE.getCode());
                    intent.putExtra("key_messenger_service", true);
                } else {
                    try {
                        RemoteJsonBuilder.log("F9 Chat " + clientId);
                    } catch (Exception e) {
                        RemoteJsonBuilder.log("F9 Chat Log Exception");
                    }
                    // Without a contact key, the chat is identified by the client and server ids
                    // and the caller's type code.
                    intent = new Intent(CommonApplication.getAppContext(), ChatActivity.class);
                    intent.putExtra("key_client_chatroom_id", clientId);
                    intent.putExtra("key_server_chatroom_id", serverId);
                    intent.putExtra("key_chat_type", type);
                    intent.putExtra("key_messenger_service", true);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                // When the app is not enabled, the launcher opens instead of the chat.
                Intent intent = new Intent(CommonApplication.getAppContext(), LauncherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

        @Override
        public String getLockSettings() {
            RemoteJsonBuilder.log("F6");
            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return "";
            }

            JSONObject json = new JSONObject();
            try {
                ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

                // The mode is chosen in this order. If a lock is enabled or forced by policy and
                // the error count is 5 or more, the mode is forget. With fewer errors, if the lock
                // is on and the interval has passed, the mode is show: for example, leave time
                // 1000 plus interval 300 against current time 1300. Otherwise it is none. With no
                // lock and no force, the mode is setting.
                LockMode mode = LockMode.NONE;
                // screenLock reports getLockEnable alone, independent of the policy and migration
                // checks used to choose the mode.
                if (lifeCycleModule.getLockEnable()) {
                    json.put("screenLock", true);
                } else {
                    json.put("screenLock", false);
                }
                // Unboxing throws if the policy value is null or not a Boolean, which ends in the
                // catch below.
                boolean lockForce = (Boolean) PolicyManager.getInstance().getValue(ConfigKey.LOCK_FORCE_SETTING);
                if (MigratoryUtils.isLockEnabled() || lockForce) {
                    if (lifeCycleModule.getErrorCount() >= 5) {
                        mode = LockMode.LOCK_FORGET_MODE;
                    } else if (lifeCycleModule.getLockEnable() && (lifeCycleModule.getCurrentTime() >= lifeCycleModule.getLeaveTime()
                            + lifeCycleModule.getLockInterval())) {
                        mode = LockMode.LOCK_SHOW_MODE;
                    }
                } else {
                    mode = LockMode.LOCK_LOGIN_SETTING;
                }
                json.put("alarm", (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE));
                if (mode == LockMode.LOCK_LOGIN_SETTING) {
                    json.put("mode", "setting");
                } else if (mode == LockMode.LOCK_FORGET_MODE) {
                    json.put("mode", "forget");
                } else if (mode == LockMode.LOCK_SHOW_MODE) {
                    json.put("mode", "show");
                } else {
                    json.put("mode", "none");
                }
                json.put("lockType", ((Integer) PolicyManager.getInstance().getValue(PreferenceKey.SCREEN_LOCK_STYLE)).intValue());
                json.put("notifications", ((Integer) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_TURN_NOTI)).intValue());
            } catch (Exception e) {
                // After a failure, the keys already put stay in place, so a partial object is
                // still encrypted and returned.
                RemoteJsonBuilder.log("F6 Exception");
            }
            return RemoteJsonBuilder.encryptForUser(json.toString());
        }

        @Override
        public boolean isChatroomActive(long clientId, long serverId) {
            RemoteJsonBuilder.log("F10");
            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return false;
            }
            boolean isSynced = RemoteJsonBuilder.isChatroomSynced(clientId, serverId);

            RemoteJsonBuilder.log("F10 : " + clientId + ", " + isSynced);

            return isSynced;
        }

        @Override
        public String getContacts() {
            RemoteJsonBuilder.log("F4");
            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return "";
            }
            return RemoteJsonBuilder.encryptForUser(RemoteJsonBuilder.getContactListJson());
        }

        @Override
        public String getChatList() {
            RemoteJsonBuilder.log("F2");
            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return "";
            }
            return RemoteJsonBuilder.encryptForUser(RemoteJsonBuilder.getChatroomListJson());
        }

        @Override
        public String getPersons(List<String> userIdList) {
            RemoteJsonBuilder.log("F7");
            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return "";
            }
            // A presence update is requested before the list is built; the returned JSON reflects
            // whatever RemoteJsonBuilder holds at that moment.
            RemoteJsonBuilder.requestPresenceUpdate(userIdList);
            return RemoteJsonBuilder.encryptForUser(RemoteJsonBuilder.getPresenceListJson(userIdList));
        }

        @Override
        public boolean registerCallback(MessengerCallback callback) {
            RemoteJsonBuilder.log("RC");
            // The boolean from register is not used, and true is returned in every case.
            callbackList.register(callback);
            return true;
        }

        @Override
        public String getImageData(String key) {
            // Images are stored as the key plus .jpeg_ in the internal files directory; for key
            // abc that is abc.jpeg_ in that directory.
            String fileDir = MessengerStorage.getInternalFilesDir() + File.separator;
            RemoteJsonBuilder.log("F3");
            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return "";
            }
            String result = "";
            File file = new File(fileDir + key + ".jpeg_");
            // The containment test uses canonical paths, so a key such as ../other that resolves
            // outside the directory yields an empty result.
            if (isInsideFolder(new File(fileDir), file) && file.exists()) {
                RemoteJsonBuilder.log("F3 - exists");
                if (file.canRead()) {
                    // Returns a content URI from RemoteProvider with jpeg_ rewritten to data,
                    // which RemoteProvider.openFile maps back; a missing or unreadable file leaves
                    // result empty, and that empty string is encrypted and returned.
                    result = RemoteProvider.getFileProviderUri(file);
                } else {
                    RemoteJsonBuilder.log("F3 - can not read");
                }
            } else {
                RemoteJsonBuilder.log("F3 - no exists");
            }
            return RemoteJsonBuilder.encryptForUser(result);
        }

        @Override
        public String getChatroomByKey(String key) {
            RemoteJsonBuilder.log("F11");
            if (!RemoteJsonBuilder.isCallerAllowed(binder)) {
                return "";
            }
            return RemoteJsonBuilder.encryptForUser(RemoteJsonBuilder.getUserInfoJson(key));
        }
    };

    public MessengerService() {
        RemoteJsonBuilder.log("Constructor");
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before the comparison. The separator
     * is appended so that a sibling such as /files2/x does not pass for base /files. Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends {"mode":"all"} to every registered callback, encrypted the same way as query results.
     */
    public static void broadcastAll() {
        RemoteJsonBuilder.log("C2");

        try {
            JSONObject json = new JSONObject();
            try {
                json.put("mode", "all");
            } catch (Exception e) {
                RemoteJsonBuilder.log("C2 Exception");
            }

            String data = RemoteJsonBuilder.encryptForUser(json.toString());
            // beginBroadcast and finishBroadcast must pair, and only one broadcast may be open at
            // a time; a second overlapping call throws and is logged by the outer catch.
            final int n = callbackList.beginBroadcast();
            for (int i = 0; i < n; i++) {
                MessengerCallback callback = callbackList.getBroadcastItem(i);
                try {
                    // Each callback's failure is caught here, so one failing receiver neither
                    // stops the loop nor skips finishBroadcast.
                    callback.onDataChanged(data);
                } catch (Exception e) {
                    RemoteJsonBuilder.log("C2 Call Exception");
                }
            }
            callbackList.finishBroadcast();
        } catch (Exception e) {
            RemoteJsonBuilder.log("C2 Exception");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        RemoteJsonBuilder.log("onBind");
        // Every bind receives the same stub instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RemoteJsonBuilder.log("onCreate");
    }

    @Override
    public void onRebind(Intent intent) {
        RemoteJsonBuilder.log("onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        RemoteJsonBuilder.log("onUnbind");
        // Returning true makes the system call onRebind instead of onBind when clients bind again
        // after all of them have unbound.
        return true;
    }
}
