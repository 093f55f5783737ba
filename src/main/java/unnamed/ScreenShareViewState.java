package unnamed;

/**
 * Zoom and pan of the remote shared-screen view, kept by the screen-share manager so that a view
 * made again (rotation, new surface) restores them: purpose is the saved scale (or one of the
 * view's INIT_SCALE_* markers), invitedDevices and companyList the x and y translation.
 * Float.MAX_VALUE as the scale means nothing is saved yet.
 */
public class ScreenShareViewState {

    public float purpose = Float.MAX_VALUE;

    public float invitedDevices;

    public float companyList;
}
