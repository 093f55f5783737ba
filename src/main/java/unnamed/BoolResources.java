package unnamed;

/**
 * Boolean resource ids. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class BoolResources {

    public static final int block_request_install_apk = R.bool.block_request_install_apk;

    public static final int block_working_on_rooting_device = R.bool.block_working_on_rooting_device;
}
