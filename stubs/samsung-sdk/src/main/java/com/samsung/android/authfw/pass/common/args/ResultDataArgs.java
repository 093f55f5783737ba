/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.common.args;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a Pass operation: the request it answers, a result code (0 = success) and
 * optional data.
 */
public class ResultDataArgs extends JsonArgs {
    private final int requestCode;
    private final int resultCode;
    private final byte[] data;

    private ResultDataArgs(int requestCode, int resultCode, byte[] data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public static Builder newBuilder(int requestCode, int resultCode) {
        return new Builder(requestCode, resultCode);
    }

    public static ResultDataArgs fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            String data = o.optString("data", null);
            return new ResultDataArgs(o.getInt("requestCode"), o.getInt("resultCode"),
                    data == null ? null : android.util.Base64.decode(data, android.util.Base64.NO_WRAP));
        } catch (JSONException | RuntimeException e) {
            return new ResultDataArgs(-1, 255, null);
        }
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        json.put("requestCode", requestCode);
        json.put("resultCode", resultCode);
        if (data != null) {
            json.put("data", b64(data));
        }
    }

    public static class Builder {
        private final int requestCode;
        private final int resultCode;
        private byte[] data;

        Builder(int requestCode, int resultCode) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public ResultDataArgs build() {
            return new ResultDataArgs(requestCode, resultCode, data);
        }
    }
}
