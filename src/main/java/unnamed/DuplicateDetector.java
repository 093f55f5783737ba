package unnamed;

import java.util.HashSet;

/**
 * Tracks the property names seen at one level of a JSON object so that
 * duplicates can be detected. A new instance is used for each object.
 */
public class DuplicateDetector {
    /**
     * Object this detector was created for.
     */
    public final Object source;

    /**
     * The first two names are kept in fields, so that no set has to be
     * created for objects with at most two names.
     */
    public String firstName, secondName;

    /**
     * Set of all names, created once more than two names are seen.
     */
    public HashSet<String> names;

    public DuplicateDetector(Object src) { source = src; }

    public static DuplicateDetector forParser(com.fasterxml.jackson.core.b_2 p)
    {
        return new DuplicateDetector(p);
    }

    public static DuplicateDetector forGenerator(com.fasterxml.jackson.core.c_2 g)
    {
        return new DuplicateDetector(g);
    }


    /**
     * The child starts empty but keeps the same source, for use with a nested object.
     */
    public DuplicateDetector child() {
        return new DuplicateDetector(source);
    }

    public Object getSource() { return source; }

    /**
     * Records the given property name.
     *
     * @param name Property name encountered
     *
     * @return {@code true} if name is a duplicate; {@code false} if not
     */
    public boolean addName(String name)
    {
        // Example: adding "a", "b", "a" returns false, false, true; a third distinct name such as
        // "c" first moves both fields into the set.
        if (firstName == null) {
            firstName = name;
            return false;
        }
        if (name.equals(firstName)) {
            return true;
        }
        if (secondName == null) {
            secondName = name;
            return false;
        }
        if (name.equals(secondName)) {
            return true;
        }
        if (names == null) {
            names = new HashSet<>(16);
            names.add(firstName);
            names.add(secondName);
        }
        // HashSet.add returns false when the name is already present, which marks it as a
        // duplicate.
        return !names.add(name);
    }

    /**
     * Clears all names so the detector can be reused for another object with the same source.
     */
    public void reset() {
        firstName = null;
        secondName = null;
        names = null;
    }
}
