/*
 * Declares the department directory calls: members of a department, one lower department,
 * departments matched by name, and a list of lower departments. Each call takes a request entry
 * and returns a WebResponse. getLowerDept and getLowerDeptList take the same request type and
 * differ only in returning one entry versus an array.
 */
package unnamed;

import com.lansabex.common.entry.contact.DeptInfoEntry;
import com.lansabex.common.entry.contact.DeptMemberInfoListEntry;
import com.lansabex.common.entry.contact.GetDeptMemberListEntry;
import com.lansabex.common.entry.contact.GetLowerDeptListEntry;
import com.lansabex.common.entry.contact.GetSearchDeptNameEntry;
import com.lansabex.common.network.http.WebResponse;

public interface DeptApi {
    WebResponse<DeptMemberInfoListEntry> getDeptMembers(GetDeptMemberListEntry requestEntry);

    WebResponse<DeptInfoEntry> getLowerDept(GetLowerDeptListEntry requestEntry);

    WebResponse<DeptInfoEntry[]> searchDeptByName(GetSearchDeptNameEntry requestEntry);

    WebResponse<DeptInfoEntry[]> getLowerDeptList(GetLowerDeptListEntry requestEntry);
}
