/*
 * Defines the binder interface another process uses to query chat, contact, lock and session data
 * and to open chats, along with the server-side stub that unpacks each call. MessengerStub
 * registers itself under the descriptor string. For each call, onTransact checks that token, reads
 * the arguments in the order the client wrote them and calls the matching abstract method. It then
 * writes a no-exception marker followed by the result. Most results travel as strings, booleans
 * travel as ints, and the two launch methods return nothing.
 */
package com.lansabex.mysinglesquare.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface MessengerInterface extends IInterface {

    void launchApp(int pin);

    String getChatroomInfo(long clientId, long serverId);

    String getRegistrationStatus();

    void openChat(String contactKey, long clientId, long serverId, int type);

    String getLockSettings();

    boolean isChatroomActive(long clientId, long serverId);

    String getContacts();

    String getChatList();

    String getPersons(List<String> userIdList);

    /**
     * The callback arrives as a binder and is turned into a MessengerCallback by
     * MessengerCallbackStub.asInterface before this is called.
     */
    boolean registerCallback(MessengerCallback callback);

    boolean unregisterCallback(MessengerCallback callback);

    String getImageData(String key);

    String getSessionData();

    String getChatroomByKey(String key);

    abstract class MessengerStub extends Binder implements MessengerInterface {

        public MessengerStub() {
            // Attaching the descriptor lets queryLocalInterface hand this object straight to
            // callers in the same process, skipping parceling.
            this.attachInterface(MessengerStub.this, "com.lansabex.mysinglesquare.remote.IMessengerService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's interface query is answered with the descriptor alone, without
                // any token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.lansabex.mysinglesquare.remote.IMessengerService");
                    return true;

                case TRANSACTION_getSessionData: {
                    // enforceInterface throws SecurityException when the caller wrote a different
                    // descriptor token, so a mismatched client fails before any method runs.
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    String _result = this.getSessionData();
                    // The no-exception marker must come before the result, because the client
                    // reads it first to decide whether an exception follows.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getImageData: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    String _result = this.getImageData(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    // readStrongBinder can yield null, which asInterface passes on as null.
                    boolean _result = this.unregisterCallback(MessengerCallback.MessengerCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // Booleans go out as 1 or 0, and the client reads any non-zero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_registerCallback: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    boolean _result = this.registerCallback(MessengerCallback.MessengerCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_getChatroomInfo: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    // Java evaluates arguments left to right, so the first long read is clientId
                    // and the second is serverId, matching the order the client writes them.
                    String result = this.getChatroomInfo(data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_getRegistrationStatus: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    String _result = this.getRegistrationStatus();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getChatList: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    String _result = this.getChatList();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getPersons: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    // Reads a list written with writeStringList; if the client sent a null list,
                    // it arrives as null.
                    List<String> _arg0 = data.createStringArrayList();
                    String _result = this.getPersons(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getContacts: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    String _result = this.getContacts();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_getLockSettings: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    String _result = this.getLockSettings();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }

                case TRANSACTION_isChatroomActive: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    boolean _result = this.isChatroomActive(data.readLong(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_getChatroomByKey: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    String result = this.getChatroomByKey(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_openChat: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    // Arguments are read in the order contactKey, clientId, serverId, type. Even
                    // without a return value the marker is written, so the client knows the call
                    // finished without an exception.
                    this.openChat(data.readString(), data.readLong(), data.readLong(), data.readInt());
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_launchApp: {
                    data.enforceInterface("com.lansabex.mysinglesquare.remote.IMessengerService");
                    this.launchApp(data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here go to Binder.onTransact, which handles the framework's own
            // codes and returns false for unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Each method has one fixed code, from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION
         * plus 13. Clients in other processes depend on these numbers, so renumbering breaks them
         * even when the method names still match.
         */
        static final int TRANSACTION_getRegistrationStatus = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_getChatList = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getImageData = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_getContacts = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getSessionData = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_getLockSettings = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getPersons = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_launchApp = (IBinder.FIRST_CALL_TRANSACTION + 7);

        static final int TRANSACTION_isChatroomActive = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_openChat = (IBinder.FIRST_CALL_TRANSACTION + 9);

        static final int TRANSACTION_getChatroomByKey = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getChatroomInfo = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 12);

        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 13);

    }
}
