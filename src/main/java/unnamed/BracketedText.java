/*
 * Immutable string holder whose toString wraps the value in angle brackets, e.g. "abc" gives
 * "<abc>" and null gives "<null>".
 */
package unnamed;

public final class BracketedText
{
    public final String value;

    public BracketedText(String value)
    {
        this.value = value;
    }

    @Override public String toString()
    {
        return "<" + value + ">";
    }
}
