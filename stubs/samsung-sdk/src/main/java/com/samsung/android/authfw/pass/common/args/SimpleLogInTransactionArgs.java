/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.common.args;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleLogInTransactionArgs extends JsonArgs {
    private final int transactionType;
    private final long transactionId;

    public SimpleLogInTransactionArgs(int transactionType, long transactionId) {
        this.transactionType = transactionType;
        this.transactionId = transactionId;
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        json.put("transactionType", transactionType);
        json.put("transactionId", transactionId);
    }
}
