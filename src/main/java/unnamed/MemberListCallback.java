/*
 * Callback through which a screen receives member-list results: a result text and code, member
 * items with a list title, errors and a progress visibility value.
 */
package unnamed;

import java.util.ArrayList;

public interface MemberListCallback {
     void showResult(String resultText, int resultCode);
     void showItems(ArrayList<ContactItem2> members, String listTitle);
     void showError(String message);
     void setProgress(int visibility);
}
