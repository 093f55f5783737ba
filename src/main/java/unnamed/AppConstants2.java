/*
 * Maps bracketed emoticon text such as "[:)]" to drawable resource ids, with one LinkedHashMap per
 * emoticon set, each filled once by the static initializer when the class loads. getEmoticonResId
 * searches these maps, plus EmoticonMap.emoticons, in a fixed order and returns the first match or
 * -1; getEmoticonIcon turns that id into a Drawable. The getKeys methods and getExtraKeys copy a
 * map's keys into an array, held through a SoftReference field and rebuilt when the garbage
 * collector clears it. getLoader keeps one ItemProvider the same way. All of this state is public,
 * static and unsynchronized.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.lansabex.common.CommonApplication;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AppConstants2 {

  /**
   * The float result of DeviceUtils.dpToPx is cast to int, which drops any fractional part, so
   * 52.5 becomes 52, not 53. The value is fixed once, when the class is initialized.
   */
  public static final int iconSizeSmall = (int) DeviceUtils.dpToPx(20.0F);
  /**
   * Computed the same way as iconSizeSmall but from 30dp, so it is fixed at class load and
   * truncated by the int cast.
   */
  public static final int iconSizeLarge = (int) DeviceUtils.dpToPx(30.0F);
  /**
   * Starts with a null referent, so the first getKeys01 call builds the array. Later calls reuse
   * it until the collector clears it.
   */
  public static SoftReference<String[]> keysCache01 = new SoftReference<String[]>(null);
  /**
   * Built eagerly during class initialization, so CommonApplication.getAppContext() must already
   * return a context the first time any member of this class is touched. getLoader repeats the
   * same ".emoticon" and 50 arguments when it has to rebuild the provider.
   */
  public static SoftReference<ItemProvider> loaderRef = new SoftReference<>(
      new ItemProvider(CommonApplication.getAppContext(), ".emoticon", 50));
  /**
   * Iteration order is insertion order, which getKeys08 copies into its array. The entries take
   * ids from the s_emoticon_08, 09, 10 and 11 groups of DrawableResources3, so one key array spans
   * all four groups.
   */
  public static Map<String, Integer> emoticons08 = new LinkedHashMap<>();
  /**
   * Read by isKnownEmoticon, isKnownEmoticonAlt, getEmoticonResId and getKeys22. Each of its keys
   * ends in "_s" or "_a".
   */
  public static Map<String, Integer> emoticons22 = new LinkedHashMap<>();

  /**
   * The first map getEmoticonResId checks. For a key stored in more than one map, the value here
   * wins. It holds ids from both the s_emoticon_01 and s_emoticon_20 groups.
   */
  public static Map<String, Integer> emoticons01 = new LinkedHashMap<>();
  /**
   * This map and the next four (27, 26, 25, 28) follow one pattern. Each is checked by both
   * isKnown methods and by getEmoticonResId, and each has its own cached key array.
   */
  public static Map<String, Integer> emoticons24 = new LinkedHashMap<>();
  public static Map<String, Integer> emoticons27 = new LinkedHashMap<>();
  public static Map<String, Integer> emoticons26 = new LinkedHashMap<>();
  public static Map<String, Integer> emoticons25 = new LinkedHashMap<>();
  public static Map<String, Integer> emoticons28 = new LinkedHashMap<>();
  /**
   * The cache behind getKeys08. Like the other key caches, it is replaced by a new SoftReference
   * rather than updated in place.
   */
  public static SoftReference<String[]> keysCP08 = new SoftReference<String[]>(null);
  /**
   * Caches the keys of EmoticonMap.emoticons for getExtraKeys, not the keys of any map declared in
   * this class.
   */
  public static SoftReference<String[]> keysCacheExtra = new SoftReference<String[]>(null);
  /**
   * Each of these caches starts empty and is filled lazily by its matching getKeys method. Once
   * filled, it does not reflect later puts into its map until the collector clears the array.
   */
  public static SoftReference<String[]> keysCache22 = new SoftReference<String[]>(null);
  public static SoftReference<String[]> keysCache24 = new SoftReference<String[]>(null);
  public static SoftReference<String[]> keysCache27 = new SoftReference<String[]>(null);

  public static SoftReference<String[]> keysCache26 = new SoftReference<String[]>(null);
  public static SoftReference<String[]> keysCache25 = new SoftReference<String[]>(null);
  public static SoftReference<String[]> keysCache28 = new SoftReference<String[]>(null);

  static {
    // Put order here is the order the key arrays list the entries. Because these are hash maps, a
    // key repeated within one map would keep its first position but take the later value. Lookups
    // compare the whole string, case-sensitively, so "[:o]" and a hypothetical "[:O]" would be
    // separate keys.
    emoticons01.put("[:>]", DrawableResources3.s_emoticon_01_01);
    emoticons01.put("[*_*]", DrawableResources3.s_emoticon_01_02);
    emoticons01.put("[(:]", DrawableResources3.s_emoticon_01_03);
    emoticons01.put("[-_-*]", DrawableResources3.s_emoticon_01_04);
    emoticons01.put("[B)]", DrawableResources3.s_emoticon_01_05);
    emoticons01.put("[:-\"]", DrawableResources3.s_emoticon_01_06);
    emoticons01.put("[:v]", DrawableResources3.s_emoticon_01_07);
    emoticons01.put("[:-,]", DrawableResources3.s_emoticon_01_08);
    emoticons01.put("[%OD]", DrawableResources3.s_emoticon_01_09);
    emoticons01.put("[d:]", DrawableResources3.s_emoticon_01_10);
    emoticons01.put("[^^]", DrawableResources3.s_emoticon_01_11);
    emoticons01.put("[spicy]", DrawableResources3.s_emoticon_01_12);
    emoticons01.put("[AF]", DrawableResources3.s_emoticon_01_13);
    emoticons01.put("[:IF]", DrawableResources3.s_emoticon_01_14);
    emoticons01.put("[8-0]", DrawableResources3.s_emoticon_01_15);
    emoticons01.put("[,_@]", DrawableResources3.s_emoticon_01_16);
    emoticons01.put("[:-S]", DrawableResources3.s_emoticon_01_17);
    emoticons01.put("[=:O]", DrawableResources3.s_emoticon_01_18);
    emoticons01.put("[~_~]", DrawableResources3.s_emoticon_01_19);
    emoticons01.put("[2S2]", DrawableResources3.s_emoticon_01_20);
    emoticons01.put("[b-(]", DrawableResources3.s_emoticon_01_21);
    emoticons01.put("[:-}]", DrawableResources3.s_emoticon_01_22);
    emoticons01.put("[=.=]", DrawableResources3.s_emoticon_01_23);
    emoticons01.put("[:-o]", DrawableResources3.s_emoticon_01_24);
    emoticons01.put("[:-~~~]", DrawableResources3.s_emoticon_01_25);
    emoticons01.put("['-3-]", DrawableResources3.s_emoticon_01_26);
    emoticons01.put("[3S2]", DrawableResources3.s_emoticon_01_27);
    emoticons01.put("[s$]", DrawableResources3.s_emoticon_01_28);
    emoticons01.put("[w*]", DrawableResources3.s_emoticon_01_29);
    emoticons01.put("[+-_-]", DrawableResources3.s_emoticon_01_30);
    emoticons01.put("[:(]", DrawableResources3.s_emoticon_01_31);
    emoticons01.put("[DF]", DrawableResources3.s_emoticon_01_32);
    emoticons01.put("[#]", DrawableResources3.s_emoticon_01_33);
    emoticons01.put("[:-L]", DrawableResources3.s_emoticon_01_34);
    emoticons01.put("[:UT]", DrawableResources3.s_emoticon_01_35);
    emoticons01.put("[>:-<]", DrawableResources3.s_emoticon_01_36);
    emoticons01.put("[X-[]", DrawableResources3.s_emoticon_01_37);
    emoticons01.put("[X-(]", DrawableResources3.s_emoticon_01_38);
    emoticons01.put("[spit]", DrawableResources3.s_emoticon_01_39);
    emoticons01.put("[-_-]", DrawableResources3.s_emoticon_01_40);
    emoticons01.put("[:'(]", DrawableResources3.s_emoticon_01_41);
    emoticons01.put("[FF]", DrawableResources3.s_emoticon_01_42);
    emoticons01.put("[tears]", DrawableResources3.s_emoticon_01_43);
    emoticons01.put("[T_T]", DrawableResources3.s_emoticon_01_44);
    emoticons01.put("[CS]", DrawableResources3.s_emoticon_01_45);
    emoticons01.put("[:*(]", DrawableResources3.s_emoticon_01_46);
    emoticons01.put("[:-/]", DrawableResources3.s_emoticon_01_47);
    emoticons01.put("[):]", DrawableResources3.s_emoticon_01_48);
    emoticons01.put("[-_-+]", DrawableResources3.s_emoticon_01_49);
    emoticons01.put("[x_x]", DrawableResources3.s_emoticon_01_50);
    emoticons01.put("[%')]", DrawableResources3.s_emoticon_01_51);
    emoticons01.put("[:-`|]", DrawableResources3.s_emoticon_01_52);
    emoticons01.put("[-.-!]", DrawableResources3.s_emoticon_01_53);
    emoticons01.put("[medi]", DrawableResources3.s_emoticon_01_54);
    emoticons01.put("[:-(0)]", DrawableResources3.s_emoticon_01_55);
    emoticons01.put("[O.o]", DrawableResources3.s_emoticon_01_56);
    emoticons01.put("[>:-(]", DrawableResources3.s_emoticon_01_57);
    emoticons01.put("[:0]", DrawableResources3.s_emoticon_01_58);
    emoticons01.put("[~:-(]", DrawableResources3.s_emoticon_01_59);
    emoticons01.put("[eez]", DrawableResources3.s_emoticon_01_60);
    emoticons01.put("[(-.-)zzZZ]", DrawableResources3.s_emoticon_01_61);
    emoticons01.put("[lazy]", DrawableResources3.s_emoticon_01_62);
    emoticons01.put("[fussy]", DrawableResources3.s_emoticon_01_63);
    emoticons01.put("[>-)]", DrawableResources3.s_emoticon_01_64);
    emoticons01.put("[8-X]", DrawableResources3.s_emoticon_01_65);
    emoticons01.put("[crown]", DrawableResources3.s_emoticon_01_66);
    emoticons01.put("[~:0]", DrawableResources3.s_emoticon_01_67);
    emoticons01.put("[<:-)]", DrawableResources3.s_emoticon_01_68);
    emoticons01.put("[ghost]", DrawableResources3.s_emoticon_01_69);
    emoticons01.put("[angel]", DrawableResources3.s_emoticon_01_70);
    emoticons01.put("[devil]", DrawableResources3.s_emoticon_01_71);
    emoticons01.put("[j>_<]", DrawableResources3.s_emoticon_01_72);
    emoticons01.put("[P-(]", DrawableResources3.s_emoticon_01_73);
    emoticons01.put("[birthday]", DrawableResources3.s_emoticon_01_74);
    emoticons01.put("[8-/]", DrawableResources3.s_emoticon_01_75);
    emoticons01.put("[ON]", DrawableResources3.s_emoticon_01_76);
    emoticons01.put("[:P]", DrawableResources3.s_emoticon_01_77);
    emoticons01.put("[*B)]", DrawableResources3.s_emoticon_01_78);
    emoticons01.put("[hot]", DrawableResources3.s_emoticon_01_79);
    emoticons01.put("[..x]", DrawableResources3.s_emoticon_01_80);
    emoticons01.put("[^^>]", DrawableResources3.s_emoticon_01_81);
    emoticons01.put("[~~*]", DrawableResources3.s_emoticon_01_82);
    // From here on, emoticons01 receives ids from the s_emoticon_20 group. getKeys01 therefore
    // returns 100 keys: 82 from group 01, then 18 from group 20.
    emoticons01.put("[:@]", DrawableResources3.s_emoticon_20_01);
    emoticons01.put("[8o|]", DrawableResources3.s_emoticon_20_02);
    emoticons01.put("[:s]", DrawableResources3.s_emoticon_20_03);
    emoticons01.put("[::(]", DrawableResources3.s_emoticon_20_04);
    emoticons01.put("[:|]", DrawableResources3.s_emoticon_20_05);
    emoticons01.put("[:$]", DrawableResources3.s_emoticon_20_06);
    emoticons01.put("[8-)]", DrawableResources3.s_emoticon_20_07);
    emoticons01.put("[(:>]", DrawableResources3.s_emoticon_20_08);
    emoticons01.put("[:<]", DrawableResources3.s_emoticon_20_09);
    emoticons01.put("[^o)]", DrawableResources3.s_emoticon_20_10);
    emoticons01.put("[+o(]", DrawableResources3.s_emoticon_20_11);
    emoticons01.put("[|-)]", DrawableResources3.s_emoticon_20_12);
    emoticons01.put("[:)]", DrawableResources3.s_emoticon_20_13);
    emoticons01.put("[xp]", DrawableResources3.s_emoticon_20_14);
    emoticons01.put("[sunglasses]", DrawableResources3.s_emoticon_20_15);
    emoticons01.put("[:o]", DrawableResources3.s_emoticon_20_16);
    emoticons01.put("[*-)]", DrawableResources3.s_emoticon_20_17);
    emoticons01.put("[;)]", DrawableResources3.s_emoticon_20_18);

    // The 78 entries of emoticons08 start here. They are added group by group, 28 from 08, 10 from
    // 09, 12 from 10 and 28 from 11, so getKeys08 lists them in that group order.
    emoticons08.put("[S2S2]", DrawableResources3.s_emoticon_08_01);
    emoticons08.put("[#u#]", DrawableResources3.s_emoticon_08_02);
    emoticons08.put("[X-D]", DrawableResources3.s_emoticon_08_03);
    emoticons08.put("[wink]", DrawableResources3.s_emoticon_08_04);
    emoticons08.put("[chattybest]", DrawableResources3.s_emoticon_08_05);
    emoticons08.put("[:-D]", DrawableResources3.s_emoticon_08_06);
    emoticons08.put("[proud]", DrawableResources3.s_emoticon_08_07);
    emoticons08.put("[shy]", DrawableResources3.s_emoticon_08_08);
    emoticons08.put("[hi]", DrawableResources3.s_emoticon_08_09);
    emoticons08.put("[night]", DrawableResources3.s_emoticon_08_10);
    emoticons08.put("[*u*?]", DrawableResources3.s_emoticon_08_11);
    emoticons08.put("[-3-%]", DrawableResources3.s_emoticon_08_12);
    emoticons08.put("[q:]", DrawableResources3.s_emoticon_08_13);
    emoticons08.put("[phew]", DrawableResources3.s_emoticon_08_14);
    emoticons08.put("[O~o]", DrawableResources3.s_emoticon_08_15);
    emoticons08.put("[:-C]", DrawableResources3.s_emoticon_08_16);
    emoticons08.put("[:/]", DrawableResources3.s_emoticon_08_17);
    emoticons08.put("[hush]", DrawableResources3.s_emoticon_08_18);
    emoticons08.put("[o_o]", DrawableResources3.s_emoticon_08_19);
    emoticons08.put("[xcx]", DrawableResources3.s_emoticon_08_20);
    emoticons08.put("[cold]", DrawableResources3.s_emoticon_08_21);
    emoticons08.put("[sigh]", DrawableResources3.s_emoticon_08_22);
    emoticons08.put("[T^T]", DrawableResources3.s_emoticon_08_23);
    emoticons08.put("[T~T]", DrawableResources3.s_emoticon_08_24);
    emoticons08.put("[TuT]", DrawableResources3.s_emoticon_08_25);
    emoticons08.put("[>:-l]", DrawableResources3.s_emoticon_08_26);
    emoticons08.put("[>:-0]", DrawableResources3.s_emoticon_08_27);
    emoticons08.put("[>:-8]", DrawableResources3.s_emoticon_08_28);

    // Still emoticons08. These ten keys come right after the 28 group-08 keys in the cached array,
    // so "[<3]" sits at index 28.
    emoticons08.put("[<3]", DrawableResources3.s_emoticon_09_01);
    emoticons08.put("[big smile]", DrawableResources3.s_emoticon_09_02);
    emoticons08.put("[:^)]", DrawableResources3.s_emoticon_09_03);
    emoticons08.put("[letter]", DrawableResources3.s_emoticon_09_04);
    emoticons08.put("[flower]", DrawableResources3.s_emoticon_09_05);
    emoticons08.put("[surprised]", DrawableResources3.s_emoticon_09_06);
    emoticons08.put("[beat]", DrawableResources3.s_emoticon_09_07);
    emoticons08.put("[#-)]", DrawableResources3.s_emoticon_09_08);
    emoticons08.put("[cry]", DrawableResources3.s_emoticon_09_09);
    emoticons08.put("[rage]", DrawableResources3.s_emoticon_09_10);

    // Twelve keys from the s_emoticon_10 group, at indices 38 to 49 of the getKeys08 array.
    emoticons08.put("[:3)]", DrawableResources3.s_emoticon_10_01);
    emoticons08.put("[moved]", DrawableResources3.s_emoticon_10_02);
    emoticons08.put("[smile]", DrawableResources3.s_emoticon_10_03);
    emoticons08.put("[hesitant]", DrawableResources3.s_emoticon_10_04);
    emoticons08.put("[:^o]", DrawableResources3.s_emoticon_10_05);
    emoticons08.put("[relieved]", DrawableResources3.s_emoticon_10_06);
    emoticons08.put("[tease]", DrawableResources3.s_emoticon_10_07);
    emoticons08.put("[crabby]", DrawableResources3.s_emoticon_10_08);
    emoticons08.put("[startled]", DrawableResources3.s_emoticon_10_09);
    emoticons08.put("[sick]", DrawableResources3.s_emoticon_10_10);
    emoticons08.put("[sob]", DrawableResources3.s_emoticon_10_11);
    emoticons08.put("[angry]", DrawableResources3.s_emoticon_10_12);

    // The last 28 emoticons08 keys, at indices 50 to 77. "[winking_smiley_w]" is the final array
    // element.
    emoticons08.put("[in love]", DrawableResources3.s_emoticon_11_01);
    emoticons08.put("[:^D]", DrawableResources3.s_emoticon_11_02);
    emoticons08.put("[lala]", DrawableResources3.s_emoticon_11_03);
    emoticons08.put("[coy]", DrawableResources3.s_emoticon_11_04);
    emoticons08.put("[confused]", DrawableResources3.s_emoticon_11_05);
    emoticons08.put("[awkward]", DrawableResources3.s_emoticon_11_06);
    emoticons08.put("[hungry]", DrawableResources3.s_emoticon_11_07);
    emoticons08.put("[shock]", DrawableResources3.s_emoticon_11_08);
    emoticons08.put("[weep]", DrawableResources3.s_emoticon_11_09);
    emoticons08.put("[irritation]", DrawableResources3.s_emoticon_11_10);
    emoticons08.put("[angry_w]", DrawableResources3.s_emoticon_11_11);
    emoticons08.put("[baring_teeth_w]", DrawableResources3.s_emoticon_11_12);
    emoticons08.put("[confused_w]", DrawableResources3.s_emoticon_11_13);
    emoticons08.put("[crying_w]", DrawableResources3.s_emoticon_11_14);
    emoticons08.put("[disappointed_w]", DrawableResources3.s_emoticon_11_15);
    emoticons08.put("[embarassed_w]", DrawableResources3.s_emoticon_11_16);
    emoticons08.put("[eyerolling_w]", DrawableResources3.s_emoticon_11_17);
    emoticons08.put("[open_mouthed_smiley_w]", DrawableResources3.s_emoticon_11_18);
    emoticons08.put("[sad_w]", DrawableResources3.s_emoticon_11_19);
    emoticons08.put("[secret_telling_w]", DrawableResources3.s_emoticon_11_20);
    emoticons08.put("[sick_w]", DrawableResources3.s_emoticon_11_21);
    emoticons08.put("[sleepy_w]", DrawableResources3.s_emoticon_11_22);
    emoticons08.put("[smiley_w]", DrawableResources3.s_emoticon_11_23);
    emoticons08.put("[smiley_with_tongue_out_w]", DrawableResources3.s_emoticon_11_24);
    emoticons08.put("[sunglasses_w]", DrawableResources3.s_emoticon_11_25);
    emoticons08.put("[surprised_smily_w]", DrawableResources3.s_emoticon_11_26);
    emoticons08.put("[thinking_w]", DrawableResources3.s_emoticon_11_27);
    emoticons08.put("[winking_smiley_w]", DrawableResources3.s_emoticon_11_28);

    // Keys may contain spaces, as in "[hold on_s]" and "[high five_s]", and they match only as the
    // whole bracketed string. These 38 entries make up the getKeys22 array, from "[hi_s]" to
    // "[thanks_a]".
    emoticons22.put("[hi_s]", DrawableResources3.emoticon_22_01);
    emoticons22.put("[ok_s]", DrawableResources3.emoticon_22_02);
    emoticons22.put("[hold on_s]", DrawableResources3.emoticon_22_03);
    emoticons22.put("[handshake_s]", DrawableResources3.emoticon_22_04);
    emoticons22.put("[move_s]", DrawableResources3.emoticon_22_05);
    emoticons22.put("[meeting_s]", DrawableResources3.emoticon_22_06);
    emoticons22.put("[coffee_s]", DrawableResources3.emoticon_22_07);
    emoticons22.put("[gogo_s]", DrawableResources3.emoticon_22_08);
    emoticons22.put("[eat_s]", DrawableResources3.emoticon_22_09);
    emoticons22.put("[idea_s]", DrawableResources3.emoticon_22_10);
    emoticons22.put("[high five_s]", DrawableResources3.emoticon_22_11);
    emoticons22.put("[business_s]", DrawableResources3.emoticon_22_12);
    emoticons22.put("[work_s]", DrawableResources3.emoticon_22_13);
    emoticons22.put("[worry_s]", DrawableResources3.emoticon_22_14);
    emoticons22.put("[tiredness_s]", DrawableResources3.emoticon_22_15);
    emoticons22.put("[anger_s]", DrawableResources3.emoticon_22_18);
    emoticons22.put("[sulk_s]", DrawableResources3.emoticon_22_19);
    emoticons22.put("[refusal_s]", DrawableResources3.emoticon_22_20);
    emoticons22.put("[boast_a]", DrawableResources3.emoticon_22_21);
    emoticons22.put("[busy_a]", DrawableResources3.emoticon_22_22);
    emoticons22.put("[call_me_a]", DrawableResources3.emoticon_22_23);
    emoticons22.put("[calm_down_a]", DrawableResources3.emoticon_22_24);
    emoticons22.put("[check_please_a]", DrawableResources3.emoticon_22_25);
    emoticons22.put("[cheer_up_a]", DrawableResources3.emoticon_22_26);
    emoticons22.put("[congrats_a]", DrawableResources3.emoticon_22_27);
    emoticons22.put("[fright_a]", DrawableResources3.emoticon_22_28);
    emoticons22.put("[good_job_a]", DrawableResources3.emoticon_22_29);
    emoticons22.put("[goodbye_a]", DrawableResources3.emoticon_22_30);
    emoticons22.put("[hahahah_a]", DrawableResources3.emoticon_22_31);
    emoticons22.put("[love_a]", DrawableResources3.emoticon_22_32);
    emoticons22.put("[mental_breakdown_a]", DrawableResources3.emoticon_22_33);
    emoticons22.put("[no_a]", DrawableResources3.emoticon_22_34);
    emoticons22.put("[please_a]", DrawableResources3.emoticon_22_35);
    emoticons22.put("[pleasure_a]", DrawableResources3.emoticon_22_36);
    emoticons22.put("[question_a]", DrawableResources3.emoticon_22_37);
    emoticons22.put("[sadness_a]", DrawableResources3.emoticon_22_38);
    emoticons22.put("[sorry_a]", DrawableResources3.emoticon_22_39);
    emoticons22.put("[thanks_a]", DrawableResources3.emoticon_22_40);

    // 42 entries, all prefixed "se_" inside the brackets, which getKeys24 returns in this order.
    emoticons24.put("[se_hi]", DrawableResources3.emoticon_24_01);
    emoticons24.put("[se_bye]", DrawableResources3.emoticon_24_02);
    emoticons24.put("[se_thankyou]", DrawableResources3.emoticon_24_03);
    emoticons24.put("[se_happy]", DrawableResources3.emoticon_24_04);
    emoticons24.put("[se_idea]", DrawableResources3.emoticon_24_05);
    emoticons24.put("[se_getup]", DrawableResources3.emoticon_24_06);
    emoticons24.put("[se_sorry]", DrawableResources3.emoticon_24_07);
    emoticons24.put("[se_beer]", DrawableResources3.emoticon_24_08);
    emoticons24.put("[se_fatigue]", DrawableResources3.emoticon_24_09);
    emoticons24.put("[se_money]", DrawableResources3.emoticon_24_10);
    emoticons24.put("[se_embarrass]", DrawableResources3.emoticon_24_11);
    emoticons24.put("[se_mail]", DrawableResources3.emoticon_24_12);
    emoticons24.put("[se_time]", DrawableResources3.emoticon_24_13);
    emoticons24.put("[se_hungry]", DrawableResources3.emoticon_24_14);
    emoticons24.put("[se_request]", DrawableResources3.emoticon_24_15);
    emoticons24.put("[se_friday]", DrawableResources3.emoticon_24_16);
    emoticons24.put("[se_sulk]", DrawableResources3.emoticon_24_17);
    emoticons24.put("[se_sad]", DrawableResources3.emoticon_24_18);
    emoticons24.put("[se_sick]", DrawableResources3.emoticon_24_19);
    emoticons24.put("[se_charming]", DrawableResources3.emoticon_24_20);
    emoticons24.put("[se_exercise]", DrawableResources3.emoticon_24_21);
    emoticons24.put("[se_laugh]", DrawableResources3.emoticon_24_22);
    emoticons24.put("[se_meal]", DrawableResources3.emoticon_24_23);
    emoticons24.put("[se_no]", DrawableResources3.emoticon_24_24);
    emoticons24.put("[se_sleepy]", DrawableResources3.emoticon_24_25);
    emoticons24.put("[se_stare]", DrawableResources3.emoticon_24_26);
    emoticons24.put("[se_comfort]", DrawableResources3.emoticon_24_27);
    emoticons24.put("[se_work]", DrawableResources3.emoticon_24_28);
    emoticons24.put("[se_unknown]", DrawableResources3.emoticon_24_29);
    emoticons24.put("[se_ok]", DrawableResources3.emoticon_24_30);
    emoticons24.put("[se_congratulate]", DrawableResources3.emoticon_24_31);
    emoticons24.put("[se_tea]", DrawableResources3.emoticon_24_32);
    emoticons24.put("[se_commute]", DrawableResources3.emoticon_24_33);
    emoticons24.put("[se_leave]", DrawableResources3.emoticon_24_34);
    emoticons24.put("[se_call]", DrawableResources3.emoticon_24_35);
    emoticons24.put("[se_tv]", DrawableResources3.emoticon_24_36);
    emoticons24.put("[se_conference]", DrawableResources3.emoticon_24_37);
    emoticons24.put("[se_cheerup]", DrawableResources3.emoticon_24_38);
    emoticons24.put("[se_presentation]", DrawableResources3.emoticon_24_39);
    emoticons24.put("[se_angry]", DrawableResources3.emoticon_24_40);
    emoticons24.put("[se_restroom]", DrawableResources3.emoticon_24_41);
    emoticons24.put("[se_relax]", DrawableResources3.emoticon_24_42);

    // 40 entries ending in "_se". getEmoticonResId checks this map after emoticons26, so a key in
    // both would resolve to the emoticons26 value.
    emoticons25.put("[cherish_se]", DrawableResources3.emoticon_25_01);
    emoticons25.put("[love_se]", DrawableResources3.emoticon_25_02);
    emoticons25.put("[irritancy_se]", DrawableResources3.emoticon_25_03);
    emoticons25.put("[rage_se]", DrawableResources3.emoticon_25_04);
    emoticons25.put("[angry_se]", DrawableResources3.emoticon_25_05);
    emoticons25.put("[crying_se]", DrawableResources3.emoticon_25_06);
    emoticons25.put("[sorrow_se]", DrawableResources3.emoticon_25_07);
    emoticons25.put("[sad_se]", DrawableResources3.emoticon_25_08);
    emoticons25.put("[surprisal_se]", DrawableResources3.emoticon_25_09);
    emoticons25.put("[fright_se]", DrawableResources3.emoticon_25_10);
    emoticons25.put("[affright_se]", DrawableResources3.emoticon_25_11);
    emoticons25.put("[mischief_se]", DrawableResources3.emoticon_25_12);
    emoticons25.put("[tease_se]", DrawableResources3.emoticon_25_13);
    emoticons25.put("[laugh_se]", DrawableResources3.emoticon_25_14);
    emoticons25.put("[happiness_se]", DrawableResources3.emoticon_25_15);
    emoticons25.put("[pleasure_se]", DrawableResources3.emoticon_25_16);
    emoticons25.put("[fatigue_se]", DrawableResources3.emoticon_25_17);
    emoticons25.put("[exhausted_se]", DrawableResources3.emoticon_25_18);
    emoticons25.put("[tire_se]", DrawableResources3.emoticon_25_19);
    emoticons25.put("[wink_se]", DrawableResources3.emoticon_25_20);
    emoticons25.put("[winker_se]", DrawableResources3.emoticon_25_21);
    emoticons25.put("[ostentation_se]", DrawableResources3.emoticon_25_22);
    emoticons25.put("[arrogant_se]", DrawableResources3.emoticon_25_23);
    emoticons25.put("[boast_se]", DrawableResources3.emoticon_25_24);
    emoticons25.put("[uproarious_se]", DrawableResources3.emoticon_25_25);
    emoticons25.put("[hoot_se]", DrawableResources3.emoticon_25_26);
    emoticons25.put("[shy_se]", DrawableResources3.emoticon_25_27);
    emoticons25.put("[bashfulness_se]", DrawableResources3.emoticon_25_28);
    emoticons25.put("[lonely_se]", DrawableResources3.emoticon_25_29);
    emoticons25.put("[solitary_se]", DrawableResources3.emoticon_25_30);
    emoticons25.put("[pain_se]", DrawableResources3.emoticon_25_31);
    emoticons25.put("[agony_se]", DrawableResources3.emoticon_25_32);
    emoticons25.put("[irritation_se]", DrawableResources3.emoticon_25_33);
    emoticons25.put("[annoyance_se]", DrawableResources3.emoticon_25_34);
    emoticons25.put("[sharp_se]", DrawableResources3.emoticon_25_35);
    emoticons25.put("[shame_se]", DrawableResources3.emoticon_25_36);
    emoticons25.put("[ashamed_se]", DrawableResources3.emoticon_25_37);
    emoticons25.put("[embarrass_se]", DrawableResources3.emoticon_25_38);
    emoticons25.put("[angel_se]", DrawableResources3.emoticon_25_39);
    emoticons25.put("[devil_se]", DrawableResources3.emoticon_25_40);

    // 40 entries. Most end in "_s", but "[work_se]" and "[hi_se]" are stored here rather than in
    // emoticons25, so a caller cannot pick the map from the suffix alone.
    emoticons26.put("[love_s]", DrawableResources3.emoticon_26_01);
    emoticons26.put("[bewitched_s]", DrawableResources3.emoticon_26_02);
    emoticons26.put("[crying_s]", DrawableResources3.emoticon_26_03);
    emoticons26.put("[weeping_s]", DrawableResources3.emoticon_26_04);
    emoticons26.put("[tears_s]", DrawableResources3.emoticon_26_05);
    emoticons26.put("[whip_s]", DrawableResources3.emoticon_26_06);
    emoticons26.put("[rage_s]", DrawableResources3.emoticon_26_07);
    emoticons26.put("[angry_s]", DrawableResources3.emoticon_26_08);
    emoticons26.put("[surprisal_s]", DrawableResources3.emoticon_26_09);
    emoticons26.put("[fright_s]", DrawableResources3.emoticon_26_10);
    emoticons26.put("[hungry_s]", DrawableResources3.emoticon_26_11);
    emoticons26.put("[famished_s]", DrawableResources3.emoticon_26_12);
    emoticons26.put("[roast_s]", DrawableResources3.emoticon_26_13);
    emoticons26.put("[drowse_s]", DrawableResources3.emoticon_26_14);
    emoticons26.put("[lonely_s]", DrawableResources3.emoticon_26_15);
    emoticons26.put("[forlorn_s]", DrawableResources3.emoticon_26_16);
    emoticons26.put("[work_se]", DrawableResources3.emoticon_26_17);
    emoticons26.put("[study_s]", DrawableResources3.emoticon_26_18);
    emoticons26.put("[exercise_s]", DrawableResources3.emoticon_26_19);
    emoticons26.put("[rest_s]", DrawableResources3.emoticon_26_20);
    emoticons26.put("[bath_s]", DrawableResources3.emoticon_26_21);
    emoticons26.put("[sleep_s]", DrawableResources3.emoticon_26_22);
    emoticons26.put("[birth_s]", DrawableResources3.emoticon_26_23);
    emoticons26.put("[christmas_s]", DrawableResources3.emoticon_26_24);
    emoticons26.put("[hi_se]", DrawableResources3.emoticon_26_25);
    emoticons26.put("[glad_s]", DrawableResources3.emoticon_26_26);
    emoticons26.put("[pain_s]", DrawableResources3.emoticon_26_27);
    emoticons26.put("[beauty_s]", DrawableResources3.emoticon_26_28);
    emoticons26.put("[hair_s]", DrawableResources3.emoticon_26_29);
    emoticons26.put("[good_s]", DrawableResources3.emoticon_26_30);
    emoticons26.put("[laugh_s]", DrawableResources3.emoticon_26_31);
    emoticons26.put("[happy_s]", DrawableResources3.emoticon_26_32);
    emoticons26.put("[best_s]", DrawableResources3.emoticon_26_33);
    emoticons26.put("[fret_s]", DrawableResources3.emoticon_26_34);
    emoticons26.put("[ignore_s]", DrawableResources3.emoticon_26_35);
    emoticons26.put("[shyness_s]", DrawableResources3.emoticon_26_36);
    emoticons26.put("[merong_s]", DrawableResources3.emoticon_26_37);
    emoticons26.put("[wonder_s]", DrawableResources3.emoticon_26_38);
    emoticons26.put("[solution_s]", DrawableResources3.emoticon_26_39);
        emoticons26.put("[angeldevil_s]", DrawableResources3.emoticon_26_40);

    // 56 entries, from "[beaangry]" to "[slounamused03]". getEmoticonResId checks this map before
    // emoticons26 and emoticons25, even though it is declared after them.
    emoticons27.put("[beaangry]", DrawableResources3.emoticon_27_01);
    emoticons27.put("[beablush02]", DrawableResources3.emoticon_27_02);
    emoticons27.put("[beaevent01]", DrawableResources3.emoticon_27_03);
    emoticons27.put("[beagreating01]", DrawableResources3.emoticon_27_04);
    emoticons27.put("[beahaughty01]", DrawableResources3.emoticon_27_05);
    emoticons27.put("[beajoy01]", DrawableResources3.emoticon_27_06);
    emoticons27.put("[beajoy04]", DrawableResources3.emoticon_27_07);
    emoticons27.put("[bealove03]", DrawableResources3.emoticon_27_08);
    emoticons27.put("[bealove07]", DrawableResources3.emoticon_27_09);
    emoticons27.put("[beaok03]", DrawableResources3.emoticon_27_10);
    emoticons27.put("[beapensive02]", DrawableResources3.emoticon_27_11);
    emoticons27.put("[beaunamused01]", DrawableResources3.emoticon_27_12);
    emoticons27.put("[birheart]", DrawableResources3.emoticon_27_13);
    emoticons27.put("[birgreating]", DrawableResources3.emoticon_27_14);
    emoticons27.put("[birhaughty]", DrawableResources3.emoticon_27_15);
    emoticons27.put("[bircherish]", DrawableResources3.emoticon_27_16);
    emoticons27.put("[birjoy]", DrawableResources3.emoticon_27_17);
    emoticons27.put("[birlaugh]", DrawableResources3.emoticon_27_18);
    emoticons27.put("[birexcitement]", DrawableResources3.emoticon_27_19);
    emoticons27.put("[birlove]", DrawableResources3.emoticon_27_20);
    emoticons27.put("[birok]", DrawableResources3.emoticon_27_21);
    emoticons27.put("[birsick]", DrawableResources3.emoticon_27_22);
    emoticons27.put("[birsurprisal]", DrawableResources3.emoticon_27_23);
    emoticons27.put("[birunamused]", DrawableResources3.emoticon_27_24);
    emoticons27.put("[croangry]", DrawableResources3.emoticon_27_25);
    emoticons27.put("[crocongratulation]", DrawableResources3.emoticon_27_26);
    emoticons27.put("[croevent]", DrawableResources3.emoticon_27_27);
    emoticons27.put("[crofun]", DrawableResources3.emoticon_27_28);
    emoticons27.put("[crogreating]", DrawableResources3.emoticon_27_29);
    emoticons27.put("[crohaughty]", DrawableResources3.emoticon_27_30);
    emoticons27.put("[crojoy]", DrawableResources3.emoticon_27_31);
    emoticons27.put("[cropleasure]", DrawableResources3.emoticon_27_32);
    emoticons27.put("[crobeloved]", DrawableResources3.emoticon_27_33);
    emoticons27.put("[crocherish]", DrawableResources3.emoticon_27_34);
    emoticons27.put("[crolove]", DrawableResources3.emoticon_27_35);
    emoticons27.put("[cropensive]", DrawableResources3.emoticon_27_36);
    emoticons27.put("[crosorry]", DrawableResources3.emoticon_27_37);
    emoticons27.put("[crosick]", DrawableResources3.emoticon_27_38);
    emoticons27.put("[crohurt]", DrawableResources3.emoticon_27_39);
    emoticons27.put("[crosurprisal]", DrawableResources3.emoticon_27_40);
    emoticons27.put("[crorage]", DrawableResources3.emoticon_27_41);
    emoticons27.put("[sloblush01]", DrawableResources3.emoticon_27_42);
    emoticons27.put("[slocongratulation02]", DrawableResources3.emoticon_27_43);
    emoticons27.put("[sloevent03]", DrawableResources3.emoticon_27_44);
    emoticons27.put("[slogreeting01]", DrawableResources3.emoticon_27_45);
    emoticons27.put("[slohaughty01]", DrawableResources3.emoticon_27_46);
    emoticons27.put("[sloheart01]", DrawableResources3.emoticon_27_47);
    emoticons27.put("[slokissingheart01]", DrawableResources3.emoticon_27_48);
    emoticons27.put("[slook02]", DrawableResources3.emoticon_27_49);
    emoticons27.put("[slopensive01]", DrawableResources3.emoticon_27_50);
    emoticons27.put("[slorelax01]", DrawableResources3.emoticon_27_51);
    emoticons27.put("[slorelax02]", DrawableResources3.emoticon_27_52);
    emoticons27.put("[slorelax04]", DrawableResources3.emoticon_27_53);
    emoticons27.put("[slosick01]", DrawableResources3.emoticon_27_54);
    emoticons27.put("[slosurprisal02]", DrawableResources3.emoticon_27_55);
    emoticons27.put("[slounamused03]", DrawableResources3.emoticon_27_56);


    // The last map filled. Its 30 keys pair one to one with resource ids 01 through 30, in the
    // same order.
    emoticons28.put("[seungtae_01]", DrawableResources3.emoticon_28_01);
    emoticons28.put("[seungtae_02]", DrawableResources3.emoticon_28_02);
    emoticons28.put("[seungtae_03]", DrawableResources3.emoticon_28_03);
    emoticons28.put("[seungtae_04]", DrawableResources3.emoticon_28_04);
    emoticons28.put("[seungtae_05]", DrawableResources3.emoticon_28_05);
    emoticons28.put("[seungtae_06]", DrawableResources3.emoticon_28_06);
    emoticons28.put("[seungtae_07]", DrawableResources3.emoticon_28_07);
    emoticons28.put("[seungtae_08]", DrawableResources3.emoticon_28_08);
    emoticons28.put("[seungtae_09]", DrawableResources3.emoticon_28_09);
    emoticons28.put("[seungtae_10]", DrawableResources3.emoticon_28_10);
    emoticons28.put("[seungtae_11]", DrawableResources3.emoticon_28_11);
    emoticons28.put("[seungtae_12]", DrawableResources3.emoticon_28_12);
    emoticons28.put("[seungtae_13]", DrawableResources3.emoticon_28_13);
    emoticons28.put("[seungtae_14]", DrawableResources3.emoticon_28_14);
    emoticons28.put("[seungtae_15]", DrawableResources3.emoticon_28_15);
    emoticons28.put("[seungtae_16]", DrawableResources3.emoticon_28_16);
    emoticons28.put("[seungtae_17]", DrawableResources3.emoticon_28_17);
    emoticons28.put("[seungtae_18]", DrawableResources3.emoticon_28_18);
    emoticons28.put("[seungtae_19]", DrawableResources3.emoticon_28_19);
    emoticons28.put("[seungtae_20]", DrawableResources3.emoticon_28_20);
    emoticons28.put("[seungtae_21]", DrawableResources3.emoticon_28_21);
    emoticons28.put("[seungtae_22]", DrawableResources3.emoticon_28_22);
    emoticons28.put("[seungtae_23]", DrawableResources3.emoticon_28_23);
    emoticons28.put("[seungtae_24]", DrawableResources3.emoticon_28_24);
    emoticons28.put("[seungtae_25]", DrawableResources3.emoticon_28_25);
    emoticons28.put("[seungtae_26]", DrawableResources3.emoticon_28_26);
    emoticons28.put("[seungtae_27]", DrawableResources3.emoticon_28_27);
    emoticons28.put("[seungtae_28]", DrawableResources3.emoticon_28_28);
    emoticons28.put("[seungtae_29]", DrawableResources3.emoticon_28_29);
    emoticons28.put("[seungtae_30]", DrawableResources3.emoticon_28_30);

  }


  /**
   * Checks only a case-insensitive "[ex#]" prefix and never looks in a map. "[EX#]12" returns
   * true; "[ex]" returns false because it is shorter than five characters. The length guard keeps
   * substring(0, 5) from throwing on short input. A null key throws NullPointerException.
   */
  public static boolean isExtraEmoticon(String key) {
    return key.length() >= 5 && key.substring(0, 5).equalsIgnoreCase("[ex#]");
  }

  /**
   * Checks only the six maps 22, 24, 27, 26, 25 and 28, stopping at the first hit. Keys held only
   * in emoticons01, emoticons08 or EmoticonMap.emoticons return false even though getEmoticonResId
   * resolves them. For example, "[:)]" gives false and "[se_hi]" gives true. A null key gives
   * false, because LinkedHashMap.containsKey accepts null.
   */
  public static boolean isKnownEmoticon(String key) {
    if (emoticons22.containsKey(key)) {
      return true;
    }
    if (emoticons24.containsKey(key)) {
      return true;
    }
    if (emoticons27.containsKey(key)) {
      return true;
    }
    if (emoticons26.containsKey(key)) {
      return true;
    }
    if (emoticons25.containsKey(key)) {
      return true;
    }
    if (emoticons28.containsKey(key)) {
      return true;
    }
    return false;
  }

  /**
   * Checks the same six maps in the same order as isKnownEmoticon, so it returns the same answer
   * for every key, including null.
   */
  public static boolean isKnownEmoticonAlt(String key) {
    if (emoticons22.containsKey(key)) {
      return true;
    }
    if (emoticons24.containsKey(key)) {
      return true;
    }
    if (emoticons27.containsKey(key)) {
      return true;
    }
    if (emoticons26.containsKey(key)) {
      return true;
    }
    if (emoticons25.containsKey(key)) {
      return true;
    }
    if (emoticons28.containsKey(key)) {
      return true;
    }
    return false;
  }

  /**
   * The emoticon's drawable for the emoticon tab, or null when no map holds the key.
   */
  public static Drawable getEmoticonIcon(String key) {
    // Depends on getEmoticonResId using -1 as its not-found value. The drawable is loaded with the
    // application context, not an Activity context.
    int resId = getEmoticonResId(key);
    if (resId == -1) {
      return null;
    }
    // ContextCompat.getDrawable handles the API differences in loading drawables. The id always
    // comes from one of the searched maps, never from the caller.
    return ContextCompat.getDrawable(CommonApplication.getAppContext(), resId);
  }

  /**
   * The last path segment of an emoticon set URL (its file name), or null for an empty URL.
   */
  public static String getLastPathSegment(String url) {
    // Checks null and empty before parsing, so neither reaches Uri.parse. For a URL whose path
    // ends in "/sets/pack.zip", the result is "pack.zip".
    if (url == null || url.isEmpty()) {
      return null;
    }
    return Uri.parse(url).getLastPathSegment();
  }

  /**
   * Tries nine maps in a fixed order: emoticons01, emoticons08, EmoticonMap.emoticons, then 22,
   * 24, 27, 26, 25 and 28. The first map holding the key wins. For example, "[:)]" is found at the
   * first check and returns s_emoticon_20_13. Each step runs containsKey before get, so the
   * Integer is unboxed only when the key exists. Unknown keys and null return -1.
   */
  public static int getEmoticonResId(String key) {
    if (emoticons01.containsKey(key)) {
      return emoticons01.get(key);
    }
    if (emoticons08.containsKey(key)) {
      return emoticons08.get(key);
    }
    // The only map checked here that is declared outside this class. Because it sits third, its
    // entries override the later six maps for any shared key, but not emoticons01 or emoticons08.
    if (EmoticonMap.emoticons.containsKey(key)) {
      return EmoticonMap.emoticons.get(key);
    }
    if (emoticons22.containsKey(key)) {
      return emoticons22.get(key);
    }
    if (emoticons24.containsKey(key)) {
      return emoticons24.get(key);
    }
    if (emoticons27.containsKey(key)) {
      return emoticons27.get(key);
    }
    if (emoticons26.containsKey(key)) {
      return emoticons26.get(key);
    }
    if (emoticons25.containsKey(key)) {
      return emoticons25.get(key);
    }
    if (emoticons28.containsKey(key)) {
      return emoticons28.get(key);
    }
    return -1;
  }

  public static String[] getKeys22() {
    // get() returns null both before the first build and after the collector has cleared the
    // array, so either case leads to a rebuild.
    String[] keys = keysCache22.get();
    if (keys == null) {
      Set<String> set = emoticons22.keySet();
      // The array is sized exactly to the key set, so toArray fills it in place in insertion
      // order. With the current data that gives 38 elements, "[hi_s]" first.
      keys = new String[set.size()];
      set.toArray(keys);
      // A new SoftReference replaces the field rather than being reused. Two threads racing here
      // may each build an equal array; the last assignment is the one that stays cached.
      keysCache22 = new SoftReference<>(keys);
    }
    // Returns the cached array itself, not a copy, so every caller shares one instance until it is
    // cleared.
    return keys;
  }

  public static String[] getKeys26() {
    // Same lazy pattern as getKeys22, over emoticons26. The array has 40 keys, from "[love_s]" to
    // "[angeldevil_s]".
    String[] keys = keysCache26.get();
    if (keys == null) {
      Set<String> set = emoticons26.keySet();
      keys = new String[set.size()];
      set.toArray(keys);
      keysCache26 = new SoftReference<>(keys);
    }
    return keys;
  }

  public static String[] getKeys25() {
    // Same lazy pattern over emoticons25. It yields 40 keys, from "[cherish_se]" to "[devil_se]".
    String[] keys = keysCache25.get();
    if (keys == null) {
      Set<String> set = emoticons25.keySet();
      keys = new String[set.size()];
      set.toArray(keys);
      keysCache25 = new SoftReference<>(keys);
    }
    return keys;
  }

  public static String[] getKeys08() {
    // Reads keysCP08, the cache for emoticons08. The rebuilt array holds all 78 keys from groups
    // 08 to 11, "[S2S2]" first.
    String[] keys = keysCP08.get();
    if (keys == null) {
      Set<String> set = emoticons08.keySet();
      keys = new String[set.size()];
      set.toArray(keys);
      keysCP08 = new SoftReference<>(keys);
    }
    return keys;
  }

  public static String[] getKeys01() {
    // Rebuilds from emoticons01. It yields 100 keys, "[:>]" first and "[;)]" last.
    String[] keys = keysCache01.get();
    if (keys == null) {
      Set<String> set = emoticons01.keySet();
      keys = new String[set.size()];
      set.toArray(keys);
      keysCache01 = new SoftReference<>(keys);
    }
    return keys;
  }

  /**
   * The provider is held softly in loaderRef. If the collector clears it, this creates a new one
   * with the same arguments and holds that instead, so the result is never null.
   */
  public static ItemProvider getLoader() {
    ItemProvider loader = loaderRef.get();
    // There is no locking, so concurrent callers that find the reference cleared may each create
    // their own ItemProvider. The last one assigned is the one kept.
    if (loader == null) {
      loader = new ItemProvider(CommonApplication.getAppContext(), ".emoticon", 50);
      // The local variable stays a strong reference until it is returned, so the new provider
      // cannot be collected before the caller receives it.
      loaderRef = new SoftReference<>(loader);
    }
    return loader;
  }

  public static String[] getKeys27() {
    // Rebuilds from emoticons27 and yields 56 keys in insertion order.
    String[] keys = keysCache27.get();
    if (keys == null) {
      Set<String> set = emoticons27.keySet();
      keys = new String[set.size()];
      set.toArray(keys);
      keysCache27 = new SoftReference<>(keys);
    }
    return keys;
  }

  public static String[] getKeys24() {
    // Rebuilds from emoticons24. It yields 42 keys, "[se_hi]" first and "[se_relax]" last.
    String[] keys = keysCache24.get();
    if (keys == null) {
      Set<String> set = emoticons24.keySet();
      keys = new String[set.size()];
      set.toArray(keys);
      keysCache24 = new SoftReference<>(keys);
    }
    return keys;
  }

  public static String[] getKeys28() {
    // Rebuilds from emoticons28. It yields 30 keys that follow the map's 01 to 30 insertion order.
    String[] keys = keysCache28.get();
    if (keys == null) {
      Set<String> set = emoticons28.keySet();
      keys = new String[set.size()];
      set.toArray(keys);
      keysCache28 = new SoftReference<>(keys);
    }
    return keys;
  }

  public static String[] getExtraKeys() {
    // Its size depends on EmoticonMap.emoticons when the array is built. Entries added to that map
    // afterwards are missing from the result until the soft reference is cleared and the array
    // rebuilt.
    String[] keys = keysCacheExtra.get();
    if (keys == null) {
      Set<String> set = EmoticonMap.emoticons.keySet();
      keys = new String[set.size()];
      set.toArray(keys);
      keysCacheExtra = new SoftReference<>(keys);
    }
    return keys;
  }
}
