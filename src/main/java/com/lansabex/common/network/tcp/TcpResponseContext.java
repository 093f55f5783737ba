/*
 * Carries one TCP request through its round trip. The request content, request context and task go
 * in, and the handler's Wait fills in the server response and a result code.
 */
package com.lansabex.common.network.tcp;

public class TcpResponseContext<RequestContentType, RequestContextType extends TcpContext, ResponseContextType> {

    /**
     * Stays REQUEST_FAILED unless Wait sets it to success, interrupted or cancelled-by-disconnect.
     */
    public TcpRequestResult mTcpRequestResult = TcpRequestResult.REQUEST_FAILED;
    public RequestContentType mRequestContentType;
    /**
     * Set by Wait, and null when the handler's waiting returned end-of-stream.
     */
    public ResponseContextType mServerResponseContext;
    public RequestContextType mRequestContext;
    public AbstractTcpTask mTask;

    public RequestContentType getRequestContentType() {
        return mRequestContentType;
    }

    public RequestContextType getRequestContext() {
        return mRequestContext;
    }

    public ResponseContextType getServerResponseContext() {
        return mServerResponseContext;
    }

    public AbstractTcpTask getTask() {
        return mTask;
    }

    public TcpRequestResult getTcpRequestResult() {
        return mTcpRequestResult;
    }

    public void setRequestContentType(RequestContentType requestContentType) {
        mRequestContentType = requestContentType;
    }

    public void setRequestContext(RequestContextType requestContext) {
        mRequestContext = requestContext;
    }

    public void setServerResponseContext(ResponseContextType serverResponseContext) {
        mServerResponseContext = serverResponseContext;
    }

    public void setTask(AbstractTcpTask task) {
        mTask = task;
    }

    public void setTcpRequestResult(TcpRequestResult tcpRequestResult) {
        mTcpRequestResult = tcpRequestResult;
    }
}
