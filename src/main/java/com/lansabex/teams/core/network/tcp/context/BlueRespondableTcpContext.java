/*
 * Fixes the generic types of the shared respondable TCP context to this module's response context
 * and protobuf lite messages, forwarding the id, connection manager, response handler and
 * respondable unchanged to the base constructor.
 */
package com.lansabex.teams.core.network.tcp.context;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.ITcpConnectionManager;
import com.lansabex.common.network.tcp.ITcpRespondable;
import com.lansabex.common.network.tcp.ITcpResponseHandler;
import com.lansabex.common.network.tcp.RespondableTcpContext;

public class BlueRespondableTcpContext extends RespondableTcpContext<BlueTcpResponseContext, GeneratedMessageLite> {

    public BlueRespondableTcpContext(String id, ITcpConnectionManager connectioManager, ITcpResponseHandler tcpResponseHandler, ITcpRespondable<BlueTcpResponseContext, GeneratedMessageLite> respondable) {
        super(id, connectioManager, tcpResponseHandler, respondable);
    }
}
