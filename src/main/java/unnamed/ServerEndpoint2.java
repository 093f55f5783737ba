/*
 * Lists server endpoints, each pairing a display label with the PolicyKey constants for its
 * address and port. Every service appears twice: primary constants use the keys ending in 1 and
 * secondary constants the keys ending in 2. They cover app proxy, message, file, message over
 * Wi-Fi, new file, attachment viewer and ten push addresses. The enum holds only keys, not the
 * address or port values.
 */
package unnamed;

import static unnamed.PolicyKey.*;

public enum ServerEndpoint2 {
    /**
     * Primary set; the ten push entries number their labels 1 to 10 to match the ONE to TEN key
     * names.
     */
    P_APP_PROXY ("Primary App Proxy: ",          SERVER_APP_PROXY_ADDRESS1, SERVER_APP_PROXY_PORT1),

    P_MESSAGE   ("Primary Message : ",           SERVER_MESSAGE_ADDRESS1, SERVER_MESSAGE_PORT1),
    P_FILE      ("Primary File : ",              SERVER_FILE_ADDRESS1, SERVER_FILE_PORT1),
    P_MESSAGE_WIFI ("Primary Message Wifi : ",   SERVER_MESSAGE_WIFI_ADDRESS1, SERVER_MESSAGE_WIFI_PORT1),
    P_FILE_NEW  ("Primary File New : ",          SERVER_FILE_NEW_ADDRESS1, SERVER_FILE_NEW_PORT1),
    P_ATTACH_VIEWER ("Primary Attach Viwer : ",  SERVER_ATTACH_VIEWER_ADDRESS1, SERVER_ATTACH_VIEWER_PORT1),
    P_PUSH_ADDRESS_1("Primary Push Address 1 : ",SERVER_PUSH_ADDRESS_ONE_ADDRESS1, SERVER_PUSH_ADDRESS_ONE_PORT1),
    P_PUSH_ADDRESS_2("Primary Push Address 2 : ",SERVER_PUSH_ADDRESS_TWO_ADDRESS1, SERVER_PUSH_ADDRESS_TWO_PORT1),
    P_PUSH_ADDRESS_3("Primary Push Address 3 : ",SERVER_PUSH_ADDRESS_THREE_ADDRESS1, SERVER_PUSH_ADDRESS_THREE_PORT1),
    P_PUSH_ADDRESS_4("Primary Push Address 4 : ",SERVER_PUSH_ADDRESS_FOUR_ADDRESS1, SERVER_PUSH_ADDRESS_FOUR_PORT1),
    P_PUSH_ADDRESS_5("Primary Push Address 5 : ",SERVER_PUSH_ADDRESS_FIVE_ADDRESS1, SERVER_PUSH_ADDRESS_FIVE_PORT1),
    P_PUSH_ADDRESS_6("Primary Push Address 6 : ",SERVER_PUSH_ADDRESS_SIX_ADDRESS1, SERVER_PUSH_ADDRESS_SIX_PORT1),
    P_PUSH_ADDRESS_7("Primary Push Address 7 : ",SERVER_PUSH_ADDRESS_SEVEN_ADDRESS1, SERVER_PUSH_ADDRESS_SEVEN_PORT1),
    P_PUSH_ADDRESS_8("Primary Push Address 8 : ",SERVER_PUSH_ADDRESS_EIGHT_ADDRESS1, SERVER_PUSH_ADDRESS_EIGHT_PORT1),
    P_PUSH_ADDRESS_9("Primary Push Address 9 : ",SERVER_PUSH_ADDRESS_NINE_ADDRESS1, SERVER_PUSH_ADDRESS_NINE_PORT1),
    P_PUSH_ADDRESS_10("Primary Push Address 10 : ",SERVER_PUSH_ADDRESS_TEN_ADDRESS1, SERVER_PUSH_ADDRESS_TEN_PORT1),


