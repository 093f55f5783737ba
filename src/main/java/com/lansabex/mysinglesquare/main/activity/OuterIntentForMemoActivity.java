/*
 * Saves a text/plain ACTION_SEND share as a memo. onCreate checks the security grade and
 * registration, keeps the text in memoText, creates an empty MemoEntry and starts an asynchronous
 * memo-group query through ChatMemberQueryHandler, with this activity as listener. onQueryComplete
 * for token 101 picks the default group, writes its key into the memo and calls saveMemo. saveMemo
 * fills in timestamps, UID, summary and description, uploads the memo as an iCalendar VJOURNAL
 * through syncMemoWithServer, and inserts it locally only when the upload succeeds. The insert's
 * completion callback shows the saved toast and finishes. memo, memoText, memoGroup and
 * lastSaveTime carry state between these steps, so memo must exist before the query reply arrives.
 */
package com.lansabex.mysinglesquare.main.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.squaremessenger.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import unnamed.AesCipherUtil;
import unnamed.ConfigKey;
import unnamed.ChatMemberQueryHandler;
import unnamed.CommonUtils;
import unnamed.DaPutTask;
import unnamed.FileLogger;
import unnamed.Logger2;
import unnamed.MemoDataStore;
import unnamed.MemoEntry;
import unnamed.MemoGroupColumn;
import unnamed.MemoUtils;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.PolicyManager;
import unnamed.ProfileRestoreHelper;
import unnamed.ItemInfo;
import unnamed.ToastUtil;

public class OuterIntentForMemoActivity extends AppCompatBaseActivity implements ChatMemberQueryHandler.QueryCompleteListener {
    
    /**
     * Set from the query result in onQueryComplete; its key becomes the memo's group key and part
     * of the upload URL.
     */
    public ItemInfo memoGroup;
    /**
     * Created in onCreate around queryHandler, whose listener is this activity, so its query and
     * insert results come back through the callbacks below.
     */
    public MemoDataStore memoWriter;
    public ChatMemberQueryHandler queryHandler;
    
    public String memoText;
    public MemoEntry memo;
    /**
     * Time in ms of the last saveMemo attempt; 0 lets the first call through.
     */
    public long lastSaveTime = 0;


