/*
 * Keeps a running float sum and count, halving both at Integer.MAX_VALUE so their ratio is roughly
 * kept.
 */
package unnamed;

public class Accumulator {
    public float sum;
    public int count;

    public void addValue(float maxValue) {
         sum += maxValue;
        if (++count == Integer.MAX_VALUE) {
            sum = sum / 2;
            count = count / 2;
        }
    }
}
