/*
 * Puts SecureFramework behind one process-wide instance and handles room key exchange, message and
 * file encryption, room membership and leader changes, and an app security key used for string
 * encryption. Methods convert app types such as SecureGroupKey, UserDevices and KeyInfoHolder into
 * framework types before each call. Most boolean-returning wrappers report true only when the
 * framework returns 0. Until an app security key is set through setAppSecurityKey, encryptMsg and
 * decryptMsg return their input unchanged. The file methods move framework output from the
 * external files directory into the messenger files directory and then delete the framework's
 * copy.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.samsung.security.IdSet;
import com.samsung.security.KeyExchangeMsg;
import com.samsung.security.PublicKeyPair;
import com.samsung.security.SecureFramework;
import com.samsung.security.UserInfo;
import com.samsung.security.UserKey;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.messaging.SecureChatPublicKeyInfo;
import com.lansabex.teams.core.global.TeamsApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public final class SecureChatManager2
{
    public static final String TAG = "ho";
    /**
     * Created lazily by getInstance and cleared by destroyInstance. Both are synchronized on the
     * class, so at most one instance exists at a time.
     */
    public static SecureChatManager2 instance = null;

    public SecureFramework framework = null;
    /**
     * Receives the column names registered through loadCipherList and carries out the cursor and
     * ContentValues encryption.
     */
    public CipherHelper cipherHelper = null;

    public SecureChatManager2()
    {
        framework = SecureFramework.getInstance();
        if (cipherHelper == null)
        {
            cipherHelper = new CipherHelper(framework);
        }
    }

    public static synchronized SecureChatManager2 getInstance()
    {
        if (instance == null)
        {
            instance = new SecureChatManager2();
        }

        return instance;
    }

    /**
     * After this, the next getInstance builds a fresh manager with a new CipherHelper.
     */
    public static synchronized void destroyInstance()
    {
        if (instance != null)
        {
            instance.release();
            instance = null;
        }
    }

    public void release()
    {
    }

    /**
     * A null list is logged and ignored; any other list is passed to the cipher helper as is.
     */
    public void loadCipherList(List<String> cipherColumnList)
    {
        if (cipherColumnList == null)
        {
            if (Logger2.isVerboseEnabled())
            {
                Logger2.logDebug("The list for cipher is null.", TAG);
            }

            return;
        }

        cipherHelper.addColumns(cipherColumnList);
    }

    public void setLog(boolean isLog)
    {
        framework.setLog(isLog);
    }

    public int resetInvalidPrivateKeys(@NonNull Context context)
    {
        return framework.resetInvalidPrivateKeys(context);
    }

    /**
     * Builds an outgoing key exchange. The framework returns an encrypted common key and an array
     * of per-device user keys; null entries are skipped, and a null framework result gives null.
     * Example: a three-element array with one null entry gives an AccountSelector holding two
     * SecureGroupKeys and the common key.
     */
    public AccountSelector genKeyExchangeMsg2(@NonNull Context context, long roomId, long senderId)
    {
        KeyExchangeMsg result = framework.genKeyExchangeMsg(context, roomId, senderId);
        if (result == null)
        {
            if (Logger2.isVerboseEnabled())
            {
                Logger2.logWarning("genKeyExchangeMsg(), result is null", TAG);
            }

            return null;
        }

        List<SecureGroupKey> selectedRandomSuks = new ArrayList<>();
        String encryptedCk = result.commonKey;

        int count = result.userKey.length;
        for (int i = 0; i < count; i++)
        {
            if (result.userKey[i] != null)
            {
                SecureGroupKey suk = new SecureGroupKey(result.userKey[i].idSet.userId, result.userKey[i].idSet.deviceId, result.userKey[i].userKey);
                selectedRandomSuks.add(suk);
            }
        }

        return new AccountSelector(selectedRandomSuks, encryptedCk);
    }

    /**
     * Applies a received key exchange. An empty common key, or a missing or invalid sender key,
     * returns false without calling the framework. Otherwise the result is true only when the
     * framework returns 0.
     */
    public boolean setKeyExchangeMsg2(@NonNull Context context, long roomId, long senderId, String encryptedCk, SecureGroupKey senderRandomSuk)
    {
        if (TextUtils.isEmpty(encryptedCk))
        {
            if (Logger2.isVerboseEnabled())
            {
                Logger2.logWarning("setKeyExchangeMsg(), ck is empty", TAG);
            }

            return false;
        }

        if (senderRandomSuk == null)
        {
            if (Logger2.isVerboseEnabled())
            {
                Logger2.logWarning("setKeyExchangeMsg(), suk is null", TAG);
            }

            return false;
        }

        if (!senderRandomSuk.isValid())
        {
            if (Logger2.isVerboseEnabled())
            {
                Logger2.logWarning("setKeyExchangeMsg(), suk is not valid, suk:" + senderRandomSuk, TAG);
            }

            return false;
        }

        long userId = senderRandomSuk.getUserId();
        long deviceId = senderRandomSuk.getDeviceId();
        String sk = senderRandomSuk.getUserKey();

        UserKey userKey = new UserKey(userId, deviceId, sk);

        boolean bResult = false;
        int ret = framework.setKeyExchangeMsg(context, roomId, senderId, userKey, encryptedCk);
        bResult = (ret == 0);
        if (!bResult)
        {
            Logger2.logDebug("setKeyExchangeMsg(), schat, S_ERROR, result:" + ret, TAG);
        }

        return bResult;
    }

    @SuppressLint("NewApi")
    public String getDecryptedMsg2(@NonNull Context context, long roomId, long senderId, byte[] binary)
    {
        if (binary == null)
        {
            if (Logger2.isVerboseEnabled())
            {
                Logger2.logWarning("getDecryptedMsg(), binary is null", TAG);
            }

            return null;
        }

        return framework.getMsgFromRecv(context, roomId, senderId, binary);
    }

    @SuppressLint("NewApi")
    public byte[] getEncryptedMsg(@NonNull Context context, long roomId, String msg)
    {
        return framework.getEncryptedMsg(context, roomId, msg);
    }

    /**
     * Registers the devices present in a room. Users with no device ids are skipped, and users
     * with more than one are logged and skipped too, so each user adds at most one IdSet. Example:
     * users with [7], [] and [8, 9] give one IdSet, for the first user only. The framework is
     * called even when the array ends up empty.
     */
    public boolean setEnteredDevices(@NonNull Context context, long roomId, List<UserDevices> userDevices)
    {
        boolean bResult = false;

        List<IdSet> idSetList = new ArrayList<>();
        long userId;
        List<Long> deviceIdList;
        for (UserDevices items : userDevices)
        {
            userId = items.getUserId();
            deviceIdList = items.getDeviceIdList();

            Logger2.logWarning("setEnteredDevice(), userId:" + userId + ", deviceIdList:" + deviceIdList, TAG);

            if (deviceIdList == null || deviceIdList.size() == 0)
            {
                if (Logger2.isVerboseEnabled()) Logger2.logWarning("Device info is null.", TAG);
                continue;
            }

            if (deviceIdList.size() == 1)
            {
                IdSet idSet = new IdSet(userId, deviceIdList.get(0));
                idSetList.add(idSet);
            }
            else
            {
                if (Logger2.isVerboseEnabled()) Logger2.logWarning("too many Device info:" + deviceIdList.size(), TAG);
            }
        }

        IdSet[] idSetArray = new IdSet[idSetList.size()];
        idSetList.toArray(idSetArray);

        int ret = framework.setEnteredDeivce(context, roomId, idSetArray);
        bResult = (ret == 0);

        return bResult;
    }

    public boolean exitRoom(@NonNull Context context, long roomId)
    {
        int ret = framework.exitRoom(context, roomId);
        return ret == 0;
    }

    /**
     * Never reaches the framework and always returns false.
     */
    @Deprecated
    public boolean exitRoomLegacy(@NonNull Context context, long roomId)
    {
        return false;
    }

    public boolean setRoomPasscode(@NonNull Context context, long roomId, String key)
    {
        int ret = framework.setRoomPasscode(context, roomId, key);
        return ret == 0;
    }

    /**
     * Synchronized so that key creation through this instance runs one call at a time; it always
     * uses the application context.
     */
    public synchronized PublicKeyPair createKeys(long ids, long idSet)
    {
        return framework.createKeys(CommonApplication.getAppContext(), ids, idSet);
    }

    public boolean setRoomLeader(@NonNull Context context, long roomId, long idSet)
    {
        int ret = framework.setRoomLeader(context, roomId, idSet);
        return ret == 0;
    }

    public boolean resetRoomLeader(@NonNull Context context, long roomId, long idSet)
    {
        int ret = framework.resetRoomLeader(context, roomId, idSet);
        return ret == 0;
    }

    /**
     * Flattens each holder's public key infos into one UserInfo per device and skips holders that
     * have none. Example: holders with 2 and 0 key infos give a two-element array. If nothing
     * remains, false is returned without calling the framework.
     */
    public boolean setRoomMembers(@NonNull Context context, long roomId, List<KeyInfoHolder> keyInfoHolderList)
    {
        boolean result = false;
        List<UserInfo> userInfoList = new ArrayList<>();

        long userId;
        List<SecureChatPublicKeyInfo> kInfolist;

        for (KeyInfoHolder keyInfoSet : keyInfoHolderList)
        {
            userId = keyInfoSet.getRoomId();
            kInfolist = keyInfoSet.getKeyInfos();

            Logger2.logWarning("setChatRoomMember(), userId:" + userId + ", kInfolist:" + kInfolist, TAG);

            if (kInfolist == null || kInfolist.size() <= 0)
            {
                if (Logger2.isVerboseEnabled()) Logger2.logWarning("Key info is null.", TAG);
                continue;
            }

            long deviceId;
            PublicKeyPair pkey;

            for (SecureChatPublicKeyInfo keyInfo : kInfolist)
            {
                deviceId = keyInfo.getDeviceId();
                pkey = new PublicKeyPair(keyInfo.getKeyId(), keyInfo.getEncryptionKey(), keyInfo.getSignKey());
                UserInfo userInfo = new UserInfo(userId, deviceId, pkey);

                userInfoList.add(userInfo);
            }

        }

        if (userInfoList.size() <= 0)
        {
            if (Logger2.isVerboseEnabled()) Logger2.logWarning("result Key info is empty.", TAG);
            return false;
        }

        UserInfo[] userInfoArray = new UserInfo[userInfoList.size()];
        userInfoList.toArray(userInfoArray);

        int ret = framework.setRoomMember(context, roomId, userInfoArray);
        result = (ret == 0);
        return result;
    }

    /**
     * A null or empty list returns false without calling the framework; otherwise the boxed ids
     * are copied in order into a primitive array.
     */
    public boolean resetRoomMembers(@NonNull Context context, long roomId, List<Long> uidSet)
    {
        if (uidSet == null || uidSet.size() == 0)
        {
            if (Logger2.isVerboseEnabled()) Logger2.logWarning("removeChatRoomMember(), request member is empty", TAG);
            return false;
        }

        long[] uidSetArray = new long[uidSet.size()];
        int i = 0;
        for (Long uid : uidSet)
        {
            uidSetArray[i] = uid;
            ++i;
        }

        int ret = framework.resetRoomMember(context, roomId, uidSetArray);
        return ret == 0;
    }

    /**
     * The framework reports 1 when the key is set; any other value counts as not set.
     */
    public boolean isAppSecurityKeySet()
    {
        return (framework.isSetAppSecurityKey() == 1);
    }

    /**
     * Turns framework logging on for this call and off at the end. The key is set only when none
     * exists yet, so ret stays 0 when one is already present. With the secure chat feature on, it
     * then checks the private key and, if the stored preference says the public key is not on the
     * server, starts the upload with no UI callback.
     */
    public int setAppSecurityKey(String askKey)
    {
        boolean log = true;
        setLog(log);

        int ret = 0;
        if (!isAppSecurityKeySet())
        {
            ret = framework.setAppSecurityKey(CommonApplication.getAppContext(), askKey);
            if (ret == 0)
            {
                if (Logger2.isVerboseEnabled()) Logger2.logWarning("[SASK] set ASK", TAG);
            }
            else
            {
                if (Logger2.isVerboseEnabled()) Logger2.logWarning("[SASK] Fail to set ASK", TAG);
            }
        }
        else
        {
            if (Logger2.isDebugEnabled2()) Logger2.logDebug("[SASK] ASK has been already set.", TAG);
        }

        if (FeatureFlag3.SECURE_CHAT_FEATURE.getEnabled())
        {
            SecureKeyChecker.checkPrivateKeyIfNeeded();
            SecurityPreferences preferences = SecurityPreferences.getInstance();
            boolean isPublicKeyInServer = (boolean) preferences.getValue(PreferenceKey4.PREF_SET_PUBLIC_KEY);

            if (!isPublicKeyInServer)
            {
                requestHttpText(null, -1);
            }
        }

        log = false;
        setLog(log);

        return ret;
    }

    /**
     * Sets the current key first (which does nothing when one already exists), then asks the
     * framework to switch to the new key and returns its status, where 0 means success.
     */
    public int updateAppSecurityKey(String cryptoKey, String newCryptoKey)
    {
        if (Logger2.isErrorEnabled()) Logger2.logError("[SASK] CD", TAG);
        setAppSecurityKey(cryptoKey);

        int ret = framework.updateAppSecurityKey(TeamsApplication.getAppContext(), newCryptoKey);
        if (ret == 0)
        {
            if (Logger2.isErrorEnabled()) Logger2.logError("[Change] update ASK", TAG);
        }
        else
        {
            if (Logger2.isErrorEnabled()) Logger2.logError("[Change] Fail to update ASK", TAG);
        }

        return ret;
    }

    /**
     * With no app security key, the text passes through unchanged. Newlines are removed from a
     * non-empty result so the value stays on one line; for example, "ab\ncd" becomes "abcd".
     */
    public String encryptMsg(String msg)
    {
        if (!isAppSecurityKeySet())
        {
            return msg;
        }

        String rMsg = framework.encryptMsg(msg);
        if (!TextUtils.isEmpty(rMsg))
        {
            rMsg = rMsg.replace("\n", "");
        }
        return rMsg;
    }

    /**
     * Mirrors encryptMsg: the text passes through when no app security key is set.
     */
    public String decryptMsg(String msg)
    {
        if (!isAppSecurityKeySet())
        {
            return msg;
        }

        return framework.decryptMsg(msg);
    }

    /**
     * A missing key is only logged; the cursor still goes to the cipher helper.
     */
    public Cursor decryptCursor(Cursor cursor)
    {
        if (!isAppSecurityKeySet())
        {
            if (Logger2.isVerboseEnabled()) Logger2.logWarning("The return which is isSetAppSecurityKey is -1", TAG);
        }

        return cipherHelper.decryptCursor(cursor);
    }

    /**
     * As with decryptCursor, the values go to the cipher helper whether or not the key is set.
     */
    public void encryptValues(ContentValues values)
    {
        if (!isAppSecurityKeySet())
        {
            if (Logger2.isVerboseEnabled()) Logger2.logWarning("The return which is isSetAppSecurityKey is -1", TAG);
        }

        cipherHelper.encryptValues(values);
    }

    public String getVersionInfo()
    {
        return framework.getVersionInfo();
    }

    /**
     * Starts the public key upload and passes on uiCallback and what for the reply. An exception
     * while starting it is logged and null is returned, so callers must handle a null Future.
     */
    public Future<BlueHttpTextResponseEntry> requestHttpText(final Handler uiCallback, final int what)
    {
        try
        {
            return MessagingKeyRequests.uploadPublicKeys(uiCallback, what);
        }
        catch (Exception e)
        {
            if (Logger2.isErrorEnabled()) Logger2.logException(e, TAG);
        }

        return null;
    }

    public IdSet getMyIds(@NonNull Context context)
    {
        return framework.getMyIDs(context);
    }

    public int updateMyIds(@NonNull Context context, long sgk, long skmv)
    {
        return framework.updateMyIDs(context, sgk, skmv);
    }

    /************* File Encrypt/Decrypt Features *****************/
    public String getEncryptedFilePath(Context context, long roomId, File origFile)
    {
        String encryptedFilePath = null;
        try
        {
            // Example: framework output E/enc/a.bin, with external files dir E and messenger dir
            // M, maps to M/enc/a.bin. The file is copied into M/enc as a.bin and the copy's path
            // is returned, then E/enc/a.bin is deleted. A failed delete is only logged, and any
            // exception, such as getExternalFilesDir returning null, leaves the result null.
            String encryptedFileSrc = framework.getEncryptedFile(context, roomId, origFile);
            String extFilesDir = context.getExternalFilesDir(null).getAbsolutePath();
            String cacheEncryptedFileSrc = encryptedFileSrc.replace(extFilesDir, MessengerStorage.getMessengerFilesDir());
            String cacheEncryptedFileSrcPath = cacheEncryptedFileSrc.substring(0, cacheEncryptedFileSrc.lastIndexOf('/'));
            String realCacheEncryptedFileSrcPath = ImageFileUtils.copyUriToFile(encryptedFileSrc, cacheEncryptedFileSrcPath, encryptedFileSrc.substring(encryptedFileSrc.lastIndexOf('/') + 1));
            encryptedFilePath = realCacheEncryptedFileSrcPath;

            File sdcardEncFile = new File(encryptedFileSrc);
            if (sdcardEncFile.exists())
            {
                boolean del = sdcardEncFile.delete();
                if (!del)
                {
                    if (Logger2.isErrorEnabled()) Logger2.logError("failed to delete : " + sdcardEncFile.getName(), TAG);
                }
            }
        }
        catch (Exception e)
        {
            Logger2.logError("getEncryptedFile, e : " + e, TAG);
        }

        return encryptedFilePath;
    }

    public File getDecryptedFile(Context context, long roomId, long senderId, File encryptedFile)
    {
        File realDecFile = null;
        try
        {
            // Applies the same relocation to the decrypted file of a received message. The
            // returned File points at the messenger-storage copy, or is null on any exception.
            File decryptedFile = framework.getFileFromRecv(context, roomId, senderId, encryptedFile);
            String decryptedFileSrc = decryptedFile.getAbsolutePath();
            String extFilesDir = context.getExternalFilesDir(null).getAbsolutePath();
            String cacheEncryptedFileSrc = decryptedFileSrc.replace(extFilesDir, MessengerStorage.getMessengerFilesDir());
            String cacheEncryptedFileSrcPath = cacheEncryptedFileSrc.substring(0, cacheEncryptedFileSrc.lastIndexOf('/'));
            String realCacheDecryptedFileSrcPath = ImageFileUtils.copyUriToFile(decryptedFileSrc, cacheEncryptedFileSrcPath, decryptedFileSrc.substring(decryptedFileSrc.lastIndexOf('/') + 1));
            realDecFile = new File(realCacheDecryptedFileSrcPath);

            if (decryptedFile.exists())
            {
                boolean del = decryptedFile.delete();
                if (!del)
                {
                    if (Logger2.isErrorEnabled()) Logger2.logError("failed to delete : " + decryptedFile.getName(), TAG);
                }
            }
        }
        catch (Exception e)
        {
            Logger2.logError("getDecryptedFile, e : " + e, TAG);
        }

        return realDecFile;
    }

    public File getLocalEncFile(Context context, long roomId, File origFile)
    {
        File realEncFile = null;
        try
        {
            // Encrypts a local file for the room without a sender id and relocates it the same
            // way; the result is null on any exception.
            File encryptedFile = framework.encryptFile(context, roomId, origFile);
            String encryptedFileSrc = encryptedFile.getAbsolutePath();
            String extFilesDir = context.getExternalFilesDir(null).getAbsolutePath();
            String cacheEncryptedFileSrc = encryptedFileSrc.replace(extFilesDir, MessengerStorage.getMessengerFilesDir());
            String cacheEncryptedFileSrcPath = cacheEncryptedFileSrc.substring(0, cacheEncryptedFileSrc.lastIndexOf('/'));
            String realCacheEncryptedFileSrcPath = ImageFileUtils.copyUriToFile(encryptedFileSrc, cacheEncryptedFileSrcPath, encryptedFileSrc.substring(encryptedFileSrc.lastIndexOf('/') + 1));
            realEncFile = new File(realCacheEncryptedFileSrcPath);

            if (encryptedFile.exists())
            {
                boolean del = encryptedFile.delete();
                if (!del)
                {
                    if (Logger2.isErrorEnabled()) Logger2.logError("failed to delete : " + encryptedFile.getName(), TAG);
                }
            }
        }
        catch (Exception e)
        {
            Logger2.logError("getLocalEncryptedFile, e : " + e, TAG);
        }

        return realEncFile;
    }

    public File getLocalDecryptedFile(Context context, long roomId, File encryptedFile)
    {
        File realDecryptedFile = null;
        try
        {
            // The decrypting counterpart of getLocalEncFile: returns the messenger-storage copy,
            // or null on any exception.
            File decryptedFile = framework.decryptFile(context, roomId, encryptedFile);
            String decryptedFileSrc = decryptedFile.getAbsolutePath();
            String extFilesDir = context.getExternalFilesDir(null).getAbsolutePath();
            String cacheEncryptedFileSrc = decryptedFileSrc.replace(extFilesDir, MessengerStorage.getMessengerFilesDir());
            String cacheEncryptedFileSrcPath = cacheEncryptedFileSrc.substring(0, cacheEncryptedFileSrc.lastIndexOf('/'));
            String realCacheDecryptedFileSrcPath = ImageFileUtils.copyUriToFile(decryptedFileSrc, cacheEncryptedFileSrcPath, decryptedFileSrc.substring(decryptedFileSrc.lastIndexOf('/') + 1));
            realDecryptedFile = new File(realCacheDecryptedFileSrcPath);

            if (decryptedFile.exists())
            {
                boolean del = decryptedFile.delete();
                if (!del)
                {
                    if (Logger2.isErrorEnabled()) Logger2.logError("failed to delete : " + decryptedFile.getName(), TAG);
                }
            }
        }
        catch (Exception e)
        {
            Logger2.logError("getLocalDecryptedFile, e : " + e, TAG);
        }

        return realDecryptedFile;
    }

}
