/*
 * Contract for a screen capture session and a separate AR capture mode. Each mode is started with
 * a CaptureCallback and stopped with or without a code. Raw frames are pushed through sendBuffer,
 * alongside size, pause and state queries.
 */
package unnamed;

import android.content.Intent;

import java.nio.ByteBuffer;

public interface ScreenCaptureController {
    boolean startCapture(int resultCode, Intent data, CaptureCallback callback);

    boolean stopCapture();

    boolean stopCapture(int code);

    int getWidth();

    int getHeight();

    void setSize(int width, int height);

    boolean startARCapture(int width, int height, CaptureCallback callback);

    boolean stopARCapture();

    boolean stopARCapture(int code);

    int sendBuffer(ByteBuffer buffer, int offset, int length, int width, int height, int stride, int rotation);

    int onARResize(int width, int height);

    void setPause(boolean pause);

    boolean isArShare();

    boolean isScreenSharing();
}
