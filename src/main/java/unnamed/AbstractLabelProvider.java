/*
 * Abstract base holding a type descriptor and a resolver; getName is built by calling
 * serializeTyped with null and the descriptor's raw class.
 */
package unnamed;

public abstract class AbstractLabelProvider implements CacheSerializer {
    public final TypeDescriptor source;
    public final TypeResolver2 formatter;

    public AbstractLabelProvider(final TypeDescriptor source, final TypeResolver2 formatter) {
        this.source = source;
        this.formatter = formatter;
    }

    @Override
    public String getName() {
        return serializeTyped(null, source.getRawClass());
    }

    @Override
    public void setEntry(TypeDescriptor descriptor) {
        // no-op in the abstract class. 
    }


}
