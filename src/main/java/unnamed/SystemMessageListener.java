/*
 * Callback that receives a system message text and updated contact details.
 */
package unnamed;

public interface SystemMessageListener {
    void setSystemMessage(String message);
    void onContactInfoUpdated(String id, String name, String position, String session, String email);
}
