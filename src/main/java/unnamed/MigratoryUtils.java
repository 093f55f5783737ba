/*
 * Static helpers shared across the messaging app cover several areas: policy checks read from
 * PolicyManager and TeamsPolicyProvider, app and call state probes, analytics file logging,
 * hashing, URI building, and control of the push client and its background service. The push path
 * runs through three methods. startMigratoryService launches the service by action name,
 * startSylaDorClient subscribes the per-user, per-device subject and connects, and
 * disconnectSylaDorClient unsubscribes that subject; all three pass the same OS, MCC and policy
 * gate first. Shared mutable state sits in public static fields: the subscribed, debugMode and
 * active flags, the synchronized list of video chat call ids and the read-ack table.
 * ServerEnvironment caches which environment the GLD address points to, and isProdServer depends
 * on that cache.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import com.sylador.client.SylaDorClient;
import com.sylador.client.SylaDorLogLevel;
import com.sylador.client.android.service.SylaDorService;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.ReadAckEntry;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.teams.core.global.TeamsApplication;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;

public class MigratoryUtils
{
    /**
     * Maps job titles, in English and Korean, to the short position codes that uploadAnalyticsLog
     * writes instead of the raw title. Lookups are exact and case-sensitive, so a title not
     * spelled exactly as a key is logged unchanged; for example "Senior Engineer" becomes "C3".
     */
    public static final HashMap<String, String> jobTitleCodes = new HashMap<String, String>() {{
        put("Principal Engineer", "C4");
        put("Principal Consultant", "C4n");
        put("Principal Lawyer", "C4n");
        put("Principal Professional", "C4n");
        put("Senior Engineer", "C3");
        put("Senior Consultant", "C3n");
        put("Senior Executive", "C3n");
        put("Senior lawyer", "C3n");
        put("Senior Professional", "C3n");
        put("Senior Counselor", "C3n");
        put("Engineer", "C2");
        put("Consultant", "C2n");
        put("Professional", "C2n");
        put("Counselor", "C2n");
        put("Assistant Engineer", "C1");
        put("Assistant Consultant", "C1n");
        put("Associate", "C1n");
        put("T4", "T4");
        put("Partner", "Pt");
        put("협력사원", "Pt");
        put("사원", "Fw");
        put("Work", "Fw");
        put("업무용", "Fw");
        put("사장", "Pr");
        put("President", "Pr");
        put("부사장", "Pr");
        put("Executive Vice President", "Pr");
        put("전무", "Vp");
        put("Senior Vice President", "Vp");
        put("상무", "Vp");
        put("Vice President", "Vp");
        put("Master", "Vp");
    }};

    /**
     * Ids of video chat calls in progress. Every compound step in this class also synchronizes on
     * the list itself, which is the lock the synchronized wrapper uses internally, so a contains
     * followed by add or remove cannot interleave with another thread.
     */
    public static final List<Long> vchatCallIds = Collections.synchronizedList(new ArrayList<Long>());

    /**
     * Read-ack entries keyed by message id. Hashtable makes each put and get synchronized, and
     * getReadAckEntries hands out this same table, so callers share it and can change it.
     */
    public static Hashtable<Long, ReadAckEntry> readAckEntries = new Hashtable<>();
    /**
     * Set to false after each connect attempt in startSylaDorClient and to true at the start of
     * disconnectSylaDorClient; isSubscribed reads it.
     */
    public static boolean subscribed = false;
    public static boolean debugMode = false;
    /**
     * Read by isActive. This is the class's own flag and is separate from
     * CommonConstants.isActive, which checkSsoAgentInstalled sets.
     */
    public static boolean active = false;
    /**
     * Tag for every Logger2 and TestLog call here. It is initialized before the static block
     * below, which already logs with it.
     */
    public static final String logTag = MigratoryUtils.class.getSimpleName();
    /**
     * Private lookup tables from letter keys to decimal index strings; charMap1 and charMap2 also
     * take two-letter keys. decodeSymbol reads charMap, not these tables.
     */
    private static final HashMap<String, String> charMap0 = new HashMap<String, String>() {{
        put("r", "0");
        put("R", "1");
        put("s", "2");
        put("e", "3");
        put("E", "4");
        put("f", "5");
        put("a", "6");
        put("q", "7");
        put("Q", "8");
        put("t", "9");
        put("T", "10");
        put("d", "11");
        put("w", "12");
        put("W", "13");
        put("c", "14");
        put("z", "15");
        put("x", "16");
        put("v", "17");
        put("g", "18");
    }};
    private static final HashMap<String, String> charMap1 = new HashMap<String, String>() {{
        put("k", "0");
        put("o", "1");
        put("i", "2");
        put("O", "3");
        put("j", "4");
        put("p", "5");
        put("u", "6");
        put("P", "7");
        put("h", "8");
        put("hk", "9");
        put("ho", "10");
        put("hl", "11");
        put("y", "12");
        put("n", "13");
        put("nj", "14");
        put("np", "15");
        put("nl", "16");
        put("b", "17");
        put("m", "18");
        put("ml", "19");
        put("l", "20");
    }};
    private static final HashMap<String, String> charMap2 = new HashMap<String, String>() {{
        put("", "0");
        put("r", "1");
        put("R", "2");
        put("rt", "3");
        put("s", "4");
        put("sw", "5");
        put("sg", "6");
        put("e", "7");
        put("f", "8");
        put("fr", "9");
        put("fa", "10");
        put("fq", "11");
        put("ft", "12");
        put("fx", "13");
        put("fv", "14");
        put("fg", "15");
        put("a", "16");
        put("q", "17");
        put("qt", "18");
        put("t", "19");
        put("T", "20");
        put("d", "21");
        put("w", "22");
        put("c", "23");
        put("z", "24");
        put("x", "25");
        put("v", "26");
        put("g", "27");
    }};

    public static boolean shouldShowWorkspaceTab(){
        String myTeamsMemberType = (String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_SET_MEMBER_TYPE);
        String isWorkspaceTabEnabled = (String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_ENABLE_WORKSPACE_TAB);
        // True only when three things hold: the member-type policy is set, it is not "1", and the
        // workspace-tab policy text contains "Android" (case-sensitive). For example member type
        // "2" with a tab policy containing Android shows the tab, while member type "1" hides it
        // whatever the second policy says.
        return !TextUtils.isEmpty(myTeamsMemberType)
                && !TextUtils.equals(myTeamsMemberType, String.valueOf(1))
                && isWorkspaceTabEnabled != null && isWorkspaceTabEnabled.contains("Android");
    }

    /**
     * The id as the servers take it in a query: the decimal number without blanks or leading
     * zeros, or null (the argument is then left out) when it is no number.
     */
    public static String toServerId(String id) {
        try {
            // Trimming before parsing lets padded ids through, and printing the parsed long drops
            // leading zeros, so " 007 " gives "7". Input such as "12a" or a value beyond the long
            // range throws NumberFormatException and yields null.
            return id == null ? null : String.valueOf(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            Logger2.logWarning("toServerId(), not a number: " + id, logTag);
            return null;
        }
    }

    public static String decodeSymbol(String key){
        // Looks the key up in charMap and returns the mapped text, or an empty string when the key
        // is absent or maps to an empty value, so callers never get null. A null key also yields
        // an empty string, because HashMap accepts null lookups.
        return (charMap.get(key) != null && charMap.get(key).length() > 0) ? charMap.get(key) : "";
    }

    public static boolean isAppBackground(Context context) {
        // Starts as background, so a missing ActivityManager or process list reports the app as in
        // the background.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    // The app counts as foreground only if some process at IMPORTANCE_FOREGROUND
                    // lists this app's package; a foreground process of another app does not
                    // count.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for( String pn: processInfo.pkgList ) {
                            if (pn.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            }
        }
        return isInBackground;
    }

    public static boolean isLoggingClientAndroid(){
        SharedPrefsManager sharedPrefsManager = PolicyManager.getInstance();
        // The policy text is matched case-sensitively against "Android". The cast and contains
        // need the stored value to be a non-null String.
        if (((String) sharedPrefsManager.getValue(PreferenceKey.POLICY_ENABLE_LOGGING_CLIENT_TYPE)).contains("Android")) {
            return true;
        }
        return false;
    }

    public static boolean isVchatCalling(long callId){
        // Locks the list so the check sees a consistent state while updateVchatList may be
        // changing it.
        synchronized (vchatCallIds) {
            return vchatCallIds.contains(callId);
        }
    }

    public static boolean isActive() {
        return MigratoryUtils.active;
    }

    public static boolean isIamIntSender(){
        return ModuleManager.getInstance().getBuddyModule().getIamIntSender();
    }

    public static boolean checkSsoAgentInstalled()
    {
        String ssoPackageName = "com.lansabex.sso.agent";

        // Stores the result in CommonConstants.isActive as a side effect, so other code reading
        // that flag sees the latest check; the method returns the same value.
        CommonConstants.isActive = isPackageInstalled(ssoPackageName);

        return CommonConstants.isActive;
    }

    public static boolean isPackageInstalled(String packagename)
    {
        PackageManager pm = CommonApplication.getAppContext().getPackageManager();
        try {
            // getApplicationInfo throws PackageManager.NameNotFoundException for a package that is
            // not installed. Any exception is caught, logged as not installed and turned into
            // false.
            pm.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        }catch (Exception e){
            Logger2.logError(packagename + " is not installed.", logTag);
        }
        return false;
    }

    public static boolean isProdServer()
    {
        boolean isProd = false;

        // Compares by enum identity with the resolved environment. This is true when the GLD
        // address equals the PROD address, but also when it is null or matches none of the known
        // addresses, because resolve falls back to PROD in those cases.
        isProd = ServerEnvironment.PROD.equals(ServerEnvironment.resolve());

        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("isProdServer APK : " + isProd, logTag);
        return isProd;
    }

    public static boolean isMigratoryServiceRunning()
    {
        ActivityManager manager = (ActivityManager) CommonApplication.getAppContext().getSystemService(CommonApplication.getAppContext().ACTIVITY_SERVICE);
        // Scans every running service the ActivityManager reports and compares class names, so any
        // running instance of the push service class counts. Integer.MAX_VALUE removes the limit
        // on how many services are returned.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SylaDorService.class.getName().equals(service.service.getClassName())) {
                Logger2.logWarning("MigratoryServiceRunning - true", logTag);
                return true;
            }
        }
        Logger2.logWarning("MigratoryServiceRunning - false", logTag);
        return false;
    }

    public static boolean isGldDevServer()
    {
        String gldAddress = HttpServerWhat.GLD.getServerAddress();

        // Case-insensitive compare of the configured GLD address against the development address;
        // startSylaDorClient turns encryption off when this is true.
        return NetworkConstantCommon.GLD_DEV_ADDRESS.equalsIgnoreCase(gldAddress);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Returns null for null input or for any of the three parse failures, so callers must
     * null-check before casting.
     */
    public static Object parseJsonObject(String strJson, Class<?> klass)
    {
        if(strJson != null) {
            // Only the three checked exceptions are caught; an unchecked exception thrown while
            // parsing propagates to the caller.
            BlueJsonParser parser = new BlueJsonParser(strJson);
            try {
                return parser.deserialize(klass);
            } catch (IllegalAccessException e) {
                if(Logger2.isErrorEnabled()) {
                    Logger2.logException(e, logTag);
                }
            } catch (InstantiationException e) {
                if(Logger2.isErrorEnabled()) {
                    Logger2.logException(e, logTag);
                }
            } catch (JSONException e) {
                if(Logger2.isErrorEnabled()) {
                    Logger2.logException(e, logTag);
                }
            }
        }
        return null;
    }

    public static String[] getServerPushAddresses()
    {
        // Collects up to ten push server addresses from the ten ordered policy keys, skipping null
        // or empty values, then copies the filled prefix into an exactly sized array. For example,
        // with only the first and third keys set, the result is a two-element array holding those
        // two addresses in that order; with none set it is empty, never null.
        int count = 0;
        String [] serverPushAddresses = new String[10];

        if (!TextUtils.isEmpty((String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_ONE_ADDRESS1))){
            serverPushAddresses[count] = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_ONE_ADDRESS1);
            count++;
        }
        if (!TextUtils.isEmpty((String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_TWO_ADDRESS1))){
            serverPushAddresses[count] = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_TWO_ADDRESS1);
            count++;
        }
        if (!TextUtils.isEmpty((String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_THREE_ADDRESS1))){
            serverPushAddresses[count] = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_THREE_ADDRESS1);
            count++;
        }
        if (!TextUtils.isEmpty((String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_FOUR_ADDRESS1))){
            serverPushAddresses[count] = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_FOUR_ADDRESS1);
            count++;
        }
        if (!TextUtils.isEmpty((String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_FIVE_ADDRESS1))){
            serverPushAddresses[count] = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_FIVE_ADDRESS1);
            count++;
        }
        if (!TextUtils.isEmpty((String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_SIX_ADDRESS1))){
            serverPushAddresses[count] = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_SIX_ADDRESS1);
            count++;
        }
        if (!TextUtils.isEmpty((String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_SEVEN_ADDRESS1))){
            serverPushAddresses[count] = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_SEVEN_ADDRESS1);
            count++;
        }
        if (!TextUtils.isEmpty((String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_EIGHT_ADDRESS1))){
            serverPushAddresses[count] = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_EIGHT_ADDRESS1);
            count++;
        }
        if (!TextUtils.isEmpty((String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_NINE_ADDRESS1))){
            serverPushAddresses[count] = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_NINE_ADDRESS1);
            count++;
        }
        if (!TextUtils.isEmpty((String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_TEN_ADDRESS1))){
            serverPushAddresses[count] = (String) PolicyManager.getInstance().getValue(PreferenceKey.SERVER_PUSH_ADDRESS_TEN_ADDRESS1);
            count++;
        }

        // count is at most 10, so the scratch array never overflows. Slots are filled in order, so
        // every index below count holds an address.
        String [] serverPushAddresseFinal = new String[count];
        for(int cnt = 0; cnt < count; cnt++){
            serverPushAddresseFinal[cnt] = serverPushAddresses[cnt];
        }

        return serverPushAddresseFinal;
    }

    public static String stripHtmlTags(String strHtml)
    {
        // Removes tags made of an optional slash, a letter-only name, an optional attribute part
        // that starts with a space and runs to the next >, optional spaces and an optional
        // self-closing slash. For example "<b>Hi</b><br/>" becomes "Hi". Text between tags stays,
        // and null or empty input gives an empty string.
        return !TextUtils.isEmpty(strHtml) ? strHtml.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>", "") : "";
    }

    public static void setSubscribed(boolean subscribedFlag){
        subscribed = subscribedFlag;
    }

    public static void startSylaDorClient()
    {
        String isMigratoryServiceEnable = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_MIGRATORY_SERVICE);
        // Proceeds when either the device is below API 26 with an MCC other than "450", or the
        // migratory-service policy is anything but "NO" (ignoring case). For example API 30 with
        // "YES" proceeds, API 30 with "NO" stops, and API 24 with MCC "310" proceeds even with
        // "NO". The policy value is only tested when the first part is false, and must then be
        // non-null.
        if((Build.VERSION.SDK_INT < 26 && !DeviceUtil.getMCC().equalsIgnoreCase("450")) || !isMigratoryServiceEnable.equalsIgnoreCase("NO")) {

            ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            // Without a life-cycle module there is no user or device id to build the subject from,
            // so nothing is started.
            if (lifeCycleModule == null) {
                return;
            }

            // No connection is attempted offline. The subscribed flag is left unchanged on this
            // and the other early returns.
            if (NetworkState.isAirplaneModeOn(CommonApplication.getAppContext()) || !DeviceUtils.isNetworkAvailable()) {
                Logger2.logError("startMigratoryAllDataClient end - AIRPLAIN // NETWORK", logTag);
                return;
            }

            try {
                // A zero user or device id is treated as no account, and the method returns before
                // building a client.
                if (lifeCycleModule.getUserId() == 0 || lifeCycleModule.getDeviceId() == 0) {
                    Logger2.logError("startSylaDorClient end - Account", logTag);
                    return;
                }

                List<String> subjects = new ArrayList<String>();
                SylaDorClient client = new SylaDorClient();
                // The subject is built as "/mysingle/SQ/P/<userId>_<deviceId>", for example user
                // 42 and device 7 give "/mysingle/SQ/P/42_7". It must match the subject built in
                // disconnectSylaDorClient so the unsubscribe hits the same topic.
                subjects.add("/mysingle/SQ/P/" + String.valueOf(lifeCycleModule.getUserId()) + "_" + String.valueOf(lifeCycleModule.getDeviceId()));
                client.setSubjects(subjects);

                // Encryption is off only for the development GLD address; every other server,
                // including an unrecognized one, gets encryption.
                if (isGldDevServer()) {
                    client.setEncryption(false);
                } else {
                    client.setEncryption(true);
                }

                // Servers come from the policy keys in order; the array is empty when none of the
                // ten keys is set.
                client.setServers(getServerPushAddresses());
                client.setEntitlementToken("FORTEST");
                client.setNumberOfHistoricalMessages(1);
                client.setLogLevel(SylaDorLogLevel.TRACE);

                // The static subscribe registers the subjects with the app context before the
                // configured instance connects; both use the same subject list.
                SylaDorClient.subscribe(CommonApplication.getAppContext(), subjects);
                client.connect(CommonApplication.getAppContext());
            } catch (Exception e) {
                Logger2.logError("startSylaDorClient fail", logTag);
            }


            // Runs after the try whether the connect succeeded or threw, but not after the early
            // returns above.
            setSubscribed(false);
            Logger2.logError("startSylaDorClient end", logTag);
        }else{
            Logger2.logError("startMigratoryAllDataClient end - OS / MCC // POLICY", logTag);
        }
    }

    public static void startMigratoryService()
    {
        String isMigratoryServiceEnable = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_MIGRATORY_SERVICE);
        // Same gate as startSylaDorClient, so the service and the client are started under
        // identical conditions.
        if((Build.VERSION.SDK_INT < 26 && !DeviceUtil.getMCC().equalsIgnoreCase("450")) || !isMigratoryServiceEnable.equalsIgnoreCase("NO")) {
            try {
                // The service is started by action name, and setPackage limits the match to this
                // app's package; Android rejects implicit service intents without a package from
                // API 21.
                Intent serviceIntent = new Intent("com.sylador.client.android.service.SylaDorService.start");
                serviceIntent.setPackage(AppVariant.getPackageName());
                ComponentName name = CommonApplication.getAppContext().startService(serviceIntent);
                FileLogger fl = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
                // startService returns null when no service matches the intent. Either outcome is
                // also written to the default file log.
                if(name == null) {
                    Logger2.logError("SylaDorService.start Fail", logTag);
                    fl.writeInfo("Utils", "startMigratoryService fail");
                }else{
                    Logger2.logError("SylaDorService.start Success", logTag);
                    fl.writeInfo("Utils", "startMigratoryService success");
                }
            } catch(Exception e) {
                Logger2.logError("Utils Exception - " + e, logTag);
            }
        }else{
            Logger2.logError("startMigratoryService end - OS / MCC // POLICY", logTag);
        }
    }

    /**
     * Stops the push service and starts it again under the same policy checks as
     * startMigratoryService.
     */
    public static void restartMigratoryService()
    {
        Context context = CommonApplication.getAppContext();
        // Stops with an explicit class intent but restarts through the action intent in
        // startMigratoryService, so the restart still depends on the OS, MCC and policy gate.
        // stopService returns quietly when the service is not running.
        context.stopService(new Intent(context, SylaDorService.class));
        startMigratoryService();
    }

    public static void updateVchatList(long callId, boolean starting){
        synchronized (vchatCallIds) {
            // Adding checks contains first, so a call id appears at most once; removing an unknown
            // id changes nothing.
            if(starting) {
                if(!vchatCallIds.contains(callId))
                    vchatCallIds.add(callId);

                TestLog.logDebug("addVchatList : " + callId, logTag);
            }else {
                // remove receives a boxed Long here, so it resolves to remove(Object) and deletes
                // by value, not by index.
                if(vchatCallIds.contains(callId))
                    vchatCallIds.remove(callId);

                TestLog.logDebug("removeVchatList : " + callId, logTag);
            }
            // Dumps the whole list to the debug log after each change, still under the lock.
            for(int idx = 0; idx < vchatCallIds.size(); idx++){
                TestLog.logDebug(idx + ": " + vchatCallIds.get(idx), logTag);
            }
        }
    }

    public static void logVchatEvent(String event)
    {
        // Device id falls back to 0 when the life-cycle module is missing or throws, so the first
        // field is always numeric.
        long tmpDeviceId = 0;
        String tmpEpId = "";

        Long boxedDeviceId = getDeviceId4();
        tmpDeviceId = boxedDeviceId != null ? boxedDeviceId : 0;
        tmpEpId = getEpid();

        // Events named here, compared ignoring case, are dropped and never written; any other
        // event is logged. event must be non-null, because equalsIgnoreCase is called on it.
        String[] eventList = {
                "m_fb_vchat",
                "m_pfscrn_pf_vchat",
                "m_chat_cr_vchat",
                "m_chat_cr_vchat_upsts",
                "m_chat_vcr_movecr",
                "m_chat_vcr_mblst_addmb",
                "m_chat_vcr_addmbbt",
                "m_chat_vcr_onmic",
                "m_chat_vcr_offmic",
                "m_chat_vcr_offspkr",
                "m_chat_vcr_onspkr",
                "m_chat_vcr_onvd",
                "m_chat_vcr_offvd",
                "m_chat_vcr_sharescrn",
                "m_chat_vcr_rscrn_recv",
                "m_chat_vcr_rscrn_deny",
                "m_chat_vcr_rscrn_fwdmsg",
                "m_chat_vcr_rscrn_fwdmsg_dflt",
                "m_chat_vcr_rscrn_fwdmsg_newmsg",
                "m_chat_vcr_rnoti_recv",
                "m_chat_vcr_rnoti_deny",
                "m_chat_vcr_pnoti_offmic",
                "m_chat_vcr_pnoti_onmic",
                "m_chat_vcr_pnoti_offspkr",
                "m_chat_vcr_pnoti_onspkr",
                "m_chat_vcr_pnoti_off"
        };

        for(int idx = 0; idx < eventList.length; idx++){
            if(event.equalsIgnoreCase(eventList[idx]))
                return;
        }

        try {
            FileLogger analyticsLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.ANALYTICS_LOG);
            // Line format is device id, epid and event separated by bars, with a trailing bar and
            // no value. Device 7, epid "abc" and event "m_x" give "7|abc|m_x|", and a null epid is
            // written as "null".
            analyticsLogger.logTimestamped(tmpDeviceId + "|" + tmpEpId + "|" + event + "|");
        } catch (Exception e) {
            Logger2.logError("ANALYTICS_LOG Exception", logTag);
        }
    }

    public static void logVchatEventWithValue(String event, String value)
    {
        long tmpDeviceId = 0;
        String tmpEpId = "";

        Long boxedDeviceId = getDeviceId4();
        tmpDeviceId = boxedDeviceId != null ? boxedDeviceId : 0;
        tmpEpId = getEpid();

        // Same skip list and matching as logVchatEvent. The two lists have to be changed together
        // for both methods to drop the same events.
        String[] eventList = {
                "m_fb_vchat",
                "m_pfscrn_pf_vchat",
                "m_chat_cr_vchat",
                "m_chat_cr_vchat_upsts",
                "m_chat_vcr_movecr",
                "m_chat_vcr_mblst_addmb",
                "m_chat_vcr_addmbbt",
                "m_chat_vcr_onmic",
                "m_chat_vcr_offmic",
                "m_chat_vcr_offspkr",
                "m_chat_vcr_onspkr",
                "m_chat_vcr_onvd",
                "m_chat_vcr_offvd",
                "m_chat_vcr_sharescrn",
                "m_chat_vcr_rscrn_recv",
                "m_chat_vcr_rscrn_deny",
                "m_chat_vcr_rscrn_fwdmsg",
                "m_chat_vcr_rscrn_fwdmsg_dflt",
                "m_chat_vcr_rscrn_fwdmsg_newmsg",
                "m_chat_vcr_rnoti_recv",
                "m_chat_vcr_rnoti_deny",
                "m_chat_vcr_pnoti_offmic",
                "m_chat_vcr_pnoti_onmic",
                "m_chat_vcr_pnoti_offspkr",
                "m_chat_vcr_pnoti_onspkr",
                "m_chat_vcr_pnoti_off"
        };

        for(int idx = 0; idx < eventList.length; idx++){
            if(event.equalsIgnoreCase(eventList[idx]))
                return;
        }

        try {
            FileLogger analyticsLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.ANALYTICS_LOG);
            // Same line as logVchatEvent, with the value in the last field. Device 7, epid "abc",
            // event "m_x" and value "on" give "7|abc|m_x|on".
            analyticsLogger.logTimestamped(tmpDeviceId + "|" + tmpEpId + "|" + event + "|" + value);
        } catch (Exception e) {
            Logger2.logError("ANALYTICS_LOG Exception", logTag);
        }
    }

    public static void uploadAnalyticsLog(String listItem, String eventId)
    {
        try {
            String deptCode = "";
            String epId = getEpid();
            String revisedPos = getPosition();
            // A position found in jobTitleCodes is replaced by its code, otherwise the raw
            // position is kept. A null position stays null and is written as "null".
            if(jobTitleCodes.get(revisedPos) != null)
                revisedPos = jobTitleCodes.get(revisedPos).toString();

            deptCode = getDepartmentCode();

            SharedPrefsManager sharedPrefsManager = PolicyManager.getInstance();
            // Written only when the upload policy equals "YES" ignoring case. A missing policy
            // value throws inside the try and is logged like any other failure.
            if(((String)sharedPrefsManager.getValue(PreferenceKey.POLICY_ENABLE_ANALYTICS_LOG_UPLOAD)).equalsIgnoreCase("YES")) {
                FileLogger analyticsLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.ANALYTICS_LOG);
                // Comma-separated line of epid, position code, department code, the fixed letter
                // A, listItem and eventId, for example "e1,C3,D10,A,menu,42".
                analyticsLogger.logTimestamped(epId + "," + revisedPos + "," + deptCode + "," + "A" + "," + listItem + "," + eventId);
            }
        } catch (Exception e) {
            Logger2.logError("ANALYTICS_LOG Exception", logTag);
        }
    }

    public static boolean isNotInCall(){
        boolean notInGsmCall = false;

        TelephonyManager tm = ((TelephonyManager) CommonApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
        if(tm != null) {
            // Only CALL_STATE_IDLE counts as free, so ringing and off-hook both count as in a
            // call. With no TelephonyManager the device is treated as not in a cellular call.
            notInGsmCall = (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE);
        } else {
            notInGsmCall = true;
        }

        // VoIP states 2 and 3 mean a VoIP call is in progress
        int voipState = VoipServiceConnector.getInstance().getVoipState();
        boolean notInVoipCall = (voipState != 2
                && voipState != 3);

        // True only when both the cellular and the VoIP checks report no call.
        return notInGsmCall && notInVoipCall;
    }

    public static String sha256Hex(String strPwd)
    {
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset. A null strPwd throws
            // NullPointerException, which is not caught here.
            digest.update(strPwd.getBytes());

            final byte[] hash = digest.digest();

            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Adding 0x100 forces a three-digit hex number, and substring(1) drops the leading
                // 1 so a leading zero survives. Byte 0x0a gives 10+256=266, then "10a", then "0a";
                // the 32 bytes become 64 lowercase hex characters.
                hexString.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
            }

            return  hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // Reached only if SHA-256 is unavailable. The error is logged only when verbose
            // logging is on, and null is returned.
            ChainedLogger qLog = LoggerHolder.logger;
            if (qLog.verboseEnabled) {
                qLog.error(MigratoryUtils.class.getSimpleName()  , " ", e);
            }
        }

        return  null;
    }

    public static String appendLanguageQuery(String url) {
        String afterQuery =  "?lang=ENG";
        // A Korean locale selects KOR and every other language selects ENG, read from the app
        // context's configuration locale.
        if ("ko".equals(CommonApplication.getAppContext().getResources().getConfiguration().locale.getLanguage())){
            afterQuery =  "?lang=KOR";
        }

        // The query is appended at most once: an empty url stays empty, and a url already
        // containing the same query is returned as is. Under a Korean locale "/notice" becomes
        // "/notice?lang=KOR". url must be non-null.
        if (!url.isEmpty() && !url.contains(afterQuery)) url += afterQuery;

        return url;
    }

    public static void putReadAckEntry(Long msgId, ReadAckEntry readAckEntry){
        // Replaces any earlier entry for the same message id. Hashtable rejects null keys and
        // values with NullPointerException.
        readAckEntries.put(msgId, readAckEntry);
    }

    public static boolean hasTeamsPermission(String packageName) {
        return DeviceUtils.isApplicationInstalled(TeamsApplication.getAppContext(), packageName);
    }

    public static void clearPushRegId(){
        // Clears both the in-memory cache and the stored PUSH_REG_ID, so neither copy survives.
        GlobalApplication.cachedValue = null;
        PolicyManager.getInstance().removeValue(PreferenceKey.PUSH_REG_ID);
    }

    public static boolean isLockEnabled() {
        ILifeCycleModule lifeCycle = ModuleManager.getInstance().getLifeCycleModule();
        // Lock counts as enabled only when a life-cycle module exists, the lock password is not
        // empty and the enabled flag is set; a missing module gives false.
        return lifeCycle != null && !lifeCycle.isEmptyLockPassword() && lifeCycle.getLockEnable();

    }

    public static void disconnectSylaDorClient()
    {
        String isMigratoryServiceEnable = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_MIGRATORY_SERVICE);
        // Same gate as startSylaDorClient; when it fails nothing is unsubscribed.
        if((Build.VERSION.SDK_INT < 26 && !DeviceUtil.getMCC().equalsIgnoreCase("450")) || !isMigratoryServiceEnable.equalsIgnoreCase("NO")) {
            ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            SylaDorClient client = new SylaDorClient();

            // subscribed is set before the unsubscribe is tried, so it stays true even if the
            // calls below throw.
            setSubscribed(true);
            try {
                List<String> subjects = new ArrayList<String>();
                // A missing life-cycle module makes this line throw NullPointerException, which
                // the catch below logs, and nothing is unsubscribed.
                subjects.add("/mysingle/SQ/P/" + String.valueOf(lifeCycleModule.getUserId()) + "_" + String.valueOf(lifeCycleModule.getDeviceId()));

                SylaDorClient.unsubscribe(CommonApplication.getAppContext(), subjects);
                // Both are static calls taking the app context. They run in this order, so the
                // subject is dropped before the connection closes.
                SylaDorClient.disconnect(CommonApplication.getAppContext());
            } catch (Exception e) {
                Logger2.logError("disconnectSylaDorClient fail", logTag);
            }
        }else{
            Logger2.logError("disconnectSylaDorClient end - OS / MCC // POLICY", logTag);
        }
    }

    public static String getAccessToken4()
    {
        try
        {
            // Any failure, such as a missing life-cycle module, is logged when error logging is on
            // and turned into null, so callers must null-check.
            return  ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
        }
        catch(Exception e)
        {

            if(Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), logTag);
            }

            return null;
        }

    }

    public static String getDepartmentCode()
    {
        try
        {
            // Same null-on-failure pattern as getAccessToken4; uploadAnalyticsLog writes the
            // result into its line without checking.
            return  ModuleManager.getInstance().getBuddyModule().getMyDepartmentCode();
        }
        catch(Exception e)
        {

            if(Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), logTag);
            }

            return null;
        }
    }

    public  static  String getEpid()
    {
        try
        {
            // Same null-on-failure pattern; logVchatEvent, logVchatEventWithValue and
            // uploadAnalyticsLog pass the result straight into log lines.
            return  ModuleManager.getInstance().getBuddyModule().getMyEPID();
        }
        catch(Exception e)
        {

            if(Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), logTag);
            }

            return null;
        }
    }

    public static String getPosition()
    {
        try
        {
            // Same null-on-failure pattern; uploadAnalyticsLog maps the result through
            // jobTitleCodes.
            return  ModuleManager.getInstance().getBuddyModule().getMyPosition();
        }
        catch(Exception e)
        {

            if(Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), logTag);
            }

            return null;
        }

    }

    public static Long getDeviceId4()
    {
        try
        {
            // The device id is boxed into a Long. Null on failure lets both vchat logging methods
            // fall back to 0.
            return  ModuleManager.getInstance().getLifeCycleModule().getDeviceId();
        }
        catch(Exception e)
        {

            if(Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), logTag);
            }

            return null;
        }

    }

    public static int dpToPx(Context context, int dp)
    {
        int px = 0;

        try {
            // applyDimension multiplies by the display density and the cast truncates toward zero,
            // so 10 dp at density 2.75 gives 27.5 and then 27. Any exception, such as one from a
            // null context, leaves the result at 0.
            px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());

        } catch (Exception e) {

        }

        return px;
    }

    public static BlueHttpTextResponseEntry createHttpResponse(HttpRequestEntry reqEntry)
    {
        return new BlueHttpTextResponseEntry(reqEntry);
    }

    // Moves the given time back by the period selected by the code ("0": 1 hour, "1": 6 hours, "2": 2 days)
    public static long getPeriodStartTime(long baseTime, String period)
    {
        // The calendar uses the default time zone, which matters for the day-based case.
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.setTimeInMillis(baseTime);

        // A switch on a null String throws NullPointerException, so null is mapped to a code that
        // reaches the default branch and returns baseTime unchanged.
        if (period == null) {
            period = "-1";
        }

        switch (period) {
            case "0":
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                break;
            case "1":
                calendar.add(Calendar.HOUR_OF_DAY, -6);
                break;
            case "2":
                // Two calendar days back keep the same wall-clock time, which differs from 48
                // hours when a daylight-saving change lies in between.
                calendar.add(Calendar.DATE, -2);
                break;
            // Any other code returns baseTime unchanged.
            default:
                break;
        }

        return calendar.getTimeInMillis();
    }

    public static boolean isAppUiVisible(){

        // The UI counts as visible only when the screen is on and the app is not in the
        // background; the screen test runs first.
        if(!DeviceUtils.isScreenOn()){
            Logger2.logError("Exist UI false - PM", logTag);
            return false;
        }else {
            if (isAppBackground(CommonApplication.getAppContext())) {
                Logger2.logError("Exist UI false - Background", logTag);
                return false;
            }
        }

        Logger2.logError("Exist UI true", logTag);
        return true;
    }

    public static boolean isSubscribed() {
        return subscribed;
    }

    public static Hashtable<Long, ReadAckEntry> getReadAckEntries() {
        return readAckEntries;
    }

    public static byte[] md5Bytes(String text) {
        try {
            // Returns the 16-byte MD5 digest of the text in the default charset, or null only when
            // MD5 is unavailable. A null text throws NullPointerException, which is not caught.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return digest.digest(text.getBytes());
        } catch (NoSuchAlgorithmException e) {
            ChainedLogger qLog = LoggerHolder.logger;
            if (qLog.verboseEnabled) {
                qLog.error(MigratoryUtils.class.getSimpleName()  , " ", e);
            }
        }

        return null;
    }

    public static String getLanguageQuery() {
        // The flag picks the three-letter codes ENG and KOR or the two-letter en and ko. Unlike
        // appendLanguageQuery, this returns only the query part.
        String afterQuery =  AppVariant.useLongLanguageCode ? "?lang=ENG" : "?lang=en";
        if ("ko".equals(CommonApplication.getAppContext().getResources().getConfiguration().locale.getLanguage())){
            afterQuery = AppVariant.useLongLanguageCode ? "?lang=KOR" : "?lang=ko";
        }

        return afterQuery;
    }

    public static byte[] sha256Bytes(String msg) {
        try {
            // Returns the raw 32-byte SHA-256 digest, with the same charset and null rules as
            // sha256Hex.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(msg.getBytes());
        } catch (NoSuchAlgorithmException e) {
            ChainedLogger qLog = LoggerHolder.logger;
            if (qLog.verboseEnabled) {
                qLog.error(MigratoryUtils.class.getSimpleName()  , " ", e);
            }
        }

        return null;
    }

    public static String getFileProviderAuthority(){
        // This authority must equal the one declared for the FileProvider in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        return AppVariant.getPackageName() + ".fileProvider";
    }

    public static Uri getFileUri(Context context, File file){
        if(Build.VERSION.SDK_INT <= 23 &&
                !file.getAbsolutePath().contains(MessengerStorage.getInternalFilesDir())  ) {
            return Uri.fromFile(file);
        } else {
            return FileProvider.getUriForFile(context, getFileProviderAuthority(), file);
        }
    }

    public static Uri getFileUriFromPath(Context context, String path){
        // Same choice as getFileUri but made on the raw path string; the internal-directory test
        // is a substring match.
        if(Build.VERSION.SDK_INT <= 23 &&
                !path.contains(MessengerStorage.getInternalFilesDir())  ) {
            return Uri.fromFile(new File(path));
        } else {
            return FileProvider.getUriForFile(context, getFileProviderAuthority(), new File(path));
        }
    }

    public static boolean hasActiveVchatCalls(){
        // The return value is decided by the emptiness check under the lock; the loop that follows
        // only logs each id.
        synchronized (vchatCallIds) {
            if(vchatCallIds.isEmpty()) {
                TestLog.logDebug("VchatCallingState false", logTag);
                return false;
            }else{
                TestLog.logDebug("VchatCallingState true", logTag);
            }

            for(int idx = 0; idx < vchatCallIds.size(); idx++){
                TestLog.logDebug(idx + ": " + vchatCallIds.get(idx), logTag);
            }
        }

        return true;
    }

    /**
     * Known server environments, each tied to the GLD address that identifies it; resolve maps the
     * current GLD address back to one of them.
     */
    public enum ServerEnvironment {
        DEV(NetworkConstantCommon.GLD_DEV_ADDRESS),
        STAGE(NetworkConstantCommon.GLD_STAGE_ADDRESS),
        DSTAGE("https://gld.dstage.example"),
        PROD(NetworkConstantCommon.GLD_PROD_ADDRESS);

        public final String address;
        /**
         * Cache that resolve fills on a match and clearCurrent empties.
         */
        public static ServerEnvironment current;

        ServerEnvironment(String address) {
            this.address = address;
        }

        public static void clearCurrent() {
            // Dropping the cache makes the next resolve compare the GLD address again.
            if (current != null) current = null;
        }

        public static synchronized ServerEnvironment resolve() {
            // A cached environment is returned without reading the address again.
            if (current != null) return current;

            String gldAddress = HttpServerWhat.GLD.getServerAddress();
            // A missing address counts as PROD without caching, so a later call checks again.
            if (gldAddress == null) return PROD;

            for (ServerEnvironment env : values()) {
                // Exact, case-sensitive match, unlike isGldDevServer, which ignores case; the
                // first matching environment is cached.
                if (gldAddress.equals(env.address)) {
                    return current = env;
                }
            }

            // No match also counts as PROD and is not cached.
            return PROD;
        }
    }

    static {
        // Probes for the Maps add-on class by reflection; its absence only logs a warning, and no
        // flag is stored. Static initializers run in source order, so this block runs before
        // charMap below is filled and must not read it.
        try {
            Class.forName("com.google.android.maps.MapActivity");
        } catch (ClassNotFoundException e) {
            // not exists
            Logger2.logWarning("Google MAP API NOT available", logTag);
        }
    }

    /**
     * Public table read by decodeSymbol, mapping letter and digit-string keys to single characters
     * or short strings. Several keys share a value, so a value does not identify a single key.
     */
    public final static HashMap<String, String> charMap = new HashMap<String, String>() {{
        put("E", "0"); // 0
        put("r", "1"); // 1
        put("T", "2"); // 2
        put("d", "3"); // 3
        put("f", "4"); // 4
        put("G", "5"); // 5
        put("j", "6"); // 6
        put("C", "7"); // 7
        put("v", "8"); // 8
        put("B", "9"); // 9
        put("Q", "Y"); // Y
        put("a", "C"); // C
        put("z", "N"); // N
        put("W", "E"); // E
        put("O", "P"); // P
        put("P", "R"); // R
        put("X", "16"); // 16
        put("s", ":"); // :
        put("i", "T"); // T
        put("u", "O"); // O
        put("h", "N"); // N
        put("13", "I"); // I
        put("1", "a"); // a
        put("2", "s"); // s
        put("3", "N"); // N
        put("w", "c"); // c
        put("4", "T"); // T
        put("5", "B"); // B
        put("6", "i"); // i
        put("7", "t"); // t
        put("8", "A"); // A
        put("9", "h"); // h
        put("10", " "); // 공백
    }};
}
