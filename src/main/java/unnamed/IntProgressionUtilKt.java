/*
 * Finds the last value an integer progression reaches without passing its end, using a floor
 * modulo that keeps remainders non-negative.
 */
package unnamed;

public final class IntProgressionUtilKt {

    public static final int differenceModulo(int a, int b, int c){
        return floorModulo( (floorModulo(a, c) - floorModulo(b, c)), c);
    }

    public static final int progressionLastElement(int start, int end, int step) {
        if(step > 0) {
            // Example: start 1, end 10, step 4 gives differenceModulo 1, so 9.
            return (start < end)? end - differenceModulo(end, start, step) : end;
        }
        if(step < 0) {
            return  (start > end)? end + differenceModulo(start, end, -step) : end;
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    public static final int floorModulo(int x, int y) {
        int mod = x % y;
        return mod >= 0 ? mod : mod + y;
    }

}
