package unnamed;

/**
 * Implemented by views that can show an inner reply.
 */
public interface InnerReplyHost {

    /**
     * Returns the view that this host renders as an inner reply.
     *
     * @return The inner reply view
     */
    BaseChatItemView getInnerReplyView();

    /**
     * Sets the client type for the host's view.
     *
     * @param clientType Client type
     */
    void setClientType(int clientType);

}
