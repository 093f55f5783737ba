/*
 * Empty abstract subclass of AbstractComponent with no own members.
 */
package unnamed;

public abstract class BaseComponent extends AbstractComponent {
}
