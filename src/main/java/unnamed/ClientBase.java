/*
 * Abstract class adding nothing to AbstractChatBase; subclasses inherit its behavior unchanged.
 */
package unnamed;

public abstract class ClientBase
extends AbstractChatBase
{

}