    /**
     * Secondary set, mirroring the primary one entry for entry in the same order, with ADDRESS2
     * and PORT2 keys.
     */
    S_APP_PROXY ("Secondary App Proxy: ",        SERVER_APP_PROXY_ADDRESS2, SERVER_APP_PROXY_PORT2),

    S_MESSAGE   ("Secondary Message : ",         SERVER_MESSAGE_ADDRESS2, SERVER_MESSAGE_PORT2),
    S_FILE      ("Secondary File : ",            SERVER_FILE_ADDRESS2, SERVER_FILE_PORT2),
    S_MESSAGE_WIFI ("Secondary Message Wifi : ", SERVER_MESSAGE_WIFI_ADDRESS2, SERVER_MESSAGE_WIFI_PORT2),
    S_FILE_NEW  ("Secondary File New : ",        SERVER_FILE_NEW_ADDRESS2, SERVER_FILE_NEW_PORT2),
    S_ATTACH_VIEWER ("Secondary Attach Viewer : ",SERVER_ATTACH_VIEWER_ADDRESS2, SERVER_ATTACH_VIEWER_PORT2),
    S_PUSH_ADDRESS_1("Secondary Push Address 1 : ", SERVER_PUSH_ADDRESS_ONE_ADDRESS2, SERVER_PUSH_ADDRESS_ONE_PORT2),
    S_PUSH_ADDRESS_2("Secondary Push Address 2 : ", SERVER_PUSH_ADDRESS_TWO_ADDRESS2, SERVER_PUSH_ADDRESS_TWO_PORT2),
    S_PUSH_ADDRESS_3("Secondary Push Address 3 : ", SERVER_PUSH_ADDRESS_THREE_ADDRESS2, SERVER_PUSH_ADDRESS_THREE_PORT2),
    S_PUSH_ADDRESS_4("Secondary Push Address 4 : ", SERVER_PUSH_ADDRESS_FOUR_ADDRESS2, SERVER_PUSH_ADDRESS_FOUR_PORT2),
    S_PUSH_ADDRESS_5("Secondary Push Address 5 : ", SERVER_PUSH_ADDRESS_FIVE_ADDRESS2, SERVER_PUSH_ADDRESS_FIVE_PORT2),
    S_PUSH_ADDRESS_6("Secondary Push Address 6 : ", SERVER_PUSH_ADDRESS_SIX_ADDRESS2, SERVER_PUSH_ADDRESS_SIX_PORT2),
    S_PUSH_ADDRESS_7("Secondary Push Address 7 : ", SERVER_PUSH_ADDRESS_SEVEN_ADDRESS2, SERVER_PUSH_ADDRESS_SEVEN_PORT2),
    S_PUSH_ADDRESS_8("Secondary Push Address 8 : ", SERVER_PUSH_ADDRESS_EIGHT_ADDRESS2, SERVER_PUSH_ADDRESS_EIGHT_PORT2),
    S_PUSH_ADDRESS_9("Secondary Push Address 9 : ", SERVER_PUSH_ADDRESS_NINE_ADDRESS2, SERVER_PUSH_ADDRESS_NINE_PORT2),
    S_PUSH_ADDRESS_10("Secondary Push Address 10 : ", SERVER_PUSH_ADDRESS_TEN_ADDRESS2, SERVER_PUSH_ADDRESS_TEN_PORT2);

    /**
     * Human-readable prefix ending with a colon, stored exactly as given, spacing included.
     */
    public final String label;
    /**
     * Policy key for the endpoint's address; the enum never stores the address value itself.
     */
    public final PolicyKey address;
    /**
     * Policy key for the port, always from the same primary or secondary set as the address key.
     */
    public final PolicyKey port;

    /**
     * Each constant passes its label, address key and port key in that order.
     */
    ServerEndpoint2(String label, PolicyKey address, PolicyKey port) {
        this.label = label;
        this.address = address;
        this.port = port;
    }

    public PolicyKey getAddress() {
        return address;
    }

    public PolicyKey getPort() {
        return port;
    }

    /**
     * Returns the label unchanged, trailing spaces included.
     */
    public String getLabel() {
        return label;
    }
}
