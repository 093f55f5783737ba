package unnamed;

import com.google.protobuf.ByteString;
import com.synono.doc.vcmsg.model.MouseInfo;

/**
 * The last mouse cursor that the screen sharer reported: position, hot spot and the cursor's
 * square RGBA bitmap.
 */
public class DrawDataBufferImpl implements MouseEventSource {
    private MouseInfo mouseInfo;

    @Override
    public ByteString toByteString() {
        return mouseInfo == null ? null : mouseInfo.getBitColor();
    }

    @Override
    public void setMouseInfo(MouseInfo data) {
        mouseInfo = data;
    }

    @Override
    public int getFlags() {
        return mouseInfo == null ? 0 : mouseInfo.getHotSpotX();
    }

    @Override
    public int getButtonState() {
        ByteString pixels = toByteString();
        // Side of the square cursor: four bytes (RGBA) per pixel.
        return pixels == null ? 0 : (int) Math.sqrt(pixels.size() / 4);
    }

    @Override
    public int getPositionX() {
        return mouseInfo == null ? 0 : mouseInfo.getX();
    }

    @Override
    public int getPositionY() {
        return mouseInfo == null ? 0 : mouseInfo.getY();
    }

    @Override
    public int getTimestamp() {
        return mouseInfo == null ? 0 : mouseInfo.getHotSpotY();
    }
}
