package unnamed;

/**
 * Triangles of the arrow AR sticker (VertexData): two for the shaft, one for the head.
 */
public class MeshTriangles {
    public static final short[] triangles = {
            0, 1, 2,
            0, 2, 3,
            4, 5, 6,
    };
}
