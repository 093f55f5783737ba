package com.lansabex.mysinglesquare.core.network;

/**
 * Networking 관련 Constant를 관리한다.
 */
public class NetworkConstantCommon {

    /**
     * GLD server addresses that the login id's environment suffix selects. They are not final:
     * ConfigManager.load() replaces them with the values of the app's configuration file, if it
     * names them.
     */
    public static String GLD_DEV_ADDRESS = "https://sqgld.dev.example";
    public static String GLD_STAGE_ADDRESS = "https://sqgld.stage.example";
    public static String GLD_PROD_ADDRESS = "https://sqgld.example";
}
