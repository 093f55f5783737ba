/*
 * Stand-in for the EMM SDK's app tunnel API (host SDK of the EMM agent app, not served): what
 * opening a tunnel returns, the local proxy (host, HTTP port) to send the traffic through and the
 * result code. See AppTunnelService.
 */
package com.lansabex.emm.sdk.apptunnel.apis;

public class AppTunnelInfo {
    private final AppTunnelDetailCode detailCode;
    private final String host;
    private final int httpPort;

    public AppTunnelInfo(AppTunnelDetailCode detailCode, String host, int httpPort) {
        this.detailCode = detailCode;
        this.host = host;
        this.httpPort = httpPort;
    }

    public AppTunnelDetailCode getDetailCode() {
        return detailCode;
    }

    public String getHost() {
        return host;
    }

    public int getHttpPort() {
        return httpPort;
    }
}
