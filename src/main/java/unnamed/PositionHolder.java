/*
 * Contract for an object that stores a single int position and returns it.
 */
package unnamed;

public interface PositionHolder {

    int getPosition();

    void setPosition(int position);

}
