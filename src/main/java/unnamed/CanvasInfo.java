package unnamed;

import com.synono.doc.vcmsg.model.DrawData;

import java.util.ArrayList;

/**
 * The drawing commands of the shared screen's canvas, in the order they were drawn; undoing,
 * clearing or stopping the share empties it.
 */
public class CanvasInfo extends ArrayList<DrawData> {
}
