package unnamed;

import com.lansabex.common.entry.lifecycle.GetDisclaimerCountryTermsContentEntry;

/**
 * One term of the disclaimer list: the server's terms entry plus the user's check mark.
 * id is the term code, name its name, title/content what the detail screen shows, sortOrder the
 * server's numeric order (as text) and requiredFlag "Y" for a term that must be accepted.
 */
public class TermsItem {
    private GetDisclaimerCountryTermsContentEntry entry = new GetDisclaimerCountryTermsContentEntry();
    private boolean checked;

    public void setEntry(GetDisclaimerCountryTermsContentEntry entry) {
        this.entry = entry != null ? entry : new GetDisclaimerCountryTermsContentEntry();
    }

    public GetDisclaimerCountryTermsContentEntry getEntry() {
        return entry;
    }

    public String getId() {
        return entry.trmsCd;
    }

    public String getName() {
        return entry.trmsNm;
    }

    public String getTitle() {
        return entry.trmsTtl;
    }

    public String getContent() {
        return entry.trmsCn;
    }

    public String getSortOrder() {
        return entry.alignNo;
    }

    /** "Y" when the term must be accepted; never null. */
    public String getRequiredFlag() {
        return entry.ncsrYn != null ? entry.ncsrYn : "N";
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
