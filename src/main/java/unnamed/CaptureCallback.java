package unnamed;

/**
 * Told whether a screen (or AR) capture could start, with the result code of the capture request.
 */
public interface CaptureCallback {

    void onResult(boolean result, int resultCode);
}
