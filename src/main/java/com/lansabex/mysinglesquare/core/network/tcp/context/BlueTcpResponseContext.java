/*
 * Extends the generic TCP response context with two extras: an arbitrary object callers may
 * attach, and a ResultSummary describing how one request ended. A summary records the overall
 * outcome, the request id, the server's result code and message, and the protobuf types sent and
 * received. Each call to setResultSummary replaces the previous summary with a new immutable one.
 */
package com.lansabex.mysinglesquare.core.network.tcp.context;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.network.tcp.TcpContext;
import com.lansabex.common.network.tcp.TcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;

public class BlueTcpResponseContext extends TcpResponseContext<GeneratedMessageLite, TcpContext, GeneratedMessageLite>{

    /**
     * Free slot for callers to carry any extra object with the response; this class never reads
     * it.
     */
    private Object mCustomObject;
    /**
     * Stays null until one of the setResultSummary overloads runs, so getResultSummary can return
     * null.
     */
    public ResultSummary mResultSummary;

    public Object getCustomObject(){
        return mCustomObject;
    }

    public ResultSummary getResultSummary() {
        return mResultSummary;
    }

    public void setCustomObject(Object obj){
        mCustomObject = obj;
    }

    /**
     * Short form for cases with no received protobuf type; it stores null as the receive type.
     */
    public void setResultSummary(TcpTaskResult tcpTaskResult, long requestId, int resultCode, String resultMessage, GpbTypeValue sendGpbType){
        setResultSummary(tcpTaskResult, requestId, resultCode, resultMessage, sendGpbType, null);
    }

    public void setResultSummary(TcpTaskResult tcpTaskResult, long requestId, int resultCode, String resultMessage, GpbTypeValue sendGpbType, GpbTypeValue receiveGpbType){
        mResultSummary = new ResultSummary(tcpTaskResult, requestId, resultCode, resultMessage, sendGpbType, receiveGpbType);
    }

    /**
     * Outcome of one TCP task: failure in the transport itself, a reply from the server reporting
     * an error, or success.
     */
    public enum TcpTaskResult{
        REQUEST_FAIL, //TCP 통신에서 fail
        RECEIVE_SERVER_ERROR,
        SUCCESS
    }

    /**
     * All fields are final and set only in the constructor, so a summary never changes once built.
     */
    public static class ResultSummary{
        public final TcpTaskResult mTcpTaskResult;
        public final int mResultCode;
        public final String mResultMessage;
        public final GpbTypeValue mSendGpbType;
        public final GpbTypeValue mReceiveGpbType;
        public final long mRequestId;

        public ResultSummary(TcpTaskResult tcpTaskResult, long requestId, int resultCode, String resultMessage, GpbTypeValue sendGpbType, GpbTypeValue receiveGpbType){
            mTcpTaskResult = tcpTaskResult;
            mRequestId = requestId;
            mResultCode = resultCode;
            mResultMessage = resultMessage;
            mSendGpbType = sendGpbType;
            mReceiveGpbType = receiveGpbType;
        }

        public GpbTypeValue getReceiveGpbType(){
            return mReceiveGpbType;
        }

        public long getRequestId() {
            return mRequestId;
        }

        public int getResultCode(){
            return mResultCode;
        }

        public String getResultMessage(){
            return mResultMessage;
        }

        public GpbTypeValue getSendGpbType(){
            return mSendGpbType;
        }

        public TcpTaskResult getTcpTaskResult(){
            return mTcpTaskResult;
        }

        /**
         * Prints only the outcome, request id, result code and message; the send and receive
         * protobuf types are left out.
         */
        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("tcpTaskResult:" + mTcpTaskResult);
            buffer.append(", requestId:" + mRequestId);
            buffer.append(", resultCode:" + mResultCode);
            buffer.append(", resultMessage:" + mResultMessage);
            return buffer.toString();
        }

    }

}
