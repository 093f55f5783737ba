/*
 * Builds a curve from a textual list of values written inside parentheses and evaluates it as a
 * Function. The constructor parses the numbers between '(' and ')' and passes them to buildSpline.
 * buildSpline spaces them evenly over [0, 1] and fits a HermiteSpline through them. evaluate and
 * derivative then read dimension 0 of that spline.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;

public class CurveFunction extends Function {
    public HermiteSpline spline;

    public CurveFunction(String expression) {
        this.expression = expression;
        // upper bound on the number of values in the expression
        double [] values = new double[expression.length()/2];
        // Values are read comma by comma from just after '('. The last value runs up to ')'. For
        // "c(0, 0.5, 1)" this yields 0, 0.5 and 1, which fit in the six slots allocated for its
        // twelve characters.
        int pos = 1+expression.indexOf('(');
        int next = expression.indexOf(',', pos);

        int count = 0;
        while(next != -1) {
            String val = expression.substring(pos,next).trim();
            values[count++]= Double.parseDouble(val);
            pos = next+1;
            next = expression.indexOf(',', pos);
        }
        next = expression.indexOf(')', pos);
        String val = expression.substring(pos,next).trim();
        values[count++]= Double.parseDouble(val);
        // Trims the array to the count actually parsed before building the spline.
        double newArray[] = Arrays.copyOf(values, count);
        spline = buildSpline(newArray);


    }
    /**
     * The middle copy of the n values sits at indices n-1 to 2n-2 with knots i/(n-1). At least two
     * values are needed for the spacing to be finite.
     */
    public static HermiteSpline buildSpline(double []v){

        // For v = {0, 0.5, 1}: size 7 and space 0.5. The middle knots 0, 0.5, 1 sit at indices 2
        // to 4. The second copy's knots 1.5, 2 sit at indices 5 and 6 with values 1.5 and 2. The
        // first copy's knots -1, -0.5 sit at indices 0 and 1.
        int size = v.length*3-2;
        double space = 1.0/(v.length-1);
        double values [][] = new double [size][1];
        double knots [] = new double [size];

        // replicate the values over three consecutive periods so that
        // the derivatives at the endpoints of the middle period work out.

        for (int i = 0; i < v.length; i++) {
            values[i+v.length-1][0]= v[i];
            knots[i+v.length-1]=i*space;
            if (i>0) {
                // the second copy
                values[i + v.length * 2 - 2][0] = v[i]+1;
                knots[i+v.length*2-2]=i*space+1;
                // the first copy
                values[i-1][0] = v[i]-1-space;
                knots[i-1]=i*space+-1-space;
            }
        }

        HermiteSpline spline = new HermiteSpline(knots, values);
        System.out.println(" 0 "+spline.getValue(0, 0));
        System.out.println(" 1 "+spline.getValue(1.0, 0));
        return spline;
    }



    @Override
    public double evaluate(double x) {
        return spline.getValue(x, 0);
    }

    @Override
    public double derivative(double x) {
        return spline.derivativeAt(x, 0);
    }

}
