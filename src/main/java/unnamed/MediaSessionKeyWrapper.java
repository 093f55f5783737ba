/*
 * Wraps a media-session caller identity (package, pid, uid) in an implementation chosen by API
 * level: RemoteUserHolder from API 28, MediaSessionKeyLegacy before that. equals and hashCode
 * delegate to impl, so two wrappers are equal exactly when their impls are.
 */
package unnamed;

import android.media.session.MediaSessionManager;
import android.os.Build;

public final class MediaSessionKeyWrapper {
    public MediaSessionKey impl;

    public MediaSessionKeyWrapper(String packageName, int pid, int uid) {
        if (Build.VERSION.SDK_INT >= 28) {
            impl = new RemoteUserHolder(packageName, pid, uid);
        } else {
            impl = new MediaSessionKeyLegacy(packageName, pid, uid);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaSessionKeyWrapper)) {
            return false;
        }

        return impl.equals(((MediaSessionKeyWrapper) obj).impl);
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }

    /**
     * Always uses RemoteUserHolder, since RemoteUserInfo itself exists only from API 28.
     */
    public MediaSessionKeyWrapper(MediaSessionManager.RemoteUserInfo info) {
        impl = new RemoteUserHolder(info);
    }
}
