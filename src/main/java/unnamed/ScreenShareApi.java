/*
 * Declares the operations of a screen-share session: starting, pausing, resuming and stopping the
 * share; adding, removing, undoing and erasing drawings; setting brush, shape and drawing modes;
 * feeding in incoming share data; and reading counts, state, canvas info and sessions. 17 of its
 * 28 methods return an int.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ScreenShareData;
import com.synono.doc.vcmsg.model.SendDrawDataReq;

public interface ScreenShareApi {
    int setDrawingMode(int mode, boolean enabled);

    int requestAddDrawData(SendDrawDataReq req);

    int requestResumeScreenShare();

    int requestSendKeyFrame();

    ScreenShareViewState getViewState();

    void stopShare();

    void pauseShare();

    int getMemberCount();

    int getPageCount();

    ConferenceParticipant getShareSession();

    int setShapeMode(int mode, boolean enabled);

    void undoDraw();

    ScreenShareState getDrawSettings();

    int addDrawItem(long id, String data);

    int getDrawCount();

    void onScreenShareData(ScreenShareData screenShareData);

    CanvasInfo getCanvasInfo();

    int setBrushSize(int size, int color, boolean apply);

    int setUserName(String userName);

    int getShareState();

    int removeDrawItem(long id, String data);

    int requestEraseAll();

    void start();

    int getStrokeCount();

    void clearDrawing();

    MouseEventSource getSession();

    int getToolState();

    int drawShape(int x, int y, boolean filled, int type);
}
