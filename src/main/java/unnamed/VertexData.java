package unnamed;

/**
 * Mesh of the arrow AR sticker: a flat arrow in the XY plane pointing up (+y), a shaft from
 * y = -1 to 0.2 under a head from 0.2 to 1, as x, y, z per vertex. UnitNormals, MeshTriangles and
 * TexCoordTable hold its normals, triangles and texture coordinates.
 */
public class VertexData {
    public static final float[] vertexPositions = {
            -0.3f, -1.0f, 0.0f,
            0.3f, -1.0f, 0.0f,
            0.3f, 0.2f, 0.0f,
            -0.3f, 0.2f, 0.0f,
            -0.8f, 0.2f, 0.0f,
            0.8f, 0.2f, 0.0f,
            0.0f, 1.0f, 0.0f,
    };
}
