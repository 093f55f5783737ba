package unnamed;

/**
 * The feature policy reads of ConfigReader under the name most callers use, plus the retention
 * periods in days.
 */
public class RemoteConfigFlags extends ConfigReader {

    /**
     * Days a chat room keeps its messages on the device (policy 25).
     */
    public static String getMessageRetentionDays() {
        return ConfigManager.getInstance().getValue(PolicyKey2.MOBILE_LOCAL_BACKUP_DURATION.name());
    }

    /**
     * Days saved (important) messages are kept on the server (policy 21).
     */
    public static String getImportantMessageKeepDays() {
        return ConfigManager.getInstance().getValue(PolicyKey2.SEVER_BACKUP_DURATION.name());
    }
}
