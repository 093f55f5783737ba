/*
 * Sortable key around a Class that caches its name and the name's hash.
 */
package unnamed;

import java.io.Serializable;

public final class ClassRef implements Comparable<ClassRef>, Serializable {
	private static final long serialVersionUID = 1L;
	public Class<?> type;
	public String name;
	public int hash;

	public ClassRef() {
		this.name = null;
		this.type = null;
		this.hash = 0;
	}

	/**
	 * Sorts by class name; throws NullPointerException if either name is null, as after the
	 * no-argument constructor.
	 */
	public int compareTo(ClassRef other) {
		return name.compareTo(other.name);
	}
	
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o == null) return false;
		if (o.getClass() != ClassRef.class) return false;

		ClassRef other = (ClassRef) o;
		// Equal by Class identity; the name-based hash stays consistent with this since one class
		// has one name.
		return other.type == this.type;
	}

	public int hashCode() {
		return hash;
	}

	public String toString() {
		return name;
	}

	public ClassRef(Class<?> val) {
		type = val;
		name = val.getName();
		int h = name.hashCode();
		hash = h;
	}
	
}
