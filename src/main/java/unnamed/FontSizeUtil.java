/*
 * Works out chat text size in pixels from three policy values: the size type name, a size in dp
 * and a custom size. Seven fixed levels map to dimension resources through getFontSizeForLevel,
 * with level 4 as normal. setFontSizeType saves a type and, through applyFontSize, a clamped size
 * converted to dp. getFontSizePx later reads that dp back, filling it in from getDefaultFontSize
 * when it is negative.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.global.TeamsApplication;

public class FontSizeUtil {
    public enum FontSizeType {
        System, Custom, UltraTiny, Tiny, Small, Normal, Large, Huge, UltraHuge;

        /**
         * Matches the exact constant name, case-sensitive; null or any other text throws
         * IllegalArgumentException, so getFontSizeType fails if the policy holds an unknown name.
         */
        public static FontSizeType fromString(String strToParse) {
            for (FontSizeType type : FontSizeType.values()) {
                if (type.toString().equals(strToParse)) {
                    return type;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    public static FontSizeType getFontSizeType() {
        return FontSizeType.fromString((String) PolicyManager.getInstance().getValue(PolicyKey.CHAT_FONT_SIZE_TYPE));
    }

    /**
     * System ignores the stored dp. A negative dp means unset: it is derived from the default
     * pixel size divided by screen density and saved, so later calls reuse it; for example 42 px
     * at density 3 stores 14 dp.
     */
    public static float getFontSizePx() {
        if (FontSizeType.System.equals(FontSizeUtil.getFontSizeType())) {
            return ChatUtils.getDefaultTextSizePx(TeamsApplication.getAppContext(), getFontSizeForLevel(4));
        }
        float fontSizeDp = (Float) PolicyManager.getInstance().getValue(PolicyKey.CHAT_FONT_SIZE_DP);
        if (fontSizeDp < 0) {
            fontSizeDp = getDefaultFontSize() / TeamsApplication.getAppContext().getResources().getDisplayMetrics().density;
            Logger2.logWarning("getDefaultFontSize : fontSizeDp : " + fontSizeDp, "FontUtil");
            PolicyManager.getInstance().putValue(PolicyKey.CHAT_FONT_SIZE_DP, fontSizeDp);
        }
        return UiUtils.dpToPxFloat(TeamsApplication.getAppContext(), fontSizeDp);
    }

    /**
     * Returns pixels for the fixed levels; Custom returns the stored custom value as it is, and
     * System takes the last branch.
     */
    public static float getDefaultFontSize() {
        FontSizeType fontSizeType = getFontSizeType();
        Logger2.logWarning("getDefaultFontSize : fontSizeType : " + fontSizeType, "FontUtil");
        if (FontSizeType.UltraTiny.equals(fontSizeType)) {
            return getFontSizeForLevel(1);
        } else if (FontSizeType.Tiny.equals(fontSizeType)) {
            return getFontSizeForLevel(2);
        } else if (FontSizeType.Small.equals(fontSizeType)) {
            return getFontSizeForLevel(3);
        } else if (FontSizeType.Normal.equals(fontSizeType)) {
            return getFontSizeForLevel(4);
        } else if (FontSizeType.Large.equals(fontSizeType)) {
            return getFontSizeForLevel(5);
        } else if (FontSizeType.Huge.equals(fontSizeType)) {
            return getFontSizeForLevel(6);
        } else if (FontSizeType.UltraHuge.equals(fontSizeType)) {
            return getFontSizeForLevel(7);
        } else if (FontSizeType.Custom.equals(fontSizeType)) {
            return (Float) PolicyManager.getInstance().getValue(PolicyKey.CHAT_FONT_SIZE);
        } else {
            return ChatUtils.getDefaultTextSizePx(TeamsApplication.getAppContext(), getFontSizeForLevel(4));
        }
    }

    /**
     * Buckets a pixel size upward with a 2 px margin above each level, and the first match wins.
     * Say levels 3 and 4 are 36 and 42 px: 37.9 gives Small and 38 gives Normal; anything from
     * level 6 plus 2 upward gives UltraHuge.
     */
    public static FontSizeType toFontSizeType(float textSize) {
        if (textSize < getFontSizeForLevel(1) + 2) {
            return FontSizeType.UltraTiny;
        } else if (textSize < getFontSizeForLevel(2) + 2) {
            return FontSizeType.Tiny;
        } else if (textSize < getFontSizeForLevel(3) + 2) {
            return FontSizeType.Small;
        } else if (textSize < getFontSizeForLevel(4) + 2) {
            return FontSizeType.Normal;
        } else if (textSize < getFontSizeForLevel(5) + 2) {
            return FontSizeType.Large;
        } else if (textSize < getFontSizeForLevel(6) + 2) {
            return FontSizeType.Huge;
        } else {
            return FontSizeType.UltraHuge;
        }
    }

    /**
     * The larger of 20 dp and 110% of the current size, rounded; for a 42 px size that is
     * round(46.2) = 46 px unless 20 dp is more.
     */
    public static int getTextSizeLimit() {
        return Math.max(UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 20.0f), Math.round(FontSizeUtil.getFontSizePx() * 1.1f));
    }

    /**
     * The type is saved before the size is computed, so for Custom, getFontSizePx reads the stored
     * dp rather than taking the System branch. applyFontSize then saves the type again along with
     * the clamped dp.
     */
    public static float setFontSizeType(FontSizeType fontSizeType) {
        PolicyManager.getInstance().putValue(PolicyKey.CHAT_FONT_SIZE_TYPE, fontSizeType.toString());
        if (FontSizeType.System.equals(fontSizeType)) {
            return FontSizeUtil.applyFontSize(fontSizeType, ChatUtils.getDefaultTextSizePx(TeamsApplication.getAppContext(), getFontSizeForLevel(4)));
        } else if (FontSizeType.Custom.equals(fontSizeType)) {
            return FontSizeUtil.applyFontSize(fontSizeType, FontSizeUtil.getFontSizePx());
        } else if (FontSizeType.UltraTiny.equals(fontSizeType)) {
            return FontSizeUtil.applyFontSize(fontSizeType, getFontSizeForLevel(1));
        } else if (FontSizeType.Tiny.equals(fontSizeType)) {
            return FontSizeUtil.applyFontSize(fontSizeType, getFontSizeForLevel(2));
        } else if (FontSizeType.Small.equals(fontSizeType)) {
            return FontSizeUtil.applyFontSize(fontSizeType, getFontSizeForLevel(3));
        } else if (FontSizeType.Normal.equals(fontSizeType)) {
            return FontSizeUtil.applyFontSize(fontSizeType, getFontSizeForLevel(4));
        } else if (FontSizeType.Large.equals(fontSizeType)) {
            return FontSizeUtil.applyFontSize(fontSizeType, getFontSizeForLevel(5));
        } else if (FontSizeType.Huge.equals(fontSizeType)) {
            return FontSizeUtil.applyFontSize(fontSizeType, getFontSizeForLevel(6));
        } else if (FontSizeType.UltraHuge.equals(fontSizeType)) {
            return FontSizeUtil.applyFontSize(fontSizeType, getFontSizeForLevel(7));
        } else {
            return FontSizeUtil.getFontSizePx();
        }
    }

    public static float applyFontSize(FontSizeType fontSizeType, float fontSizePx) {
        PolicyManager.getInstance().putValue(PolicyKey.CHAT_FONT_SIZE_TYPE, fontSizeType.toString());
        // Clamps to the 12 to 31 dp range. If the limits come out at 36 and 93 px at density 3, an
        // input of 100 px returns 93 and stores 31 dp.
        float fontSizePxSafe = Math.min(getMaxFontSize(), Math.max(getMinFontSize(), fontSizePx));
        PolicyManager.getInstance().putValue(PolicyKey.CHAT_FONT_SIZE_DP, fontSizePxSafe / TeamsApplication.getAppContext().getResources().getDisplayMetrics().density);
        return fontSizePxSafe;
    }

    public static float getMaxFontSize() {
        return UiUtils.dpToPxFloat(TeamsApplication.getAppContext(), 31);
    }

    public static float getMinFontSize() {
        return UiUtils.dpToPxFloat(TeamsApplication.getAppContext(), 12);
    }

    /**
     * Levels 1 to 7 read dimension resources, with level 7 using the big text size; any other
     * level falls back to the system default size based on level 4.
     */
    public static float getFontSizeForLevel(int level) {
        switch (level) {
            case 1:
                return UiUtils.getDimensionPixelSize2(TeamsApplication.getAppContext(), FontSizeRes.font_size_ultra_tiny);
            case 2:
                return UiUtils.getDimensionPixelSize2(TeamsApplication.getAppContext(), FontSizeRes.font_size_tiny);
            case 3:
                return UiUtils.getDimensionPixelSize2(TeamsApplication.getAppContext(), FontSizeRes.font_size_small);
            case 4:
                return UiUtils.getDimensionPixelSize2(TeamsApplication.getAppContext(), FontSizeRes.font_size_normal);
            case 5:
                return UiUtils.getDimensionPixelSize2(TeamsApplication.getAppContext(), FontSizeRes.font_size_large);
            case 6:
                return UiUtils.getDimensionPixelSize2(TeamsApplication.getAppContext(), FontSizeRes.font_size_huge);
            case 7:
                return UiUtils.getDimensionPixelSize2(TeamsApplication.getAppContext(), FontSizeRes.font_size_big_text);
        }
        return ChatUtils.getDefaultTextSizePx(TeamsApplication.getAppContext(), getFontSizeForLevel(4));
    }
}
