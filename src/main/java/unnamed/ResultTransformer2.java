/*
 * Takes a processor with its config and introspection, and returns the processor to use.
 */
package unnamed;

public interface ResultTransformer2 {

    Processor transform(JsonReaderConfig config, BeanIntrospection introspection, Processor processor);
}
