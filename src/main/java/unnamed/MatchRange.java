package unnamed;

/**
 * Where a search pattern was found in a name or text: the first and the last matched character
 * (end inclusive). HangulSearch gives a start of -1 when the pattern was not found.
 */
public class MatchRange {

    private final int start;

    private final int end;

    public MatchRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
