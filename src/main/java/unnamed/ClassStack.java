package unnamed;

import java.util.ArrayList;

/**
 * Context for resolving cyclic references.
 */
public final class ClassStack
{
    /**
     * The root built from a single type has a null parent.
     */
    public final ClassStack parent;
    
    /**
     * Type represented on this level
     */
    public final Class<?> type;

    /**
     * Self-references registered on this level.
     */
    public ArrayList<ReferenceTarget> children;

    public ClassStack(Class<?> rootType) {
        this(null, rootType);
    }

    /**
     * The list is created on first add, so a level with no self-references keeps children null.
     */
    public void addReference(ReferenceTarget ref) {
        if (children == null) {
            children = new ArrayList<ReferenceTarget>();
        }
        children.add(ref);
    }

    /**
     * Returns a new level and leaves this one unchanged.
     */
    public ClassStack pushChild(Class<?> type) { return new ClassStack(this, type); }	

    /**
     * Returns the nearest level, starting with this one, whose type is the
     * given class, or null if there is none.
     */
    public ClassStack findAncestor(Class<?> type)
    {
        ClassStack curr = this;
        do {
            // Compared by identity, so a subclass or superclass of type does not match.
            if (curr.type == type) {
                return curr;
            }
        } while ((curr = curr.parent) != null);
        return null;
    }

    /**
     * Hands the given type to every self-reference registered on this level.
     */
    public void visitReferences(TypeDescriptor visitor)
    {
        if (children != null) {
            for (ReferenceTarget ref : children) {
                ref.setReference(visitor);
            }
        }
    }

    @Override
    public String toString() 
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[ClassStack (self-refs: ");
        sb.append((children == null) ? "0" : children.size());
        sb.append(')');

        ClassStack curr = this;
        // Prints types from this level up to the root.
        while (curr != null) {
            sb.append(' ');
            sb.append(curr.type.getName());
            curr = curr.parent;
        }
        sb.append(']');
        return sb.toString();
    }

    public ClassStack(ClassStack parent, Class<?> type) {
        this.parent = parent;
        this.type = type;
    }
}
