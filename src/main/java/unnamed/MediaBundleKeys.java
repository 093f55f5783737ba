/*
 * Holds the string names used to key media details: file path, size and name, workspace, tenant,
 * channel and message ids, download availability, file id and constraints.
 */
package unnamed;

public class MediaBundleKeys {
    /**
     * These fields are not final, so assigning one changes the name that every reader uses.
     */
    public static String bundleKey = "MEDIA_DATA_BUNDLE";

    public static String filePathKey = "MEDIA_FILEPATH";
    public static String fileSizeKey = "MEDIA_FILESIZE";

    public static String fileNameKey = "MEDIA_FILENAME";
    public static String workspaceTenantIdKey = "MEDIA_WORKSPACE_TENANT_ID";
    public static String workspaceIdKey = "MEDIA_WORKSPACE_ID";
    public static String channelIdKey = "MEDIA_CHANNEL_ID";

    public static String messageIdKey = "MEDIA_MESSAGE_ID";

    public static String downloadAvailableKey = "MEDIA_DOWNLOAD_AVAILABLE";

    public static String espFileIdKey = "MEDIA_ESP_FILE_ID";
    public static String constraintsKey = "MEDIA_CONSTRAINTS";
}
