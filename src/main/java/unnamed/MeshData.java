package unnamed;

/**
 * Mesh of the "X" AR sticker: two flat bars crossing at the origin in the XY plane, one along each
 * diagonal (length 2.4, width 0.4), with normals facing +z and texture coordinates spanning the
 * sticker's square (v running downward as in ArSticker's own quad).
 */
public class MeshData {
    private static final float HALF_LENGTH = 1.2f;
    private static final float HALF_WIDTH = 0.2f;

    public static final float[] positions = new float[8 * 3];
    public static final float[] normals = new float[8 * 3];
    public static final short[] indices = {
            0, 1, 2, 0, 2, 3,
            4, 5, 6, 4, 6, 7,
    };
    public static final float[] texCoords = new float[8 * 2];

    static {
        float c = (float) Math.cos(Math.PI / 4);
        // Bar 0 runs along (c, c), bar 1 along (-c, c); each is a rectangle around its axis.
        float[][] axes = {{c, c}, {-c, c}};
        for (int bar = 0; bar < 2; bar++) {
            float ax = axes[bar][0];
            float ay = axes[bar][1];
            float px = -ay;
            float py = ax;
            float[][] corners = {
                    {-ax * HALF_LENGTH - px * HALF_WIDTH, -ay * HALF_LENGTH - py * HALF_WIDTH},
                    {ax * HALF_LENGTH - px * HALF_WIDTH, ay * HALF_LENGTH - py * HALF_WIDTH},
                    {ax * HALF_LENGTH + px * HALF_WIDTH, ay * HALF_LENGTH + py * HALF_WIDTH},
                    {-ax * HALF_LENGTH + px * HALF_WIDTH, -ay * HALF_LENGTH + py * HALF_WIDTH},
            };
            for (int k = 0; k < 4; k++) {
                int v = bar * 4 + k;
                positions[v * 3] = corners[k][0];
                positions[v * 3 + 1] = corners[k][1];
                positions[v * 3 + 2] = 0.0f;
                normals[v * 3 + 2] = 1.0f;
                texCoords[v * 2] = (corners[k][0] + HALF_LENGTH) / (2 * HALF_LENGTH);
                texCoords[v * 2 + 1] = (HALF_LENGTH - corners[k][1]) / (2 * HALF_LENGTH);
            }
        }
    }
}
