/*
 * Loads department data for a contact-browsing view on a background executor and reports results
 * through a weakly held listener. Each public load method takes a Runnable from one of the task
 * factories and runs it on getExecutor(). The tasks share the cached profile, language code and
 * user info, which loadProfile fills by fetching the current user's profile; each fetch helper
 * calls it again while the profile is still null. Results reach the view only through
 * getActiveView, which returns nothing once the listener is collected or isEmpty2 returns false.
 * Failures become either an error-string status or an empty list, depending on the task.
 */
package unnamed;

import com.lansabex.common.entry.contact.DeptInfoEntry;
import com.lansabex.common.entry.contact.GetLowerDeptListEntry;
import com.lansabex.common.entry.contact.GetSearchDeptNameEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DeptInfoPresenter extends BackgroundExecutorBase {

   public final String tag = DeptInfoPresenter.class.getSimpleName();

   /**
    * Cached profile of the current user; it stays null until loadProfile succeeds, and langCode
    * and userInfo are set in the same call.
    */
   public ContactProfile profile;
   public String langCode;
   public GetLowerDeptListEntry.LowerDeptListUserInfoVo userInfo;

   /**
    * The listener is held weakly, so a pending task does not keep the view alive.
    */
   public WeakReference<ChatListListener> viewRef;
   public ContactApi profileRepository;
   public DeptApi deptRepository;

   public DeptInfoPresenter(ChatListListener view) {
      viewRef = new WeakReference<>(view);
      profileRepository = ContactRepository.getInstance();
      deptRepository = DeptNetworkService.getInstance();
   }

   public Runnable getPresentDeptAndSubDeptListInfoTask(String deptCode) {
      return new Runnable() {
         @Override
         public void run() {
            Logger2.logWarning("test call this getPresentDeptAndSubDeptListInfoTask", tag);

            // The profile is loaded on first use; if that fails, a network-error status is sent
            // and nothing is fetched.
            if (profile == null) {
               if (!loadProfile()) {
                  ChatListListener view = getActiveView();
                  if (view != null) {
                     view.onStatusChanged(R.string.error_networkstate);
                  }
                  return;
               }
            }
            String code = deptCode;
            // An empty code means the user's own department, e.g. loadRootDepts passes "" and this
            // picks profile.getDeptCode().
            if (code.isEmpty()) {
               code = profile.getDeptCode();
            }

            // The upper list starts with the department itself and then its ancestors; the lower
            // list holds its direct children.
            ArrayList<DeptItem> upperDeptInfoItems = fetchUpperDepts(code);
            ArrayList<DeptItem> subDeptInfoList = fetchLowerDepts(code);

            // Only when both lists are empty is the result reported as a network error; one empty
            // list is still delivered.
            if (upperDeptInfoItems.size() == 0 && subDeptInfoList.size() == 0) {
               ChatListListener view = getActiveView();
               if (view != null) {
                  view.onStatusChanged(R.string.error_networkstate);
               }

               Logger2.logWarning("upperDeptInfoItems subDeptInfoList item count : " + 0, tag);
               return;
            }

            ChatListListener view = getActiveView();
            if (view != null) {
               view.onListChanged(upperDeptInfoItems, subDeptInfoList);
            }
         }
      };
   }

   public Runnable getLowerDeptListInfoTask(String deptCode) {
      return new Runnable() {
         @Override
         public void run() {
            // fetchLowerDepts loads the profile itself, and a failure here arrives as an empty
            // list through onListLoaded rather than as an error status.
            ArrayList<DeptItem> subDeptInfoList = fetchLowerDepts(deptCode);
            ChatListListener view = getActiveView();
            if (view != null) {
               view.onListLoaded(subDeptInfoList);
            }
         }
      };
   }

   public Runnable getDeptListInfoBySearchTask3(String query) {
      return new Runnable() {
         @Override
         public void run() {
            if (profile == null) {
               if (!loadProfile()) {
                  ChatListListener view = getActiveView();
                  if (view != null) {
                     view.onStatusChanged(R.string.error_networkstate);
                  }
                  return;
               }
            }
            // buildSearchRequest reads the profile, so the null check above has to come first.
            GetSearchDeptNameEntry entry = buildSearchRequest(query);

            WebResponse<DeptInfoEntry[]> response = deptRepository.searchDeptByName(entry);

            // A null response or a failed request is reported as a network error. A null body
            // instead delivers an empty result list.
            if (response == null || response.isNetworkError()
                    || response.getHttpResultCode() != HttpResultCode.SUCCESS) {
               ChatListListener view = getActiveView();
               if (view != null) {
                  view.onStatusChanged(R.string.error_networkstate);
               }
            } else {
               DeptInfoEntry[] response2 = response.getResponseBody();
               if (response2 != null) {
                  Logger2.logWarning("Search result deptInfoList size : " + response2.length, tag);
               }

               // Each entry becomes a DeptItem, and the query is passed back together with the
               // items.
               ArrayList<DeptItem> deptItems = new ArrayList<>();
               if (response2 != null) {
                  for (DeptInfoEntry deptInfo : response2) {
                     deptItems.add(toDeptItem(deptInfo));
                  }
               }

               ChatListListener view = getActiveView();
               if (view != null) {
                  Logger2.logWarning("dept search result count : " + deptItems.size(), tag);
                  view.onItemsUpdated(query, deptItems);
               }
            }
         }
      };
   }

   /**
    * Walks from a department up to the top level, sending one request per level, e.g. team,
    * division, then a company at orgLvl 0 gives three items in that order. A network or HTTP
    * failure at any level discards the whole partial chain and returns an empty list. A null body
    * ends the walk but keeps the levels already gathered.
    */
   public final ArrayList<DeptItem> fetchUpperDepts(String deptCode) {
      ArrayList<DeptItem> upperDepts = new ArrayList<>();

      if (profile == null) {
         if (!loadProfile()) {
            return upperDepts;
         }
      }

      if (deptCode.isEmpty()) {
         deptCode = profile.getDeptCode();
      }

      // One request object is reused, with its query replaced on each step up.
      GetLowerDeptListEntry deptListEntry = new GetLowerDeptListEntry();
      WebResponse<DeptInfoEntry> response;
      DeptInfoEntry deptInfoDtoList;

      // walk up through the parent departments until the top level is reached
      for (; !deptCode.isEmpty(); deptCode = deptInfoDtoList.uprDeptCd) {
         deptListEntry.query = new GetLowerDeptListEntry.LowerDeptListQueryVo(
                 deptCode, profile.getCompanyCode(), langCode);
         deptListEntry.user = userInfo;

         response = deptRepository.getLowerDept(deptListEntry);
         // Clearing the list makes a failure partway up look the same to callers as no data.
         if (response.isNetworkError()) {
            upperDepts.clear();
            return upperDepts;
         }
         if (response.getHttpResultCode() != HttpResultCode.SUCCESS) {
            upperDepts.clear();
            return upperDepts;
         }

         deptInfoDtoList = response.getResponseBody();
         if (deptInfoDtoList == null) {
            break;
         }

         upperDepts.add(toDeptItem(deptInfoDtoList));
         // orgLvl 0 marks the top level and stops the walk even if the entry still names a parent
         // code.
         if (deptInfoDtoList.orgLvl == 0) {
            break;
         }
      }

      return upperDepts;
   }

   /**
    * Fetches a department's direct children in one request. deptCode is sent as given, with no
    * fallback to the user's department. A failed request returns an empty list, which callers
    * cannot tell apart from a department without children.
    */
   public final ArrayList<DeptItem> fetchLowerDepts(String deptCode) {
      ArrayList<DeptItem> lowerDepts = new ArrayList<>();
      GetLowerDeptListEntry query = new GetLowerDeptListEntry();

      if (profile == null) {
         if (!loadProfile()) {
            return lowerDepts;
         }
      }

      query.query = new GetLowerDeptListEntry.LowerDeptListQueryVo(
              deptCode, profile.getCompanyCode(), langCode);
      query.user = userInfo;

      WebResponse<DeptInfoEntry[]> response = deptRepository.getLowerDeptList(query);
      if (response.isNetworkError()) {
         return lowerDepts;
      }
      if (response.getHttpResultCode() != HttpResultCode.SUCCESS) {
         return lowerDepts;
      }

      DeptInfoEntry[] deptInfoList = response.getResponseBody();

      if (deptInfoList != null) {
         for (DeptInfoEntry deptInfo : deptInfoList) {
            lowerDepts.add(toDeptItem(deptInfo));
         }
      }

      return lowerDepts;
   }

   /**
    * Fetches the current user's profile by id. On success it fills profile, langCode and userInfo,
    * and on failure it logs the result code and error body and leaves all three unchanged.
    */
   public final boolean loadProfile() {
      ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
      long myUserId = buddyModule.getMyUserId();
      WebResponse<ProfileInfoEntry> response =
              profileRepository.fetchProfileInfoById(buddyModule, myUserId);

      if (response.getHttpResultCode() != HttpResultCode.SUCCESS || response.isNetworkError()) {
         Logger2.logWarning("getProfileInfoWithoutLangCode result code : " + response.getHttpResultCode(), tag);
         Logger2.logWarning("getProfileInfoWithoutLangCode result error msg : " + response.getErrorResponseBody(), tag);
         return false;
      }

      profile = new ContactProfile(response.getResponseBody());
      // "ko" when the device language is Korean in any letter case, otherwise "en".
      langCode = "ko".equalsIgnoreCase(DeviceUtil.getLanguage()) ? "ko" : "en";
      // Built once here and attached to every lower-department request.
      userInfo = new GetLowerDeptListEntry.LowerDeptListUserInfoVo(
              profile.getSecurityGradeCode(),
              profile.getDeptCode(),
              profile.getCompanyCode(),
              profile.getEpid());
      return true;
   }

   /**
    * Returns the listener only while it is still referenced and isEmpty2() returns true; each task
    * skips delivery when this gives null.
    */
   public ChatListListener getActiveView() {
      ChatListListener view = viewRef.get();
      if (view != null) {
         if (view.isEmpty2()) {
            return view;
         }
      }
      return null;
   }

   /**
    * Copies the entry field by field, in the order the DeptItem constructor takes them.
    */
   public final DeptItem toDeptItem(DeptInfoEntry deptInfo) {
      return new DeptItem(
              deptInfo.compNm,
              deptInfo.enCompNm,
              deptInfo.compCd,
              deptInfo.deptNm,
              deptInfo.enDeptNm,
              deptInfo.deptCd,
              deptInfo.uprDeptNm,
              deptInfo.enUprDeptNm,
              deptInfo.uprDeptCd,
              deptInfo.dheadFnm,
              deptInfo.dheadEnFnm,
              deptInfo.dheadUserId,
              deptInfo.orgLvl,
              deptInfo.lowDeptExistYn,
              deptInfo.prefLangCd);
   }

   /**
    * Both the query and the user block read the cached profile, so loadProfile must have succeeded
    * before this runs.
    */
   public final GetSearchDeptNameEntry buildSearchRequest(String query) {
      GetSearchDeptNameEntry entry = new GetSearchDeptNameEntry();
      entry.query = new GetSearchDeptNameEntry.DepNameQueryVo(
              query, profile.getCompanyCode(), langCode, true);
      entry.user = new GetSearchDeptNameEntry.SearchDepNameUserInfoVo(
              profile.getSecurityGradeCode(),
              profile.getDeptCode(),
              profile.getCompanyCode(),
              profile.getEpid(),
              "square_mobile");
      return entry;
   }

   /**
    * Each load method only queues its task and returns at once; results arrive later from the task
    * running on getExecutor().
    */
   public void loadPresentDepts(String deptCode) {
      Runnable task = getPresentDeptAndSubDeptListInfoTask(deptCode);
      getExecutor().execute(task);
   }

   public void loadRootDepts() {
      // An empty code makes the task start from the user's own department.
      Runnable task = getPresentDeptAndSubDeptListInfoTask("");
      getExecutor().execute(task);
   }

   public void loadLowerDepts(String deptCode) {
      Runnable task = getLowerDeptListInfoTask(deptCode);
      getExecutor().execute(task);
   }

   public void searchDept(String query) {
      Runnable task = getDeptListInfoBySearchTask3(query);
      getExecutor().execute(task);
   }

   /**
    * Built at once from the contact module's values for the user, with no request; the company and
    * department names fill both the local and English name slots.
    */
   public DeptItem getMyDeptItem() {
      ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();

      return new DeptItem(
              buddyModule.getMyCompany(),
              buddyModule.getMyCompany(),
              buddyModule.getMyCompanyCode(),
              buddyModule.getMyDepartment(),
              buddyModule.getMyDepartment(),
              buddyModule.getMyDepartmentCode());
   }

}
