/*
 * Parses an unsigned hexadecimal or a signed decimal integer from the start of subject[begin,
 * end). It returns the value together with the index just past the last digit consumed, or null on
 * failure. Scanning stops at the first character that is not a digit, so trailing text is allowed
 * and the caller can go on from getEndIndex.
 */
package unnamed;

public class ParsedNumber {

    public long value;
    public int endIndex;


    public ParsedNumber(long value, int endIndex) {
        this.value = value;
        this.endIndex = endIndex;
    }


    public int getEndIndex() {
        return endIndex;
    }

    public int getIntValue() {
        // A narrowing cast: hex results above Integer.MAX_VALUE wrap negative, so "FFFFFFFF" gives
        // -1.
        return (int) value;
    }


    // Parses an unsigned hexadecimal number of at most 32 bits.
    public static ParsedNumber parseHex(String subject, int begin, int end) {
        if (begin >= end) return null;

        int subjectIndex;
        long number = 0;
        for (subjectIndex = begin; subjectIndex < end; subjectIndex++) {
            int digit = subject.charAt(subjectIndex);
            if (digit >= '0' && digit <= '9') {
                number = number * 16 + (digit - '0');

            } else if (digit >= 'A' && digit <= 'F') {
                // For example, 'C' gives 2 + 10 = 12.
                number = number * 16 + (digit - 'A') + 10;

            } else if (digit >= 'a' && digit <= 'f') {
                number = number * 16 + (digit - 'a') + 10;

            } else {
                break;
            }

            // The check runs after each digit, so the value is at most 0xFFFFFFFF before the next
            // multiply by 16, and the long never overflows. A nine-digit input such as "1FFFFFFFF"
            // is rejected.
            if (number > 0xFFFFFFFFL) {
                // number is too large.
                return null;
            }
        }

        // No hex digit was consumed, for example in "xyz".
        if (subjectIndex == begin) {
            // Number is empty
            return null;
        }
        return new ParsedNumber(number, subjectIndex);
    }


    /**
     * @param subject 数値文字列
     * @param negative 符号許可
     */
    public static ParsedNumber parseDecimal(String subject, int begin, int end, boolean negative) {
        if (begin >= end) return null;

        boolean negated = false;
        if (negative) {
            // '-' falls through into the '+' case, so both signs advance begin and only '-' sets
            // negated. When negative is false, a leading sign is a non-digit and the result is
            // null.
            switch (subject.charAt(begin)) {
                case '-':
                    negated = true;
                case '+':
                    ++begin;
            }
        }

        int subjectIndex;
        long number = 0;
        for (subjectIndex = begin; subjectIndex < end; subjectIndex++) {
            int digit = subject.charAt(subjectIndex);
            if (digit >= '0' && digit <= '9') {
                if (negated) {
                    // Accumulating below zero lets -2147483648 be reached. "-2147483648" parses,
                    // while "2147483648" fails the positive check.
                    number = number * 10 - (digit - '0');
                    if (number < Integer.MIN_VALUE) {
                        // Number is too small.
                        return null;
                    }
                } else {
                    number = number * 10 + (digit - '0');
                    if (number > Integer.MAX_VALUE) {
                        // Number is too large.
                        return null;
                    }
                }
            } else {
                break;
            }
        }

        // The comparison uses begin after any sign was skipped, so a lone "-" or "+" returns null.
        if (subjectIndex == begin) {
            // Number is empty
            return null;
        }
        // For "-42abc" parsed from index 0, the value is -42 and endIndex is 3.
        return new ParsedNumber(number, subjectIndex);
    }
}
