/*
 * Converts between LanguageCode values, the fixed indexes 0 to 10 (ko, en, ja, zh, es, ru, vi, de,
 * fr, it, pt), two-letter code strings, and resource ids for labels, flags and language names. It
 * also detects six numeric error codes in translation error text. The index is the shared key:
 * getTranslatableIds yields indexes that getTransLabelRes and getLanguageCodeString turn into
 * labels and codes. Unknown indexes fall back to Korean, while unknown strings give null or an
 * exception.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.TranslateType.LanguageCode;

import java.util.ArrayList;
import java.util.Objects;

public class TranslateUtils {
	
	/**
	 * 언어 코드별 번역 대상 인덱스 목록
	 *
	 * KOR(0), ENG(1), JPN(2), CHN(3), ESP(4), RUS(5)
	 *
	 * VIET(6), DEU(7), FRE(8), ITA(9), PORT(10)
	 * */
	public static ArrayList<Integer> getTranslatableIds(LanguageCode eLanguageCode) {
		// A code with no case here yields an empty list. For example, fr gives [2, 6, 8], which
		// getTransLabelRes turns into the Japanese, Vietnamese and French labels.
		ArrayList<Integer> transIds = new ArrayList<Integer>();
		switch (eLanguageCode) {
			case ko:
				transIds.add(0);
				break;
			case en:
				transIds.add(1);
				transIds.add(2);
				break;
			case ja:
			// ja and vi share one list, every index from 2 through 10.
			case vi:
				transIds.add(2);
				transIds.add(3);
				transIds.add(4);
				transIds.add(5);
				transIds.add(6);
				transIds.add(7);
				transIds.add(8);
				transIds.add(9);
				transIds.add(10);
				break;
			case zh:
				transIds.add(2);
				transIds.add(3);
				transIds.add(6);
				break;
			case es:
				transIds.add(2);
				transIds.add(4);
				transIds.add(6);
				break;
			case ru:
				transIds.add(2);
				transIds.add(5);
				transIds.add(6);
				break;
			case de:
				transIds.add(2);
				transIds.add(6);
				transIds.add(7);
				break;
			case fr:
				transIds.add(2);
				transIds.add(6);
				transIds.add(8);
				break;
			case it:
				transIds.add(2);
				transIds.add(6);
				transIds.add(9);
				break;
			case pt:
				transIds.add(2);
				transIds.add(6);
				transIds.add(10);
				break;
		}
		return transIds;
	}
	
	/**
	 * 번역 인덱스에 따른 번역 대상 라벨
	 * @return int 번역 대상 라벨 ID
	 * */
	public static int getTransLabelRes(int position) {
		// Any index outside 0 to 10 gets the Korean label.
		switch (position) {
			case 0:
				return StringResourceIds.trans_korean;
			case 1:
				return StringResourceIds.trans_english;
			case 2:
				return StringResourceIds.trans_japanese;
			case 3:
				return StringResourceIds.trans_chinese;
			case 4:
				return StringResourceIds.trans_spanish;
			case 5:
				return StringResourceIds.trans_russian;
			case 6:
				return StringResourceIds.trans_vietnam;
			case 7:
				return StringResourceIds.trans_german;
			case 8:
				return StringResourceIds.trans_france;
			case 9:
				return StringResourceIds.trans_italy;
			case 10:
				return StringResourceIds.trans_portugal;
			default:
				return StringResourceIds.trans_korean;
		}
	}
	
	/**
	 * 인덱스를 통해서 언어 코드를 얻어옴
	 * */
	public static String getLanguageCodeString(int nTransIndex) {
		// Same index order as getTransLabelRes; an out-of-range index yields Korean.
		switch (nTransIndex) {
			case 0:
				return LanguageCode.ko.toString();
			case 1:
				return LanguageCode.en.toString();
			case 2:
				return LanguageCode.ja.toString();
			case 3:
				return LanguageCode.zh.toString();
			case 4:
				return LanguageCode.es.toString();
			case 5:
				return LanguageCode.ru.toString();
			case 6:
				return LanguageCode.vi.toString();
			case 7:
				return LanguageCode.de.toString();
			case 8:
				return LanguageCode.fr.toString();
			case 9:
				return LanguageCode.it.toString();
			case 10:
				return LanguageCode.pt.toString();
			default:
				return LanguageCode.ko.toString();
		}
	}

	/**
	 * 문자열을 통해서 언어 코드루 얻어오기
	 * @return LanguageCode
	 * */
	public static LanguageCode parseLanguageCode(String str) {
		// The match is exact and case-sensitive: "KO", an empty string or null all return null.
		if (!TextUtils.isEmpty(str)) {
			switch (str) {
				case "ko":
					return LanguageCode.ko;
				case "en":
					return LanguageCode.en;
				case "ja":
					return LanguageCode.ja;
				case "zh":
					return LanguageCode.zh;
				case "es":
					return LanguageCode.es;
				case "ru":
					return LanguageCode.ru;
				case "vi":
					return LanguageCode.vi;
				case "de":
					return LanguageCode.de;
				case "fr":
					return LanguageCode.fr;
				case "it":
					return LanguageCode.it;
				case "pt":
					return LanguageCode.pt;
				default:
					return null;
			}
		}
		return null;
	}

	public static int getFlagIconRes(boolean b, String strLanguageCode) {
		LanguageCode lc = parseLanguageCode(strLanguageCode);
		// An empty or unrecognised string throws NullPointerException here instead of returning
		// -1.
		Objects.requireNonNull(lc);
        switch (lc) {
            // Passing true picks the black icon and false the blue one, for every language.
            case ko: return b ? DrawableResources.ic_translate_kor_black : DrawableResources.ic_translate_kor_blue;
            case en: return b ? DrawableResources.ic_translate_eng_black : DrawableResources.ic_translate_eng_blue;
            case ja: return b ? DrawableResources.ic_translate_jap_black : DrawableResources.ic_translate_jap_blue;
            case zh: return b ? DrawableResources.ic_translate_chn_black : DrawableResources.ic_translate_chn_blue;
            case es: return b ? DrawableResources.ic_translate_esp_black : DrawableResources.ic_translate_esp_blue;
            case ru: return b ? DrawableResources.ic_translate_rus_black : DrawableResources.ic_translate_rus_blue;
            case vi: return b ? DrawableResources.ic_translate_vnm_black : DrawableResources.ic_translate_vnm_blue;
            case de: return b ? DrawableResources.ic_translate_ger_black : DrawableResources.ic_translate_ger_blue;
            case fr: return b ? DrawableResources.ic_translate_fre_black : DrawableResources.ic_translate_fre_blue;
            case it: return b ? DrawableResources.ic_translate_ita_black : DrawableResources.ic_translate_ita_blue;
            case pt: return b ? DrawableResources.ic_translate_por_black : DrawableResources.ic_translate_por_blue;
        }
        return -1;
	}

	/**
	 * 전달 받은 language code를 해당 현재 사용자 언어로 출력
	 * @return int
	 * */
	public static int getLanguageNameRes(String strLanguageCode) {
		LanguageCode languageCode = parseLanguageCode(strLanguageCode);
		// As in getFlagIconRes, an unparsable string throws here rather than reaching the -1
		// default.
		Objects.requireNonNull(languageCode);
		switch (languageCode) {
			case ko: return StringResourceIds.kor;
			case en: return StringResourceIds.eng;
			case ja: return StringResourceIds.jap;
			case zh: return StringResourceIds.chn;
			case es: return StringResourceIds.esp;
			case ru: return StringResourceIds.rus;
			case vi: return StringResourceIds.vnm;
			case de: return StringResourceIds.ger;
			case fr: return StringResourceIds.fre;
			case it: return StringResourceIds.ita;
			case pt: return StringResourceIds.por;
			default:
				return -1;
		}
	}

	/**
	 * Inverse of languageCodeFromIndex for 0 to 10; for example, de gives 7 and 7 gives de. A code
	 * not listed returns 0.
	 */
	public static int getLanguageIndex(LanguageCode code) {
		switch (code) {
			case ko: return 0;
			case en: return 1;
			case ja: return 2;
			case zh: return 3;
			case es: return 4;
			case ru: return 5;
			case vi: return 6;
			case de: return 7;
			case fr: return 8;
			case it: return 9;
			case pt: return 10;
		}
		return 0;
	}

	/**
	 * Indexes outside 0 to 10 fall back to ko.
	 */
	public static LanguageCode languageCodeFromIndex(int eLanguageCode) {
		switch (eLanguageCode) {
			case 0: return LanguageCode.ko;
			case 1: return LanguageCode.en;
			case 2: return LanguageCode.ja;
			case 3: return LanguageCode.zh;
			case 4: return LanguageCode.es;
			case 5: return LanguageCode.ru;
			case 6: return LanguageCode.vi;
			case 7: return LanguageCode.de;
			case 8: return LanguageCode.fr;
			case 9: return LanguageCode.it;
			case 10: return LanguageCode.pt;
			default: return LanguageCode.ko;
		}
	}
	
	/**
	 * 메시지에 포함된 첫 번째 오류 코드를 추출
	 * @return String 오류 코드, 없으면 빈 문자열
	 * */
	public static String extractErrorCode(String strError) {
		// The codes are tested in a fixed order, not by position in the text. "5001 then 3003"
		// returns "3003", because 3003 is checked first. strError must be non-null.
		if (strError.contains("3001")) {
			return "3001";
		}
		if (strError.contains("3002")) {
			return "3002";
		}
		if (strError.contains("3003")) {
			return "3003";
		}
		if (strError.contains("3004")) {
			return "3004";
		}
		if (strError.contains("3005")) {
			return "3005";
		}
		if (strError.contains("5001")) {
			return "5001";
		}
		return "";
	}

	/**
	 * 자동번역 오류 코드 확인
	 */
	public static boolean logTranslateError(String strError) {
		// Tests the same six codes as extractErrorCode. A match is written to Logger2 and then to
		// a file log. A failing file write is caught and logged, and the method still returns
		// true.
		if (strError.contains("3001") || strError.contains("3002") ||
			strError.contains("3003") || strError.contains("3004") ||
			strError.contains("3005") || strError.contains("5001")) {

			Logger2.logError("TRANS ERROR : chatTransMessage.error :: " + strError, "TranslateUtils");
			try {
				// A new FileLogger is created for each matching error.
				FileLogger logger = new FileLogger(CommonApplication.getAppContext(),
					FileLogger.LogType.DEFAULT_LOG);
				logger.writeInfo("[TRANS ERROR]", "TRANS ERROR : chatTransMessage.error :: " + strError);
			} catch (Exception e) {
				Logger2.logError("TRANS ERROR File Log Exception : " + e.getMessage(), "TranslateUtils");
			}
			return true;
		}
		return false;
	}
}
