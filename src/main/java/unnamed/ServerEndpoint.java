/*
 * Lists every server connection the client knows, pairing a display label with the two policy keys
 * that hold that server's address and port. There are sixteen primary constants, named with P,
 * that read the keys ending in 1, and sixteen secondary constants, named with S, that read the
 * matching keys ending in 2. This gives each primary endpoint a secondary twin with the same role.
 * Callers look up the policy values behind getAddress and getPort to get a real host; each label
 * ends in a colon and a space, ready for a value to be appended.
 */
package unnamed;

public enum ServerEndpoint {

    //
    // 운영 서버 설정
    //
    P_APP_PROXY("Primary App Proxy: ", PolicyKey.SERVER_APP_PROXY_ADDRESS1, PolicyKey.SERVER_APP_PROXY_PORT1),

    // Default Messaging
    P_MESSAGE("Primary Message : ", PolicyKey.SERVER_MESSAGE_ADDRESS1, PolicyKey.SERVER_MESSAGE_PORT1),

    // Default File
    P_FILE("Primary File : ", PolicyKey.SERVER_FILE_ADDRESS1, PolicyKey.SERVER_FILE_PORT1),

    //
    // WifiMode
    //
    P_MESSAGE_WIFI("Primary Message Wifi : ", PolicyKey.SERVER_MESSAGE_WIFI_ADDRESS1, PolicyKey.SERVER_MESSAGE_WIFI_PORT1),
    /**
     * Although listed under the Wifi heading, this entry has its own FILE_NEW key pair, separate
     * from P_FILE.
     */
    P_FILE_NEW("Primary File New : ", PolicyKey.SERVER_FILE_NEW_ADDRESS1, PolicyKey.SERVER_FILE_NEW_PORT1),

    //첨부 뷰어용
    P_ATTACH_VIEWER("Primary Attach Viwer : ", PolicyKey.SERVER_ATTACH_VIEWER_ADDRESS1, PolicyKey.SERVER_ATTACH_VIEWER_PORT1),

    // Primary Push Address
    P_PUSH_ADDRESS_1("Primary Push Address 1 : ",PolicyKey.SERVER_PUSH_ADDRESS_ONE_ADDRESS1, PolicyKey.SERVER_PUSH_ADDRESS_ONE_PORT1),
    /**
     * Push addresses 2 to 10 follow the same pattern as 1: the spelled-out number in each key name
     * matches the number in the label, so adding an eleventh means adding matching PolicyKey
     * constants first.
     */
    P_PUSH_ADDRESS_2("Primary Push Address 2 : ",PolicyKey.SERVER_PUSH_ADDRESS_TWO_ADDRESS1, PolicyKey.SERVER_PUSH_ADDRESS_TWO_PORT1),
    P_PUSH_ADDRESS_3("Primary Push Address 3 : ",PolicyKey.SERVER_PUSH_ADDRESS_THREE_ADDRESS1, PolicyKey.SERVER_PUSH_ADDRESS_THREE_PORT1),
    P_PUSH_ADDRESS_4("Primary Push Address 4 : ",PolicyKey.SERVER_PUSH_ADDRESS_FOUR_ADDRESS1, PolicyKey.SERVER_PUSH_ADDRESS_FOUR_PORT1),
    P_PUSH_ADDRESS_5("Primary Push Address 5 : ",PolicyKey.SERVER_PUSH_ADDRESS_FIVE_ADDRESS1, PolicyKey.SERVER_PUSH_ADDRESS_FIVE_PORT1),
    P_PUSH_ADDRESS_6("Primary Push Address 6 : ",PolicyKey.SERVER_PUSH_ADDRESS_SIX_ADDRESS1, PolicyKey.SERVER_PUSH_ADDRESS_SIX_PORT1),
    P_PUSH_ADDRESS_7("Primary Push Address 7 : ",PolicyKey.SERVER_PUSH_ADDRESS_SEVEN_ADDRESS1, PolicyKey.SERVER_PUSH_ADDRESS_SEVEN_PORT1),
    P_PUSH_ADDRESS_8("Primary Push Address 8 : ",PolicyKey.SERVER_PUSH_ADDRESS_EIGHT_ADDRESS1, PolicyKey.SERVER_PUSH_ADDRESS_EIGHT_PORT1),
    P_PUSH_ADDRESS_9("Primary Push Address 9 : ",PolicyKey.SERVER_PUSH_ADDRESS_NINE_ADDRESS1, PolicyKey.SERVER_PUSH_ADDRESS_NINE_PORT1),
    P_PUSH_ADDRESS_10("Primary Push Address 10 : ",PolicyKey.SERVER_PUSH_ADDRESS_TEN_ADDRESS1, PolicyKey.SERVER_PUSH_ADDRESS_TEN_PORT1),

