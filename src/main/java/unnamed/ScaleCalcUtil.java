/*
 * Static float helpers that clamp a movement so a position stays inside bounds, choose a focus
 * value and a translation, and round a float rectangle to an Android Rect.
 */
package unnamed;

import android.graphics.Rect;

public class ScaleCalcUtil {

    private static final int ZERO = 0;

    /**
     * Shortens movement so pos + movement stays within border1..border2; with border1 0, border2
     * 100, pos 90 and movement 20, the result is 10.
     */
    private static float computeScaleNestB(float border1, float border2, float pos, float movement) {
        if (pos + movement < border1) {
            movement = border1 - pos;
        } else if (pos + movement > border2) {
            movement = border2 - pos;
        }
        return movement;
    }

    private static float computeScaleNestL(float border, float pos, float movement) {
        if (pos + movement > border) {
            movement = border - pos;
        }
        return movement;
    }

    private static float computeScaleNestR(float border, float pos, float movement) {
        if (pos + movement < border) {
            movement = border - pos;
        }
        return movement;
    }

    /**
     * Works case by case. Below minScale with positive movement, the end point is capped at
     * maxScale; above maxScale with negative movement, it is held at minScale or higher; strictly
     * between, both borders apply. Every other case returns 0, a position exactly at a bound
     * included. Example: min 0, max 100, position -10, movement 150 gives 110.
     */
    public static float calcScaleTranslation(float minScale, float maxScale, float paramIntValue, float paramFloatValue) {
        float paramValue = 0.0F;

        if (paramIntValue < minScale && paramFloatValue > paramValue) {
            paramValue = computeScaleNestL(maxScale, paramIntValue, paramFloatValue);
        } else if (paramIntValue > maxScale && paramFloatValue < paramValue) {
            paramValue = computeScaleNestR(minScale, paramIntValue, paramFloatValue);
        } else if (paramIntValue > minScale && paramIntValue < maxScale) {
            paramValue = computeScaleNestB(minScale, maxScale, paramIntValue, paramFloatValue);
        }

        return paramValue;
    }

    /**
     * Each coordinate is rounded to the nearest int, halves upward, so 1.5 becomes 2 and -1.5
     * becomes -1.
     */
    public static Rect createRoundRect(float left, float top, float right, float bottom) {
        return new Rect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    public static float calcFocus(float paramInt1, float paramFloat, float paramInt2, float paramInt3) {
        if (paramInt2 > ZERO && paramInt3 < paramInt2) {
            paramInt3 = paramInt2;
        } else if (paramInt2 < paramInt1 - paramFloat && paramInt3 > paramInt2 + paramFloat) {
            paramInt3 = paramInt2 + paramFloat;
        }

        return paramInt3;
    }

    /**
     * A positive value gives value / 2 - paramValue, so 200 and 30 give 70. Otherwise the sum
     * focusValue + paramValue picks the branch: value -50, paramValue 10 and focusValue -100 give
     * a sum of -90, which is below -50, so the result is -60.
     */
    public static float calcTrans(float value, float paramValue, float focusValue) {
        if (!(value > ZERO)) {
            float sum = focusValue + paramValue;
            if (sum > ZERO) {
                paramValue = -paramValue;
            } else if (sum < value) {
                paramValue = value - paramValue;
            } else {
                paramValue = focusValue;
            }
        } else {
            paramValue = value / 2.0F - paramValue;
        }

        return paramValue;
    }
}
