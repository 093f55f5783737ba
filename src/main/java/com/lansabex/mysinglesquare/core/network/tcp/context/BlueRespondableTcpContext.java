/*
 * Binds the generic respondable TCP context to BlueTcpResponseContext responses and protobuf lite
 * message bodies, adding no behavior of its own.
 */
package com.lansabex.mysinglesquare.core.network.tcp.context;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.ITcpConnectionManager;
import com.lansabex.common.network.tcp.ITcpRespondable;
import com.lansabex.common.network.tcp.ITcpResponseHandler;
import com.lansabex.common.network.tcp.RespondableTcpContext;

public class BlueRespondableTcpContext extends
        RespondableTcpContext<BlueTcpResponseContext, GeneratedMessageLite> {

    public BlueRespondableTcpContext(
            String contextName,
            ITcpConnectionManager tcpConMgr,
            ITcpResponseHandler responseHandler,
            ITcpRespondable<BlueTcpResponseContext, GeneratedMessageLite> respondable) {
        // All four arguments go unchanged to RespondableTcpContext, which owns the connection
        // manager, handler and respondable from here on.
        super(contextName, tcpConMgr, responseHandler, respondable);
    }

}
