package unnamed;

/**
 * Color resource ids. Each constant is the R field of the same name, so it follows the linked
 * resources and stays a compile-time constant.
 */
public final class ColorRes {

    public static final int color_2a82f0_559bf3 = R.color.color_2a82f0_559bf3;

    public static final int color_d6e7fc_2f507b = R.color.color_d6e7fc_2f507b;

    public static final int color_e1e1e1_39393e = R.color.color_e1e1e1_39393e;

    public static final int color_fd5d22 = R.color.color_fd5d22;

    public static final int color_fd5d22_e89045 = R.color.color_fd5d22_e89045;

    public static final int color_ffffff_39393e = R.color.color_ffffff_39393e;

    public static final int color_hyper_link = R.color.color_hyper_link;

    public static final int skin_chat_link_text_color = R.color.skin_chat_link_text_color;

    public static final int warm_grey = R.color.warm_grey;
}
