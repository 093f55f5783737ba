/*
 * Class whose only member is a constructor taking a MapHolderParent.
 */
package unnamed;

import java.util.HashMap;

public class MapHolder {
    public MapHolder(MapHolderParent parent) {
        new HashMap<>();
    }
}
