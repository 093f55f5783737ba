/*
 * Context built around a CodecMapper: when none is given it creates one with itself as the
 * argument and passes it to q, and o returns the inherited field b cast to CodecMapper.
 */
package unnamed;

/**
 * Creates its own {@link CodecMapper} when constructed without one.
 */
public class RootNodeContext extends com.fasterxml.jackson.core.a_2
{
    private static final long serialVersionUID = -1L;

    /*
    /**********************************************************
    /* Life-cycle
    /**********************************************************
     */

    public RootNodeContext() { this(null); }

    public RootNodeContext(CodecMapper root) {
        super(root);
        if (root == null) {
            q(new CodecMapper(this));
        }
    }

    /*
    /**********************************************************
    /* Overridden methods
    /**********************************************************
     */

    @Override
    public final CodecMapper o() { return (CodecMapper) b; }
}
