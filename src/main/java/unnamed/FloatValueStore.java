/*
 * Stores floats per target object and string flag in growable arrays, with NaN meaning no value.
 * setValue creates or enlarges an array so the index fits. getValue returns NaN for a missing
 * target, flag, array or index.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class FloatValueStore {
    public HashMap<Object, HashMap<String, float[]>> values = new HashMap<>();

    /**
     * The index must not be negative; an index at or past the array length gives NaN rather than
     * an exception.
     */
    public float getValue(Object target, String flag, int index) {
        if (!values.containsKey(target)) {
            return Float.NaN;
        }

        HashMap<String, float[]> targetValues = values.get(target);
        if (targetValues == null || !targetValues.containsKey(flag)) {
            return Float.NaN;
        }

        float[] flagValues = targetValues.get(flag);
        if (flagValues == null) {
            return Float.NaN;
        }

        if (flagValues.length > index) {
            return flagValues[index];
        } else {
            return Float.NaN;
        }
    }

    public void setValue(Object target, String flag, int index, float value) {
        if (!values.containsKey(target)) {
            HashMap<String, float[]> newTargetMap = new HashMap<>();
            // New arrays are sized index + 1 with gaps left at 0, so setting index 3 on a new flag
            // gives [0, 0, 0, v], and getValue for index 1 then returns 0, not NaN.
            float[] newArray = new float[index + 1];
            newArray[index] = value;
            newTargetMap.put(flag, newArray);
            values.put(target, newTargetMap);
        } else {
            HashMap<String, float[]> targetValues = values.get(target);

            if (targetValues == null) {
                targetValues = new HashMap<>();
            }

            if (!targetValues.containsKey(flag)) {
                float[] newArray = new float[index + 1];
                newArray[index] = value;
                targetValues.put(flag, newArray);
                values.put(target, targetValues);
            } else {
                float[] flagValues = targetValues.get(flag);

                if (flagValues == null) {
                    flagValues = new float[0];
                }

                if (flagValues.length <= index) {
                    // copyOf returns a new zero-padded array, which is why it is stored back
                    // below; length 2 with index 4 grows to length 5.
                    flagValues = Arrays.copyOf(flagValues, index + 1);
                }

                flagValues[index] = value;
                targetValues.put(flag, flagValues);
            }
        }
    }
}
