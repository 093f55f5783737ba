/*
 * Holds a mutable pair of long bounds, start and end, readable directly or through the getters.
 */
package unnamed;

public class LongRange2{

    public long start;
    public long end;

    public LongRange2(long start, long end) {
        this.start = start;
        this.end = end;
    }
    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }


}
