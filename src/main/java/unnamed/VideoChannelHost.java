/*
 * Host contract for stopping the channel service, reporting video resolution and supplying a
 * Context.
 */
package unnamed;

import android.content.Context;

public interface VideoChannelHost {
    void stopChannelService();
    int getVideoResolution();
    Context getContext();
}
