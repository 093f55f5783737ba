package unnamed;

/**
 * Base for curves that give per-dimension values and derivatives at a position t.
 */
public abstract class Curve {


    /**
     * Constant curve: the same values for every t, zero derivatives, and one breakpoint at the
     * given time.
     */
    public static class SingleValueCurve extends Curve {
        public double mValue;
        public double[] mTempVal;


        public SingleValueCurve(double time, double[] value) {
            // mValue stores the single time point, which getBreakpoints returns.
            mValue = time;
            mTempVal = value;
        }


        @Override
        public double getValue(double time, int dim) {
            // The time is ignored; dim must be a valid index into the stored values.
            return mTempVal[dim];
        }


        @Override
        public void getValues(double t, double[] v) {
            // v must be at least as long as the stored values.
            System.arraycopy(mTempVal, 0, v, 0, mTempVal.length);

        }


        @Override
        public void getFloatValues(double t, float[] v) {
            for (int i = 0; i < mTempVal.length; i++) {
                v[i] = (float) mTempVal[i];
            }

        }


        @Override
        public void getDerivatives(double t, double[] v) {
            for (int i = 0; i < mTempVal.length; i++) {
                v[i] = 0;
            }

        }


        @Override
        public double[] getBreakpoints() {
            return new double[] { mValue };
        }
    }


    /**
     * Creates a curve for the given time points and values; a single time point always gives a
     * {@link SingleValueCurve}.
     *
     * @param splineType  the kind of curve to create
     * @param timePoints  time points where the values occur
     * @param transArray  the values at each time point
     * @return A curve for the points fit
     */
    public static Curve create(int splineType, double[] timePoints, double[][] transArray) {
        // A single time point forces type 2 whatever type was asked for. Type 2 needs non-empty
        // arrays.
        if (timePoints.length == 1) {
            splineType = 2;
        }

        // Type 0 fits a SplineCurveFit, 2 gives a constant curve, and any other value gives a
        // HermiteSpline.
        switch (splineType) {
            case 0:
                return new SplineCurveFit(timePoints, transArray);

            case 2:
                return new SingleValueCurve(timePoints[0], transArray[0]);

            default:
                return new HermiteSpline(timePoints, transArray);
        }

    }


    public static Curve createFromIndices(int[] indices, double[] position, double[][] indexMapping) {
        return new IndexedCurve(indices, position, indexMapping);
    }


    /**
     * Return the value of the curve at position t for dimension ivalue
     *
     * @param t       the position on the curve
     * @param ivalue  the dimension of the value to be returned
     */
    public abstract double getValue(double t, int ivalue);


    /**
     * Writes the values of the curve at position t into values
     *
     * @param t      the position on the curve
     * @param values receives the values
     */
    public abstract void getValues(double t, double[] values);


    /**
     * Writes the values of the curve at position t into values as floats
     *
     * @param t      the position on the curve
     * @param values receives the values
     */
    public abstract void getFloatValues(double t, float[] values);


    /**
     * Writes the derivatives of the curve at position t into value
     */
    public abstract void getDerivatives(double t, double[] value);


    /**
     * Returns the break points of the curve
     */
    public abstract double[] getBreakpoints();
}
