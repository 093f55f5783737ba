/*
 * Four contact-list actions, each given an integer from 1 to 4 in declaration order.
 */
package unnamed;

public enum ContactAction {
    ACTION_PROFILE_CLICK(1),
    ACTION_PUT_SELECTED_LIST(2),
    ACTION_ADD_NEW_CONTACT(3),
    ACTION_START_CHAT(4);

    ContactAction(int value) {
    }
}
