/*
 * Finds a pattern in text where a Hangul syllable can be matched by its initial consonant alone.
 * getInitial reduces a precomposed syllable (0xAC00 to 0xD7A3) to its initial with Unicode
 * composition arithmetic. jamoMatchRange and rawMatchRange return the inclusive index range of a
 * match. They use shared static buffers that each call fills and then empties. containsJamoMatch
 * only answers whether a match exists, comparing character by character. The static block fills
 * the compound-jamo maps and creates the buffers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The tables hold Compatibility Jamo code points: 19 initials and 21 vowels in Unicode composition
 * order, and 28 finals whose slot 0 is the empty final.
 */
public class HangulSearch
{
    // 초성
    public static final char[] initialConsonants =
            {
                    0x3131, 0x3132,
                    0x3134,
                    0x3137, 0x3138,
                    0x3139,
                    0x3141,
                    0x3142, 0x3143,
                    0x3145, 0x3146,
                    0x3147,
                    0x3148, 0x3149,
                    0x314a,
                    0x314b,
                    0x314c,
                    0x314d,
                    0x314e
            };

    // 중성
    public static final char[] vowels =
            {
                    0x314f,
                    0x3150,
                    0x3151,
                    0x3152,
                    0x3153,
                    0x3154,
                    0x3155,
                    0x3156,
                    0x3157,
                    0x3158,
                    0x3159,
                    0x315a,
                    0x315b,
                    0x315c,
                    0x315d,
                    0x315e,
                    0x315f,
                    0x3160,
                    0x3161,
                    0x3162,
                    0x3163
            };
    /**
     * Same 21 values in the same order as vowels; the static block takes the vowel decomposition
     * entries from this array.
     */
    public static final char[] vowelsCopy =
     {
        0x314f,
        0x3150,
        0x3151,
        0x3152,
        0x3153,
        0x3154,
        0x3155,
        0x3156,
        0x3157,
        0x3158,
        0x3159,
        0x315a,
        0x315b,
        0x315c,
        0x315d,
        0x315e,
        0x315f,
        0x3160,
        0x3161,
        0x3162,
        0x3163
    };
    // 종성
    public static final char[] finalConsonants =
            {0x0000, // finalConsonants[0] 는 비어있음. `문자 + finalConsonants[0] = 문자` 형식을
            // 수식에서 유지시킴
            0x3131, 0x3132, 0x3133,
            0x3134, 0x3135, 0x3136,
            0x3137, 0x3139, 0x313a, 0x313b, 0x313c, 0x313d, 0x313e, 0x313f,
            0x3140, 0x3141, 0x3142, 0x3144, 0x3145, 0x3146, 0x3147, 0x3148,
            0x314a, 0x314b, 0x314c, 0x314d, 0x314e};

   /**
    * Maps each of 11 compound finals to its two parts, in order. It is initialized at its
    * declaration, which comes before the static block in textual order, so the map exists before
    * that block fills it.
    */
   public static  Hashtable<Character, List<Character>> compoundFinalDecomposition =
            new Hashtable<Character, List<Character>>();
   /**
    * Same for the 7 compound vowels.
    */
   public static Hashtable<Character, List<Character>> compoundVowelDecomposition =
            new Hashtable<Character, List<Character>>();

    /**
     * Shared by every jamoMatchRange call: text and pattern with syllables reduced to initials.
     */
    public static  final StringBuffer textJamoBuffer;
    public static  final StringBuffer patternJamoBuffer;

    /**
     * Shared by every rawMatchRange call: plain copies of text and pattern.
     */
    public static  final StringBuffer textBuffer;
    public static  final StringBuffer patternBuffer;
    /**
     * A syllable is 0xAC00 + (initial × 21 + vowel) × 28 + final, so dividing the offset by 588
     * leaves the initial index. Example: 0xB098 − 0xAC00 = 1176, and 1176 / 588 = 2, giving
     * 0x3134. Only syllable chars give an index inside the table, so callers test isHangulSyllable
     * first.
     */
    public static char getInitial(char hangulSyllable) {
        return initialConsonants[(hangulSyllable - 0xac00) / (21 * 28)];
    }

