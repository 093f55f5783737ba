/*
 * Mutable holder of camera focus, exposure, flash, torch and stabilization settings, exposed as
 * public fields with getters. The defaults are AUTO focus mode, auto exposure on and every other
 * flag off.
 */
package unnamed;

public class CameraFocusOptions {
    /**
     * -1 is the starting value. setFocusDistance stores any value without checking it.
     */
    public int focusDistance = -1;
    public boolean autoFocusLocked = false;
    public boolean touchFocus = false;
    public boolean flashEnabled = false;
    public boolean autoExposure = true;
    public boolean stabilized = false;
    public boolean torchEnabled = false;
    public FocusMode focusMode = FocusMode.AUTO;

    public FocusMode getFocusMode() {
        return focusMode;
    }

    public boolean isStabilized() {
        return stabilized;
    }

    public void setFocusDistance(int focusDistance) {
        this.focusDistance = focusDistance;
    }

    public int getFocusDistance() {
        return focusDistance;
    }

    public enum FocusMode{AUTO, CONTINUOUS, INFINITY, MACRO}

    public boolean isAutoFocusLocked() {
        return autoFocusLocked;
    }

    public boolean isAutoExposure() {
        return autoExposure;
    }

    public boolean isTouchFocus() {
        return touchFocus;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    public boolean isTorchEnabled() {
        return torchEnabled;
    }


};
