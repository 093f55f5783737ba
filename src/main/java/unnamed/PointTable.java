package unnamed;

/**
 * Texture coordinates of the "O" AR sticker ring (VertexTable): the sticker image spans the
 * ring's square, with v running downward as in ArSticker's own quad.
 */
public class PointTable {
    public static final float[] points = new float[VertexTable.positions.length / 3 * 2];

    static {
        for (int i = 0; i < points.length / 2; i++) {
            float x = VertexTable.positions[i * 3];
            float y = VertexTable.positions[i * 3 + 1];
            points[i * 2] = (x + 1.0f) / 2.0f;
            points[i * 2 + 1] = (1.0f - y) / 2.0f;
        }
    }
}
