/*
 * Gives a readable string of a chain of nodes when debug is on, and serves as its own status
 * provider. toString uses describe only in debug, isReady always reports true, and getStatusInfo
 * returns this same instance.
 */
package unnamed;

public final class SentinelList extends DisabledFeatureGate implements StatusProvider {
    @Override
    public String toString() {
        return DebugFlags.isDebug() ? describe("Active") : super.toString();
    }

    public final String describe(String marker) {
        StringBuilder builder = new StringBuilder();
        builder.append("List");
        builder.append("{");
        builder.append(marker);
        builder.append("}");
        builder.append("[");
        BaseSubscriptionTask next = (BaseSubscriptionTask) getNext();
        boolean first = true;

        // Starts at getNext() and follows getNextNode() until s73.a(next, this) returns true. Only
        // JobHandle nodes are written, separated by commas, so two jobs j1 and j2 give
        // List{Active}[j1, j2].
        while(!s73.a(next, this)) {
            if(next instanceof JobHandle) {
                JobHandle job = (JobHandle)next;

                if (first) {
                    first = false;
                } else {
                    builder.append(", ");
                }

                builder.append(job);
            }

            next = next.getNextNode();
        }

        builder.append("]");
        String result = builder.toString();
        s73.c(result, "StringBuilder().apply(builderAction).toString()");
        return result;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public SentinelList getStatusInfo() {
        return this;
    }
}
