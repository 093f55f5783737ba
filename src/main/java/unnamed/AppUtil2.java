/*
 * Stateless helpers used across the app: finding the top storage directory, formatting durations
 * and Unix-second dates, deciding whether an activity may use the service, turning message items
 * into file view items, and building a breadcrumb Spannable whose last segment is colored. Only a
 * few methods call each other. canUseService consults the registry's lifecycle module and the
 * exclusion list. convertList feeds each item through toViewItem, which in turn uses getFileType.
 * No instance fields are kept, so the lazily created singleton holds no state.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;

import com.lansabex.common.CommonApplication;

import java.util.stream.Collectors;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * 어플리케이션에서 필요한 유틸함수
 */
public class AppUtil2 {
    public static final String TAG = "v02";
    public static AppUtil2 instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static AppUtil2 getInstance() {
        if (instance == null) {
            instance = new AppUtil2();
        }
        return instance;
    }

    /**
     * Climbs from the external storage directory toward the file system root and stops at the last
     * directory that still has a parent, so the root itself is never returned. From
     * /storage/emulated/0 it steps to /storage/emulated and then to /storage. The next candidate,
     * "/", has no parent, so /storage is returned. A parent that is not a directory also stops the
     * climb at the current level.
     */
    public String getStorageRootPath(){
        File storageRoot = Environment.getExternalStorageDirectory();
        File nextRoot;
        while(true){
            nextRoot = storageRoot.getParentFile();
            if(nextRoot == null
                    || !nextRoot.isDirectory()
                    || nextRoot.getAbsolutePath() == null
                    || nextRoot.getParentFile() == null){
                break;
            }
            storageRoot = nextRoot;
        }
        return storageRoot.getAbsolutePath();
    }

    /**
     * 해당 activity 이름이 인증 예외 액티비티인지 판단.
     *
     * @param activityName activity 이름
     * @return 인증 예외 액티비티 여부
     */
    public static boolean isExcludedActivity(String activityName) {
        // The list is rebuilt on every call and matched by exact fully qualified name, so a null
        // or a simple class name returns false.
        List<String> excludedActivity = new ArrayList<>();
        excludedActivity.add("com.lansabex.mysinglesquare.main.activity.SplashActivity");
        excludedActivity.add("com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.DisclaimerActivity");
        excludedActivity.add("com.lansabex.mysinglesquare.main.lifecycle.deregister.DeregisterDeviceActivity");
        excludedActivity.add("com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.DetailDisclaimerActivity");
        excludedActivity.add("com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskActivity");
        return excludedActivity.contains(activityName);
    }


    /**
     * 밀리초를 "HH:mm:ss" 형태의 문자열로 변환한다.
     *
     * @param milliseconds 변환할 밀리초
     * @return 변환된 값
     */
    public String formatDuration(long milliseconds) {
        String duration;
        try {
            // Hours wrap modulo 24, so only the time within a day is shown: 3,723,000 ms gives
            // 01:02:03, while 90,000,000 ms (25 hours) gives 01:00:00.
            int millisecond = (int) milliseconds;
            int hours = (millisecond / (60 * 60 * 1000)) % 24;
            int minutes = (millisecond / (60 * 1000)) % 60;
            int seconds = (millisecond / 1000) % 60;

            duration = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } catch (NumberFormatException e) {
            duration = String.valueOf(milliseconds);
        }

        return duration;
    }


    /**
     * 어플리케이션에서 사용할 날짜 형식을 리턴한다.
     *
     * @param timestamp 초 단위으로 변환된 Unix Time
     */
    public String formatDate(long timestamp) {
        // 언어에 따라 포맷 변경
        Context appContext = CommonApplication.getAppContext();
        Locale locale = appContext.getResources().getConfiguration().locale;
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(appContext);

        // 한국어 format "2018년 01월 29일"
        if (Locale.KOREAN.getLanguage().equals(locale.getLanguage())) {
            // Korean locales get a fixed year-month-day pattern, and every other language uses the
            // device's short date format from the Android DateFormat helper.
            dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일");
        } else {
            dateFormat = DateFormat.getDateFormat(appContext);
        }
        Calendar cal = Calendar.getInstance();
        // The argument is in seconds, so it is scaled to milliseconds: a timestamp of 60 becomes
        // 60,000 ms, one minute after the epoch.
        cal.setTimeInMillis(timestamp * 1000L);

        String date = dateFormat.format(cal.getTime());
        return date;
    }

