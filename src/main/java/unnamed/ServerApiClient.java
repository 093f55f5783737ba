/*
 * Wraps the asynchronous request calls of a lifecycle module and a contact module in blocking
 * methods that each return a WebResponse. Every public method follows the same path: it creates an
 * empty WebResponse, starts the module call to get a Future of the raw text response, and waits on
 * that Future. It then stores either the response or the exception message as a network error. One
 * shared instance is built on first use of the holder class and captures both modules from
 * ModuleManager at that moment, so ModuleManager must be able to supply them before getInstance is
 * first called.
 */
package unnamed;

import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyEntry;
import com.lansabex.common.entry.lifecycle.GLDServerResponseEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerEntry;
import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.entry.lifecycle.GetOtpAuthMethodListEntry;
import com.lansabex.common.entry.lifecycle.RegisterResponseEntry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.util.concurrent.Future;


public class ServerApiClient implements WebApiService {

  /**
   * The first call here triggers the holder's class initialization, which the JVM runs only once
   * even when several threads call at the same time.
   */
  public static WebApiService getInstance() {
    return SingletonHolder.instance;
  }

  // Lazily created singleton instance
  public static class SingletonHolder {
    public static final ServerApiClient instance = new ServerApiClient();
  }

  /**
   * Taken from ModuleManager once in the constructor and never reassigned; it serves every request
   * except the contact list and profile calls.
   */
  public final ILifeCycleModule lifecycleModule;
  /**
   * Not final, so unlike lifecycleModule it can be replaced after construction;
   * fetchContactsAndGroups and fetchTextResponse read it at the time of each call.
   */
  public  ContactService contactModule;


  public ServerApiClient() {
    // Both lookups run during holder initialization, so the singleton keeps whatever ModuleManager
    // returns at that moment for its whole life.
    lifecycleModule = ModuleManager.getInstance().getLifeCycleModule();
    contactModule = ModuleManager.getInstance().getBuddyModule();
  }

  // ==================== public API ====================

  @Override
  public WebResponse<ContactAndGroupEntry> fetchContactsAndGroups() {
    // Created before the request so that a response object is returned in both the success and
    // failure branches.
    WebResponse<ContactAndGroupEntry> webResponse = new WebResponse<>();
    // Every request in this class passes null and -1 as its first two arguments; only the trailing
    // arguments differ between methods.
    Future<BlueHttpTextResponseEntry> future = this.contactModule.getContactAndGroupList(null, -1);
    try{
      // future.get() blocks the calling thread with no timeout until the module finishes, so these
      // methods should not be called from a thread that must stay responsive.
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      // Any exception, including InterruptedException or an ExecutionException from the request,
      // becomes a network error here rather than being thrown; getMessage() can be null for
      // exceptions created without a message.
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  /**
   * Same blocking pattern, with handoverUrl sent as the last argument to the lifecycle module's
   * GLD server info request.
   */
  @Override
  public WebResponse<GLDServerResponseEntry> fetchGldServerResponse(String handoverUrl) {
    WebResponse<GLDServerResponseEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.getGLDServerInfo(null, -1, handoverUrl);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  /**
   * Passes serverResponse to the lifecycle module's SSO token request and types the result as a
   * ReqAccessTokenEntry response.
   */
  @Override
  public WebResponse<ReqAccessTokenEntry> requestAccessToken(String serverResponse) {
    WebResponse<ReqAccessTokenEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.requestSSOToken(null, -1, serverResponse);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  @Override
  public WebResponse<GetDeviceListEntry> fetchDeviceList() {
    WebResponse<GetDeviceListEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.getDeviceList(null, -1);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  /**
   * The token ids go to the lifecycle module's deregisterDevice call, and the raw text response is
   * returned without a typed entry.
   */
  @Override
  public WebResponse<BlueHttpTextResponseEntry> fetchTextResponses(long tokenIds[]) {
    WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.deregisterDevice(null, -1, tokenIds);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  @Override
  public WebResponse<GLDFeaturePolicyEntry> fetchFeaturePolicy(String url) {
    WebResponse<GLDFeaturePolicyEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.getFeaturePolicy(null, -1, url);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  @Override
  public WebResponse<GetAppVersionEntry> fetchAppVersion(String url) {
    WebResponse<GetAppVersionEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.getAppVersion(null, -1, url);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  /**
   * Calls requestADToken with handoverUrl, so this method and requestAccessToken return the same
   * entry type from different module calls.
   */
  @Override
  public WebResponse<ReqAccessTokenEntry> refreshAccessToken(String handoverUrl) {
    WebResponse<ReqAccessTokenEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.requestADToken(null, -1, handoverUrl);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  /**
   * Reads contactModule, not lifecycleModule, and asks getProfileInfo for the given profile id.
   */
  @Override
  public WebResponse<BlueHttpTextResponseEntry> fetchTextResponse(long profileId) {
    WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = contactModule.getProfileInfo(null, -1, profileId);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  @Override
  public WebResponse<GetOtpAuthMethodListEntry> fetchOtpAuthMethods(String verifyToken, String subscriberUrl) {
    WebResponse<GetOtpAuthMethodListEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.requestOtpAuthMethod(null, -1, verifyToken, subscriberUrl);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  /**
   * Forwards the request method and the urls Entry unchanged to callDisclaimer.
   */
  @Override
  public WebResponse<GetDisclaimerEntry> fetchDisclaimer(BlueHttpTextRequestEntry.RequestMethod method, Entry urls) {
    WebResponse<GetDisclaimerEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.callDisclaimer(null, -1, method, urls);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  /**
   * Hands both strings, in the order given, to requestTokenWithEncryptForBrity.
   */
  @Override
  public WebResponse<ReqAccessTokenEntry> requestAccessTokenByPair(String serverResponse, String url) {
    WebResponse<ReqAccessTokenEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.requestTokenWithEncryptForBrity(null, -1, serverResponse, url);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  @Override
  public WebResponse<GetLinkSignatureEntry> fetchLinkSignature(String verifyToken, String url) {
    WebResponse<GetLinkSignatureEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.getLinkSignature(null, -1, verifyToken, url);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  /**
   * Passes verifyToken, url and userPin in that order to requestTokenWithEncryptWithOtp; because
   * all three are strings, the compiler will not catch a swapped argument.
   */
  @Override
  public WebResponse<ReqAccessTokenEntry> requestAccessTokenByTriple(String verifyToken, String url, String userPin) {
    WebResponse<ReqAccessTokenEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.requestTokenWithEncryptWithOtp(null, -1, verifyToken, url, userPin);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  /**
   * Sends the three strings to requestOtpAuthSend and returns its raw text response without a
   * typed entry.
   */
  @Override
  public WebResponse<BlueHttpTextResponseEntry> sendTextRequest(String verifyToken, String type, String subscriberNumber) {
    WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.requestOtpAuthSend(null, -1, verifyToken, type, subscriberNumber);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

  /**
   * The ReqAccessTokenEntry passed as the request is handed to registerDevice as it is.
   */
  @Override
  public WebResponse<RegisterResponseEntry> registerDevice(ReqAccessTokenEntry request) {
    WebResponse<RegisterResponseEntry> webResponse = new WebResponse<>();
    Future<BlueHttpTextResponseEntry> future = lifecycleModule.registerDevice(null, -1, request);
    try{
      webResponse.setBlueHttpTextResponseEntry(future.get());
    } catch (Exception e){
      webResponse.setNetworkError(e.getMessage());
    }
    return webResponse;
  }

}
