/*
 * Appends a short tag for an object: its class name, an opening brace and its identity hash in
 * hex, or the word null.
 */
package unnamed;

/**
 * Utility to create a short description of an object.
 */
public class ObjectDescriber
{
    public static void appendObjectSummary(Object obj, StringBuilder stringBuilder)
    {
        if (obj == null)
        {
            stringBuilder.append("null");
        }
        else
        {
            String name = obj.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the package is cut from the full
            // name; for example, a.b.Outer$1 becomes Outer$1.
            if (name.length() <= 0)
            {
                name = obj.getClass().getName();
                int lastDot = name.lastIndexOf('.');
                if (lastDot > 0)
                {
                    name = name.substring(lastDot + 1);
                }
            }

            stringBuilder.append(name);
            stringBuilder.append('{');
            stringBuilder.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }
}
