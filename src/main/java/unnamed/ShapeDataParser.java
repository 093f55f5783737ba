/*
 * Reads one path shape from a JSON object with the keys c for the closed flag, v for vertices, and
 * i and o for in and out tangents; the object may be wrapped in an array. Tangents are offsets
 * that are added to their vertex to get control points. Each segment from vertex k-1 to vertex k
 * becomes a triple of the out control of k-1, the in control of k, and vertex k, and a closed
 * shape adds a segment back to vertex 0.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

public class ShapeDataParser implements ResultReader<PathShape> {
    /**
     * The order of the names sets the indexes that selectName returns: c is 0, v is 1, i is 2 and
     * o is 3.
     */
    public static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of("c", "v", "i", "o");
    public static final ShapeDataParser INSTANCE = new ShapeDataParser();

    @Override
    public PathShape readResult(JsonReader reader, float scale) throws EOFException, InterruptedIOException,
            ProtocolException, StreamResetException, MalformedDataException {
        if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
        }
        boolean closed = false;
        List<PointF> pointsArray = null;
        List<PointF> inTangents = null;
        List<PointF> outTangents = null;
        reader.beginObject();
        while (reader.hasNext()) {
            int index = reader.selectName(FIELD_NAMES);
            if (index == 0) {
                closed = reader.nextBoolean();
            } else if (index == 1) {
                pointsArray = PointParser.parsePointList(reader, scale);
            } else if (index == 2) {
                inTangents = PointParser.parsePointList(reader, scale);
            } else if (index != 3) {
                // For any other key, both the name and its value are skipped.
                reader.skipName();
                reader.skipValue();
            } else {
                outTangents = PointParser.parsePointList(reader, scale);
            }
        }
        reader.endObject();
        if (reader.peek() == JsonReader.Token.END_ARRAY) {
            reader.endArray();
        }
        // All three point lists are required; a missing one throws even when the closed flag was
        // read.
        if (pointsArray == null || inTangents == null || outTangents == null) {
            throw new IllegalArgumentException("Shape data was missing information.");
        } else if (pointsArray.isEmpty()) {
            // With no vertices the result is an empty open shape at the origin, whatever the
            // closed flag says.
            return new PathShape(new PointF(), false, Collections.emptyList());
        } else {
            int length = pointsArray.size();
            PointF initialPoint = pointsArray.get(0);
            // Both tangent lists must be at least as long as the vertex list. For example, v0
            // (0,0) with o0 (1,0) and v1 (4,0) with i1 (-1,0) gives the triple (1,0), (3,0),
            // (4,0).
            List<PointTriple> pointTriples = new ArrayList<>(length);
            for (int i = 1; i < length; i++) {
                PointF point = pointsArray.get(i);
                int pointIndex = i - 1;
                PointF addPoints = CurveMathUtils.addPoints(pointsArray.get(pointIndex), outTangents.get(pointIndex));
                PointF addPoints2 = CurveMathUtils.addPoints(point, inTangents.get(i));
                pointTriples.add(new PointTriple(addPoints, addPoints2, point));
            }
            // With three vertices an open shape has two triples and a closed one has three, the
            // last closing from vertex 2 to vertex 0.
            if (closed) {
                PointF initialPoint2 = pointsArray.get(0);
                int pointIndex2 = length - 1;
                PointF addPoints3 = CurveMathUtils.addPoints(pointsArray.get(pointIndex2), outTangents.get(pointIndex2));
                PointF addPoints4 = CurveMathUtils.addPoints(initialPoint2, inTangents.get(0));
                pointTriples.add(new PointTriple(addPoints3, addPoints4, initialPoint2));
            }
            return new PathShape(initialPoint, closed, pointTriples);
        }
    }
}
