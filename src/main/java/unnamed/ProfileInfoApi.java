/*
 * Declares two operations that restore or update a chatroom profile. Each takes a Handler, numeric
 * identifiers, a ChatroomType and the profile, and returns a WebResponse wrapping a TCP task
 * result.
 */
package unnamed;

import android.os.Handler;

import com.lansabex.common.network.http.WebResponse;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;

public interface ProfileInfoApi {

    public WebResponse<BlueTcpResponseContext.TcpTaskResult> restoreProfileInfo(Handler handler, int ca, long rq, long msgId, ChatroomType dstNo, ChatroomProfileInfo profileInfo);

    public WebResponse<BlueTcpResponseContext.TcpTaskResult> updateProfileInfo(Handler handler, int ca, long rq, long msgId, ChatroomType dstNo, ChatroomProfileInfo profileInfo);


}
