package unnamed;

/**
 * A department of the organisation tree as the contact screens show it: names in the local
 * language and in English, its code, its upper department, its head, its level in the tree (0 for
 * the top) and whether it has lower departments ("Y"/"N"). The company is the top of the tree.
 */
public class DeptItem {
    private final String compNm;
    private final String enCompNm;
    private final String compCd;
    private final String deptNm;
    private final String enDeptNm;
    private final String deptCd;
    private final String uprDeptCd;
    private final long orgLvl;
    private final String lowDeptExistYn;

    /**
     * My own department, as the buddy module knows it.
     */
    public DeptItem(String compNm, String enCompNm, String compCd, String deptNm, String enDeptNm, String deptCd) {
        this(compNm, enCompNm, compCd, deptNm, enDeptNm, deptCd, null, null, null, null, null, null, 0L, null, null);
    }

    public DeptItem(String compNm, String enCompNm, String compCd, String deptNm, String enDeptNm, String deptCd,
            String uprDeptNm, String enUprDeptNm, String uprDeptCd, String dheadFnm, String dheadEnFnm, String dheadUserId,
            long orgLvl, String lowDeptExistYn, String prefLangCd) {
        // The upper department's names, the head and the preferred language are not shown here.
        this.compNm = compNm;
        this.enCompNm = enCompNm;
        this.compCd = compCd;
        this.deptNm = deptNm;
        this.enDeptNm = enDeptNm;
        this.deptCd = deptCd;
        this.uprDeptCd = uprDeptCd;
        this.orgLvl = orgLvl;
        this.lowDeptExistYn = lowDeptExistYn;
    }

    public String getDeptName() {
        return deptNm;
    }

    public String getDeptNameEn() {
        return enDeptNm;
    }

    public String getDeptCode() {
        return deptCd;
    }

    public String getDeptId() {
        return deptCd;
    }

    /**
     * The code that lower departments are listed by (the department code).
     */
    public String getBizNumber() {
        return deptCd;
    }

    public String getUpperDeptId() {
        return uprDeptCd;
    }

    public String getParentDeptCode() {
        return uprDeptCd;
    }

    public long getDeptLevel() {
        return orgLvl;
    }

    /**
     * The depth below the top of the tree (0 for the top department), as the tree screens read it
     * to decide whether to go up.
     */
    public long getSubDeptCount() {
        return orgLvl;
    }

    public String getHasSubDept() {
        return lowDeptExistYn;
    }

    public String getSubDeptYn() {
        return lowDeptExistYn;
    }

    /**
     * Display names: the department (local and English) under the company (local and English).
     */
    public String getName() {
        return deptNm;
    }

    public String getAltName() {
        return enDeptNm;
    }

    public String getTopName() {
        return compNm;
    }

    public String getTopAltName() {
        return enCompNm;
    }

    /**
     * "TOP" for a department right under the company (no upper department), else "DEPT".
     */
    public String getType() {
        return uprDeptCd == null || uprDeptCd.isEmpty() || uprDeptCd.equals(compCd) ? "TOP" : "DEPT";
    }
}
