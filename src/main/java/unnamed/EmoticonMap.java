/*
 * Builds one static table from bracketed text tokens to Android drawable resource ids, filled by
 * the static initialiser when the class is first initialised, so the table is complete before any
 * other code reads it. Because the map is a LinkedHashMap, iterating it yields the entries in the
 * order the put calls below run, section by section. Keys are exact, case-sensitive strings that
 * include the square brackets and any inner spaces, so a lookup must pass the whole token. The
 * field is public and not final, so other code can replace or alter the table after loading.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class EmoticonMap {

  /**
   * Values are int resource ids autoboxed to Integer; get on a token that is not here returns
   * null, not a fallback image, so callers must check for it.
   */
  public static Map<String, Integer> emoticons = new LinkedHashMap<String, Integer>();

  static {
    // smile1
    emoticons.put("[7:]", R.drawable.s_emoticon_01_83);
    // A key put twice would keep its first position in iteration order but take the later resource
    // id, since LinkedHashMap does not move a re-inserted key.
    emoticons.put("[6:]", R.drawable.s_emoticon_01_84);
    emoticons.put("[4:]", R.drawable.s_emoticon_01_85);

    // Word tokens and symbol tokens share the same bracket form; nothing in a key marks which kind
    // it is, and both resolve the same way.
    emoticons.put("[scissor]", R.drawable.s_emoticon_01_86);
    emoticons.put("[rock]", R.drawable.s_emoticon_01_87);
    emoticons.put("[paper]", R.drawable.s_emoticon_01_88);
    emoticons.put("[victory]", R.drawable.s_emoticon_01_89);
    emoticons.put("[okay]", R.drawable.s_emoticon_01_90);
    emoticons.put("[best]", R.drawable.s_emoticon_01_91);
    emoticons.put("[lowest]", R.drawable.s_emoticon_01_92);


    // smile2
    emoticons.put("[@]", R.drawable.s_emoticon_02_01);
    // The brackets belong to each key, so [r=3] and r=3 are different keys, and only the bracketed
    // form is found.
    emoticons.put("[r=3]", R.drawable.s_emoticon_02_02);
    emoticons.put("[k><]", R.drawable.s_emoticon_02_03);
    emoticons.put("[p_ _;]", R.drawable.s_emoticon_02_04);
    // The backslash only escapes a double quote inside the Java literal; the stored key holds a
    // plain quote character and no backslash.
    emoticons.put("[\"o.o.]", R.drawable.s_emoticon_02_05);
    emoticons.put("[8->]", R.drawable.s_emoticon_02_06);
    emoticons.put("[:$s]", R.drawable.s_emoticon_02_07);

    // 식음료 - 3
    emoticons.put("[coffee]", R.drawable.s_emoticon_03_01);
    emoticons.put("[u@--]", R.drawable.s_emoticon_03_02);
    // Capitalised keys such as this one, [Horse], [Dragon] and [Tree] are found only with that
    // exact case; a lowercase spelling gets null.
    emoticons.put("[Glass]", R.drawable.s_emoticon_03_03);
    emoticons.put("[$:]", R.drawable.s_emoticon_03_04);
    emoticons.put("[5(ll)]", R.drawable.s_emoticon_03_05);
    emoticons.put("[}}=]", R.drawable.s_emoticon_03_06);
    emoticons.put("[i*(((=]", R.drawable.s_emoticon_03_07);
    emoticons.put("[hm]", R.drawable.s_emoticon_03_08);
    emoticons.put("[l3]", R.drawable.s_emoticon_03_09);
    emoticons.put("[o:]", R.drawable.s_emoticon_03_10);
    emoticons.put("[apple]", R.drawable.s_emoticon_03_11);
    // Keys may contain an inner space, as here and in [straw berry] and [table tennis], so the
    // token must be looked up with the space intact.
    emoticons.put("[dough nut]", R.drawable.s_emoticon_03_12);
    emoticons.put("[cookie]", R.drawable.s_emoticon_03_13);
    emoticons.put("[straw berry]", R.drawable.s_emoticon_03_14);
    emoticons.put("[biscuit]", R.drawable.s_emoticon_03_15);
    emoticons.put("[cherry]", R.drawable.s_emoticon_03_16);
    emoticons.put("[hotdog]", R.drawable.s_emoticon_03_17);
    emoticons.put("[(0)]", R.drawable.s_emoticon_03_18);

    // 동물 - 4
    emoticons.put("[<((<]", R.drawable.s_emoticon_04_01);
    emoticons.put("[=:]", R.drawable.s_emoticon_04_02);
    emoticons.put("[>:]", R.drawable.s_emoticon_04_03);
    emoticons.put("[b-m-]", R.drawable.s_emoticon_04_04);
    emoticons.put("[m-\"-]", R.drawable.s_emoticon_04_05);
    emoticons.put("[:@)]", R.drawable.s_emoticon_04_06);
    emoticons.put("[cat]", R.drawable.s_emoticon_04_07);
    emoticons.put("[tiger]", R.drawable.s_emoticon_04_08);
    // Brackets, parentheses, asterisks, carets and similar marks in these keys are regular
    // expression metacharacters, so any pattern built from the keys must quote each one, for
    // example with Pattern.quote.
    emoticons.put("[<:3)~]", R.drawable.s_emoticon_04_09);
    emoticons.put("[~~~~8}]", R.drawable.s_emoticon_04_10);
    emoticons.put("[@..@]", R.drawable.s_emoticon_04_11);
    emoticons.put("[:(|)]", R.drawable.s_emoticon_04_12);
    emoticons.put("[Horse]", R.drawable.s_emoticon_04_13);
    emoticons.put("[~:>]", R.drawable.s_emoticon_04_14);
    emoticons.put("[3:-O]", R.drawable.s_emoticon_04_15);
    emoticons.put("[Dragon]", R.drawable.s_emoticon_04_16);

    // 기호 - 5
    emoticons.put("[y8]", R.drawable.s_emoticon_05_01);
    emoticons.put("[c~]", R.drawable.s_emoticon_05_02);
    emoticons.put("[;;]", R.drawable.s_emoticon_05_03);
    emoticons.put("[n@]", R.drawable.s_emoticon_05_04);
    emoticons.put("[a*]", R.drawable.s_emoticon_05_05);
    emoticons.put("[g&S]", R.drawable.s_emoticon_05_06);
    emoticons.put("[%]", R.drawable.s_emoticon_05_07);
    emoticons.put("[f&F]", R.drawable.s_emoticon_05_08);
    emoticons.put("[9&7]", R.drawable.s_emoticon_05_09);
    // Keys like this one mix braces and dashes; the map applies no trimming or normalising, so a
    // stray space inside the brackets breaks the match.
    emoticons.put("[{@}--]", R.drawable.s_emoticon_05_10);

    // 크리스마스 - 6
    emoticons.put("[z88]", R.drawable.s_emoticon_06_01);
    emoticons.put("[Jol]", R.drawable.s_emoticon_06_02);
    emoticons.put("[Tree]", R.drawable.s_emoticon_06_03);
    emoticons.put("[popper]", R.drawable.s_emoticon_06_04);
    emoticons.put("[Present]", R.drawable.s_emoticon_06_05);
    emoticons.put("[socks]", R.drawable.s_emoticon_06_06);
    emoticons.put("[1S2]", R.drawable.s_emoticon_06_07);
    emoticons.put("[{>O]", R.drawable.s_emoticon_06_08);
    // This key holds non-ASCII characters, so the source must be compiled with the encoding it was
    // saved in, otherwise the stored key changes and the lookup misses.
    emoticons.put("[▶◀]", R.drawable.s_emoticon_06_09);

    // 세계의 명소 - 7
    emoticons.put("[ET]", R.drawable.s_emoticon_07_01);
    emoticons.put("[Big Ben]", R.drawable.s_emoticon_07_02);
    emoticons.put("[pyramid]", R.drawable.s_emoticon_07_03);
    emoticons.put("[Taj Mahal]", R.drawable.s_emoticon_07_04);
    emoticons.put("[Opera House]", R.drawable.s_emoticon_07_05);
    emoticons.put("[Namdaemun]", R.drawable.s_emoticon_07_06);
    emoticons.put("[moai]", R.drawable.s_emoticon_07_07);
    emoticons.put("[acropolis]", R.drawable.s_emoticon_07_08);

    // 교통 - 12
    emoticons.put("[bicycle]", R.drawable.s_emoticon_12_01);
    emoticons.put("[bike]", R.drawable.s_emoticon_12_02);
    emoticons.put("[bus]", R.drawable.s_emoticon_12_03);
    emoticons.put("[car]", R.drawable.s_emoticon_12_04);
    emoticons.put("[plane]", R.drawable.s_emoticon_12_05);
    emoticons.put("[train]", R.drawable.s_emoticon_12_06);
    emoticons.put("[police]", R.drawable.s_emoticon_12_07);
    emoticons.put("[ship]", R.drawable.s_emoticon_12_08);

    // 건물 - 13
    emoticons.put("[house]", R.drawable.s_emoticon_13_01);
    emoticons.put("[hospital]", R.drawable.s_emoticon_13_02);
    emoticons.put("[school]", R.drawable.s_emoticon_13_03);
    emoticons.put("[building]", R.drawable.s_emoticon_13_04);

    // 운동 - 14
    emoticons.put("[badminton]", R.drawable.s_emoticon_14_01);
    emoticons.put("[basketball]", R.drawable.s_emoticon_14_02);
    emoticons.put("[cricket]", R.drawable.s_emoticon_14_03);
    emoticons.put("[rugby]", R.drawable.s_emoticon_14_04);
    emoticons.put("[soccer]", R.drawable.s_emoticon_14_05);
    emoticons.put("[table tennis]", R.drawable.s_emoticon_14_06);
    emoticons.put("[tennis]", R.drawable.s_emoticon_14_07);
    emoticons.put("[baseball]", R.drawable.s_emoticon_14_08);
    emoticons.put("[billiards]", R.drawable.s_emoticon_14_09);

    // 의류 - 15
    emoticons.put("[bag]", R.drawable.s_emoticon_15_01);
    // Digits inside a key are literal text like any other character; [crown2] is matched only as
    // written.
    emoticons.put("[crown2]", R.drawable.s_emoticon_15_02);
    emoticons.put("[dress]", R.drawable.s_emoticon_15_03);
    emoticons.put("[hijab]", R.drawable.s_emoticon_15_04);
    emoticons.put("[jewel]", R.drawable.s_emoticon_15_05);
    emoticons.put("[lipstick]", R.drawable.s_emoticon_15_06);
    emoticons.put("[Shemagh]", R.drawable.s_emoticon_15_07);
    emoticons.put("[suit]", R.drawable.s_emoticon_15_08);
    emoticons.put("[glasses]", R.drawable.s_emoticon_15_09);
    emoticons.put("[sneakers]", R.drawable.s_emoticon_15_10);
    emoticons.put("[carrier]", R.drawable.s_emoticon_15_11);

    // 오피스 - 16
    emoticons.put("[:mic]", R.drawable.s_emoticon_16_01);
    emoticons.put("[:pc]", R.drawable.s_emoticon_16_02);
    emoticons.put("[pencil]", R.drawable.s_emoticon_16_03);
    emoticons.put("[smart]", R.drawable.s_emoticon_16_04);
    // Every value is read from R.drawable, so each referenced drawable must exist in the resources
    // or this class does not compile.
    emoticons.put("[tv]", R.drawable.s_emoticon_16_05);
    emoticons.put("[watch]", R.drawable.s_emoticon_16_06);
    emoticons.put("[wash]", R.drawable.s_emoticon_16_07);
    emoticons.put("[cleaner]", R.drawable.s_emoticon_16_08);
    emoticons.put("[bed]", R.drawable.s_emoticon_16_09);

    // 편지/상징 - 17
    emoticons.put("[message]", R.drawable.s_emoticon_17_01);
    emoticons.put("[money]", R.drawable.s_emoticon_17_02);
    emoticons.put("[trophy]", R.drawable.s_emoticon_17_03);
    emoticons.put("[flowerbunch]", R.drawable.s_emoticon_17_04);
    emoticons.put("[beach]", R.drawable.s_emoticon_17_05);
    emoticons.put("[desert]", R.drawable.s_emoticon_17_06);
    emoticons.put("[mountain]", R.drawable.s_emoticon_17_07);
    emoticons.put("[broken]", R.drawable.s_emoticon_17_08);
    emoticons.put("[book]", R.drawable.s_emoticon_17_09);

    // 이모티콘 - 18
    emoticons.put("[lip]", R.drawable.s_emoticon_18_01);
    emoticons.put("[musical note]", R.drawable.s_emoticon_18_02);
    emoticons.put("[clap]", R.drawable.s_emoticon_18_03);
    emoticons.put("[handshake]", R.drawable.s_emoticon_18_04);
    emoticons.put("[promise]", R.drawable.s_emoticon_18_05);

    // 이모티콘 - 19
    emoticons.put("[cloudy]", R.drawable.s_emoticon_19_01);
    emoticons.put("[rainbow]", R.drawable.s_emoticon_19_02);
    emoticons.put("[lightning]", R.drawable.s_emoticon_19_03);
    emoticons.put("[moon]", R.drawable.s_emoticon_19_04);
    emoticons.put("[earth]", R.drawable.s_emoticon_19_05);
    emoticons.put("[ap]", R.drawable.s_emoticon_19_06);
    emoticons.put("[au]", R.drawable.s_emoticon_19_07);
    emoticons.put("[:b]", R.drawable.s_emoticon_19_08);
    emoticons.put("[^]", R.drawable.s_emoticon_19_09);
    emoticons.put("[bah]", R.drawable.s_emoticon_19_10);
    emoticons.put("[:z]", R.drawable.s_emoticon_19_11);
    emoticons.put("[:u]", R.drawable.s_emoticon_19_12);
    emoticons.put("[busy]", R.drawable.s_emoticon_19_13);
    emoticons.put("[::p]", R.drawable.s_emoticon_19_14);
    emoticons.put("[!!]", R.drawable.s_emoticon_19_15);
    emoticons.put("[@@]", R.drawable.s_emoticon_19_16);
    emoticons.put("[::o]", R.drawable.s_emoticon_19_17);
    emoticons.put("[st]", R.drawable.s_emoticon_19_18);
    emoticons.put("[:c]", R.drawable.s_emoticon_19_19);
    emoticons.put("[co]", R.drawable.s_emoticon_19_20);
    emoticons.put("[!]", R.drawable.s_emoticon_19_21);
    emoticons.put("[dnd]", R.drawable.s_emoticon_19_22);
    emoticons.put("[&]", R.drawable.s_emoticon_19_23);
    emoticons.put("[:d]", R.drawable.s_emoticon_19_24);
    emoticons.put("[:e]", R.drawable.s_emoticon_19_25);
    emoticons.put("[~]", R.drawable.s_emoticon_19_26);
    emoticons.put("[ply]", R.drawable.s_emoticon_19_27);
    emoticons.put("[:g]", R.drawable.s_emoticon_19_28);
    emoticons.put("[:x]", R.drawable.s_emoticon_19_29);
    emoticons.put("[gl]", R.drawable.s_emoticon_19_30);
    emoticons.put("[gtr]", R.drawable.s_emoticon_19_31);
    emoticons.put("[::s]", R.drawable.s_emoticon_19_32);
    emoticons.put("[w8]", R.drawable.s_emoticon_19_33);
    emoticons.put("[:y]", R.drawable.s_emoticon_19_34);
    emoticons.put("[:n]", R.drawable.s_emoticon_19_35);
    emoticons.put("[:i]", R.drawable.s_emoticon_19_36);
    emoticons.put("[qt]", R.drawable.s_emoticon_19_37);
    emoticons.put("[mp]", R.drawable.s_emoticon_19_38);
    emoticons.put("[mo]", R.drawable.s_emoticon_19_39);
    // [8] is a distinct key from the digit 8 and from [8->]; an exact get on the whole bracketed
    // token tells them apart.
    emoticons.put("[8]", R.drawable.s_emoticon_19_40);
    emoticons.put("[ol]", R.drawable.s_emoticon_19_41);
    emoticons.put("[or]", R.drawable.s_emoticon_19_42);
    emoticons.put("[ip]", R.drawable.s_emoticon_19_43);
    emoticons.put("[<:o]", R.drawable.s_emoticon_19_44);
    emoticons.put("[pi]", R.drawable.s_emoticon_19_45);
    emoticons.put("[:r]", R.drawable.s_emoticon_19_46);
    emoticons.put("[:l]", R.drawable.s_emoticon_19_47);
    emoticons.put("[:k]", R.drawable.s_emoticon_19_48);
    emoticons.put("[:f]", R.drawable.s_emoticon_19_49);
    emoticons.put("[sn]", R.drawable.s_emoticon_19_50);
    emoticons.put("[so]", R.drawable.s_emoticon_19_51);
    emoticons.put("[*]", R.drawable.s_emoticon_19_52);
    emoticons.put("[##]", R.drawable.s_emoticon_19_53);
    emoticons.put("[:t]", R.drawable.s_emoticon_19_54);
    emoticons.put("[um]", R.drawable.s_emoticon_19_55);
    emoticons.put("[!!?]", R.drawable.s_emoticon_19_56);
    emoticons.put("[@h]", R.drawable.s_emoticon_19_57);
    // The last put runs here; the initialiser has no removal step, so every entry added above
    // stays until other code changes the public map.
    emoticons.put("[woi]", R.drawable.s_emoticon_19_58);
  }
}
