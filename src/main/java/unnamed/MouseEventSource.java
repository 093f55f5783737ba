/*
 * Declares a mouse event that serializes to protobuf bytes and exposes flags, buttons, position
 * and timestamp.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MouseInfo;
import com.google.protobuf.ByteString;

public interface MouseEventSource {
    ByteString toByteString();

    public void setMouseInfo(MouseInfo data);

    int getFlags();

    int getButtonState();

    int getPositionX();

    int getPositionY();

    int getTimestamp();
}
