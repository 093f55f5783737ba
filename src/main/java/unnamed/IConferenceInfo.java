package unnamed;

/**
 * The state of one conference: its channel, creation and server times, status and retries.
 */
public interface IConferenceInfo {
    void setStatus(int status);

    int getRetryCount();

    void printInfo();

    String getCreateTime();

    String getChannelId();

    String getServerTime();

    int getStatus();

    int getErrorCode();
}
