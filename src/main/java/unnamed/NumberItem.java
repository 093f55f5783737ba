package unnamed;

/**
 * One row of the audio-conference number choice: the user's office ('O') or mobile ('M') number
 * from the profile, or the custom number ('C') the user types in, which has no number of its own.
 */
public class NumberItem {
    public final char type;
    public final String number;

    public NumberItem(char type, String number) {
        this.type = type;
        this.number = number;
    }

    public NumberItem(char type) {
        this(type, null);
    }

    public char getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }
}
