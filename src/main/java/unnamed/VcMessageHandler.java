/*
 * Listener for incoming conference packets: voip results, mouse info, screen-share preview,
 * response, start, update and stop, media-path changes and drawing data. Every callback except
 * onScreenShareStop receives the sender's user id with its packet.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MouseInfo;
import com.synono.doc.vcmsg.model.NotifyChangeMediaPath;
import com.synono.doc.vcmsg.model.ResScreenShare;
import com.synono.doc.vcmsg.model.ResVoip;
import com.synono.doc.vcmsg.model.ScreenShareData;
import com.synono.doc.vcmsg.model.SendDrawDataReq;

public interface VcMessageHandler extends BaseEventListener {

    void onVoipResult(int userid, ResVoip resPkt);
    void onMouseInfo(int userid, MouseInfo resPkt);    
    void onScreenSharePreview(int userId,ScreenShareData resPkt);
    void onScreenShareResponse(int userId,ResScreenShare resPkt);
    void onScreenShareStart(int userId,ScreenShareData resPkt);
    void onScreenShareStop();
	void onChangeMediaPath(int userId, NotifyChangeMediaPath resPkt);
    void onScreenShareUpdate(int userId, ScreenShareData notifyPkt);
    void onSendDrawData(int userId,SendDrawDataReq resPkt);
    
}
