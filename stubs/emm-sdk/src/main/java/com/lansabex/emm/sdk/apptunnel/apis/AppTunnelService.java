/*
 * Stand-in for the EMM SDK's app tunnel API (host SDK of the EMM agent app, not served). A plain
 * stand-in that lets the app's code run: the tunnel runs inside the EMM agent app, which a device
 * without it doesn't have, so opening a tunnel always answers AT_RESULT_AGENT_NOT_INSTALLED. The
 * document viewer then reports its "app tunnel not available" error; it only asks for a tunnel when
 * its app tunnel setting is on (off by default).
 */
package com.lansabex.emm.sdk.apptunnel.apis;

import android.content.Context;

public final class AppTunnelService {
    private static final AppTunnelService INSTANCE = new AppTunnelService();

    private AppTunnelService() {
    }

    public static AppTunnelService getInstance() {
        return INSTANCE;
    }

    /**
     * host and mode name the server to reach through the tunnel; the other arguments are the
     * agent's optional account and certificate values.
     */
    public AppTunnelInfo initAppTunnelInfo(Context context, String host, int mode, String user, String password,
            String certificate, String certificatePassword, String extra, int timeout) {
        return new AppTunnelInfo(AppTunnelDetailCode.AT_RESULT_AGENT_NOT_INSTALLED, null, -1);
    }
}
