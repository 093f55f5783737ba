/*
 * Integer resource identifiers for six fragment animations, covering enter and exit for open,
 * close and fade transitions.
 */
package unnamed;

public final class FragmentAnimRes {
    public static final int fragment_close_enter = 2130837508;
    public static final int fragment_close_exit = 2130837509;
    public static final int fragment_fade_enter = 2130837510;
    public static final int fragment_fade_exit = 2130837511;
    public static final int fragment_open_enter = 2130837512;
    public static final int fragment_open_exit = 2130837513;
}
