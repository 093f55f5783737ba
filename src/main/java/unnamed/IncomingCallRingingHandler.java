package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.main.call.widget.incoming.IncomingCallOverlayView;

/**
 * Handles a ringing phone call handed on by IncomingCallReceiver: when the calling number belongs
 * to a member in the contacts, the member's name, position and department are shown over the
 * screen (IncomingCallOverlayView). An unknown number shows nothing.
 */
public class IncomingCallRingingHandler {
    public static final String TAG = "IncomingCallRingingHandler";

    public final Intent intent;
    public final String incomingNumber;

    public IncomingCallRingingHandler(Intent intent) {
        this.intent = intent;
        incomingNumber = intent.getStringExtra("EXTRA_INCOMING_CALL_NUMBER");
    }

    public void handle() {
        TestLog.logInfo("IncomingCallRingingHandler::handle()::action:" + intent.getAction(), TAG);
        if (TextUtils.isEmpty(incomingNumber)) {
            return;
        }
        String[] projection = {UserProfileField.LOCAL_NAME.getValue(), UserProfileField.POSITION.getValue(),
                UserProfileField.DIVISION.getValue(), UserProfileField.PHONENUMBER.getValue(),
                UserProfileField.BIZNUMBER.getValue()};
        // The number columns are stored encrypted: the provider hands them back decrypted, so they
        // are compared here rather than in the selection.
        Cursor cursor = CommonApplication.getAppContext().getContentResolver()
                .query(UserTable.getContentUri(), projection, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                if (PhoneNumberUtils.compare(incomingNumber, cursor.getString(3))
                        || PhoneNumberUtils.compare(incomingNumber, cursor.getString(4))) {
                    TestLog.logInfo("IncomingCallRingingHandler::handle() member found", TAG);
                    IncomingCallOverlayView.show(CommonApplication.getAppContext(),
                            cursor.getString(0), cursor.getString(1), cursor.getString(2));
                    return;
                }
            }
        } finally {
            cursor.close();
        }
    }
}
