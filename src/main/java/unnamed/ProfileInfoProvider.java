/*
 * Turns the messaging module's asynchronous restore and update calls for chatroom profile info
 * into blocking calls that return a WebResponse. Each method forwards the chatroom ids, type and
 * profile info, waits on the returned Future, and stores the task result as the response body. Any
 * exception is stored as a network error carrying its message instead. The single instance comes
 * from a static holder class.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.network.http.WebResponse;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext.TcpTaskResult;

import java.util.concurrent.Future;

public class ProfileInfoProvider implements ProfileInfoApi {

    /**
     * The holder's static field is created once, by JVM class initialisation, when InstanceHolder
     * is first used.
     */
    public static ProfileInfoApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public WebResponse<TcpTaskResult> restoreProfileInfo(Handler handler,
                                                         int requestCode,
                                                         long clientChatroomId,
                                                         long serverChatroomId,
                                                         ChatroomType chatroomType,
                                                         ChatroomProfileInfo chatroomProfileInfo) {

        WebResponse<TcpTaskResult> webResponse = new WebResponse<>();
        ChatroomService4 service = ModuleManager.getInstance().getMessagingModule();
        try {
            Future<BlueTcpResponseContext> contextFuture = service.restoreProfileInfo(null, 0, clientChatroomId, serverChatroomId, chatroomType, chatroomProfileInfo);
            // Blocks the calling thread until the service completes the request.
            BlueTcpResponseContext blueTcpResult = contextFuture.get();
            TcpTaskResult result = blueTcpResult.getResultSummary().getTcpTaskResult();
            webResponse.setResponseBody(result);
        } catch (Exception e) {
            // Any exception, whether from the service, from get() or from the result chain,
            // becomes a network error with the exception's message, and the body is left unset.
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    @Override
    public WebResponse<TcpTaskResult> updateProfileInfo(Handler handler,
                                                        int requestCode,
                                                        long clientChatroomId,
                                                        long serverChatroomId,
                                                        ChatroomType chatroomType,
                                                        ChatroomProfileInfo chatroomProfileInfo) {
        WebResponse<TcpTaskResult> webResponse = new WebResponse<>();
        ChatroomService4 service = ModuleManager.getInstance().getMessagingModule();
        try {
            Future<BlueTcpResponseContext> contextFuture = service.updateProfileInfo(null, 0, clientChatroomId, serverChatroomId, chatroomType, chatroomProfileInfo);
            // Blocks the calling thread until the update completes.
            BlueTcpResponseContext blueTcpResult = contextFuture.get();
            TcpTaskResult result = blueTcpResult.getResultSummary().getTcpTaskResult();
            webResponse.setResponseBody(result);
        } catch (Exception e) {
            // Same failure handling as restoreProfileInfo: the exception message becomes a network
            // error.
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    public static class InstanceHolder {
        public static final ProfileInfoProvider INSTANCE = new ProfileInfoProvider();
    }
}
