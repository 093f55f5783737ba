/*
 * Combines the ExtendedMenu contract with Android's SubMenu, adding no members.
 */
package unnamed;

import android.view.SubMenu;

public interface ExtendedSubMenu extends ExtendedMenu, SubMenu {
}
