package unnamed;

/**
 * Mesh of the "O" AR sticker: a flat ring in the XY plane (outer radius 1, inner radius 0.6,
 * SEGMENTS segments), as x, y, z per vertex: the outer vertex of each segment boundary, then its
 * inner vertex. IndexTable holds its triangles and PointTable its texture coordinates.
 */
public class VertexTable {
    public static final int SEGMENTS = 24;
    public static final float OUTER_RADIUS = 1.0f;
    public static final float INNER_RADIUS = 0.6f;

    public static final float[] positions = new float[(SEGMENTS + 1) * 2 * 3];

    static {
        for (int i = 0; i <= SEGMENTS; i++) {
            double angle = 2.0 * Math.PI * i / SEGMENTS;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            int o = i * 6;
            positions[o] = OUTER_RADIUS * cos;
            positions[o + 1] = OUTER_RADIUS * sin;
            positions[o + 2] = 0;
            positions[o + 3] = INNER_RADIUS * cos;
            positions[o + 4] = INNER_RADIUS * sin;
            positions[o + 5] = 0;
        }
    }
}
