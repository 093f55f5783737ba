package unnamed;

/**
 * Triangles of the "O" AR sticker ring (VertexTable): two per segment, joining its outer and inner
 * vertices with those of the next boundary.
 */
public class IndexTable {
    public static final short[] values = new short[VertexTable.SEGMENTS * 6];

    static {
        for (int i = 0; i < VertexTable.SEGMENTS; i++) {
            short outer = (short) (i * 2);
            short inner = (short) (i * 2 + 1);
            short nextOuter = (short) (i * 2 + 2);
            short nextInner = (short) (i * 2 + 3);
            int o = i * 6;
            values[o] = outer;
            values[o + 1] = inner;
            values[o + 2] = nextOuter;
            values[o + 3] = inner;
            values[o + 4] = nextInner;
            values[o + 5] = nextOuter;
        }
    }
}