    /**
     * 등록이 완료되었거나 인증 예외 액티비티이면 서비스를 사용할 수 있다.
     * 확인 중 오류가 발생하면 사용 가능으로 처리한다.
     *
     * @param activityName 확인을 요청한 activity 이름
     * @return 서비스 사용 가능 여부
     */
    public boolean canUseService(String activityName) {
        try {
            // Blocks only when registration is incomplete and the activity is not excluded. If
            // reading the module or its state throws, the message is logged and the caller is
            // allowed through.
            if (!ModuleRegistry.getInstance().getLifecycleModule().didRegister()
                    && !isExcludedActivity(activityName)) {
                return false;
            }
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), TAG);
        }
        return true;
    }

    private FileItem2 toViewItem(MessageItem2 messageItem) {
        FileItem2 item = new FileItem2();
        AttachmentFileUtils.FileType fileType;
        // The type comes from passing the sender name to getFileType, which reads whatever follows
        // the name's last dot.
        fileType = getFileType(messageItem.getSenderName());
        item.setFileType(fileType);
        item.setSenderName(messageItem.getSenderName());
        item.setLastReadTime(messageItem.getLastReadTime());
        item.setUnreadCount(messageItem.getUnreadCount());
        item.setContent(messageItem.getContent());
        item.setTimestamp(messageItem.getTimestamp());

        return item;
    }

    public List<FileItem2> convertList(List<MessageItem2> messageItems2 ) {
        // Maps each message through toViewItem, in stream order, into a new list; an empty input
        // yields an empty list.
        return messageItems2.stream()
                .map(this::toViewItem)
                .collect(Collectors.toList());

    }

    public final AttachmentFileUtils.FileType getFileType(String fileName) {

        // UNKNOWN is returned for a null or empty name and whenever the extension lookup yields
        // null.
        AttachmentFileUtils.FileType fileType = AttachmentFileUtils.FileType.UNKNOWN;
        String fileExtension = null;

        if (!TextUtils.isEmpty(fileName)) {
            try {
                // Takes the text after the last dot. With no dot, lastIndexOf returns -1, so the
                // whole name becomes the extension. "Report.PDF" is looked up as "pdf".
                fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
            } catch (Exception e) {
                //do nothing
            }

            if (fileExtension != null) {
                AttachmentFileUtils.FileType checkFileType = AttachmentFileUtils.getFileType(fileExtension.toLowerCase());
                if (checkFileType != null) {
                    fileType = checkFileType;
                }
            }
        }

        return fileType;
    }

    /**
     * '/' 로 분리된 값을 '  >  ' 로 이어 붙이고, 마지막 값에 색상을 적용한
     * Spannable을 만들어주는 메서드
     *
     * @param fullpath    '/' 로 구분된 경로
     * @param statusColor 셜정하고 싶은 색상 값
     * @return 만들어진 리턴값
     */
    public Spannable buildColoredPath(String fullpath, int statusColor) {
        String path = "";
        String temp = "";
        Spannable sb = null;

        boolean isFirstItem = true;
        boolean isLastItem = false;
        // StringTokenizer skips empty tokens, so leading, trailing or doubled slashes add no
        // segments; a path with no segments makes the method return null.
        StringTokenizer st = new StringTokenizer(fullpath, "/");
        while (st.hasMoreTokens()) {
            String item = st.nextToken();

            // 첫글자 대문자
            temp = item.substring(0, 1).toUpperCase() + item.substring(1);

            // 마지막 Item이면 색상표시
            if (!st.hasMoreTokens()) {
                isLastItem = true;
            }
            if (temp.length() > 0) {
                if (isFirstItem) {
                    path = temp;
                    isFirstItem = false;
                } else {
                    path = path + "  >  " + temp;
                }

                // The Spannable is built only at the last segment. For "settings/general/about"
                // the text is "Settings  >  General  >  About", 30 characters long, and the color
                // spans 25 to 30, covering "About".
                if (isLastItem) {
                    int start = path.length() - temp.length();
                    int end = path.length();
                    sb = new SpannableString(path);
                    sb.setSpan(new ForegroundColorSpan(statusColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return sb;
    }
}
