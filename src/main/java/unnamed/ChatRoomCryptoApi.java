/*
 * Declares the per-room crypto operations: member, owner and passcode bookkeeping, key exchange
 * with user devices, and encryption and decryption of messages and files keyed by chat room index.
 * It also declares transforms of raw byte buffers with a network key and a network auth key, and
 * cipher handling of database ContentValues and Cursors for a registered list of column names.
 * Public keys come either as a Future or, in the SYNC variant, by blocking, which is why only that
 * method declares the interrupt, execution and timeout exceptions of waiting on a result.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

public interface ChatRoomCryptoApi extends ChatServiceBase {

    boolean setChatRoomMember(long chatRoomIdx, List<KeyInfoHolder> membersDetail);

    boolean setChatRoomOwner(long chatRoomIdx, long ownerUserIdx);

    boolean removeChatRoomMember(long chatRoomIdx, List<Long> removeUserIdxList);

    boolean changeChatRoomOwner(long chatRoomIdx, long ownerUserIdx);

    boolean setChatRoomPasscode(long chatRoomIdx, String passcode);

    boolean exitChatRoom(long chatRoomIdx);

    boolean setEnteredDevice(long chatRoomIdx, List<UserDevices> userDevicesList);

    boolean setKeyExchangeMsg(long chatRoomIdx, long targetUserIdx, String deviceId, SecureGroupKey receivedKey);

    String getEncryptedFile(long chatRoomIdx, File file);

    byte[] getEncryptedMsg(long chatRoomIdx, String msg);

    File getDecryptedFile(long chatRoomIdx, long chatIdx, File file);

    File getLocalDecryptedFile(long chatRoomIdx, File file);

    File getLocalEncryptedFile(long chatRoomIdx, File file);

    String getDecryptedMsg(long chatRoomIdx, long chatIdx, byte[] encBody);

    void setLog(boolean showLog);

    String encryptMsg(String msg);

    String decryptMsg(String encStr);

    boolean setPublicKeyIfNeeded(boolean syncFlag);

    /**
     * Asynchronous form: the response entry comes back as a Future, with the Handler and requestId
     * passed along with the device list.
     */
    Future<BlueHttpTextResponseEntry> getPublicKeys(Handler responseHandler, int requestId, List<UserDevices> userDevicesList);

    BlueHttpTextResponseEntry getPublicKeysSYNC(Handler responseHandler, int requestId, List<UserDevices> userDevicesList, boolean isFromDataSync) throws InterruptedException, ExecutionException, TimeoutException;

    AccountSelector genKeyExchangeMsg(long chatRoomIdx, long targetUserIdx);

    void onStartApplication();

    void onClearAllData();

    boolean setAppSecurityKey(String userPw);

    byte[] decryptWithNetworkKey(byte[] buf);

    byte[] encryptWithNetworkKey(byte[] buf);

    void removeNetworkAndAuthKey(boolean close);

    byte[] decryptWithNetworkGpbAuthKey(byte[] buf);

    byte[] encryptWithNetworkGpbAuthKey(byte[] buf);

    String getMyPublicKeyAtPref();

    /**
     * Registers the column names whose values encryptValues and decryptValues handle;
     * decryptValues returns a Cursor rather than changing the given one in place.
     */
    void addColumnListToNeedCipher(List<String> columns);

    void encryptValues(ContentValues cv);

    Cursor decryptValues(Cursor c);
}
