package unnamed;

/**
 * Build-time switches of the video chat screens.
 */
public class Config {
    /**
     * The reservation screen asks the server for the user's VC/AC authority before it offers VC
     * device invites; without the check every authority counts as absent.
     */
    public static boolean vchatAuthCheckEnabled = true;
}
