/*
 * Writes an Iterable as a JSON array, one element at a time, through a JsonGenerator. f writes the
 * elements bare, with no brackets, only when unwrapping is enabled and A finds exactly one
 * element. Unwrapping is enabled when field f is TRUE, or when f is null and the provider has
 * WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED set. z and u return copies of this serializer built with
 * changed settings.
 */
package unnamed;

import java.util.Iterator;

@df3
public class we3 extends vg<Iterable<?>> {

	public we3(gf3 elemType, boolean staticTyping, zp6 vts) {
		super(Iterable.class, elemType, staticTyping, vts, null);
	}

	/**
	 * Steps the iterator at most twice: [7] gives true, while [7, 8], an empty iterable or null
	 * give false.
	 */
	public boolean A(Iterable<?> value) {
		if (value != null) {
			Iterator<?> it = value.iterator();
			if (it.hasNext()) {
				it.next();
				return !it.hasNext();
			}
		}
		return false;
	}

	@Override
	public boolean d(gw5 prov, Iterable<?> value) {
		// Counts an iterable as empty when its iterator has no first element.
		return !(value.iterator().hasNext());
	}

	@Override
	public final void f(Iterable<?> value, com.fasterxml.jackson.core.JsonGenerator jgen, gw5 provider) {
		if (((f == null) && provider.d0(com.fasterxml.jackson.databind.SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED))
				|| (f == Boolean.TRUE)) {
			if (A(value)) {
				y(value, jgen, provider);
				return;
			}
		}
		jgen.writeStartArray();
		y(value, jgen, provider);
		jgen.writeEndArray();
	}

	@Override
	public void y(Iterable<?> value, com.fasterxml.jackson.core.JsonGenerator jgen, gw5 provider) {

		Iterator<?> it = value.iterator();
		if (it.hasNext()) {
			zp6 typeSer = this.g;
			ph3 prevSerializer = null;
			Class<?> prevClass = null;
			do {
				Object elem = it.next();
				// Null elements go to provider.A rather than to an element serializer.
				if (elem == null) {
					provider.A(jgen);

				} else {
					ph3<Object> currSerializer = this.h;
					if (currSerializer == null) {
						Class<?> cc = elem.getClass();
						// Looks up a serializer only when the element class changes, so [1, 2,
						// "x"] needs two lookups.
						if (cc != prevClass) {
							prevSerializer = provider.M(cc, d);
							prevClass = cc;
						}
						currSerializer = prevSerializer;
					}
					// When g is non-null, the element is written through the serializer's g method
					// together with it.
					if (typeSer == null) {
						currSerializer.f(elem, jgen, provider);
					} else {
						currSerializer.g(elem, jgen, provider, typeSer);
					}
				}
			} while (it.hasNext());
		}
	}

	@Override
	public we3 z(hm property, zp6 vts,
			ph3<?> elementSerializer, Boolean unwrapSingle) {
		return new we3(this, property, vts, elementSerializer, unwrapSingle);
	}

	@Override
	public xb1<?> u(zp6 typeSer) {
		// Keeps d, h and f and swaps in only the given typeSer.
		return new we3(this, d, typeSer, h, f);
	}

	public we3(we3 source, hm property, zp6 vts, ph3<?> elementSerializer, Boolean unwrapSingle) {
		super(source, property, vts, elementSerializer, unwrapSingle);
	}
}
