/*
 * Holds a start and end time with a chat type; the two-argument constructor defaults the type to
 * ChatType.UNKNOWN. Nothing checks that start is before end.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.ChatType;

public class TypedTimeRange {
    public ChatType type;
    public long start;
    public long end;

    public TypedTimeRange(long start, long end) {
        this(start, end, ChatType.UNKNOWN);
    }

    public TypedTimeRange(long start, long end, ChatType type) {
        this.start = start;
        this.end = end;
        this.type = type;

    }

    public ChatType getType() {
        return this.type;
    }

    public long getStart() {
        return this.start;
    }

    public long getEnd() {
        return this.end;
    }

}
