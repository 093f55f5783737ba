/*
 * Single-method callback that hands a result string to its implementer.
 */
package unnamed;

public interface OgDataCallback {
    void setOgData(String result);
}
