/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.common.args;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleLogInAuthArgs extends JsonArgs {
    private final String authenticator;
    private final byte[] wrappedData;

    public SimpleLogInAuthArgs(String authenticator, byte[] wrappedData) {
        this.authenticator = authenticator;
        this.wrappedData = wrappedData;
    }

    public String getAuthenticator() {
        return authenticator;
    }

    public byte[] getWrappedData() {
        return wrappedData;
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        json.put("authenticator", authenticator);
        json.put("wrappedData", b64(wrappedData));
    }
}
