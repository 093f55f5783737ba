/*
 * Reads the first record of the first NDEF message in an NFC intent and decodes its payload with
 * the platform default charset. Returns the JSON field deviceId as an int, or -1 when the body is
 * not JSON or has no deviceId that converts to an int.
 */
package unnamed;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import org.json.JSONObject;

public class NfcTagReader {
    public static int readDeviceId(Intent intent) {
        int deviceId = -1;
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        NdefMessage msg = (NdefMessage) rawMsgs[0];
        NdefRecord[] records = msg.getRecords();
        byte[] payload = records[0].getPayload();
        String body = new String(payload);
        Logger.logWarning("processTag : " + body, "NFCReaderUtil");
        try {
            JSONObject jsonObject = new JSONObject(body);
            deviceId = jsonObject.getInt("deviceId");
        } catch (Exception e) {
            Logger.e("processTag e : " + e.getMessage(), "NFCReaderUtil");
        }
        return deviceId;
    }
}
