/*
 * Keeps recent keyword and person searches in PolicyManager and matches text against a query.
 * Keywords live as one serialized KeywordHistory string, the first element of the stored set; each
 * add or remove parses it, edits the entries, sorts them newest first and writes a fresh
 * one-element set back. Person searches are stored as plain strings, with the newest placed first
 * before the set is rewritten. matchesQuery compares the query position by position, letting a
 * Hangul initial or an open syllable stand for a range of syllables, and falls back to a substring
 * check.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.TeamsEntry;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class RecentSearchHelper {

    public static final String TAG = RecentSearchHelper.class.getSimpleName();

    /**
     * Nineteen initials, indexed in parallel with JAMO_FLAGS. Index i selects syllables from
     * 0xAC00 + 588 * i, because in Unicode's syllable order each initial owns 21 medials times 28
     * finals, which is 588 consecutive code points.
     */
    public static final char[] HANGUL_INITIALS = {0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139,
            0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c,
            0x314d, 0x314e};

    /**
     * The range for initial i runs up to, but not including, the next index after i whose flag is
     * true, or 19 if there is none. Example: i = 0 gives trail 2, so low is 0xAC00 and high is
     * 0xAC00 + 1176, covering the syllables of initials 0 and 1; i = 1 covers only its own
     * syllables.
     */
    public static final boolean[] JAMO_FLAGS = {true, false, true, true, false, true, true, true,
            false, true, false, true, true, false, true, true, true, true, true};


    /**
     * Returns keywords newest first, or an empty list when nothing is stored or parsing fails.
     * Only the first element of the set is read, since the writers here always store exactly one
     * serialized history.
     */
    public static List<String> getRecentKeywords() {
        Set<String> set = (Set<String>) PolicyManager.getInstance()
                .getValue(PreferenceKey.SAVE_RECENT_KEYWORD_SEARCH_DATA);
        ArrayList<String> list = new ArrayList<>();
        BlueJsonParser parser = new BlueJsonParser();
        parser.setRawEntryClass(KeywordHistory.class);

        if (set != null) {
            List<String> tempList = new ArrayList<>(set);
            if (!tempList.isEmpty()) {
                KeywordHistory history = null;
                try {
                    history = (KeywordHistory) parser.parse(tempList.get(0));

                    if (history.entries != null && !history.entries.isEmpty()) {
                        Collections.sort(history.entries);

                        for (KeywordHistoryEntry entry : history.entries) {
                            list.add(entry.keyword);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Returns the stored strings in the set's iteration order, or an empty list when nothing is
     * stored.
     */
    public static List<String> getRecentPersonSearches() {
        Set<String> set = (Set<String>) PolicyManager.getInstance()
                .getValue(PreferenceKey.SAVE_RECENT_PERSON_SEARCH_DATA);
        if (set != null) {
            return new ArrayList<>(set);
        }

        return new ArrayList<>();
    }

    /**
     * Returns true when every query position matches the text at the same index, or when text
     * contains the trimmed query. text must be non-null. A null query is matched as the text null,
     * and an empty query matches anything. Example: text Apple with query ap matches by position,
     * ignoring case; with query pl the positions fail but the substring check succeeds.
     */
    public static boolean matchesQuery(String text, String query) {
        if (query == null) {
            query = "null";
        }
        String regex = query.trim();
        boolean option = true;

        for (int idx = 0; idx < regex.length(); idx++) {
            // Apostrophes are skipped in the positional pass but stay in the substring check at
            // the end.
            if (regex.charAt(idx) == '\'') {
                continue;
            }
            int lead = -1;
            int trail = -1;

            for (int i = 0; i < HANGUL_INITIALS.length; ++i) {
                if (regex.charAt(idx) == HANGUL_INITIALS[i]) {
                    lead = i;
                    // next initial that starts a new syllable block, or the end of the table
                    trail = JAMO_FLAGS.length;
                    for (int j = i + 1; j < JAMO_FLAGS.length; ++j) {
                        if (JAMO_FLAGS[j]) {
                            trail = j;
                            break;
                        }
                    }
                    break;
                }
            }
            int low;
            int high;

            if (lead >= 0) {
                // Example for initial index 2: JAMO_FLAGS[3] is true, so trail is 3, low is 0xAC00
                // + 1176 and high is 0xAC00 + 1764.
                low = 0xac00 + 588 * lead;
                high = 0xac00 + 588 * trail;
            } else {
                lead = charToInt(regex.charAt(idx));
                // For a precomposed syllable, (code - 0xAC00) % 588 % 28 is its final index, where
                // 0 means no final.
                if (lead >= 0xac00 && lead <= 0xd7a3) {
                    trail = (lead - 0xac00) % 588 % 28;
                    // With no final, the query char stands for itself and its 27 forms that have a
                    // final, the range [c, c + 28); for example, 0xAC00 matches up to 0xAC1B.
                    if (trail == 0) {
                        low = charToInt(regex.charAt(idx));
                        high = low + 28;
                    } else {
                        low = charToInt(regex.charAt(idx));
                        // A syllable that has a final gets high -1, which fails the range test
                        // below and lands in the exact-character branch, since Hangul is neither
                        // lower nor upper case.
                        high = -1;
                    }
                } else {
                    // Any other character gets -1 bounds and is matched either by the case rules
                    // or exactly.
                    low = -1;
                    high = -1;
                }
            }

            if (text.length() > idx) {
                boolean isMatchingCase = idx < text.length()
                        && (text.charAt(idx) == regex.charAt(idx));
                // Both bounds must be positive, so the -1 values skip this branch; the range check
                // treats low as inclusive and high as exclusive.
                if (low > 0 && high > 0) {
                    if (low == high) {
                        String likeQueary =
                                "substr(" + text + "," + (idx + 1) + ",1)='" + regex.charAt(idx)
                                        + "'";
                        option = option && isMatchingCase;
                    } else {
                        String likeQueary =
                                "(substr(" + text + "," + (idx + 1) + ",1)>='" + toHexChar(low)
                                        + "' AND " +
                                        "substr(" + text + "," + (idx + 1) + ",1)<'" + toHexChar(
                                        high) + "')";
                        option = option && (text.charAt(idx) >= toHexChar(low) &&
                                text.charAt(idx) < toHexChar(high));
                    }
                } else if (Character.isLowerCase(regex.charAt(idx))) {
                    String likeQueary =
                            "(substr(" + text + "," + (idx + 1) + ",1)='" + regex.charAt(idx)
                                    + "' OR " +
                                    "substr(" + text + "," + (idx + 1) + ",1)='" + Character
                                    .toUpperCase(regex.charAt(idx))
                                    + "')";
                    // A lowercase query char accepts either case in the text; the uppercase branch
                    // below mirrors this.
                    option = option && (isMatchingCase || text.charAt(idx) == Character
                            .toUpperCase(regex.charAt(idx)));
                } else if (Character.isUpperCase(regex.charAt(idx))) {
                    String likeQueary =
                            "(substr(" + text + "," + (idx + 1) + ",1)='" + regex.charAt(idx)
                                    + "' OR " +
                                    "substr(" + text + "," + (idx + 1) + ",1)='" + Character
                                    .toLowerCase(regex.charAt(idx))
                                    + "')";
                    option = option && (isMatchingCase || text.charAt(idx) == Character
                            .toLowerCase(regex.charAt(idx)));
                } else {
                    String likeQueary =
                            "substr(" + text + "," + (idx + 1) + ",1)='" + regex.charAt(idx) + "'";
                    option = option && isMatchingCase;
                }
            } else {
                // A query position past the end of text fails the positional match.
                option = false;
            }
        }

        // option starts true and can only turn false, so a single failed position leaves the
        // result to the substring check.
        return option || text.contains(regex);
    }

    /**
     * Writes null, which the readers here treat as no stored data.
     */
    public static void clearRecentKeywords() {
        PolicyManager.getInstance().putValue(PreferenceKey.SAVE_RECENT_KEYWORD_SEARCH_DATA, null);
    }

    /**
     * Removes every entry whose trimmed keyword equals the trimmed argument, ignoring case, and
     * rewrites the store after each removal. Nothing is written when no entry matches.
     */
    public static void removeRecentKeyword(String keyword) {
        Set<String> newSet = new LinkedHashSet<>();
        Set<String> set = (Set<String>) PolicyManager.getInstance()
                .getValue(PreferenceKey.SAVE_RECENT_KEYWORD_SEARCH_DATA);
        BlueJsonParser parser = new BlueJsonParser();
        parser.setRawEntryClass(KeywordHistory.class);

        if (set != null) {
            List<String> tempList = new ArrayList<>(set);
            if (!tempList.isEmpty()) {
                KeywordHistory history = null;
                try {
                    history = (KeywordHistory) parser.parse(tempList.get(0));
                    if (history.entries != null && history.entries.size() > 0) {
                        Collections.sort(history.entries);
                        // An explicit iterator is needed so entries can be removed mid-loop
                        // without a ConcurrentModificationException.
                        for (Iterator<KeywordHistoryEntry> i = history.entries.iterator();
                             i.hasNext(); ) {
                            if (i.next().keyword.trim().equalsIgnoreCase(keyword.trim())) {
                                i.remove();
                                newSet.clear();
                                newSet.add(parser.serialize(history));
                                PolicyManager.getInstance().putValue(
                                        PreferenceKey.SAVE_RECENT_KEYWORD_SEARCH_DATA, newSet);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void clearRecentPersonSearches() {
        PolicyManager.getInstance()
                .putValue(PreferenceKey.SAVE_RECENT_PERSON_SEARCH_DATA, null);
    }

    /**
     * Each stored value is URL-decoded as UTF-8 before a case-insensitive compare, and the
     * remaining values are written back even when none matched.
     */
    public static void removeRecentPerson(String personQuery) {
        Set<String> newSet = new LinkedHashSet<>();
        Set<String> set = (Set<String>) PolicyManager.getInstance()
                .getValue(PreferenceKey.SAVE_RECENT_PERSON_SEARCH_DATA);

        if (set != null) {
            List<String> tempList = new ArrayList<>(set);
            String dcd = "";
            for (Iterator<String> i = tempList.iterator(); i.hasNext(); ) {
                try {
                    dcd = URLDecoder.decode(i.next(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger2.logError(
                            "removeRecentPersonSearchItem - dcd exception : " + e,
                            TAG);
                    dcd = "";
                }

                if (personQuery.equalsIgnoreCase(dcd)) {
                    i.remove();
                }
            }
            newSet.addAll(tempList);
            PolicyManager.getInstance().putValue(
                    PreferenceKey.SAVE_RECENT_PERSON_SEARCH_DATA, newSet);
        }
    }

    /**
     * Moves a keyword to the front of the history, or adds it there, with the current time.
     * Example: with history [b at t1, a at t0], adding A drops a, adds A at t2 and stores [A, b].
     * A null or empty stored set starts a new one-entry history.
     */
    public static void addRecentKeyword(String searchString) {
        Set<String> newSet = new LinkedHashSet<>();
        Set<String> set = (Set<String>) PolicyManager.getInstance()
                .getValue(PreferenceKey.SAVE_RECENT_KEYWORD_SEARCH_DATA);
        BlueJsonParser parser = new BlueJsonParser();
        parser.setRawEntryClass(KeywordHistory.class);

        if (set != null) {
            List<String> tempList = new ArrayList<>(set);
            if (!tempList.isEmpty()) {
                KeywordHistory history = null;
                try {
                    history = (KeywordHistory) parser.parse(tempList.get(0));
                    if (history.entries == null) {
                        history.entries = new ArrayList<>();
                    }

                    for (KeywordHistoryEntry entry : history.entries) {
                        if (entry.keyword.equalsIgnoreCase(searchString)) {
                            // remove relies on equals, which compares timestamps only. The break
                            // right after it keeps the for-each iterator from advancing over the
                            // modified list.
                            history.entries.remove(entry);
                            break;
                        }
                    }

                    KeywordHistoryEntry entry = new KeywordHistoryEntry();
                    entry.keyword = searchString;
                    entry.timestamp = Calendar.getInstance().getTimeInMillis();
                    history.entries.add(entry);
                    Collections.sort(history.entries);
                    newSet.add(parser.serialize(history));
                    PolicyManager.getInstance().putValue(
                            PreferenceKey.SAVE_RECENT_KEYWORD_SEARCH_DATA, newSet);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                KeywordHistory history = new KeywordHistory();
                KeywordHistoryEntry entry = new KeywordHistoryEntry();
                entry.keyword = searchString;
                entry.timestamp = Calendar.getInstance().getTimeInMillis();
                history.entries = new ArrayList<>();
                history.entries.add(entry);
                newSet.add(parser.serialize(history));
                PolicyManager.getInstance()
                        .putValue(PreferenceKey.SAVE_RECENT_KEYWORD_SEARCH_DATA, newSet);
            }
        } else {
            KeywordHistory history = new KeywordHistory();
            KeywordHistoryEntry entry = new KeywordHistoryEntry();
            entry.keyword = searchString;
            entry.timestamp = Calendar.getInstance().getTimeInMillis();
            history.entries = new ArrayList<>();
            history.entries.add(entry);
            newSet.add(parser.serialize(history));
            PolicyManager.getInstance()
                    .putValue(PreferenceKey.SAVE_RECENT_KEYWORD_SEARCH_DATA, newSet);
        }
    }

    /**
     * Null or empty queries are ignored. Example: with stored values [b, a], adding A removes a by
     * case-insensitive compare and writes [A, b]; the LinkedHashSet keeps that order.
     */
    public static void addRecentPerson(String personQuery) {
        if (TextUtils.isEmpty(personQuery)) {
            return;
        }

        Set<String> newSet = new LinkedHashSet<>();
        Set<String> set = (Set<String>) PolicyManager.getInstance()
                .getValue(PreferenceKey.SAVE_RECENT_PERSON_SEARCH_DATA);

        if (set != null) {
            List<String> tempList = new ArrayList<>(set);
            // With more than 10 stored values, only the last (oldest) element is dropped, and only
            // once per call.
            if (tempList.size() > 10) {
                // Example: 11 stored values drop to 10, and the new query then makes 11 again.
                tempList.remove(tempList.size() - 1);
            }

            for (Iterator<String> i = tempList.iterator(); i.hasNext(); ) {
                if (personQuery.equalsIgnoreCase(i.next())) {
                    i.remove();
                }
            }
            tempList.add(0, personQuery);
            newSet.addAll(tempList);

            PolicyManager.getInstance()
                    .putValue(PreferenceKey.SAVE_RECENT_PERSON_SEARCH_DATA, newSet);
        } else {
            newSet.add(personQuery);
            PolicyManager.getInstance()
                    .putValue(PreferenceKey.SAVE_RECENT_PERSON_SEARCH_DATA, newSet);
        }
    }

    /**
     * Round-trips the code through a hex string, giving the same char as (char) code. Only
     * positive range bounds reach it; for example, 0xAC1C becomes ac1c and back.
     */
    public static char toHexChar(int code) {
        String hex = toHexString(code);
        return parseHexChar(hex);
    }

    public static char parseHexChar(String hexString) {
        return (char) Integer.parseInt(hexString, 16);
    }

    public static String toHexString(int i) {
        // Long.toHexString writes lowercase digits without leading zeros.
        return Long.toHexString(Long.valueOf(i));
    }

    /**
     * Widens the char to its UTF-16 code unit value.
     */
    public static int charToInt(char c) {
        return c;
    }

    /**
     * Serialized inside KeywordHistory; timestamp holds the epoch milliseconds recorded when the
     * keyword was added.
     */
    public static class KeywordHistoryEntry extends TeamsEntry implements Comparable<KeywordHistoryEntry> {
        public String keyword;
        public long timestamp;

        @Override
        public int compareTo(KeywordHistoryEntry s) {
            // The arguments are reversed to give descending order: timestamps 9 and 5 sort as 9,
            // 5.
            return Long.compare(s.timestamp, timestamp);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || KeywordHistoryEntry.class != o.getClass()) return false;
            KeywordHistoryEntry that = (KeywordHistoryEntry) o;
            // Equality and hashCode use the timestamp alone, so two entries with the same time but
            // different keywords are equal.
            return timestamp == that.timestamp;
        }

        @Override
        public int hashCode() {
            return Objects.hash(timestamp);
        }
    }

    public static class KeywordHistory extends TeamsEntry {
        /**
         * Checked for null after parsing; addRecentKeyword replaces null with an empty list, and
         * the other methods skip it.
         */
        public ArrayList<KeywordHistoryEntry> entries;
    }
}
