/*
 * Abstract base for serializers of Object values that passes one handled class up to
 * TypeMatchedItem.
 */
package unnamed;

public abstract class AbstractStdClassSerializer extends TypeMatchedItem<Object>
{
    private static final long serialVersionUID = 1L;
    public AbstractStdClassSerializer(Class<?> type) {
        super(type);
    }
    
}