    /**
     * Returns the lifecycle module's email id, or logs and returns null when the lookup throws.
     */
    public final String getEmailId2() {
        try {

            return ModuleManager.getInstance().getLifeCycleModule().getEmailId();
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString(), tag);
            }
            return null;
        }
    }

    /**
     * Builds a VCALENDAR holding one VJOURNAL from the memo's getters, one property per line
     * ending in \n. LAST-MODIFIED and the original-modify property both carry getLastModified.
     * Values are concatenated as they are, with no escaping or line folding.
     */
    public String toIcalString(MemoEntry memo){
        String addentry = "";
        String memoIcal = addentry;
        String keywords = "DTSTAMP:" + memo.getDtStamp() + "\n";

        String adts = "CREATED:" + memo.getCreated() +"\n";
        String kts = "LAST-MODIFIED:" + memo.getLastModified() +"\n";
        String ki = "UID:" + memo.getUid() +"\n";
        String ks = "SUMMARY:" + memo.getSummary() +"\n";
        String kd = "DESCRIPTION:" + memo.getDescription() +"\n";
        String kp = "X-MYSINGLE-PRIORITY:" + memo.getPriority() +"\n";
        String kc = "CLASS:" + memo.getClassType() +"\n";
        String kcg ="CATEGORIES:" + memo.getCategories() +"\n";
        String mseq ="X-MYSINGLE-CATE-SEQ:" + memo.getCateSeq() +"\n";
        String mclr ="X-MYSINGLE-CATE-CLR:" + memo.getCateClr() +"\n";
        String modi = "X-MYSINGLE-MEMO-ORIGINALMODIFY:" + memo.getLastModified()+"\n";
        String kmn = "X-MYSINGLE-MEMO-MILLI:" + memo.getMilliseconds() +"\n";

        memoIcal += "BEGIN:VCALENDAR\n";
        memoIcal += "PRODID:-//Memos Calendar//MySingle V7//KO\n";
        memoIcal += "VERSION:2.0\n";
        memoIcal += "BEGIN:VJOURNAL\n";
        memoIcal += keywords;
        memoIcal += adts;
        memoIcal += kts;
        memoIcal += ki;
        memoIcal += ks;
        memoIcal += kd;
        memoIcal += kp;
        memoIcal += kc;
        // Empty categories ("") leave out all three category properties, so the output goes
        // straight from CLASS to the original-modify line.
        if (!memo.getCategories().isEmpty()) {
            memoIcal += kcg;
            memoIcal += mseq;
            memoIcal += mclr;
        }
        memoIcal += modi;
        memoIcal += kmn;
        memoIcal += "END:VJOURNAL\n";
        memoIcal += "END:VCALENDAR\n";

        return memoIcal;
    }

    /**
     * Uploads the iCal text with DaPutTask to url + group key + memo URL, and waits on get() until
     * the task finishes. Returns false when the task throws or classifyMouError gives 1 to 6. A
     * result of 0 or less, or any code above 6, returns true.
     */
    public Boolean syncMemoWithServer(){
        String url = MemoUtils.getGldServerUrl();
        MemoUtils.getMemoBasePath();
        MemoUtils.getMemosPath();
        String loginToken = MemoUtils.buildAuthToken();

        getEmailId2();

        String icalString = toIcalString(memo);
        int intRet = 0;

        try {
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
            fileLogger.writeInfo("MOO", "MOO New Add Group: [[[[[[[[[" + AesCipherUtil.encrypt(memo.getGroupKey() + ", Memo" + memo.getUrl()) + "]]]]]]]]]");
        } catch (Exception e) {
            // When writing the file log throws, a plain log line is tried instead. The method
            // returns false only if that line throws as well.
            try {
                Logger2.logError("MOO N - MOO Add : Exception", tag);
            } catch (Exception ee) {
                ee.printStackTrace();
                return false;
            }
        }

        try {

            String xRet = new DaPutTask().execute(url + memo.getGroupKey() + memo.getUrl(), icalString, loginToken).get();

            intRet = MemoUtils.classifyMouError(xRet);
            if (intRet > 0) {
                // Codes 2 and 3 share the save-error toast, and 4 and 6 share the no-connection
                // toast.
                switch (intRet) {
                    case 1:
                        ToastUtil.showToastSafely(this, CommonUtils.getStringSafe(this ,  R.string.network_error_message_login));
                        return false;
                    case 2:
                    case 3:
                        ToastUtil.showToastSafely(this, CommonUtils.getStringSafe(this, R.string.network_error_message_save));
                        return false;
                    case 4:
                        ToastUtil.showToastSafely(this, CommonUtils.getStringSafe(this, R.string.popup_no_network_connection));
                        return false;
                    case 5:
                        ToastUtil.showToastSafely(this, CommonUtils.getStringSafe(this, R.string.network_error_message_ssl));
                        return false;
                    case 6:
                        ToastUtil.showToastSafely(this, CommonUtils.getStringSafe(this, R.string.popup_no_network_connection));
                        return false;
                    default:
                        break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return Boolean.valueOf(true);
    }

    /**
     * Update and delete completions are only logged.
     */
    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        Logger2.logWarning("onUpdateComplete", tag);
    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int rc) {
        Logger2.logWarning("onDeleteComplete", tag);
    }

    /**
     * Runs when memoWriter's insert completes: shows the saved toast and finishes, whatever uri is
     * passed.
     */
    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri) {
        Logger2.logWarning("onInsertComplete", tag);
        ToastUtil.showResToastDedup(this, R.string.save_message_memo);
        this.finish();
    }

    /**
     * Walks the group rows and returns the first one whose order column reads TRUE or 1, with
     * position 1. If none matches, the item keeps the last row's name, key and tag with position
     * 0. A null or empty cursor gives a fresh ItemInfo. The method never returns null.
     */
    public ItemInfo readDefaultGroup(Cursor cursor) {
        ItemInfo retItem = new ItemInfo();
        int memoOrder = 0;
        if(cursor != null && cursor.moveToFirst()) {
            do {
                retItem.setDisplayName(cursor.getString(cursor.getColumnIndex(MemoGroupColumn.MEMO_GRP_NAME.getColumnName())));
                retItem.setKey(cursor.getString(cursor.getColumnIndex(MemoGroupColumn.MEMO_GRP_ID.getColumnName())));
                retItem.setSummary(cursor.getString(cursor.getColumnIndex(MemoGroupColumn.MEMO_GRP_TAG.getColumnName())));
                String majorPri = cursor.getString(cursor.getColumnIndex(MemoGroupColumn.MEMO_GRP_ORDER.getColumnName()));
                // A value other than the four listed keeps the previous memoOrder, which is always
                // 0 at this point, so "yes" counts as not default.
                if("TRUE".compareTo(majorPri) == 0) {
                    memoOrder = 1;
                } else if("FALSE".compareTo(majorPri) == 0) {
                    memoOrder = 0;
                } else if("1".compareTo(majorPri) == 0) {
                    memoOrder = 1;
                } else if("0".compareTo(majorPri) == 0) {
                    memoOrder = 0;
                }
                retItem.setPosition(memoOrder);
                if(memoOrder == 1) {
                    Logger2.logWarning("MOO N - Find GroupName : " + retItem.getDisplayName(), tag);
                    Logger2.logWarning("MOO N - Find GroupUid : " + retItem.getKey(), tag);
                    Logger2.logWarning("MOO N - Find GroupIsDefault : " + retItem.getPosition(), tag);
                    return retItem;
                }
            } while(cursor.moveToNext());
        }
        return retItem;
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        Logger2.logWarning("onQueryComplete", tag);
        if(token == 101) {
            ItemInfo readData = this.readDefaultGroup(cursor);
            this.memoGroup = readData;

            // Position 0 means no row was marked default, for example all rows FALSE. An empty key
            // would leave no group segment for the upload URL.
            if(memoGroup == null || memoGroup.getPosition() == 0 || TextUtils.isEmpty(memoGroup.getKey())) {
                Logger2.logError("MOO N - Invalid Group", tag);
                ToastUtil.showToastSafely(
                        OuterIntentForMemoActivity.this
                        , CommonUtils.getStringSafe(OuterIntentForMemoActivity.this, R.string.save_memo_sync_fail));
                finish();
                return;
            }
            // The memo goes up into the default group (its path on the server).
            memo.setGroupKey(memoGroup.getKey());

            // finish runs whether saveMemo succeeded or not; after a successful insert,
            // onInsertComplete can finish again.
            saveMemo();
            finish();
        }
    }

    /**
     * Fills in the memo in memory and uploads it, then inserts it locally only when the upload
     * returns true. Returns false when throttled or when the upload fails.
     */
    public final boolean saveMemo(){

        long curMills = System.currentTimeMillis();
        // Calls within 3000 ms of the last attempt are dropped: with the last attempt at 10000 and
        // now at 12500, 13000 > 12500 gives false. lastSaveTime is set before the upload, so a
        // failed attempt also starts the window.
        if((lastSaveTime + 3000) > curMills) {// just return
            Logger2.logError("MOO N - Time Check", tag);
            return false;
        }
        lastSaveTime = curMills;

        Logger2.logError("MOO N - Start", tag);

        String allDay = MemoUtils.currentTimestamp();
        String cateSeq = allDay.substring(allDay.length() - 3);
        long nowMillis = System.currentTimeMillis();
        Date nowDate = new Date(nowMillis);
        // > iCalendar format
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        // The pattern gives eight date digits, T, six time digits and a literal Z, with the time
        // in GMT.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Greenwich"));
        allDay = dateFormat.format(nowDate);

        String created = MemoUtils.currentTimestamp();
        // mouseq, the last three characters of a fresh timestamp, becomes the time suffix. The
        // same timestamp with every non-digit removed becomes the numeric timestamp value below.
        String mouseq = created.substring(created.length() - 3);

        long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime);
        dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Greenwich"));
        String addentry = dateFormat.format(currentDate);

        // The UID and memo URL are the GMT second plus a fixed suffix. Two saves in the same
        // second would share them, which the 3-second throttle rules out within one activity.
        String localUUID = addentry + "-MM@KnoxPortal";

        // LAST-MODIFIED, CREATED and DTSTAMP all take the same value.
        this.memo.setLastModified(addentry);
        this.memo.setCreated(addentry);
        this.memo.setDtStamp(addentry);
        this.memo.setUid(localUUID);


        this.memo.setMemoUrl(localUUID);
        this.memo.setStatus("NEW");
        if (!TextUtils.isEmpty(memoText)) {
            // split drops trailing empty strings, so text made only of newlines, such as "\n\n",
            // gives an empty array and the empty-title summary.
            String[] memolines = memoText.split("\n");
            String memotitle = "";

            // A title made only of spaces or \r falls back to the empty-title string. Otherwise
            // the raw first line is used, \r included, and cut with truncateToBytes when its
            // default-charset bytes exceed autoTitleByteLimit.
            if (memolines.length > 0 && memolines[0].length() > 0) {
                try {
                    memotitle = memolines[0].toString().replace("\r", "");
                    memotitle = memotitle.replace(" ", "");
                    if (memotitle.length() > 0) {
                        if (memolines[0].toString().getBytes().length > MemoUtils.autoTitleByteLimit) {
                            memotitle = MemoUtils.truncateToBytes(memolines[0].toString(), MemoUtils.autoTitleByteLimit);
                        } else {
                            memotitle = memolines[0].toString();
                        }
                    } else {
                        memotitle = getResources().getString(R.string.memo_empty_title);

                    }
                } catch (Exception xe) {
                    // If building the title throws, the summary gets whatever memotitle held at
                    // that moment.
                    Logger2.logError("MOO T Exception", tag);
                }

                this.memo.setSummary(memotitle);
            } else {
                memotitle = getResources().getString(R.string.memo_empty_title);

                this.memo.setSummary(memotitle);
            }

            // body setDesc ------+++++
            MemoUtils.truncateToBytes(memoText, MemoUtils.bodyByteLimit);
            // The description is built from the whole memoText through encodeBodyText.
            this.memo.setDescription(MemoUtils.encodeBodyText(memoText));

        } else {
            // onCreate rejects empty text, so this branch gives the empty-title summary and a
            // single-space description only when memoText is empty some other way.
            String stringnull = getResources().getString(R.string.memo_empty_title);
            this.memo.setSummary(stringnull);
            this.memo.setDescription(" ");
        }

        // Any newline in the summary becomes a space, keeping SUMMARY on one line of the iCal
        // text.
        this.memo.setSummary(this.memo.getSummary().replaceAll("\n", " "));

        this.memo.setPriority("5");
        this.memo.setClassType("PRIVATE");
        this.memo.setTimeSuffix(mouseq);
        // Long.parseLong throws when created has no digits, or when the digits go past the long
        // range of 19 digits.
        long currentLong = Long.parseLong(created.replaceAll("[^0-9]", ""));
        this.memo.setTimestampValue(currentLong);

        // The local insert happens only after the upload succeeds; on failure nothing is stored,
        // and onQueryComplete finishes the activity.
        if (!syncMemoWithServer()) {
            Logger2.logError("MOO N - It has issue", tag);
            try {
                FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
                fileLogger.writeInfo("MOO", "MOO N - It has issue");
            } catch (Exception e) {
                Logger2.logError("MOO N - It has issue : Exception", "MOF");
            }
            return false;
        }
        // perform add entry
        memoWriter.insertMemo(this.memo);
        Logger2.logError("MOO N - It has no issue", tag);
        try {
            FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
            fileLogger.writeInfo("MOO", "MOO N - It has no issue");
        } catch (Exception e) {
            Logger2.logError("MOO N - It has no issue : Exception", tag);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logError("MOO N - Create", tag);
        try {
            Intent intent = getIntent();
            if(intent == null) {
                Logger2.logError("MOO N - No Intent", tag);
                this.finish();
            }

            boolean isSecureGrade = CommonUtils.isSecureGrade();
            if(isSecureGrade) {
                ToastUtil.showResToastDedup(this, R.string.memo_access_denied);
                this.finish();
                return;
            }

            try {
                ILifeCycleModule mMoudule = ModuleManager.getInstance().getLifeCycleModule();

                boolean isContainerLogicForceSetting = (boolean) PolicyManager.getInstance().getValue(ConfigKey.LOCK_FORCE_SETTING);
                // Three cases go to LauncherActivity: no email id, not registered, or the lock off
                // while LOCK_FORCE_SETTING is false. EXTRA_TEXT is removed before forwarding.
                if(mMoudule.getEmailId() == null
                        || !mMoudule.didRegister()
                        || (!MigratoryUtils.isLockEnabled() && !isContainerLogicForceSetting)) {
                    Logger2.logError("MOO N - No Register", tag);
                    intent.removeExtra(Intent.EXTRA_TEXT);
                    intent.setClass(OuterIntentForMemoActivity.this, LauncherActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                    return;
                }
            } catch (Exception ex) {
                Logger2.logError("MOO N - Exception", tag);
                this.finish();
                return;
            }

            String action = intent.getAction();
            String type = intent.getType();
            // Only ACTION_SEND with a type of exactly text/plain is accepted; a type with
            // parameters, such as "text/plain; charset=utf-8", gets the unsupported-format toast.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    this.memoText = intent.getStringExtra(Intent.EXTRA_TEXT);

                    // An absent or empty EXTRA_TEXT ends with the empty-memo toast before any
                    // query starts.
                    if(this.memoText == null || TextUtils.isEmpty(this.memoText)) {
                        Logger2.logError("MOO N - Empty Memo", tag);
                        ToastUtil.showResToastDedup(this, R.string.memo_empty_toast);
                        this.finish();
                        return;
                    }

                    // memo must exist before queryMemos, because onQueryComplete writes the group
                    // key into it and the query reply drives the rest of the save.
                    this.memo = new MemoEntry();
                    queryHandler = new ChatMemberQueryHandler(CommonApplication.getAppContext().getContentResolver(), this);
                    memoWriter = new MemoDataStore(queryHandler);
                    memoWriter.queryMemos();
                } else {
                    Logger2.logError("MOO N - Empty Memo", tag);
                    ToastUtil.showResToastDedup(this, com.lansabex.docviewer.R.string.toast_supported_format);
                    this.finish();
                }
            } else {
                Logger2.logError("MOO N - Empty Memo", tag);
                ToastUtil.showResToastDedup(this, com.lansabex.docviewer.R.string.toast_supported_format);
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any unexpected exception in onCreate restarts the app through ProfileRestoreHelper.
            ProfileRestoreHelper.killAndStartApp(this);
            return;
        }
    }
}
