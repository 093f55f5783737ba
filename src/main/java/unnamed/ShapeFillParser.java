/*
 * Reads one shape-fill JSON object into a ShapeFill. Each key is matched against FIELD_NAMES by
 * index, and unknown keys are skipped. Color and opacity parsing go through ResultFactory with the
 * shared context, and defaults fill in missing opacity and fill type before construction.
 */
package unnamed;

import android.graphics.Path;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.Collections;

import okhttp3.internal.http2.StreamResetException;

public class ShapeFillParser {
    /**
     * The index selectName returns is the case label below, so nm is 0 and hd is 5. Reordering
     * these names changes which field each key fills.
     */
    public static final JsonReader.JsonReaderOptions FIELD_NAMES = JsonReader.JsonReaderOptions.of("nm", "c", "o", "fillEnabled", "r", "hd");
    
    public static ShapeFill parse(JsonReader jsonReader, ProtocolContext context) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
        String name = null;
        IntegerKeyframeAnimation color = null;
        IntegerFilter opacity = null;
        // Defaults to 1, the winding rule, when the r key is absent.
        int fillTypeValue = 1;
        boolean fillEnabled = false;
        boolean hidden = false;
        
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(FIELD_NAMES)) {
                case 0:
                    name = jsonReader.nextString();
                    break;
                case 1:
                    color = ResultFactory.parseColor(jsonReader, context);
                    break;
                case 2:
                    opacity = ResultFactory.parseInteger(jsonReader, context);
                    break;
                case 3:
                    fillEnabled = jsonReader.nextBoolean();
                    break;
                case 4:
                    fillTypeValue = jsonReader.nextInt();
                    break;
                case 5:
                    hidden = jsonReader.nextBoolean();
                    break;
                default:
                    // Consumes both the name and the value of an unknown key, so the next hasNext
                    // starts at the following key.
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
            }
        }
        
        // A missing o key becomes a single keyframe with value 100. A missing c key leaves color
        // null, and it is passed on as is.
        if (opacity == null) {
            opacity = new IntegerFilter(Collections.singletonList(new Keyframe<Integer>(100)));
        }
        
        // Only 1 maps to WINDING. Any other number, such as 2 or 0, gives EVEN_ODD.
        Path.FillType fillType = (fillTypeValue == 1) ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
        return new ShapeFill(name, fillEnabled, fillType, color, opacity, hidden);
    }
}
