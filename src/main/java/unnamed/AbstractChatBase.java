/*
 * Abstract base joining ErrorCallback with ChatBaseListener, adding no members of its own.
 */
package unnamed;

public abstract class AbstractChatBase extends ErrorCallback implements ChatBaseListener {

}
