package unnamed;

import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * suppressLayout for platform versions where ViewGroup does not offer it publicly: the hidden
 * ViewGroup method is looked up once and called by reflection; where it is absent nothing is done.
 */
public final class LegacyViewGroupUtils {

    private static Method suppressLayoutMethod;

    private static boolean suppressLayoutMethodFetched;

    private LegacyViewGroupUtils() {
    }

    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (!suppressLayoutMethodFetched) {
            try {
                suppressLayoutMethod = ViewGroup.class.getDeclaredMethod("suppressLayout", boolean.class);
                suppressLayoutMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                suppressLayoutMethod = null;
            }
            suppressLayoutMethodFetched = true;
        }
        if (suppressLayoutMethod != null) {
            try {
                suppressLayoutMethod.invoke(viewGroup, suppress);
            } catch (Exception e) {
                Logger.logError("suppressLayout failed : " + e, "LegacyViewGroupUtils");
            }
        }
    }
}
