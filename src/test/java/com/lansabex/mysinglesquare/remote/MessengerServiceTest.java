/*
 * Builds MessengerService under Robolectric and talks to it the way a client in another process
 * would: through raw binder transactions rather than a typed proxy. Each call writes the interface
 * token, plus any argument, into a data parcel, transacts with a code, reads the reply's exception
 * header and then the result. The first test binds through the application after checking that the
 * manifest puts the service in a ":remote" process. The second test skips binding and calls the
 * binder from onBind directly, sending the same callback twice through the callWith helper.
 */
package com.lansabex.mysinglesquare.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A client app binds to the messenger service of the :remote process and asks through the binder
 * whether a user is registered.
 */
@RunWith(RobolectricTestRunner.class)
public class MessengerServiceTest {

    /**
     * Set from inside the anonymous ServiceConnection, which cannot assign a local variable, so
     * the binder is kept in a field.
     */
    private IBinder bound;

    @Test
    public void bindsAndAnswersTheRegistrationStatus() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ComponentName component = new ComponentName(app.getPackageName(), MessengerService.class.getName());
        Intent intent = new Intent().setComponent(component);

        ServiceInfo declared = app.getPackageManager().getServiceInfo(component, 0);
        assertTrue(declared.processName.endsWith(":remote"));

        MessengerService service = Robolectric.buildService(MessengerService.class, intent).create().get();
        // Robolectric does not run a real bind; this mapping makes bindService hand the connection
        // the binder that the built service returned.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(intent));
        assertTrue(app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE));
        // The onServiceConnected callback is posted to the main looper, so bound stays null until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bound);

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The receiving side checks this descriptor before dispatching the call; a different
            // token makes the transaction fail.
            data.writeInterfaceToken("com.lansabex.mysinglesquare.remote.IMessengerService");
            assertTrue(bound.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
            // The reply starts with an exception header; reading it first rethrows any exception
            // the service raised, and skipping it would make readString read that header instead
            // of the answer.
            reply.readException();
            JSONObject status = new JSONObject(reply.readString());
            // Nothing in this test signs a user in, so the answer reports no registration and an
            // empty user id.
            assertEquals(false, status.getBoolean("status"));
            assertEquals("", status.getString("userId"));
        } finally {
            // Recycled in finally so the parcels go back to the pool even when an assertion fails.
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * A client's callback, registered through the binder, is unregistered through it, and the
     * service answers that it was registered.
     */
    @Test
    public void aRegisteredCallbackIsUnregisteredWithTrue() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), MessengerService.class.getName()));
        IBinder service = Robolectric.buildService(MessengerService.class, intent).create().get().onBind(intent);
        // A bare Binder is enough here: only its identity travels in the parcel, and the same
        // object is sent to both calls.
        Binder callback = new Binder();

        assertEquals(1, callWith(service, IBinder.FIRST_CALL_TRANSACTION + 12, callback));
        assertEquals(1, callWith(service, IBinder.FIRST_CALL_TRANSACTION + 13, callback));
    }

    /** The int that the service answers to the transaction carrying the binder. */
    private static int callWith(IBinder service, int code, IBinder argument) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.lansabex.mysinglesquare.remote.IMessengerService");
            // The argument goes after the token, in the order the service reads its parameters.
            data.writeStrongBinder(argument);
            assertTrue(service.transact(code, data, reply, 0));
            reply.readException();
            return reply.readInt();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
