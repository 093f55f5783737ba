package unnamed;

/**
 * What the chat screens know about a file to open in the document viewer: its path on the file
 * server, name, the caller's credentials and language, and the viewer's attach-service address.
 * AppParamsConverter turns it into the viewer's AppParams.
 */
public class DocViewerParams {
    public String purpose;
    public String fileName;
    public String accessToken;
    public String deviceId;
    public String deviceType;
    public String emailId;
    public String language;
    public String seedKey;
    public String attachServiceUrl;
}
