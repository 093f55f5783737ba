package unnamed;

/**
 * String resource ids of the photo filter names. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class FilterStrings {

    public static final int adele = R.string.adele;

    public static final int amazon = R.string.amazon;

    public static final int april = R.string.april;

    public static final int audrey = R.string.audrey;

    public static final int bluemess = R.string.bluemess;

    public static final int clarendon = R.string.clarendon;

    public static final int cruz = R.string.cruz;

    public static final int haan = R.string.haan;

    public static final int lime = R.string.lime;

    public static final int mars = R.string.mars;

    public static final int metropolis = R.string.metropolis;

    public static final int oldman = R.string.oldman;

    public static final int rise = R.string.rise;

    public static final int starlit = R.string.starlit;

    public static final int struck = R.string.struck;

    public static final int whisper = R.string.whisper;
}
