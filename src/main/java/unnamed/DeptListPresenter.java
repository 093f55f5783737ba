/*
 * Loads department data over the network and hands the results to a view held through a weak
 * reference. Each public load method wraps one private show method in a Runnable and submits it to
 * the executor from BackgroundExecutorBase; the show method fetches the data and then calls the
 * SelectionListener. Every fetch first makes sure myProfile is set, calling loadMyProfile on
 * demand, because each query takes its company code, language code and userInfo from that profile.
 * An empty department code stands for the user's own department. Three of the four show paths
 * report failure through setMode with the network error string.
 */
package unnamed;

import com.lansabex.common.entry.contact.DeptInfoEntry;
import com.lansabex.common.entry.contact.GetLowerDeptListEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.buddy.module.BuddyModuleImpl;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DeptListPresenter extends BackgroundExecutorBase {
    public final String tag = DeptListPresenter.class.getSimpleName();
    public DeptApi deptRepo;
    public ContactApi profileRepo;
    /**
     * Kept weak so the presenter does not keep a discarded view alive; it is read only through
     * getView.
     */
    public WeakReference<SelectionListener> viewRef;
    /**
     * langCode, myProfile and userInfo are filled together by loadMyProfile, so a null myProfile
     * means none of the three is ready yet.
     */
    public String langCode;
    public ContactProfile myProfile;
    public GetLowerDeptListEntry.LowerDeptListUserInfoVo userInfo;


    public DeptListPresenter(SelectionListener view) {
        this.viewRef = new WeakReference<>(view);
        profileRepo = ContactRepository.getInstance();
        deptRepo = DeptNetworkService.getInstance();
    }

    /**
     * Each task factory only captures the code in a Runnable; no request is sent until the
     * executor runs it.
     */
    public Runnable deptInfoTask(final String deptCode) {
        return () -> showDeptInfo(deptCode);
    }

    public Runnable subDeptsTask(final String deptCode) {
        return () -> showSubDepts(deptCode);
    }

    public Runnable upperDeptWithSubsTask(final String deptCode) {
        return () -> showUpperDeptWithSubs(deptCode);
    }

    public Runnable deptAndSubDeptsTask(final String deptCode) {
        return () -> showDeptAndSubDepts(deptCode);
    }

    /**
     * Sends one getLowerDeptList request for the children of deptCode. It returns an empty list
     * when the profile cannot be loaded, on a network error, on a non-success HTTP code or when
     * the body is null, so an empty result cannot tell failure apart from having no sub
     * departments.
     */
    public final ArrayList<DeptItem> getSubDeptsInfo(String deptCode) {
        ArrayList<DeptItem> deptInfoList = new ArrayList<>();
        GetLowerDeptListEntry entry = new GetLowerDeptListEntry();
        if (myProfile == null) {
            if (!loadMyProfile()) {
                return deptInfoList;
            }
        }
        GetLowerDeptListEntry.LowerDeptListQueryVo query = new GetLowerDeptListEntry.LowerDeptListQueryVo(deptCode,
                myProfile.getCompanyCode(),
                langCode);
        entry.query = query;
        entry.user = userInfo;
        WebResponse<DeptInfoEntry[]> response = deptRepo.getLowerDeptList(entry);

        if (response.isNetworkError()) {
            return deptInfoList;
        } else if (response.getHttpResultCode() != HttpResultCode.SUCCESS) {
            return deptInfoList;
        }

        // Each array entry becomes one DeptItem in response order; a null body leaves the list
        // empty.
        DeptInfoEntry deptInfoEntries[] = response.getResponseBody();
        if (deptInfoEntries != null) {
            for (DeptInfoEntry deptInfoEntry : deptInfoEntries) {
                deptInfoList.add(toDeptItem(deptInfoEntry));
            }
        }

        return deptInfoList;
    }

    /**
     * These three forwarding methods drop the result silently when getView returns null, for
     * example when the view has detached while the request was running.
     */
    public final void showDeptAndSubs(ArrayList<DeptItem> deptList, ArrayList<DeptItem> subs) {
        SelectionListener viewInstance = getView();
        if (viewInstance != null) {
            viewInstance.replaceItems(deptList, subs);
        }
    }

    public final void showUpperDeptView(DeptItem upperDeptInfo, ArrayList<DeptItem> subsInfo) {
        SelectionListener viewInstance = getView();
        if (viewInstance != null) {
            viewInstance.moveItemTo(upperDeptInfo, subsInfo);
        }
    }

    public final void showSubDeptsView(ArrayList<DeptItem> deptInfos) {
        SelectionListener viewInstance = getView();
        if (viewInstance != null) {
            viewInstance.removeItems(deptInfos);
        }
    }

    /**
     * Unlike the other show paths, this one never calls setMode: an empty list from any failure is
     * passed to removeItems as is.
     */
    private void showSubDepts(String deptCode) {
        ArrayList<DeptItem> deptInfos = getSubDeptsInfo(deptCode);
        showSubDeptsView(deptInfos);
    }

    private void showDeptInfo(String deptCode) {
        if (myProfile == null) {
            if (!loadMyProfile()) {
                SelectionListener viewInstance = getView();
                if (null != viewInstance) {
                    viewInstance.setMode(R.string.error_networkstate);
                }

                return;
            }
        }
        DeptItem deptItem = null;

        // With deptCode "" the lookup uses myProfile.getDeptCode(); any other value is used
        // unchanged.
        String bizCode = deptCode.isEmpty() ? myProfile.getDeptCode() : deptCode;
        deptItem = getDeptInfo(bizCode);

        if (deptItem != null) {
            SelectionListener viewInstance = getView();
            if (viewInstance != null) {
                viewInstance.insertItem(deptItem);
            }
        } else {
            SelectionListener viewInstance = getView();
            if (null != viewInstance) {
                viewInstance.setMode(R.string.error_networkstate);
            }

            Logger2.logWarning("upperDeptInfoItems subDeptInfoList item count : 0", tag);
        }
    }

    private void showUpperDeptWithSubs(String deptCode) {
        if (myProfile == null) {
            if (!loadMyProfile()) {
                SelectionListener viewInstance = getView();
                if (null != viewInstance) {
                    viewInstance.setMode(R.string.error_networkstate);
                }

                return;
            }
        }

        DeptItem deptItem = null;
        String bizCode = deptCode.isEmpty() ? myProfile.getDeptCode() : deptCode;
        deptItem = getUpperDeptInfo(bizCode);

        if (deptItem != null) {
            // Sub departments are fetched for the top-level department that was found, not for the
            // department the walk started from.
            ArrayList<DeptItem> subDeptInfos = getSubDeptsInfo(deptItem.getBizNumber());

            showUpperDeptView(deptItem, subDeptInfos);
        } else {
            SelectionListener viewInstance = getView();
            if (null != viewInstance) {
                viewInstance.setMode(R.string.error_networkstate);
            }

            Logger2.logWarning("upperDeptInfoItems subDeptInfoList item count : 0", tag);
        }
    }

    private void showDeptAndSubDepts(String deptCode) {

        if (myProfile == null) {
            if (!loadMyProfile()) {
                SelectionListener viewInstance = getView();
                if (null != viewInstance) {
                    viewInstance.setMode(R.string.error_networkstate);
                }

                return;
            }
        }

        String bizCode = deptCode.isEmpty() ? myProfile.getDeptCode() : deptCode;
        ArrayList<DeptItem> upperDeptInfoItems = getUpperDeptsInfoList(bizCode);
        ArrayList<DeptItem> subDeptInfoList = getSubDeptsInfo(bizCode);

        // The error mode is set only when both lists are empty. For example, if the parent chain
        // loads but there are no sub departments, the chain alone is still shown.
        if (upperDeptInfoItems.size() == 0 && subDeptInfoList.size() == 0) {
            SelectionListener viewInstance = getView();
            if (null != viewInstance) {
                viewInstance.setMode(R.string.error_networkstate);
            }

            Logger2.logWarning("upperDeptInfoItems subDeptInfoList item count : 0", tag);
        } else {
            showDeptAndSubs(upperDeptInfoItems, subDeptInfoList);
        }
    }

    // Walks up the department tree until the top-level department (orgLvl 0) is reached
    public final DeptItem getUpperDeptInfo(String deptCode) {
        if (myProfile == null) {
            if (!loadMyProfile()) {
                return null;
            }
        }

        DeptItem upperDeptInfo = null;

        String bizCode = deptCode.isEmpty() ? myProfile.getDeptCode() : deptCode;

        // Each pass sends one getLowerDept request for bizCode and then moves to that entry's
        // uprDeptCd. For example, starting at a level-2 department whose parent is level 1 and
        // whose grandparent is level 0, three requests are made and the third entry is returned.
        // It returns null if a null body or an empty parent code ends the loop first, and on any
        // network or HTTP failure.
        while (!bizCode.isEmpty()) {
            GetLowerDeptListEntry entry = new GetLowerDeptListEntry();
            GetLowerDeptListEntry.LowerDeptListQueryVo query = new GetLowerDeptListEntry.LowerDeptListQueryVo(bizCode,
                    myProfile.getCompanyCode(),
                    langCode);
            entry.query = query;
            entry.user = userInfo;

            WebResponse<DeptInfoEntry> response = deptRepo.getLowerDept(entry);

            if (response.isNetworkError()) {
                return null;
            } else if (response.getHttpResultCode() != HttpResultCode.SUCCESS) {
                return null;
            }

            DeptInfoEntry deptInfoEntry = response.getResponseBody();

            if (deptInfoEntry == null) {
                break;
            }

            if (deptInfoEntry.orgLvl == 0) {
                upperDeptInfo = toDeptItem(deptInfoEntry);
                break;
            }

            bizCode = deptInfoEntry.uprDeptCd;
        }

        return upperDeptInfo;
    }

    // Collects every department from the given one up to the top-level department (orgLvl 0)
    public final ArrayList<DeptItem> getUpperDeptsInfoList(String deptCode) {

        // The list starts with the given department itself and ends with the top-level one. In the
        // three-level example that is [level 2, level 1, level 0].
        ArrayList<DeptItem> upperDeptInfoItems = new ArrayList<>();
        if (myProfile == null) {
            if (!loadMyProfile()) {
                return upperDeptInfoItems;
            }
        }

        String bizCode = deptCode.isEmpty() ? myProfile.getDeptCode() : deptCode;

        while (!bizCode.isEmpty()) {
            GetLowerDeptListEntry entry = new GetLowerDeptListEntry();
            GetLowerDeptListEntry.LowerDeptListQueryVo query = new GetLowerDeptListEntry.LowerDeptListQueryVo(bizCode,
                    myProfile.getCompanyCode(),
                    langCode);
            entry.query = query;
            entry.user = userInfo;

            WebResponse<DeptInfoEntry> response = deptRepo.getLowerDept(entry);

            if (response.isNetworkError()) {
                // The partial chain is cleared so a failure part-way up never reaches the caller
                // as a shortened chain; a failure yields an empty list instead.
                upperDeptInfoItems.clear();
                return upperDeptInfoItems;
            } else if (response.getHttpResultCode() != HttpResultCode.SUCCESS) {
                upperDeptInfoItems.clear();
                return upperDeptInfoItems;
            }

            DeptInfoEntry deptInfoEntry = response.getResponseBody();

            // A null body ends the walk but keeps the departments collected so far, unlike a
            // network or HTTP failure.
            if (deptInfoEntry == null) {
                break;
            }

            upperDeptInfoItems.add(toDeptItem(deptInfoEntry));

            if (deptInfoEntry.orgLvl == 0) {
                break;
            }

            bizCode = deptInfoEntry.uprDeptCd;
        }

        return upperDeptInfoItems;
    }

    /**
     * Fetches the current user's profile by ID. It sets the profile fields only on success, so
     * after a failure myProfile stays null and the next caller tries again.
     */
    public final boolean loadMyProfile() {
        ContactService service = ModuleManager.getInstance().getBuddyModule();
        long myUserId = service.getMyUserId();

        WebResponse<ProfileInfoEntry> response = profileRepo.fetchProfileInfoById(service, myUserId);

        // A failure is either a non-success code or a network error; both are logged with the
        // error body before returning false.
        if (response.getHttpResultCode() != HttpResultCode.SUCCESS || response.isNetworkError()) {
            Logger2.logWarning("getProfileInfoWithoutLangCode result code : " + response.getHttpResultCode(), tag);
            Logger2.logWarning("getProfileInfoWithoutLangCode result error msg : " + response.getErrorResponseBody(), tag);
            return false;
        } else {
            myProfile = new ContactProfile(response.getResponseBody());
            // Only a device language that is Korean, in any letter case, yields "ko"; every other
            // language is sent as "en".
            langCode = "ko".equalsIgnoreCase(DeviceUtil.getLanguage()) ? "ko" : "en";
            // Built after myProfile is assigned because it reads the security grade, department,
            // company and epid from it.
            userInfo = new GetLowerDeptListEntry.LowerDeptListUserInfoVo(myProfile.getSecurityGradeCode(),
                    myProfile.getDeptCode(),
                    myProfile.getCompanyCode(),
                    myProfile.getEpid());
            return true;
        }
    }

    public DeptItem getMyDeptInfo() {
        // Reads the company and department directly from a new BuddyModuleImpl instead of using
        // myProfile. The same company name fills both the name and English name slots, and the
        // same applies to the department name.
        ContactService service = new BuddyModuleImpl();

        return new DeptItem(
                service.getMyCompany(),
                service.getMyCompany(),
                service.getMyCompanyCode(),
                service.getMyDepartment(),
                service.getMyDepartment(),
                service.getMyDepartmentCode());
    }

    /**
     * Sends a single getLowerDept request for the department itself. It returns null on a network
     * error, a non-success code or a null body.
     */
    public final DeptItem getDeptInfo(String deptCode) {
        if (myProfile == null) {
            if (!loadMyProfile()) {
                return null;
            }
        }

        String bizCode = deptCode.isEmpty() ? myProfile.getDeptCode() : deptCode;

        DeptItem deptItem = null;

        GetLowerDeptListEntry entry = new GetLowerDeptListEntry();
        GetLowerDeptListEntry.LowerDeptListQueryVo query = new GetLowerDeptListEntry.LowerDeptListQueryVo(bizCode,
                myProfile.getCompanyCode(),
                langCode);
        entry.query = query;
        entry.user = userInfo;

        WebResponse<DeptInfoEntry> response = deptRepo.getLowerDept(entry);

        if (response.isNetworkError()) {
            return null;
        } else if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            if (response.getResponseBody() != null) {
                deptItem = toDeptItem(response.getResponseBody());
            }
        }

        return deptItem;
    }

    /**
     * These are the public entry points. Each returns at once after submitting its task, and
     * results arrive later through the view callbacks.
     */
    public void loadDeptAndSubDepts(String deptCode) {
        getExecutor().execute(deptAndSubDeptsTask(deptCode));
    }

    public void loadSubDepts(String deptCode) {
        getExecutor().execute(subDeptsTask(deptCode));
    }

    public void loadUpperDeptWithSubs() {
        // Always passes an empty code, so the walk starts from the user's own department.
        getExecutor().execute(upperDeptWithSubsTask(""));
    }

    public void loadDeptInfo(String deptCode) {
        getExecutor().execute(deptInfoTask(deptCode));
    }

    public SelectionListener getView() {
        SelectionListener result = viewRef.get();
        // Returns null when the view has been collected or is not attached. Callers
        // check again before each use, so late results are dropped.
        if (result != null && result.isAttached()) {
            return result;
        }
        return null;
    }


    /**
     * Copies the 15 entry fields into the DeptItem constructor in this order: company, department
     * and upper department name, English name and code, then the department head's name, English
     * name and user ID, the org level, the lower-department flag and the preferred language.
     */
    public final DeptItem toDeptItem(DeptInfoEntry source) {
        return new DeptItem(source.compNm,
                source.enCompNm,
                source.compCd,
                source.deptNm,
                source.enDeptNm,
                source.deptCd,
                source.uprDeptNm,
                source.enUprDeptNm,
                source.uprDeptCd,
                source.dheadFnm,
                source.dheadEnFnm,
                source.dheadUserId,
                source.orgLvl,
                source.lowDeptExistYn,
                source.prefLangCd);
    }


}
