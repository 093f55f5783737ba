/*
 * Callback that receives a ContinuousState value through setContinuousType.
 */
package unnamed;

public interface ContinuousTypeListener {
    public void setContinuousType(ContinuousState type);
}
