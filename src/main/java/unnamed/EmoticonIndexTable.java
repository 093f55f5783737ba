package unnamed;

import android.content.res.Resources;

import com.lansabex.common.CommonApplication;

/**
 * Resolves a bracketed emoticon tag to the full-size drawable (emoticon_SS_NN) of the small one
 * (s_emoticon_SS_NN) that AppConstants2 registers for it. -1 when the tag is unknown.
 */
public class EmoticonIndexTable {

    private static final String SMALL_PREFIX = "s_";

    public static int getIndex(String code) {
        int smallId = AppConstants2.getEmoticonResId(code);
        if (smallId == -1) {
            return -1;
        }
        try {
            Resources res = CommonApplication.getAppContext().getResources();
            String name = res.getResourceEntryName(smallId);
            if (name.startsWith(SMALL_PREFIX)) {
                int id = res.getIdentifier(name.substring(SMALL_PREFIX.length()), "drawable", res.getResourcePackageName(smallId));
                if (id != 0) {
                    return id;
                }
            }
        } catch (Resources.NotFoundException e) {
            Logger.logException(e, "EmoticonIndexTable");
        }
        return smallId;
    }

    public static int getEmoticonResId(String code) {
        return getIndex(code);
    }

    public static int getEmoticonIndex(String code) {
        return getIndex(code);
    }
}
