/*
 * Registers one transformation for the Integer-to-String pair and looks it up by source and target
 * class. An exact pair returns the registered object, a same-class pair returns the identity
 * singleton, and an unregistered direction throws.
 */
package unnamed;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TranscoderRegistryTest {

	private static final ResourceTransformation2<Integer, String> TO_STRING = new ResourceTransformation2<Integer, String>() {
		@Override
		public String getId() {
			return "toString";
		}

		@Override
		public ResultHolder<String> transform(ResultHolder<Integer> toTransform) {
			// The tests compare only the object's identity, so transform needs no result.
			return null;
		}
	};

	@Test
	public void findsTheTranscoderRegisteredForThePair() {
		TranscoderRegistry registry = new TranscoderRegistry();
		registry.register(Integer.class, String.class, TO_STRING);

		assertSame(TO_STRING, registry.get(Integer.class, String.class));
		assertSame(IdentityTransformation.getInstance(), registry.get(String.class, String.class));
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAPairThatWasNeverRegistered() {
		TranscoderRegistry registry = new TranscoderRegistry();
		registry.register(Integer.class, String.class, TO_STRING);

		registry.get(String.class, Integer.class);
	}
}
