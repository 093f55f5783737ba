/*
 * Holds shared constants: boxed integers 1 to 4, boxed floats from 0 to 14 (plus 12.1), and single
 * shared PointF, FloatSize and ColorFilter instances and an empty Integer array.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PointF;

public interface ConstantsHolder {
    Integer INT_ONE = 1;
    Integer INT_TWO = 2;
    Integer INT_THREE = 3;
    Integer INT_FOUR = 4;
    /**
     * Each PointF has public mutable fields and exists once, so any writer changes it for every
     * other user of the constant.
     */
    PointF POINT_A = new PointF();
    PointF POINT_B = new PointF();
    PointF POINT_C = new PointF();
    PointF POINT_D = new PointF();
    Float FLOAT_ZERO = 0.0f;
    PointF POINT_E = new PointF();
    FloatSize DEFAULT_SIZE = new FloatSize();
    Float FLOAT_ONE = 1.0f;
    /**
     * Both names refer to the same boxed zero as FLOAT_ZERO.
     */
    Float FLOAT_DEFAULT = FLOAT_ZERO;
    Float FLOAT_DEFAULT_COPY = FLOAT_DEFAULT;
    Float FLOAT_TWO = 2.0f;
    Float FLOAT_THREE = 3.0f;
    Float FLOAT_FOUR = 4.0f;
    Float FLOAT_FIVE = 5.0f;
    Float FLOAT_SIX = 6.0f;
    Float FLOAT_SEVEN = 7.0f;
    Float FLOAT_EIGHT = 8.0f;
    Float FLOAT_NINE = 9.0f;
    Float FLOAT_TEN = 10.0f;
    Float FLOAT_ELEVEN = 11.0f;
    Float FLOAT_TWELVE = 12.0f;
    Float FLOAT_TWELVE_POINT_ONE = 12.1f;
    Float FLOAT_THIRTEEN = 13.0f;
    Float FLOAT_FOURTEEN = 14.0f;
    ColorFilter colorFilter = new ColorFilter();
    Integer[] EMPTY_INTEGER_ARRAY = new Integer[0];
}
