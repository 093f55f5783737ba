/*
 * Analytics sink for generic events, errors with a status code, and call start and end records
 * keyed by session id, plus flush.
 */
package unnamed;

public interface StatsReporter {

    public void reportEvent(String category, String action, String label);

    public void reportError(String category, String action, String label, int status_code);

    public void reportCall(long sessionId, boolean isConference, String mediaType, String hostId, boolean appInBackground);

    public void reportCallEnd(long sessionId, boolean isConference, String mediaType, String hostId, boolean appInBackground);

    public void flush();

}
