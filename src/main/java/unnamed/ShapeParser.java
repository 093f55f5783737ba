/*
 * Parses one shape object from animation JSON. It scans fields until "ty" is found, noting "d" as
 * ind if it appears first, maps the two-letter type code to an internal constant and hands the
 * same reader to the matching sub-parser. Any fields left afterwards are skipped and the object is
 * closed. It returns null when "ty" is missing or the code is unknown.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class ShapeParser
{
    /**
     * Internal constants that only link the string codes below to the dispatch switch.
     */
    private final static int TYPE_ELLIPSE = 0;
    private final static int TYPE_FILL = 1;
    private final static int TYPE_GRADIENT_FILL = 2;
    private final static int TYPE_GROUP = 3;
    private final static int TYPE_GRADIENT_STROKE = 4;
    private final static int TYPE_MERGE_PATHS = 5;
    private final static int TYPE_RECTANGLE = 6;
    private final static int TYPE_POLYSTAR = 7;
    private final static int TYPE_SHAPE = 8;
    private final static int TYPE_STAR = 9;
    private final static int TYPE_STROKE = 10;
    private final static int TYPE_TRIM = 11;
    private final static int TYPE_TRANSFORM = 12;

    /**
     * Option order matters: "ty" selects 0 and "d" selects 1, matching the cases in the field
     * loop.
     */
    public static JsonReader.Options typeNameOptions = JsonReader.Options.of("ty", "d");

    /**
     * We need to search for the 'ty' field first before we know what type of content we are going to parse.
     */
    public static AnimationFactory parseShape(JsonReader reader, AnimationComposition composition) throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException
    {
        AnimationFactory shape = null;

        reader.beginObject();
        String shapeTypeName = null;
        // Defaults to 2 when "d" is absent or comes after "ty"; only the ellipse parser receives
        // it.
        int ind = 2;
        // The label lets case 0 leave the while loop directly, so the reader stops right after
        // "ty". For {"d":3,"ty":"el"}, ind becomes 3; for {"ty":"el","d":3}, ind stays 2 and "d"
        // is left for the sub-parser.
        typeLoop:
        while (reader.hasNext()) {
            switch (reader.selectName(typeNameOptions)) {
                case 0:
                    shapeTypeName = reader.nextString();
                    break typeLoop;
                case 1:
                    ind = reader.nextInt();
                    break;
                default:
                    // Unrecognised fields are skipped by name and value so the loop can reach
                    // "ty".
                    reader.skipName();
                    reader.skipValue();
            }
        }

        if (shapeTypeName == null) {
            return null;
        }

        int shapeType;
        // Any code not listed maps to -1, which the next switch logs and treats as no shape.
        switch (shapeTypeName) {
            case "el":
                shapeType = TYPE_ELLIPSE;
                break;
            case "fl":
                shapeType = TYPE_FILL;
                break;
            case "gf":
                shapeType = TYPE_GRADIENT_FILL;
                break;
            case "gr":
                shapeType = TYPE_GROUP;
                break;
            case "gs":
                shapeType = TYPE_GRADIENT_STROKE;
                break;
            case "mm":
                shapeType = TYPE_MERGE_PATHS;
                break;
            case "rc":
                shapeType = TYPE_RECTANGLE;
                break;
            case "rp":
                shapeType = TYPE_POLYSTAR;
                break;
            case "sh":
                shapeType = TYPE_SHAPE;
                break;
            case "sr":
                shapeType = TYPE_STAR;
                break;
            case "st":
                shapeType = TYPE_STROKE;
                break;
            case "tm":
                shapeType = TYPE_TRIM;
                break;
            case "tr":
                shapeType = TYPE_TRANSFORM;
                break;
            default:
                shapeType = -1;
        }

        // Each sub-parser continues reading the same object from the field after "ty".
        switch (shapeType) {
            case TYPE_SHAPE:
                shape = ProfileJsonParser.parse(reader, composition);
                break;
            case TYPE_ELLIPSE:
                shape = ShapeContentParser.parseShapeContent(reader, composition, ind);
                break;
            case TYPE_FILL:
                shape = FillParser.parse(reader, composition);
                break;
            case TYPE_RECTANGLE:
                shape = RectangleShapeParser.parse(reader, composition);
                break;
            case TYPE_STAR:
                shape = StarShapeParser.parse(reader, composition);
                break;
            case TYPE_STROKE:
                shape = StrokeParser.parse(reader, composition);
                break;
            case TYPE_GRADIENT_STROKE:
                shape = GradientStrokeParser.parse(reader, composition);
                break;
            case TYPE_MERGE_PATHS:
                shape = JsonSettingsParser.parse(reader);
                // Merge paths are parsed and also add a warning to the composition.
                composition.addWarning("Animation contains merge paths. Merge paths are only supported on KitKat+ " +
                        "and must be manually enabled by calling enableMergePathsForKitKatAndAbove().");
                break;
            case TYPE_GROUP:
                shape = GroupShapeParser.parse(reader, composition);
                break;
            case TYPE_TRANSFORM:
                shape = KeyframeParser.parseLayer(reader, composition);
                break;
            case TYPE_GRADIENT_FILL:
                shape = GradientFillParser.parse(reader, composition);
                break;
            case TYPE_POLYSTAR:
                shape = PolystarShapeParser.parse(reader, composition);
                break;
            case TYPE_TRIM:
                shape = TrimParser.parse(reader, composition);
                break;
            default:
                // For an unknown type, shape stays null, and the remaining fields are drained
                // below.
                AppLog.info("Unknown shape type " + shapeTypeName);
        }

        // Drains any fields the sub-parser left unread, so endObject is reached at the object's
        // end.
        while (reader.hasNext()) {
            reader.skipValue();
        }

        reader.endObject();

        return shape;
    }
}
