/*
 * Callback invoked with a new position and an integer of flags.
 */
package unnamed;

public interface OnPositionChangedListener
{
    void onPositionChanged(int position, int flags);
}
