package unnamed;

/**
 * String resource ids. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class STC_StringIds {

    public static final int installation_is_not_supported_share = R.string.installation_is_not_supported_share;

    public static final int installation_is_not_supported_update = R.string.installation_is_not_supported_update;
}
