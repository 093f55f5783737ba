/*
 * Groups the translation enums: client types, profile types, two-letter language codes, and
 * TranslateItem, which binds each code to a name string resource and two icon drawable ids.
 * Callers holding a LanguageCode use TranslateItem.getType to reach the matching item and its
 * resources. Each of the 11 LanguageCode constants has exactly one TranslateItem, so the lookup
 * falls back only for a null code.
 */
package com.lansabex.common.entry.messaging;

import unnamed.DrawableIds;
import unnamed.StringResources;

/**
 * 번역 타입
 */
public class TranslateType {
    /**
     * 번역 요청 클라이언트 타입
     */
    public enum CilentType {
        utrans, chat, hompage, square, mysingle
    }

    /**
     * 번역 프로필 타입
     */
    public enum ProfileType {
        spoken, written, universal, moses
    }

    /**
     * 번역 언어 코드
     */
    public enum LanguageCode {
        ko, en, zh, ja, ru, es, vi, de, fr, it, pt
    }

    /**
     * 번역 언어 항목 (언어 코드, 언어 이름, 원문/번역문 아이콘)
     */
    public enum TranslateItem {
        /**
         * Arguments are, in order, the language code, the name string resource, the source icon
         * and the target icon.
         */
        KOR(LanguageCode.ko, StringResources.kor, DrawableIds.ic_translate_kor_black, DrawableIds.ic_translate_kor_blue),
        ENG(LanguageCode.en, StringResources.eng, DrawableIds.ic_translate_eng_black, DrawableIds.ic_translate_eng_blue),
        CHN(LanguageCode.zh, StringResources.chn, DrawableIds.ic_translate_chn_black, DrawableIds.ic_translate_chn_blue),
        JAP(LanguageCode.ja, StringResources.jap, DrawableIds.ic_translate_jap_black, DrawableIds.ic_translate_jap_blue),
        RUS(LanguageCode.ru, StringResources.rus, DrawableIds.ic_translate_rus_black, DrawableIds.ic_translate_rus_blue),
        ESP(LanguageCode.es, StringResources.esp, DrawableIds.ic_translate_esp_black, DrawableIds.ic_translate_esp_blue),
        VNM(LanguageCode.vi, StringResources.vnm, DrawableIds.ic_translate_vnm_black, DrawableIds.ic_translate_vnm_blue),
        GER(LanguageCode.de, StringResources.ger, DrawableIds.ic_translate_ger_black, DrawableIds.ic_translate_ger_blue),
        FRE(LanguageCode.fr, StringResources.fre, DrawableIds.ic_translate_fre_black, DrawableIds.ic_translate_fre_blue),
        ITA(LanguageCode.it, StringResources.ita, DrawableIds.ic_translate_ita_black, DrawableIds.ic_translate_ita_blue),
        POR(LanguageCode.pt, StringResources.por, DrawableIds.ic_translate_por_black, DrawableIds.ic_translate_por_blue);

        public LanguageCode languageCode;
        /**
         * String resource id of the language's display name.
         */
        public int languageName;
        /**
         * Drawable id for the source-text icon; targetImage holds the translated-text icon.
         */
        public int sourceImage;
        public int targetImage;

        TranslateItem(LanguageCode languageCode, int languageName, int sourceImage, int targetImage) {
            this.languageCode = languageCode;
            this.languageName = languageName;
            this.sourceImage = sourceImage;
            this.targetImage = targetImage;
        }

        /**
         * Linear scan over values() comparing enum constants by reference; for example
         * LanguageCode.de passes KOR through VNM and returns GER.
         */
        public static TranslateItem getType(LanguageCode languageCode) {
            for (TranslateItem type : values()) {
                if (type.getLanguageCode() == languageCode) {
                    return type;
                }
            }

            // Reached only when no item matches, which with one item per code means a null
            // argument.
            return KOR;
        }

        public LanguageCode getLanguageCode() {
            return languageCode;
        }

        public int getLanguageName() {
            return languageName;
        }

        public int getSourceImage() {
            return sourceImage;
        }

        public int getTargetImage() {
            return targetImage;
        }
    }
}
