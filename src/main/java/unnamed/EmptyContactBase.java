/*
 * A BaseViewModel subclass that adds no state or behavior.
 */
package unnamed;

public class EmptyContactBase extends BaseViewModel {

    public EmptyContactBase() {

    }
}
