package unnamed;

/**
 * Texture coordinates of the arrow AR sticker (VertexData): the sticker image spans the arrow's
 * square, with v running downward as in ArSticker's own quad.
 */
public class TexCoordTable {
    public static final float[] uvCoords = new float[VertexData.vertexPositions.length / 3 * 2];

    static {
        for (int i = 0; i < uvCoords.length / 2; i++) {
            uvCoords[i * 2] = (VertexData.vertexPositions[i * 3] + 1.0f) / 2.0f;
            uvCoords[i * 2 + 1] = (1.0f - VertexData.vertexPositions[i * 3 + 1]) / 2.0f;
        }
    }
}
