/*
 * TCP task that sends a WelcomeRequest and logs the WelcomeReply. The constructor keeps the bot
 * user id, sent time and chatroom id. preRequest builds the request from those values, the device
 * and user ids from the life-cycle module, and the task's request id. handleResponse stops on
 * REQUEST_FAIL; otherwise it reads the reply and only logs whether the transport and the server
 * result code succeeded, changing no state.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

public class WelcomeTask extends ChatroomErrorHandler
{
    public long botUserId;
    public long sentTime;
    public long chatroomId;

    /**
     * WelcomeRequest의 요청과 응답을 처리한다.
     *
     * @param requestId    요청 ID
     * @param context      tcp context
     * @param botUserId    BOT의 userId
     * @param clientSeqNo  clientSeqNo
     * @param chatroomId   입장하고자 하는 chatroomId
     * @param chatroomType 입장하고자 하는 채팅방의 타입
     * @param sentTime     요청시간
     */
    public WelcomeTask(long requestId, BlueRespondableTcpContext context, long botUserId,
                       long clientSeqNo, long chatroomId, ChatroomType chatroomType, long sentTime)
    {
        super(requestId, context, GpbTypeValue.WelcomeRequest,
                GpbTypeValue.WelcomeReply, clientSeqNo, chatroomId, chatroomType);
        this.botUserId = botUserId;
        this.sentTime = sentTime;
        // chatroomId also goes to the superclass, but is kept here for preRequest.
        this.chatroomId = chatroomId;
    }

    @Override
    public void handleResponse(BlueTcpResponseContext responseContext)
    {
        BlueTcpResponseContext.TcpTaskResult taskResult
                = responseContext.getResultSummary().getTcpTaskResult();

        // On REQUEST_FAIL the method returns before it reads the server reply.
        if (taskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL)
        {
            Logger2.logError("WelcomeReply :: tcp result fail", logTag);

            return;
        }

        // response
        SSMGPB.WelcomeReply reply = (SSMGPB.WelcomeReply) responseContext.getServerResponseContext();
        // These locals shadow the task's fields of the same names. Only requestId and resultMsg
        // reach the log, and the fields are left unchanged.
        long requestId = reply.getRequestId();
        long userId = reply.getUserId();
        long deviceId = reply.getDeviceId();
        long chatroomId = reply.getChatroomId();
        long botUserId = reply.getBotUserId();
        long sentTime = reply.getSentTime();
        SSMGPB.Result result = reply.getResult();
        int resultCode = result.getCode();
        String resultMsg = result.getMsg();

        //성능 측정
        Logger2.logError("RIM [WelcomeReply" + "=" + requestId + "],[RST = ", "ChatTimeTest");


        // Any other non-SUCCESS transport result is logged as a failure. Otherwise the server code
        // is compared with SUCCESS, and all three branches log at error level.
        if (taskResult != BlueTcpResponseContext.TcpTaskResult.SUCCESS)
            Logger2.logError("RIM WelcomeReply :: tcp result not sucs", logTag);
        else if (resultCode == BlueServerResultCodeConst.SUCCESS.getValue())
            Logger2.logError("WelcomeReply :: result code succs", logTag);
        else
            Logger2.logError("WelcomeReply :: result code not succs :: " + resultMsg, logTag);

    }

    @Override
    public GeneratedMessageLite preRequest()
    {
        // request
        SSMGPB.WelcomeRequest.Builder builder = SSMGPB.WelcomeRequest.newBuilder();
        // The device and user ids are read when the request is built, not when the task is
        // constructed.
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        long deviceId = lifeCycleModule.getDeviceId();
        long userId = lifeCycleModule.getUserId();

        builder.setRequestId(getRequestId3())
                .setUserId(userId)
                .setBotUserId(botUserId)
                .setDeviceId(deviceId)
                .setChatroomId(chatroomId)
                .setSentTime(sentTime);

        //성능 측정
        Logger2.logError("RIM [request ==>" + getRequestId3() + "]" + ", [RIM = ", "ChatTimeTest");
        return builder.build();
    }
}
