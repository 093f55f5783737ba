package unnamed;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.main.call.VcDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * A department of the video-conference device tree (invite VC screen): its company, the code of
 * its parent department (none at the company's first level), its code and names, and, once
 * loaded from the server, either its sub-departments or its devices.
 */
public class VcDepartment {

    private final CompanyNode company;

    private final String parentDeptCode;

    private final String deptCode;

    private final String koreanName;

    private final String englishName;

    private final List<VcDepartment> subDepartments = new ArrayList<>();

    private final List<VcDevice> devices = new ArrayList<>();

    public VcDepartment(CompanyNode company, String parentDeptCode, String deptCode, String koreanName, String englishName) {
        this.company = company;
        this.parentDeptCode = parentDeptCode;
        this.deptCode = deptCode;
        this.koreanName = koreanName;
        this.englishName = englishName;
    }

    /**
     * Searches the departments and, below them, their sub-departments.
     *
     * @return the department with the code, or null
     */
    public static VcDepartment findByCode(List<VcDepartment> departments, String deptCode) {
        if (departments == null || deptCode == null) {
            return null;
        }
        for (VcDepartment department : departments) {
            if (TextUtils.equals(department.deptCode, deptCode)) {
                return department;
            }
            VcDepartment found = findByCode(department.subDepartments, deptCode);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public CompanyNode getCompany() {
        return company;
    }

    /**
     * @return the parent department, or null for a department of the company's first level
     */
    public VcDepartment getParent() {
        if (parentDeptCode == null || company == null) {
            return null;
        }
        return findByCode(company.getChildren(), parentDeptCode);
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getKoreanName() {
        return koreanName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public List<VcDepartment> getSubDepartments() {
        return subDepartments;
    }

    public void setSubDepartments(List<VcDepartment> subDepartments) {
        this.subDepartments.clear();
        this.subDepartments.addAll(subDepartments);
    }

    public List<VcDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<VcDevice> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
    }

    /**
     * @return true while neither sub-departments nor devices have been loaded
     */
    public boolean isNotLoaded() {
        return subDepartments.isEmpty() && devices.isEmpty();
    }
}
