/*
 * Callback that receives one ResultData value per event.
 */
package unnamed;

public interface EventListener2 {
    void onEvent(ResultData data);
}
