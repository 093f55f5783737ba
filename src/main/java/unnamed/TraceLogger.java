/*
 * Keeps a fixed-depth stack of section names and start times alongside the platform trace
 * sections. beginSection pushes an entry, and endSection pops it, checks that the name matches and
 * returns the elapsed milliseconds. Past the depth limit, begins are only counted, and the
 * matching ends consume that count first.
 */
package unnamed;

/** Records nested trace sections and measures how long each one took. */
public class TraceLogger {

    /**
     * This is the maximum nesting depth. sNames and sBeginNanos must be allocated with at least
     * this many slots before sEnabled is set.
     */
    private static final int nMaxOverflow = 20;
    public static String[] sNames;
    public static long[] sBeginNanos;
    public static int sOverflow;
    public static int nStart;

    public static boolean sInit;
    public static boolean sEnabled;

    public static void beginSection(String sectionName) {
        if (!sEnabled) {
            return;
        }
        if (nStart == nMaxOverflow) {
            sOverflow++;
            return;
        }
        sNames[nStart] = sectionName;
        sBeginNanos[nStart] = System.nanoTime();
        androidx.core.os.TraceCompat.beginSection(sectionName);
        nStart++;
    }

    /**
     * Example: 2,500,000 ns elapsed returns 2.5. When tracing is disabled it returns 0 without
     * popping, while an overflowed end returns 0 whether tracing is on or not.
     */
    public static float endSection(String sectionName) {
        if (sOverflow > 0) {
            sOverflow--;
            return 0;
        }
        if (!sEnabled) {
            return 0;
        }
        nStart--;
        if (nStart == -1) {
            throw new IllegalStateException("Can't end trace section. There are none.");
        }
        if (!sectionName.equals(sNames[nStart])) {
            throw new IllegalStateException(
                    "Unbalanced trace call " + sectionName + ". Expected " + sNames[nStart] + ".");
        }
        androidx.core.os.TraceCompat.endSection();

        long endNanos = System.nanoTime();
        long startNanos = sBeginNanos[nStart];
        long runtimeNanos = endNanos - startNanos;
        float runtimeMs = runtimeNanos / 1000000.0F;
        return runtimeMs;
    }

}
