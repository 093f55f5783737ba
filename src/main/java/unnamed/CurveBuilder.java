/*
 * Collects (integer time, value) points into growable parallel arrays and turns them into a Curve.
 * addPoint may be called any number of times, but evaluate only works after build has created the
 * curve. build sorts the points by time with the nested Sorter, keeps one value per distinct time,
 * and scales each time by 0.01 before passing the arrays to Curve.create.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.Arrays;

public abstract class CurveBuilder {
    public int size;
    public int[] keys = new int[10];
    public float[] values = new float[10];
    public Curve curve;
    public String name;

    public float evaluate(float x) {
        return (float) curve.getValue(x, 0);
    }

    public void addPoint(int time, float value) {
        // Grows both arrays together by doubling, e.g. adding an 11th point to length-10 arrays
        // reallocates both to 20.
        if (keys.length < size + 1) {
            keys = Arrays.copyOf(keys, keys.length * 2);
            values = Arrays.copyOf(values, values.length * 2);
        }

        keys[size] = time;
        values[size] = value;
        size++;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void build(int type) {
        // With no points, build returns early and curve keeps its previous value, which stays null
        // if build never succeeded before.
        if (size == 0) {
            return;
        }

        Sorter.sort(keys, values, 0, size - 1);

        // First pass counts the distinct times in the sorted keys, e.g. 0, 50, 50, 100 gives 3, so
        // the output arrays are sized exactly.
        int count = 1;
        for (int i = 1; i < size; i++) {
            if (keys[i - 1] != keys[i]) {
                count++;
            }
        }

        double[] a = new double[count];
        double[][] b = new double[count][1];
        int k = 0;
        for (int i = 0; i < size; i++) {
            // For repeated times, only the first entry in sorted order is kept; the sort is not
            // stable, so which duplicate value survives is not fixed.
            if (i > 0 && keys[i] == keys[i - 1]) {
                continue;
            }
            // Times are scaled by 0.01, so a key of 50 becomes 0.5.
            a[k] = keys[i] * 0.01;
            b[k][0] = values[i];
            k++;
        }

        curve = Curve.create(type, a, b);
    }

    @Override
    public String toString() {
        String str = name;
        DecimalFormat format = new DecimalFormat("##.##");
        for (int i = 0; i < size; i++) {
            str += "[" + keys[i] + " , " + format.format(values[i]) + "] ";
        }
        return str;
    }

    /**
     * Iterative quicksort that reorders keys and carries values along, using an explicit stack of
     * (hi, low) pairs instead of recursion.
     */
    public static class Sorter {
        public static void sort(int[] keys, float[] values, int low, int hi) {
            int[] stack = new int[keys.length + 10];
            int top = -1;
            stack[++top] = hi;
            // low is pushed last so it is popped first, matching the pop order below.
            stack[++top] = low;
            while (top >= 0) {
                low = stack[top--];
                hi = stack[top--];
                if (low < hi) {
                    int p = partition(keys, values, low, hi);
                    if (low < p - 1) {
                        stack[++top] = p - 1;
                        stack[++top] = low;
                    }
                    if (p + 1 < hi) {
                        stack[++top] = hi;
                        stack[++top] = p + 1;
                    }
                }
            }
        }

        /**
         * Lomuto partition with the last key as pivot; keys equal to the pivot go left, and the
         * pivot's final index is returned.
         */
        public static int partition(int[] keys, float[] values, int low, int hi) {
            int pivot = keys[hi];
            int i = (low);
            for (int j = low; j < hi; j++) {
                if (keys[j] <= pivot) {
                    swap(keys, values, i, j);
                    i = i + 1;
                }
            }
            swap(keys, values, i, hi);
            return i;
        }

        public static void swap(int[] keys, float[] values, int i, int j) {
            int temp = keys[i];
            keys[i] = keys[j];
            keys[j] = temp;
            float temp2 = values[i];
            values[i] = values[j];
            values[j] = temp2;
        }
    }
}
