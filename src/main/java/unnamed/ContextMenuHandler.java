package unnamed;

/**
 * The long-press menu model of one message: gives the text a reply quotes.
 */
public interface ContextMenuHandler {

    String getReplyContent();
}
