/*
 * Coroutine context element that carries a name and registers under the shared Key. Two elements
 * are equal when their names are equal, and toString prints CoroutineName(name).
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CoroutineNameContext extends AbstractContextElement {
	/**
	 * A single key instance, passed to the superclass by every constructor call.
	 */
	public static final CoroutineNameContext.Key2 Key = new CoroutineNameContext.Key2((DefaultConstructorMarker)null);

	public String name;

	public final String getName() {
		return this.name;
	}

	public String toString() {
		return "CoroutineName(" + this.name + ')';
	}

	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof CoroutineNameContext)) {
			return false;
		} else {
			CoroutineNameContext otherContext = (CoroutineNameContext)other;
			// Intrinsics.areEqual treats two null names as equal.
			return Intrinsics.areEqual(this.name, otherContext.name);
		}
	}

	public int hashCode() {
		// A null name hashes to 0, which stays consistent with equals for null names.
		return this.name == null ? 0 : this.name.hashCode();
	}

	/**
	 * Leaves name null; it stays null until some code sets the public field.
	 */
	protected CoroutineNameContext() {
		super(Key);
	}

	public static final class Key2 implements ContextChain.ElementKey<CoroutineNameContext> {
		public Key2() {
		}

		public Key2(DefaultConstructorMarker constructorMarker) {
			this();
		}
	}
}
