/*
 * Callback interface that receives one ResultData through onResult.
 */
package unnamed;

public interface ResultCallback3 {

    void onResult(ResultData result);
}
