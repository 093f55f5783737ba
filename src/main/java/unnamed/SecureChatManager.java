/*
 * Process-wide facade over the SecureFramework library for encrypted chat. It holds the framework
 * singleton and an EncryptedColumnHelper bound to it, and turns the framework's int status codes
 * into booleans, where 0 means success. Setting the app security key comes first, because the
 * string encrypt and decrypt methods pass text through unchanged while it is unset. Room methods
 * feed members, entered devices, leaders and key-exchange data to the framework per room id;
 * message and file methods then encrypt and decrypt for that room, and file results are moved into
 * the messenger files dir.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.samsung.security.IdSet;
import com.samsung.security.KeyExchangeMsg;
import com.samsung.security.PublicKeyPair;
import com.samsung.security.SecureFramework;
import com.samsung.security.UserInfo;
import com.samsung.security.UserKey;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.global.TeamsApplication;
import com.lansabex.teams.core.module.messaging.SecureChatPublicKeyInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public final class SecureChatManager {
    public static final String TAG = "go";
    /**
     * Created lazily by getInstance and cleared by releaseInstance; both methods synchronize on
     * the class.
     */
    public static SecureChatManager instance;
    public SecureFramework framework = null;
    public EncryptedColumnHelper dbHelper = null;

    /**
     * Binds the column helper to the same framework object used for messages, so database columns
     * and messages go through one framework instance.
     */
    public SecureChatManager() {
        this.framework = SecureFramework.getInstance();
        if (this.dbHelper == null) {
            this.dbHelper = new EncryptedColumnHelper(this.framework);
        }
    }
    /**
     * @return the instance
     */
    public static synchronized SecureChatManager getInstance() {
        // Class-level synchronization means concurrent first calls create only one instance, and a
        // release cannot interleave with creation.
        if (instance == null) {
            instance = new SecureChatManager();
        }
        return instance;
    }

    /**
     * After a release, the next getInstance call builds a fresh manager around the framework
     * singleton.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.clearState();
            instance = null;
        }
    }

    public void clearState() {
    }

    public String getVersionInfo() {
        return framework.getVersionInfo();
    }

    /**
     * Create PublicKeyPair
     *
     * @param sessionId
     *            Chat Room ID
     * @param userId
     *            My User ID
     * @return
     */
    public synchronized PublicKeyPair createKeys(long sessionId, long userId) {
        // Synchronized on this manager, so key pairs are never created concurrently through it.
        return framework.createKeys(CommonApplication.getAppContext(), sessionId, userId);
    }

    /**
     * setAppSecurityKey - check private key, check public key, download otp
     *
     * @param appSecurityKey
     * @return
     */
    public int setAppSecurityKey(String appSecurityKey) {
        // Returns the framework's status for setting the key, or 0 when the key was already set
        // and nothing was attempted. Framework logging is switched on only for the duration of
        // this call.
        int result = 0;
        this.setLogEnabled(true);

        /* 1. Set app security Key */
        if (!isSecurityKeySet()) {
            result = framework.setAppSecurityKey(CommonApplication.getAppContext(), appSecurityKey);
            if (result == 0) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("[SASK] set ASK", TAG);
                }
            } else {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("[SASK] Fail to set ASK", TAG);
                }
            }
        } else {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("[SASK] ASK has been already set.", TAG);
            }
        }

        // With the secure chat feature on, the private key is checked. If the stored preference
        // says public keys are not yet registered, the upload starts with no handler and what -1,
        // so its outcome is not reported back here.
        if (FeatureFlag3.SECURE_CHAT_FEATURE.getEnabled()) {
            /* 2. Check private key */
            PrivateKeyChecker.checkPrivateKeyIfNeeded();

            /* 3. Check public key, download otp */
            boolean isSetPublicKey = (Boolean) MessagingKeyStore.getInstance().get(
                    PreferenceKey.PREF_SET_PUBLIC_KEY);
            if (!isSetPublicKey) {
                requestFileDownloadingOtp(null, -1);
            }
        }

        this.setLogEnabled(false);
        return result;
    }

    /**
     * Sets the old key first (only when none is set yet) so the framework can update from it. That
     * step's result is ignored and only the update status is returned, 0 meaning success. This
     * also runs setAppSecurityKey's private and public key checks.
     */
    public int updateAppSecurityKey(String oldAppSecurityKey, String newAppSecurityKey) {
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("[SASK] CD", TAG);
        }
        setAppSecurityKey(oldAppSecurityKey);
        int result = framework.updateAppSecurityKey(TeamsApplication.getAppContext(), newAppSecurityKey);
        if (result == 0) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("[Change] update ASK", TAG);
            }
        } else {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("[Change] Fail to update ASK", TAG);
            }
        }
        return result;
    }

    /**
 * @return TRUE : security key is set / FALSE : security key is not set
 */
    public boolean isSecurityKeySet() {
        // Only a framework result of exactly 1 counts as set; any other value, including -1, means
        // unset.
        return framework.isSetAppSecurityKey() == 1;
    }

    /**
     * Set or Update  my room  passcode
     *
     * @param roomId
     * @param roomPasscode
     * @return
     */
    public boolean setChatRoomPasscode(Context context, long roomId, String roomPasscode) {
        return (framework.setRoomPasscode(context, roomId, roomPasscode) == 0);
    }

    @Deprecated
    public boolean isRoomPasscodeSet(Context context, long roomId) {
        // Always reports false, whatever the framework state.
        return false;
    }


    /**
     * Set RoomLeader
     * @param context
     * @param roomId
     * @param userId
     * @return
     */
    public boolean setRoomLeader(Context context, long roomId, long userId) {
        return (framework.setRoomLeader(context, roomId, userId) == 0);
    }

    /**
     * Set Room Members
     *
     * @param roomId
     */
    public boolean setChatRoomMembers(Context context, long roomId, List<KeyInfoPackage> kInfoHolderList) {
        // Flattens every holder's public key infos into one UserInfo per key. For example, user 5
        // with two keys and user 6 with none gives two entries for user 5, plus a warning for user
        // 6. A null holder list throws NullPointerException from the loop.
        List<UserInfo> tempList = new ArrayList<UserInfo>();
        List<SecureChatPublicKeyInfo> kInfolist;
        long userId;
        for (KeyInfoPackage holder : kInfoHolderList) {
            userId = holder.getUserId();
            kInfolist = holder.getPublicKeyInfos();

            Logger2.logWarning("setChatRoomMember(), userId:" + userId
                    + ", kInfolist:" + kInfolist, TAG);

            if (kInfolist != null && kInfolist.size() > 0) {
                for (SecureChatPublicKeyInfo kinfo : kInfolist) {
                    PublicKeyPair keyPair = new PublicKeyPair(kinfo.getKid(),
                            kinfo.getEncryptionKey(), kinfo.getSigningKey());
                    UserInfo info = new UserInfo(userId, kinfo.getDid(), keyPair);
                    tempList.add(info);
                }
            } else {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("Key info is null.", TAG);
                }
            }
        }
        // With no keys at all, the framework is not called and false is returned.
        if (tempList.size() <= 0) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("result Key info is empty.", TAG);
            }
            return false;
        }

        UserInfo[] result = new UserInfo[tempList.size()];
        tempList.toArray(result);

        return (framework.setRoomMember(context, roomId, result) == 0);
    }

    /**
     * Builds one IdSet per holder whose id list has exactly one entry, pairing getChatroomId()
     * with that id; empty or multi-entry lists are skipped. For lists [], [7] and [3, 4], only one
     * IdSet, carrying 7, is sent.
     */
    public boolean setEnteredDevices(Context context, long roomId, List<IdListHolder> idListHolderList) {
        List<IdSet> tempList = new ArrayList<IdSet>();
        List<Long> deviceIdList;
        long userId;
        for (IdListHolder holder : idListHolderList) {
            userId = holder.getChatroomId();
            deviceIdList = holder.getMemberIds();

            Logger2.logWarning("setEnteredDevice(), userId:" + userId
                    + ", deviceIdList:" + deviceIdList, TAG);

            if (deviceIdList == null || deviceIdList.size() == 0) {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("Device info is null.", TAG);
                }
                continue;
            }

            if (deviceIdList.size() == 1) {
                IdSet keyinfo = new IdSet(userId, deviceIdList.get(0));
                tempList.add(keyinfo);
            } else {
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("too many Device info:" + deviceIdList.size(), TAG);
                }
                continue;
            }
        }

        // Unlike setChatRoomMembers, the framework is called even when every holder was skipped,
        // with an empty array.
        IdSet[] result = new IdSet[tempList.size()];
        tempList.toArray(result);
        return (framework.setEnteredDeivce(context, roomId, result) == 0);
    }

    /**
     * Remove RoomMembers
     * @param roomId
     */
    public boolean removeChatRoomMembers(Context context, long roomId, List<Long> userIdList) {
        // A null or empty list returns false without touching the framework.
        if (null == userIdList || userIdList.size() == 0) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("removeChatRoomMember(), request member is empty", TAG);
            }
            return false;
        }

        long[] userIds = new long[userIdList.size()];
        int i = 0;
        for (Long userId : userIdList) {
            // Each Long is unboxed, so a null element throws NullPointerException.
            userIds[i++] = userId;
        }
        return (framework.resetRoomMember(context, roomId, userIds) == 0);
    }

    /**
     * Room Change Notification - Let me exit room.
     *
     * @param context the context
     * @param sessionId Chatroom ID
     * @return true, if successful
     */
    public boolean exitRoom(Context context, long sessionId) {
        return (framework.exitRoom(context, sessionId) == 0);
    }

    /**
     * setKeyExchangeMsg
     *
     * @param sessionId
     * @param respondUserId
     * @return
     */
    public boolean setKeyExchangeMessage(Context context, long sessionId, long respondUserId,
            String commonKey, DeviceEntry suk) {
        // The checks run in order: empty common key, missing device entry, then an invalid entry.
        // Each returns false before the framework is called.
        if (TextUtils.isEmpty(commonKey)) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("setKeyExchangeMsg(), ck is empty", TAG);
            }
            return false;
        }

        if (null == suk) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("setKeyExchangeMsg(), suk is null", TAG);
            }
            return false;
        }

        if (suk.isValid() == false) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("setKeyExchangeMsg(), suk is not valid, suk:" + suk, TAG);
            }
            return false;
        }

        // convert to SecureFramework UserKey
        UserKey respondUserkey = new UserKey(suk.getUserId(), suk.getDeviceId(), suk.getUserKey());

        int result = framework.setKeyExchangeMsg(context, sessionId, respondUserId, respondUserkey, commonKey);

        // A non-zero result is logged at debug level, and the caller only sees false.
        if (result != 0) {
            Logger2.logDebug("setKeyExchangeMsg(), schat, S_ERROR, result:" + result, TAG);
        }

        return (result == 0);
    }

    /**
     * General Message Exchange -  ( Send )
     *
     * @param context
     * @param plainText
     * @return byte[]
     */
    @SuppressLint("NewApi")
    public byte[] getEncryptedMessage(Context context, long sessionId, String plainText) {
        return framework.getEncryptedMsg(context, sessionId, plainText);
    }

    /**
     * General Message Exchange - ( Receive )
     *
     * @param context
     * @param binary
     * @return
     */
    @SuppressLint("NewApi")
    public String getDecryptedMessage(Context context, long sessionId,
                                      long senderId, byte[] binary) {
        // A null payload returns null without calling the framework.
        if (binary == null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("getDecryptedMsg(), binary is null", TAG);
            }
            return null;
        }
        return framework.getMsgFromRecv(context, sessionId, senderId, binary);
    }

    /**
     * @param sessionId
     *            Chat Room ID
     * @param orgFile
     *            Original File
     * @return Encrypted File
     */
    public File getLocalEncryptedFile(Context context, long sessionId, File orgFile) {
        // The framework writes its output under the app's external files dir. The path is
        // rewritten by swapping that prefix for the messenger files dir, the file is saved there
        // under its original name, and the framework's copy is deleted. For example, with external
        // dir /ext, messenger dir /msg and output /ext/room/a.enc, the file lands in /msg/room as
        // a.enc. Any exception is logged and null is returned.
        File eFile = null;
        try {
          File encFile = framework.encryptFile(context, sessionId, orgFile);
          String eFilePath = encFile.getAbsolutePath();
          String saveFilePath = eFilePath.replace(context.getExternalFilesDir(null).getAbsolutePath() ,MessengerStorage.getMessengerFilesDir());
          String resultPath = FileUtils.saveFile(eFilePath, saveFilePath.substring(0,saveFilePath.lastIndexOf('/')), eFilePath.substring(eFilePath.lastIndexOf('/')+1));
          eFile = new File(resultPath);
          // A failed delete is only logged; the saved copy is still returned.
          if (encFile.exists() && !encFile.delete()) {
              if(Logger2.isErrorEnabled())
                  Logger2.logError("failed to delete : "+encFile.getName(), TAG);
          }
        } catch (Exception e) {
            Logger2.logError("getLocalEncryptedFile, e : " + e, TAG);
        }
        return eFile;
    }

    /**
     * @param sessionId
     *            Chat Room ID
     * @param orgFile
     *            Original File
     * @return Encrypted file path ( filename : espfileid )
     */
    public String getEncryptedFile(Context context, long sessionId, File orgFile) {
        // Same relocation as getLocalEncryptedFile, except the framework returns a path and this
        // method returns the saved path string, or null on any exception.
        String saveFilePath = null;
        try {
          String eFilePath = framework.getEncryptedFile(context, sessionId, orgFile);
          String targetPath = eFilePath.replace(context.getExternalFilesDir(null).getAbsolutePath() ,MessengerStorage.getMessengerFilesDir());
          String resultPath = FileUtils.saveFile(eFilePath, targetPath.substring(0,targetPath.lastIndexOf('/')), eFilePath.substring(eFilePath.lastIndexOf('/')+1));
          saveFilePath = resultPath;
          File fileFromId = new File(eFilePath);
          if (fileFromId.exists() && !fileFromId.delete()) {
              if(Logger2.isErrorEnabled())
                  Logger2.logError("failed to delete : "+fileFromId.getName(), TAG);
          }
        } catch (Exception e) {
            Logger2.logError("getEncryptedFile, e : " + e, TAG);
        }
        return saveFilePath;
    }

    /**
     * @param sessionId
     *            Chat Room ID
     * @param encFile
     *            Encrypted File
     * @return Decrypted File
     */
    public File getLocalDecryptedFile(Context context, long sessionId, File encFile) {
        // Applies the same relocation steps to the framework's decrypted output; null on any
        // exception.
        File dFile = null;
        try {
          File decFile = framework.decryptFile(context, sessionId, encFile);
          String dFilePath = decFile.getAbsolutePath();
          String saveFilePath = dFilePath.replace(context.getExternalFilesDir(null).getAbsolutePath() ,MessengerStorage.getMessengerFilesDir());
          String resultPath = FileUtils.saveFile(dFilePath, saveFilePath.substring(0,saveFilePath.lastIndexOf('/')), dFilePath.substring(dFilePath.lastIndexOf('/')+1));
          dFile = new File(resultPath);
          if (decFile.exists() && !decFile.delete()) {
              if(Logger2.isErrorEnabled())
                  Logger2.logError("failed to delete : "+decFile.getName(), TAG);
          }
        } catch (Exception e) {
            Logger2.logError("getLocalDecryptedFile, e : " + e, TAG);
        }
        return dFile;
    }

    /**
     * @param sessionId
     *            Chat Room ID
     * @param encFile
     *            Encrypted File
     * @return Decrypted File
     */
    public File getDecryptedFile(Context context, long sessionId, long senderId,
            File encFile) {
        // Decrypts a file received from senderId and relocates the result the same way; null on
        // any exception.
        File dFile = null;
        try {
          File decFile = framework.getFileFromRecv(context, sessionId, senderId, encFile);
          String dFilePath = decFile.getAbsolutePath();
          String saveFilePath = dFilePath.replace(context.getExternalFilesDir(null).getAbsolutePath() ,MessengerStorage.getMessengerFilesDir());
          String resultPath = FileUtils.saveFile(dFilePath, saveFilePath.substring(0,saveFilePath.lastIndexOf('/')), dFilePath.substring(dFilePath.lastIndexOf('/')+1));
          dFile = new File(resultPath);
          if (decFile.exists() && !decFile.delete()) {
              if(Logger2.isErrorEnabled())
                  Logger2.logError("failed to delete : "+decFile.getName(), TAG);
          }
        } catch (Exception e) {
            Logger2.logError("getDecryptedFile, e : " + e, TAG);
        }
        return dFile;
    }

    /**
     * 암호화된 DB칼럼
     * @param columnLst
     */
    public void setCipherList(List<String> columnLst) {
        // A null list is ignored. Otherwise the column names are passed to the helper's
        // addColumns.
        if(null==columnLst){
            if (Logger2.isVerboseEnabled()) {
                Logger2.logDebug("The list for cipher is null.", TAG);
            }
            return;

        }
        dbHelper.addColumns(columnLst);
    }

    /**
     * @param cursor original cursor
     * @return decrypted cursor
     */
    public Cursor decryptCursor(Cursor cursor) {
        // A missing security key is only logged; the cursor is still passed to the helper.
        if(!isSecurityKeySet()){
            if(Logger2.isVerboseEnabled()) {
                Logger2.logWarning("The return which is isSetAppSecurityKey is -1", TAG);
            }
        }

        return dbHelper.decryptCursor(cursor);
    }

    /**
     * @param values
     */
    public void encryptValues(ContentValues values) {
        // As in decryptCursor, an unset key only logs a warning, and the values are still handed
        // to the helper.
        if(!isSecurityKeySet()){
            if(Logger2.isVerboseEnabled()) {
                Logger2.logWarning("The return which is isSetAppSecurityKey is -1", TAG);
            }
        }

        dbHelper.encryptValues(values);
    }

    /**
     * @param logRecord
     *            true, if Enable the Storage
     */
    public void setLogEnabled(boolean logRecord) {
        framework.setLog(logRecord);
    }

    public String encryptMessage(String plainText) {
        // Without a security key, the text is returned as is, so callers get plain text back.
        if (!isSecurityKeySet()) {
            return plainText;
        }

        String encryptedText = framework.encryptMsg(plainText);
        // Null or empty output skips the newline removal and is returned unchanged.
        if (!TextUtils.isEmpty(encryptedText)) {
            /* 개행문자를 제거한다. */
            encryptedText = encryptedText.replace("\n", "");
        }
        return encryptedText;
    }

    public String decryptMessage(String encryptedText) {
        // Without a security key, the input is returned unchanged, mirroring encryptMessage.
        if (!isSecurityKeySet()) {
            return encryptedText;
        }

        String plainText = framework.decryptMsg(encryptedText);
        return plainText;
    }

    public DeviceGroup genKeyExchangeMessage(Context context, long sessionId, long myId) {
        // Returns null when the framework produces no message. Null entries in its user key array
        // are skipped, and the rest are copied, together with the common key, into a DeviceGroup.
        KeyExchangeMsg kExMsg = framework.genKeyExchangeMsg(context, sessionId, myId);
        if (null == kExMsg) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("genKeyExchangeMsg(), result is null", TAG);
            }
            return null;
        }

        List<DeviceEntry> sukList = new ArrayList<DeviceEntry>();
        for (int i = 0; i < kExMsg.userKey.length; i++) {
            if (null == kExMsg.userKey[i]) {
                continue;
            }
            DeviceEntry suk = new DeviceEntry(kExMsg.userKey[i].idSet.userId,
                    kExMsg.userKey[i].idSet.deviceId, kExMsg.userKey[i].userKey);
            sukList.add(suk);
        }

        return new DeviceGroup(sukList, kExMsg.commonKey);
    }

    public boolean setRoomLeaderId(Context context, long sessionId, long leaderUserId) {
        // Calls the framework's resetRoomLeader rather than the setRoomLeader that setRoomLeader
        // uses; 0 means success.
        return (framework.resetRoomLeader(context, sessionId, leaderUserId) == 0);
    }

    public int resetInvalidPrivateKeys(Context context) {
        // Returns the framework's int result unchanged.
        return framework.resetInvalidPrivateKeys(context);
    }

    public Future<BlueHttpTextResponseEntry> requestFileDownloadingOtp(Handler uiHandler, final int what) {
        // Any exception while starting the upload is logged and null is returned, so callers must
        // handle a null Future.
        try {
            return SecurityKeyApi.setPublicKeys(uiHandler,what);
        } catch (Exception e) {
            if(Logger2.isErrorEnabled()) Logger2.logException(e, TAG);
        }
        /* exception case handling */
        return null;
    }

}
