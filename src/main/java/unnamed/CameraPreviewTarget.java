/*
 * Wraps one of two preview destinations, a SurfaceHolder or a SurfaceTexture, and attaches it to a
 * Camera through applyToCamera.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraPreviewTarget {

    public SurfaceHolder surfaceHolder;
    public SurfaceTexture surfaceTexture;

    public CameraPreviewTarget(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalArgumentException("surfaceHolder may not be null");
        }
        this.surfaceHolder = surfaceHolder;
    }

    public CameraPreviewTarget(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == null) {
            throw new IllegalArgumentException("surfaceTexture may not be null");
        }
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * The constructors reject null and set one field each, so the holder is used when non-null and
     * the texture otherwise; camera errors surface as IOException.
     */
    public void applyToCamera(Camera camera) throws IOException {
        if (surfaceHolder != null) {
            camera.setPreviewDisplay(surfaceHolder);
        } else {
            camera.setPreviewTexture(surfaceTexture);
        }
    }

}
