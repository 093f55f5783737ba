package unnamed;

import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryInfoEntry;

/**
 * One country of the service-agreement country list: ISO code, Korean and English name and the
 * dial (zone) code, as the disclaimer country-info request returns them, and whether it is the
 * selected row of the country sheet.
 */
public class CountryInfo {
    private final String code;
    private final String koreanName;
    private final String englishName;
    private final String dialCode;
    private boolean selected;

    public CountryInfo(String code, String koreanName, String englishName, String dialCode) {
        this.code = code;
        this.koreanName = koreanName;
        this.englishName = englishName;
        this.dialCode = dialCode;
    }

    public CountryInfo(GetDisclaimerCountryInfoEntry entry) {
        this(entry.getCntryCd(), entry.getCntryNm(), entry.getEnCntryNm(), entry.getZoneCd());
    }

    public String getCode() {
        return code;
    }

    public String getKoreanName() {
        return koreanName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