    //
    // 이중화 서버 설정
    //
    S_APP_PROXY("Secondary App Proxy: ", PolicyKey.SERVER_APP_PROXY_ADDRESS2, PolicyKey.SERVER_APP_PROXY_PORT2),
    /**
     * The secondary set repeats the primary roles in the same order, swapping only the key suffix
     * from 1 to 2.
     */
    S_MESSAGE("Secondary Message : ", PolicyKey.SERVER_MESSAGE_ADDRESS2, PolicyKey.SERVER_MESSAGE_PORT2),
    S_FILE("Secondary File : ", PolicyKey.SERVER_FILE_ADDRESS2, PolicyKey.SERVER_FILE_PORT2),
    S_MESSAGE_WIFI("Secondary Message Wifi : ", PolicyKey.SERVER_MESSAGE_WIFI_ADDRESS2, PolicyKey.SERVER_MESSAGE_WIFI_PORT2),
    /**
     * Pairs with P_FILE_NEW and uses the FILE_NEW keys ending in 2.
     */
    S_FILE_NEW("Secondary File New : ", PolicyKey.SERVER_FILE_NEW_ADDRESS2, PolicyKey.SERVER_FILE_NEW_PORT2),
    //첨부 뷰어용
    S_ATTACH_VIEWER("Secondary Attach Viewer : ", PolicyKey.SERVER_ATTACH_VIEWER_ADDRESS2, PolicyKey.SERVER_ATTACH_VIEWER_PORT2),
    // Secondary Push Address
    S_PUSH_ADDRESS_1("Secondary Push Address 1 : ",PolicyKey.SERVER_PUSH_ADDRESS_ONE_ADDRESS2, PolicyKey.SERVER_PUSH_ADDRESS_ONE_PORT2),
    /**
     * Secondary push entries mirror P_PUSH_ADDRESS_2 to 10 one-for-one.
     */
    S_PUSH_ADDRESS_2("Secondary Push Address 2 : ",PolicyKey.SERVER_PUSH_ADDRESS_TWO_ADDRESS2, PolicyKey.SERVER_PUSH_ADDRESS_TWO_PORT2),
    S_PUSH_ADDRESS_3("Secondary Push Address 3 : ",PolicyKey.SERVER_PUSH_ADDRESS_THREE_ADDRESS2, PolicyKey.SERVER_PUSH_ADDRESS_THREE_PORT2),
    S_PUSH_ADDRESS_4("Secondary Push Address 4 : ",PolicyKey.SERVER_PUSH_ADDRESS_FOUR_ADDRESS2, PolicyKey.SERVER_PUSH_ADDRESS_FOUR_PORT2),
    S_PUSH_ADDRESS_5("Secondary Push Address 5 : ",PolicyKey.SERVER_PUSH_ADDRESS_FIVE_ADDRESS2, PolicyKey.SERVER_PUSH_ADDRESS_FIVE_PORT2),
    S_PUSH_ADDRESS_6("Secondary Push Address 6 : ",PolicyKey.SERVER_PUSH_ADDRESS_SIX_ADDRESS2, PolicyKey.SERVER_PUSH_ADDRESS_SIX_PORT2),
    S_PUSH_ADDRESS_7("Secondary Push Address 7 : ",PolicyKey.SERVER_PUSH_ADDRESS_SEVEN_ADDRESS2, PolicyKey.SERVER_PUSH_ADDRESS_SEVEN_PORT2),
    S_PUSH_ADDRESS_8("Secondary Push Address 8 : ",PolicyKey.SERVER_PUSH_ADDRESS_EIGHT_ADDRESS2, PolicyKey.SERVER_PUSH_ADDRESS_EIGHT_PORT2),
    S_PUSH_ADDRESS_9("Secondary Push Address 9 : ",PolicyKey.SERVER_PUSH_ADDRESS_NINE_ADDRESS2, PolicyKey.SERVER_PUSH_ADDRESS_NINE_PORT2),
    /**
     * The semicolon ends the constant list; new endpoints go before it.
     */
    S_PUSH_ADDRESS_10("Secondary Push Address 10 : ",PolicyKey.SERVER_PUSH_ADDRESS_TEN_ADDRESS2, PolicyKey.SERVER_PUSH_ADDRESS_TEN_PORT2);

    /**
     * Public and final, so callers can read it directly or through getLabel.
     */
    public final String label;
    public final PolicyKey address;
    public final PolicyKey port;

    /**
     * Stores the three values as given, with no checks, so a null key would be kept unchanged.
     */
    ServerEndpoint(final String label, final PolicyKey address, final PolicyKey port) {
        this.label = label;
        this.address = address;
        this.port = port;
    }

    /**
     * Returns the policy key, not the address; the address has to be looked up with this key.
     */
    public PolicyKey getAddress() {
        return address;
    }

    /**
     * Like getAddress, this returns the key under which the port is stored.
     */
    public PolicyKey getPort() {
        return port;
    }
    public String getLabel() {return this.label;}
}
