/*
 * Runs department lookups through the buddy module's ContactService and turns each asynchronous
 * result into a WebResponse. All four methods follow the same steps: start the request, block on
 * its Future, then store either the HTTP response or the failure message. One instance is shared
 * through a holder class.
 */
package unnamed;

import com.lansabex.common.entry.contact.DeptInfoEntry;
import com.lansabex.common.entry.contact.DeptMemberInfoListEntry;
import com.lansabex.common.entry.contact.GetDeptMemberListEntry;
import com.lansabex.common.entry.contact.GetLowerDeptListEntry;
import com.lansabex.common.entry.contact.GetSearchDeptNameEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.concurrent.Future;

public class DeptNetworkService implements DeptApi {
   /**
    * Fetched from ModuleManager once, when the single instance is built.
    */
   public final ContactService networkApi = ModuleManager.getInstance().getBuddyModule();

   /**
    * The holder class is initialised only on the first call, and JVM class initialisation makes
    * sure exactly one instance is created.
    */
   public static DeptApi getInstance() {
      return DeptNetworkService.InstanceHolder.INSTANCE;
   }

   @Override
   public WebResponse<DeptMemberInfoListEntry> getDeptMembers(GetDeptMemberListEntry entry) {
      WebResponse<DeptMemberInfoListEntry> response = new WebResponse();
      // future.get() below blocks the calling thread until this request completes.
      Future<BlueHttpTextResponseEntry> future = this.networkApi.getDeptMemberList(entry, -1, null);

      try {
         response.setBlueHttpTextResponseEntry(future.get());
      } catch (Exception e) {
         // Any failure while waiting, such as an interruption or an execution error, is recorded
         // as a network error instead of being thrown. The message may be null.
         response.setNetworkError(e.getMessage());
      }

      return response;
   }

   @Override
   public WebResponse<DeptInfoEntry> getLowerDept(GetLowerDeptListEntry entry) {
      WebResponse<DeptInfoEntry> response = new WebResponse();
      Future<BlueHttpTextResponseEntry> future = this.networkApi.getDeptInfo(entry, -1, null);

      try {
         response.setBlueHttpTextResponseEntry(future.get());
      } catch (Exception e) {
         response.setNetworkError(e.getMessage());
      }

      return response;
   }

   @Override
   public WebResponse<DeptInfoEntry[]> searchDeptByName(GetSearchDeptNameEntry entry) {
      // A raw WebResponse, so the element type is set only by the declared return type.
      WebResponse response = new WebResponse();
      Future<BlueHttpTextResponseEntry> future = this.networkApi.getSearchDeptNameInfo(entry, -1, null);

      try {
         response.setBlueHttpTextResponseEntry(future.get());
      } catch (Exception e) {
         response.setNetworkError(e.getMessage());
      }

      return response;
   }

   @Override
   public WebResponse<DeptInfoEntry[]> getLowerDeptList(GetLowerDeptListEntry entry) {
      WebResponse response = new WebResponse();
      Future<BlueHttpTextResponseEntry> future = this.networkApi.getLowerDeptList(entry, -1, null);

      try {
         response.setBlueHttpTextResponseEntry(future.get());
      } catch (Exception e) {
         response.setNetworkError(e.getMessage());
      }

      return response;
   }

   /**
    * Lazy-initialisation holder for the shared DeptNetworkService.
    */
   public static class InstanceHolder {
      public static final DeptNetworkService INSTANCE = new DeptNetworkService();
   }
}