    /**
     * True only for one of the 19 compatibility initials; a full syllable or a vowel jamo gives
     * false.
     */
    public static boolean isInitialConsonant(char jamo) {
        for (char consonant : initialConsonants) {
            if (consonant == jamo) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVowel(char jamo) {
        for (char consonant : vowels) {
            if (consonant == jamo) {
                return true;
            }
        }
        return false;
    }

    /**
     * The 11,172 precomposed syllables, 19 × 21 × 28 of them.
     */
    public static boolean isHangulSyllable(char c) {
        return (0xAC00 <= c && c <= 0xD7A3);
    }

    /**
     * Returns null when the pattern is longer than the text, else an inclusive MatchRange.
     */
    public static MatchRange jamoMatchRange(
            String stringToSearch, String patternToSearch, String oConcatDenied
    ) {
        if (stringToSearch.length() - patternToSearch.length() < 0) {
            return null;
        }

        // convert unicode jamos to initial consonants
        for(int i=0; i<stringToSearch.length(); i++ ) {
            // One char goes out for each char in, so an index in the reduced text is the same
            // index in the original string.
            if (isHangulSyllable(stringToSearch.charAt(i))) {
                char initialConsonant = getInitial(stringToSearch.charAt(i));
                textJamoBuffer.append(initialConsonant);
            }else{
                textJamoBuffer.append(stringToSearch.charAt(i));
            }
        }

        // The pattern is reduced too, so a pattern syllable matches any text syllable with the
        // same initial, whatever its vowel and final.
        for(int i=0; i<patternToSearch.length(); i++ ) {
            if (isHangulSyllable(patternToSearch.charAt(i))) {
                char initialConsonant = getInitial(patternToSearch.charAt(i));
                patternJamoBuffer.append(initialConsonant);
            }else{
                patternJamoBuffer.append(patternToSearch.charAt(i));
            }
        }
        // An exact match in the original strings wins; the initials-only search runs only when
        // there is none.
        int searchStartPos = stringToSearch.indexOf(patternToSearch);
        if(searchStartPos == -1) {
            // 검색 패턴이 검색 대상 문자열에 온전히 포함되어있지 않음
            searchStartPos = textJamoBuffer.indexOf(patternJamoBuffer.toString());
        }
        // When both searches fail, start is -1 and a 3-char pattern gives (-1, 1); an empty
        // pattern gives (0, -1).
        int searchEndPos = searchStartPos + patternToSearch.length() - 1;
        MatchRange matchRange =  new MatchRange(searchStartPos, searchEndPos);
        // init
        textJamoBuffer.delete(0, textJamoBuffer.capacity());
        // delete clamps its end index to the current length, so both buffers are emptied for the
        // next call.
        patternJamoBuffer.delete(0, textJamoBuffer.capacity());
        return  matchRange;
    }

    /**
     * A compatibility initial in the pattern matches a text syllable with that initial, or the
     * identical char; every other pattern char must match exactly. Example: 0x3131 matches 0xAC00,
     * since (0xAC00 − 0xAC00) / 588 = 0. An empty pattern returns true.
     */
    public static boolean containsJamoMatch(
            String stringToSearch, String patternToSearch) {
        // Last start index of a window; text length 5 and pattern length 2 give starts 0 through
        // 3.
        int numOfStart =
                stringToSearch.length() - patternToSearch.length();
        int pstLen = patternToSearch.length();

        if (numOfStart < 0) {
            return false;
        }

        for (int i = 0; i <= numOfStart; i++) {
            int j;
            for (j = 0; j < pstLen; j++) {
                if (isInitialConsonant(patternToSearch.charAt(j))) {
                    // A non-syllable text char, such as a bare jamo, matches only by equality.
                    if (!isHangulSyllable(stringToSearch.charAt(i + j))) {
                        if (stringToSearch.charAt(i + j) == patternToSearch.charAt(j))
                            continue;
                        else {
                            break;
                        }
                    }
                    if (getInitial(stringToSearch.charAt(i + j)) == patternToSearch.charAt(j))
                    { continue; }
                } else {
                    if (stringToSearch.charAt(i + j) == patternToSearch.charAt(j))
                    { continue; }
                }
                break;
            }

            // j reaches pstLen only when no break ended this window.
            if (j == pstLen) { return true; }
        }

        return false;
    }
    /**
     * Like jamoMatchRange but with no syllable reduction: null for a longer pattern, else an
     * inclusive MatchRange whose start is -1 when nothing matches.
     */
    public static MatchRange rawMatchRange(
            String stringToSearch, String patternToSearch
    ) {
        if (stringToSearch.length() - patternToSearch.length() < 0) {
            return null;
        }

        for(int i=0; i<stringToSearch.length(); i++ ) {
            textBuffer.append(stringToSearch.charAt(i));
        }

        for(int i=0; i<patternToSearch.length(); i++ ) {
            patternBuffer.append(patternToSearch.charAt(i));
        }
        // The buffers are exact copies, so the buffer search sees the same chars as this one.
        int searchStartPos = stringToSearch.indexOf(patternToSearch);
        if(searchStartPos == -1) {
            // 검색 패턴이 검색 대상 문자열에 온전히 포함되어있지 않음
            searchStartPos = textBuffer.indexOf(patternBuffer.toString());
        }
        int searchEndPos = searchStartPos + patternToSearch.length() - 1;
        MatchRange matchRange =  new MatchRange(searchStartPos, searchEndPos);
        // init
        textBuffer.delete(0, textBuffer.capacity());
        // delete clamps to the current length, clearing both buffers.
        patternBuffer.delete(0, textBuffer.capacity());
        return  matchRange;
    }

    static {
        // 종성 분해
        {
            // Each entry maps a compound final to two other entries of finalConsonants, e.g. index
            // 3 to indexes 1 then 19.
            List<Character> tmp = new ArrayList<>();
            tmp.add(finalConsonants[1]);
            tmp.add(finalConsonants[19]);
            compoundFinalDecomposition.put(finalConsonants[3], tmp);

            tmp = new ArrayList<>();
            tmp.add(finalConsonants[4]);
            tmp.add(finalConsonants[22]);
            compoundFinalDecomposition.put(finalConsonants[5], tmp);

            tmp = new ArrayList<>();
            tmp.add(finalConsonants[4]);
            tmp.add(finalConsonants[27]);
            compoundFinalDecomposition.put(finalConsonants[6], tmp);

            tmp = new ArrayList<>();
            tmp.add(finalConsonants[8]);
            tmp.add(finalConsonants[1]);
            compoundFinalDecomposition.put(finalConsonants[9], tmp);

            tmp = new ArrayList<>();
            tmp.add(finalConsonants[8]);
            tmp.add(finalConsonants[16]);
            compoundFinalDecomposition.put(finalConsonants[10], tmp);

            tmp = new ArrayList<>();
            tmp.add(finalConsonants[8]);
            tmp.add(finalConsonants[17]);
            compoundFinalDecomposition.put(finalConsonants[11], tmp);

            tmp = new ArrayList<>();
            tmp.add(finalConsonants[8]);
            tmp.add(finalConsonants[19]);
            compoundFinalDecomposition.put(finalConsonants[12], tmp);

            tmp = new ArrayList<>();
            tmp.add(finalConsonants[8]);
            tmp.add(finalConsonants[25]);
            compoundFinalDecomposition.put(finalConsonants[13], tmp);

            tmp = new ArrayList<>();
            tmp.add(finalConsonants[8]);
            tmp.add(finalConsonants[26]);
            compoundFinalDecomposition.put(finalConsonants[14], tmp);

            tmp = new ArrayList<>();
            tmp.add(finalConsonants[8]);
            tmp.add(finalConsonants[27]);
            compoundFinalDecomposition.put(finalConsonants[15], tmp);

            tmp = new ArrayList<>();
            tmp.add(finalConsonants[17]);
            tmp.add(finalConsonants[19]);
            compoundFinalDecomposition.put(finalConsonants[18], tmp);
        }
        // 중성 분해
        {
            List<Character> tmp = new ArrayList<>();
            tmp.add(vowelsCopy[8]); tmp.add(vowelsCopy[0]);
            compoundVowelDecomposition.put(vowelsCopy[9], tmp);

            tmp = new ArrayList<>();
            tmp.add(vowelsCopy[8]); tmp.add(vowelsCopy[1]);
            compoundVowelDecomposition.put(vowelsCopy[10], tmp);

            tmp = new ArrayList<>();
            tmp.add(vowelsCopy[8]); tmp.add(vowelsCopy[20]);
            compoundVowelDecomposition.put(vowelsCopy[11], tmp);

            tmp = new ArrayList<>();
            tmp.add(vowelsCopy[13]); tmp.add(vowelsCopy[4]);
            compoundVowelDecomposition.put(vowelsCopy[14], tmp);

            tmp = new ArrayList<>();
            tmp.add(vowelsCopy[13]); tmp.add(vowelsCopy[5]);
            compoundVowelDecomposition.put(vowelsCopy[15], tmp);

            tmp = new ArrayList<>();
            tmp.add(vowelsCopy[13]); tmp.add(vowelsCopy[20]);
            compoundVowelDecomposition.put(vowelsCopy[16], tmp);

            tmp = new ArrayList<>();
            tmp.add(vowelsCopy[18]); tmp.add(vowelsCopy[20]);
            compoundVowelDecomposition.put(vowelsCopy[19], tmp);
        }


        // Each blank-final buffer must be assigned exactly once during class initialization.
        textJamoBuffer = new StringBuffer();
        patternJamoBuffer = new StringBuffer();
        textBuffer = new StringBuffer();
        patternBuffer = new StringBuffer();
    }
}
