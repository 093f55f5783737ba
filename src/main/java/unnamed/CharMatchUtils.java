package unnamed;

public class CharMatchUtils extends StringUtil2 {

    /**
     * When pResultOnFail is false, only identical chars match. When it is true, upper-case and
     * then lower-case forms are compared.
     */
    public static final boolean charsEqualIgnoreCase(char a, char b, boolean pResultOnFail)
    {
        if (a == b)
        {
            return true;
        }

        if (!pResultOnFail)
        {
            return false;
        }

        char upperA = Character.toUpperCase(a);
        char upperB = Character.toUpperCase(b);
        if (upperA == upperB)
        {
            return true;
        }

        if (Character.toLowerCase(upperA) == Character.toLowerCase(upperB))
        {
            return true;
        }

        return false;
    }
}
