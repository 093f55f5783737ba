package unnamed;

/**
 * A person in the poll participant, search and forward lists: the contact item (ContactItem2) with
 * the user type and category of the profile it was made from, and its selection in a picker.
 * Designation is the position, the primary profile text the department, the secondary the company.
 */
public class ContactItem extends ContactItem2 {
    public static final long serialVersionUID = 1L;

    private String userTypeCode;
    private int userCategory;
    private boolean selected;

    public ContactItem() {
    }

    public ContactItem(String userId, String epid, String profileImageUrl, String localName, String globalName,
                       String position, String department, String companyName, String userTypeCode, int presence) {
        this.userId = userId;
        this.epid = epid;
        this.imageUrl = profileImageUrl;
        this.localName = localName;
        this.globalName = globalName;
        this.position = position;
        this.division = department;
        this.company = companyName;
        this.userTypeCode = userTypeCode;
        this.presenceCode = presence;
    }

    public String getDesignation() {
        return position;
    }

    public String getPrimaryProfileText() {
        return division;
    }

    public String getSecondaryProfileText() {
        return company;
    }

    public void setDepartmentName(String departmentName) {
        this.division = departmentName;
    }

    public void setDivisionName(String divisionName) {
        this.division = divisionName;
    }

    public void setPositionName(String positionName) {
        this.position = positionName;
    }

    public void setEmailAddress(String emailAddress) {
        this.email = emailAddress;
    }

    public void setUserTypeCode(String userTypeCode) {
        this.userTypeCode = userTypeCode;
    }

    public void setUserCategory(int userCategory) {
        this.userCategory = userCategory;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOfficeName(String officeName) {
        this.company = officeName;
    }

    public void setHeaderInfo(String headerInfo) {
        this.statusMessage = headerInfo;
    }

    public void setMemberType(String memberType) {
        this.usrR2 = memberType;
    }
}
