/*
 * Mutable holder of three strings, all null until assigned.
 */
package unnamed;

public class TextTriplet {
    public String firstValue;
    public String secondValue;
    public String thirdValue;

    public TextTriplet(){
        /* Do nothing */
    }


}
