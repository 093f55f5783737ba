/*
 * Declares nine factory methods. Each builds a gg3<?> from a different kind of input type, and all
 * of them share a wn1 config and a bm description. Six also take an np6 and an existing gg3<?>
 * value handler, and the raw-class and field variants add an si3 key handler.
 */
package unnamed;

public interface ArgumentValueFactory
{
	gg3<?> createForClass(c01 vtype, wn1 config, bm description,
            np6 typeHandler, gg3<?> valueHandler);

	gg3<?> createForRawClass(vv3 vtype, wn1 config, bm description,
            si3 keyHandler, np6 typeHandler, gg3<?> valueHandler);

	gg3<?> createForWildcard(pg vtype, wn1 config, bm description,
            np6 typeHandler, gg3<?> valueHandler);

	gg3<?> createForField(yv3 vtype, wn1 config, bm description,
            si3 keyHandler, np6 typeHandler, gg3<?> valueHandler);

	gg3<?> createForType(Class<? extends yg3> vtype, wn1 config, bm description);

    gg3<?> createForMethod(Class<?> vtype, wn1 config, bm description);

    gg3<?> createForCall(zz0 vtype, wn1 config, bm description,
			np6 typeHandler, gg3<?> valueHandler);

    gg3<?> createForArray(gf3 vtype, wn1 config, bm description);

    gg3<?> createForProperty(p65 vtype, wn1 config, bm description,
            np6 typeHandler, gg3<?> valueHandler);
}
