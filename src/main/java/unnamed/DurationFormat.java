/*
 * Formats millisecond durations as compact unit strings such as "+1d2h3m4s5ms" and prints them to
 * a PrintWriter. printPadded formats into one static char buffer under bufferLock and copies the
 * result out before releasing the lock. formatDuration first measures the padded width with
 * unitLength and then writes each unit with appendUnit. The two helpers must agree on lengths for
 * right-alignment to work.
 */
package unnamed;

import java.io.PrintWriter;

public final class DurationFormat {
    public static void printElapsed(long duration, long now, PrintWriter pw) {
        // A zero duration prints "--". Any other value prints the difference duration - now, so a
        // value earlier than now comes out negative.
        if (duration == 0) {
            pw.print("--");
            return;
        }
        printDuration(duration - now, pw);
    }

    public static void printDuration(long dur, PrintWriter pw) {
        printPadded(dur, pw, 0);
    }

    public static void printPadded(long dur, PrintWriter pw, int len) {
        // The lock spans both formatting and copying because formatDuration writes into the shared
        // static buffer, which another caller could overwrite between the two steps.
        synchronized (bufferLock) {
            int count = formatDuration(dur, len);
            pw.print(new String(buffer, 0, count));
        }
    }

    // Writes the duration as e.g. "+1d2h3m4s5ms" into the shared buffer, left-padded to fieldLen; returns the length
    public static int formatDuration(long duration, int fieldLen) {
        // Grows the buffer to at least fieldLen characters.
        if ((long) buffer.length < fieldLen) {
            buffer = new char[fieldLen];
        }
        char[] buf = buffer;
        // Zero prints as a single "0" after fieldLen - 1 spaces; for a fieldLen of 0 or 1 it is
        // just "0", with length 1.
        if (duration == 0) {
            int padding = fieldLen - 1;
            int pos = 0;
            while (padding > 0) {
                buf[pos++] = ' ';
                padding--;
            }
            buf[pos] = '0';
            return pos + 1;
        }
        char sign = duration > 0 ? '+' : '-';
        if (duration < 0) {
            duration = -duration;
        }
        // Example: 93784005 ms gives millis 5 and seconds 93784. The steps below then leave 1 day,
        // 2 hours, 3 minutes and 4 seconds.
        int millis = (int) (duration % 1000);
        int seconds = (int) Math.floor((double) (duration / 1000));
        int days = 0;
        if (seconds >= 86400) {
            days = seconds / 86400;
            seconds -= 86400 * days;
        }
        int hours = 0;
        if (seconds >= 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }
        int minutes = 0;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }
        int zeroPad = 0;
        int pos = 0;
        // Example: 65000 ms with fieldLen 10 gives minutes 1 (2 chars), seconds 5 padded to "05s"
        // (3), millis "000ms" (5), plus 1 for the sign, totalling 11. No padding is needed and the
        // output is "+1m05s000ms".
        if (fieldLen != 0) {
            int lenToDays = unitLength(days, 1, false, 0);
            int lenToHours = lenToDays + unitLength(hours, 1, lenToDays > 0, 2);
            int lenToMinutes = lenToHours + unitLength(minutes, 1, lenToHours > 0, 2);
            int lenToSeconds = lenToMinutes + unitLength(seconds, 1, lenToMinutes > 0, 2);
            int totalLen = lenToSeconds + unitLength(millis, 2, true, lenToSeconds > 0 ? 3 : 0) + 1;
            while (totalLen < fieldLen) {
                buffer[pos] = ' ';
                totalLen++;
                pos++;
            }
        }
        char[] target = buffer;
        target[pos] = sign;
        int start = pos + 1;
        if (fieldLen != 0) {
            zeroPad = 2;
        }
        int daysEnd = appendUnit(target, days, 'd', start, false, 0);
        int hoursEnd = appendUnit(target, hours, 'h', daysEnd, daysEnd != start, zeroPad);
        int minutesEnd = appendUnit(target, minutes, 'm', hoursEnd, hoursEnd != start, zeroPad);
        int secondsEnd = appendUnit(target, seconds, 's', minutesEnd, minutesEnd != start, zeroPad);
        // Millis are always written, zero-padded to three digits only when there is a field width
        // and an earlier unit, so 5 ms alone gives "+5ms".
        int millisEnd = appendUnit(target, millis, 'm', secondsEnd, true, (fieldLen == 0 || secondsEnd == start) ? 0 : 3);
        target[millisEnd] = 's';
        return millisEnd + 1;
    }

    // Writes amount followed by suffix at pos, zero-padded to zeroPad digits when always is set; returns the next position
    public static int appendUnit(char[] buf, int amount, char suffix, int pos, boolean always, int zeroPad) {
        if (!always && amount <= 0) {
            return pos;
        }
        int startPos = pos;
        // The startPos check forces a tens digit once a hundreds digit is written, so 105 becomes
        // "105", not "15". Adding 48, the code of '0', turns each digit into its character.
        if ((always && zeroPad >= 3) || amount > 99) {
            int hundreds = amount / 100;
            buf[pos] = (char) (hundreds + 48);
            pos++;
            amount -= hundreds * 100;
        }
        if ((always && zeroPad >= 2) || amount > 9 || startPos != pos) {
            int tens = amount / 10;
            buf[pos] = (char) (tens + 48);
            pos++;
            amount -= tens * 10;
        }
        buf[pos] = (char) (amount + 48);
        buf[pos + 1] = suffix;
        return pos + 2;
    }

    // Number of characters appendUnit would write for the same arguments
    public static int unitLength(int amount, int suffixLen, boolean always, int zeroPad) {
        // suffixLen lets formatDuration count the two-character "ms" where appendUnit writes only
        // the 'm'.
        if (amount > 99 || (always && zeroPad >= 3)) {
            return suffixLen + 3;
        }
        if (amount > 9 || (always && zeroPad >= 2)) {
            return suffixLen + 2;
        }
        if (always || amount > 0) {
            return suffixLen + 1;
        }
        return 0;
    }

    public static final Object bufferLock = new Object();

    /**
     * Shared by all callers and replaced by a larger array when a wider field is requested. It is
     * written only while printPadded holds bufferLock.
     */
    public static char[] buffer = new char[24];
}
