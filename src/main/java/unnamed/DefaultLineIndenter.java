package unnamed;

/**
 * Simple indenter for pretty-printing: writes the line feed, then the
 * indent string once per indentation level.
 */
public class DefaultLineIndenter extends IndentingPrettyPrinter.BaseIndenter
{
    private static final long serialVersionUID = 1;

    public static final String systemLineSeparator;
    static {
        String lf = "\n";
        try {
            // Falls back to "\n" when reading the property throws.
            lf = System.getProperty("line.separator");
        } catch (Throwable t) { }
        systemLineSeparator = lf;
    }

    /**
     * Shared indenter using two spaces per level.
     */
    public static final DefaultLineIndenter SYSTEM_INDENTER = new DefaultLineIndenter("  ", systemLineSeparator);

    /*
    /**********************************************************************
    /* Configuration
    /**********************************************************************
     */

    public final String eol;

    public final int indentLength;

    public final char[] indentChars;

    /*
    /**********************************************************************
    /* Construction
    /**********************************************************************
     */

    /**
     * @param indent String to repeat once per indentation level.
     * @param eol String that contain line feed characters to use.
     */
    public DefaultLineIndenter(String indent, String eol) {
        indentLength = indent.length();
        // Holds the indent repeated 16 times so most levels are written in one call; "  " gives 32
        // chars.
        indentChars = new char[indent.length() * 16];
        int pos = 0;
        for (int i = 0; i < 16; ++i) {
            indent.getChars(0, indent.length(), indentChars, pos);
            pos += indent.length();
        }
        this.eol = eol;
    }

    @Override
    public boolean isInline() { return false; }

    /*
    /**********************************************************************
    /* Output method implementations
    /**********************************************************************
     */

    @Override
    public void writeIndentation(com.fasterxml.jackson.core.b_2 jg, int level) {
        // The line end is written every time, even at level 0.
        jg.E0(eol);
        if (level > 0) {
            // Converts levels to characters. With a two-space indent, level 20 is 40 chars: one
            // 32-char chunk, then 8.
            level *= indentLength;
            // the buffer holds 16 levels; deeper indentation is written in chunks
            while (level > indentChars.length) {
                jg.F0(indentChars, 0, indentChars.length);
                level -= indentChars.length;
            }
            jg.F0(indentChars, 0, level);
        }
    }
}
