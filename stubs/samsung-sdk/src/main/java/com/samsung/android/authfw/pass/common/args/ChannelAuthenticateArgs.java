/*
 * Stand-in for the Samsung Pass SDK / Samsung Pass service (host). A plain stand-in that lets the
 * app's Pass code (com.samsung.android.authfw.pass.sdk.PassService / ProcessPass) run: the Pass
 * service behind it has no licence, and its licence server refuses every activation.
 */
package com.samsung.android.authfw.pass.common.args;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AuthenticateArgs sent through a registered channel (id and secret).
 */
public class ChannelAuthenticateArgs extends JsonArgs {
    private final String channelId;
    private final String channelSecret;
    private final AuthenticateArgs args;

    private ChannelAuthenticateArgs(Builder builder) {
        this.channelId = builder.channelId;
        this.channelSecret = builder.channelSecret;
        this.args = builder.args;
    }

    public static Builder newBuilder(String channelId, String channelSecret, AuthenticateArgs args) {
        return new Builder(channelId, channelSecret, args);
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        json.put("channelId", channelId);
        json.put("channelSecret", channelSecret);
        if (args != null) {
            json.put("args", new JSONObject(args.toJson()));
        }
    }

    public static class Builder {
        private final String channelId;
        private final String channelSecret;
        private final AuthenticateArgs args;

        Builder(String channelId, String channelSecret, AuthenticateArgs args) {
            this.channelId = channelId;
            this.channelSecret = channelSecret;
            this.args = args;
        }

        public ChannelAuthenticateArgs build() {
            return new ChannelAuthenticateArgs(this);
        }
    }
}
