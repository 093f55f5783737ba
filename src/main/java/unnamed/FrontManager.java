package unnamed;

/**
 * A conference front server address (ip, port, protocol) as the VoIP configuration carries it;
 * com.lansabex.sdk.data.Server is the implementation.
 */
public interface FrontManager {

    String getIp();

    int getPort();

    String getProtocolType();

    String getString();

    void setIp(String ip);

    void setPort(int port);

    void setProtocolType(String protocolType);
}
