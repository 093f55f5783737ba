/*
 * Extends the shared TCP response context with an attached object of any type and an immutable
 * summary of how a request ended. Callers record the outcome through setResultSummary, which
 * replaces any earlier summary with a new ResultSummary. Readers such as
 * BlueTcpConnectionManager's channel auth check take the TcpTaskResult from that summary.
 */
package com.lansabex.teams.core.network.tcp.context;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.common.network.tcp.TcpResponseContext;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;

public class BlueTcpResponseContext extends TcpResponseContext<GeneratedMessageLite, TcpContext, GeneratedMessageLite> {

    private Object mCustomObject;

    /**
     * Null until setResultSummary is first called, so a reader that fetches it earlier gets null;
     * it is public, so it can be read or replaced without the getter.
     */
    public ResultSummary mResultSummary;

    public BlueTcpResponseContext() {
        super();
    }

    public Object getCustomObject() {
        return mCustomObject;
    }

    public ResultSummary getResultSummary() {
        return mResultSummary;
    }

    public void setCustomObject(Object obj) {
        mCustomObject = obj;
    }

    /**
     * Five-argument form records no received message type and passes null for it.
     */
    public void setResultSummary(TcpTaskResult result, long requestId, int resultCode, String resultMessage, GpbTypeValue sendGpbType) {
        setResultSummary(result, requestId, resultCode, resultMessage, sendGpbType, null);
    }

    public void setResultSummary(TcpTaskResult result, long requestId, int resultCode, String resultMessage, GpbTypeValue sendGpbType, GpbTypeValue receiveGpbType) {
        mResultSummary = new ResultSummary(result, requestId, resultCode, resultMessage, sendGpbType, receiveGpbType);
    }


    /**
     * Record of one request's outcome; every field is final and set once in the constructor.
     */
    public static class ResultSummary {
        public final TcpTaskResult mTcpTaskResult;
        public final long mRequestId;
        public final int mResultCode;
        public final String mResultMessage;

        public final GpbTypeValue mSendGpbType;
        public final GpbTypeValue mReceiveGpbType;


        public ResultSummary(TcpTaskResult tcpTaskResult, long requestId, int resultCode, String resultMessage, GpbTypeValue sendGpbType, GpbTypeValue receiveGpbType) {
            mTcpTaskResult = tcpTaskResult;
            mRequestId = requestId;
            mResultCode = resultCode;
            mResultMessage = resultMessage;
            mSendGpbType = sendGpbType;
            mReceiveGpbType = receiveGpbType;
        }

        public GpbTypeValue getReceiveGpbType() {
            return mReceiveGpbType;
        }

        public long getRequestId() {
            return mRequestId;
        }

        public int getResultCode() {
            return mResultCode;
        }

        public String getResultMessage() {
            return mResultMessage;
        }

        public GpbTypeValue getSendGpbType() {
            return mSendGpbType;
        }

        public TcpTaskResult getTcpTaskResult() {
            return mTcpTaskResult;
        }


        /**
         * Leaves out both message types, so logs show only outcome, request id, code and message.
         */
        @Override
        public String toString() {
            return "tcpTaskResult:" + mTcpTaskResult
                    + ", requestId:" + mRequestId
                    + ", resultCode:" + mResultCode
                    + ", resultMessage:" + mResultMessage
                    ;
        }
    }

    /**
     * Three-way outcome of a request; BlueTcpConnectionManager treats only SUCCESS as a passed
     * channel auth and every other value as a failure.
     */
    public enum TcpTaskResult {
        REQUEST_FAIL, RECEIVE_SERVER_ERROR, SUCCESS
    }
}
