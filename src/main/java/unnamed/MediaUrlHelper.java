/*
 * Builds query-string text for a media file from the device token and file name, optionally asking
 * for a 480x480 thumbnail. isSupported always returns false.
 */
package unnamed;

public class MediaUrlHelper {
    public static boolean enabled;

    public static boolean isSupported() {
        return false;
    }

    public static String buildFileUrl(String fileName, boolean thumb, long channelId) {
        StringBuilder sb = new StringBuilder()
                .append("imei=").append(DeviceUtil.getDeviceToken())
                .append("&filename=").append(fileName);

        if (thumb) {
            sb.append("&thumb=480x480");
        }

        return sb.toString();
    }
}
