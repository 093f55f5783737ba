/*
 * Callback that receives either a CropYuvFrame on success or the Exception on failure.
 */
package unnamed;

public interface ResultCallback2 {
    void onSuccess(CropYuvFrame result);
    void onError(Exception e);
}
