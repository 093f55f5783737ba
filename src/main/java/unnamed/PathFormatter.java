/*
 * Renders the first stackSize entries of parallel scope arrays as a location string.
 */
package unnamed;

public final class PathFormatter {

    // Builds a path string such as $.name[0] from the scope stack.
    public static String format(int stackSize, int[] stack, String[] pathNames, int[] pathIndices) {
        StringBuilder sb = new StringBuilder();
        sb.append('$');
        for (int i = 0; i < stackSize; i++) {
            // Codes 1 and 2 append [index], 3 to 5 append a dot and any non-null name, and other
            // codes append nothing; codes {3,1}, names {"a",null} and indices {0,2} give $.a[2].
            if (stack[i] != 1 && stack[i] != 2) {
                if (stack[i] == 3 || stack[i] == 4 || stack[i] == 5) {
                    sb.append('.');
                    if (pathNames[i] != null) {
                        sb.append(pathNames[i]);
                    }
                }
            } else {
                sb.append('[');
                sb.append(pathIndices[i]);
                sb.append(']');
            }
        }
        return sb.toString();
    }
}
