/*
 * Stand-in for the EMM SDK's app tunnel API (host SDK of the EMM agent app, not served): the
 * result codes of opening a tunnel. See AppTunnelService.
 */
package com.lansabex.emm.sdk.apptunnel.apis;

public enum AppTunnelDetailCode {
    AT_RESULT_SUCCESS,
    AT_RESULT_AGENT_NOT_INSTALLED
}
