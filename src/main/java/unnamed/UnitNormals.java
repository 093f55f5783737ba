package unnamed;

/**
 * Normals of the arrow AR sticker (VertexData): the arrow is flat, so every vertex faces +z.
 */
public class UnitNormals {
    public static final float[] normals = new float[VertexData.vertexPositions.length];

    static {
        for (int i = 0; i < normals.length; i += 3) {
            normals[i + 2] = 1.0f;
        }
    }
}
