/*
 * Immutable pair of long values marking the start and end of a range.
 */
package unnamed;

public class LongRange {
        public final long rangeStart;
        public final long rangeEnd;

        public LongRange(long rangeStart, long rangeEnd) {
                this.rangeStart = rangeStart;
                this.rangeEnd = rangeEnd;
        }
}
