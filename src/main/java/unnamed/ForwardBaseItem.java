/*
 * Subclass of MessageRecord that declares no fields or methods of its own.
 */
package unnamed;

public class ForwardBaseItem extends MessageRecord {
}
