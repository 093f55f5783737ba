package unnamed;

/**
 * String resource ids. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class AppStrings {

    public static final int message_deleted_by_duration_policy = R.string.message_deleted_by_duration_policy;
}
