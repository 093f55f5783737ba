package unnamed;

import android.graphics.Rect;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PreviewSizeSelector {
    public static final String TAG = "fx4";

    /**
     * Higher scores are preferred.
     */
    public abstract float getScore(FocusCandidate cameraSize, FocusCandidate viewfinderSize);

    public abstract Rect getFramingRect(FocusCandidate size, FocusCandidate viewfinderSize);

    /**
     * Get the camera preview sizes in the order of preference, based on which
     * subclass is implemented.
     *
     * @param list preview sizes
     * @param viewfinderSize the target viewfinder size
     * @return list of preview sizes in order of preference
     */
    public List<FocusCandidate> sortByPreference(List<FocusCandidate> list, final FocusCandidate viewfinderSize) {
        // Without a viewfinder size there is nothing to score against; keep the given order.
        if (viewfinderSize == null) {
            return list;
        }

        // Sorts the caller's list in place, highest score first. Collections.sort is stable, so
        // equal scores keep their given order.
        Collections.sort(list, new Comparator<FocusCandidate>() {
            @Override
            public int compare(FocusCandidate a, FocusCandidate b) {
                float scoreA = getScore(a, viewfinderSize);
                float scoreB = getScore(b, viewfinderSize);
                return Float.compare(scoreB, scoreA);
            }
        });
        return list;
    }

    public FocusCandidate getBestSize(List<FocusCandidate> list, FocusCandidate viewfinderSize) {
        List<FocusCandidate> preference = sortByPreference(list, viewfinderSize);
        Log.i(TAG, "Viewfinder size: " + viewfinderSize);
        Log.i(TAG, "Preview in order of preference: " + preference);
        // An empty list makes get(0) throw IndexOutOfBoundsException.
        return preference.get(0);
    }
}
