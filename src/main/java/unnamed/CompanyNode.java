/*
 * Holds one company from a VChatVcTreeResponseEntry company entry, with its code and Korean and
 * English names copied at construction and a mutable list of VcDepartment children.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.VChatVcTreeResponseEntry;

import java.util.ArrayList;
import java.util.List;

public class CompanyNode {

    public final String companyCode;
    public final String korName;
    public final String engName;
    public final List<VcDepartment> children = new ArrayList<>();

    public CompanyNode(VChatVcTreeResponseEntry.VChatCompanyListEntry entry) {
        this.companyCode = entry.companyCode;
        this.korName = entry.korCompanyName;
        this.engName = entry.engCompanyName;
    }

    public String getCompanyCode() {
        return companyCode;
    }
    public String getEnglishName() {
        return engName;
    }
    public String getKoreanName() {
        return korName;
    }
    public List<VcDepartment> getChildren() {
        return children;
    }

    public void setChildren(List<VcDepartment> children) {
        // Replaces the contents in place, so the list returned by getChildren() sees the change; a
        // null argument throws.
        this.children.clear();
        this.children.addAll(children);
    }
}
