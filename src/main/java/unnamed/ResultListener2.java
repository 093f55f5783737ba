/*
 * Callback for media preview groups, delivered singly or as a keyed map.
 */
package unnamed;

import java.util.Map;

public interface ResultListener2 {
    void onResults(Map<String, MediaPreviewGroup> infoMap);

    void onResult(MediaPreviewGroup mediaPreviewGroup);
}
