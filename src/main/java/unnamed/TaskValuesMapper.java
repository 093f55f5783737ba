/*
 * Builds ContentValues for a task row from a MediaItem: eleven getters are copied into task
 * columns as they are, and five string fields are parsed into epoch-millisecond timestamps. Also
 * holds the date parser, a schema version and a path formatter.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskValuesMapper {

  public static ContentValues toContentValues(MediaItem entry) {
    ContentValues values = new ContentValues();

    // Each getter fills the column named on its line, for example getSize feeds TASK_PROGRESS and
    // getUrl feeds TASK_CONTENT.
    values.put(TaskField.TASK_ID.getValue(), entry.getName());
    values.put(TaskField.TASK_GROUP_ID.getValue(), entry.getThumbnailUrl());
    values.put(TaskField.TASK_ORIGINAL_ID.getValue(), entry.getContentType());
    values.put(TaskField.TASK_OWNER_ID.getValue(), entry.getCreatedAt());
    values.put(TaskField.TASK_OWNER_EMAIL.getValue(), entry.getOwnerId());
    values.put(TaskField.TASK_OWNER_DISPLAY_NAME.getValue(), entry.getOwnerName());
    values.put(TaskField.TASK_SUBJECT.getValue(), entry.getFolder());
    values.put(TaskField.TASK_PROGRESS.getValue(), entry.getSize());
    values.put(TaskField.TASK_STATUS.getValue(), entry.getLabel());
    values.put(TaskField.TASK_CONTENT.getValue(), entry.getUrl());
    values.put(TaskField.TASK_CONTENT_TYPE.getValue(), entry.getMimeType());

    //description -> TASK_CREATED, file_name -> TASK_DUE_DATE, subtitle -> TASK_START_DATE, summary -> TASK_END_DATE, image_path -> TASK_MODIFIED

    try {
      long createDate = parseDateMillis(entry.getDescription(), "yyyy-MM-dd'T'HH:mm:ss.SSSX");
      long dueDateColumnDate = parseDateMillis(entry.getFileName(), "yyyy-MM-dd");
      long startDateColumnDate = parseDateMillis(entry.getSubtitle(), "yyyy-MM-dd'T'HH:mm:ss.SSSX");
      long endDateColumnDate = parseDateMillis(entry.getSummary(), "yyyy-MM-dd");

      long modifiedDateColumnDate = parseDateMillis(entry.getImagePath(), "yyyy-MM-dd'T'HH:mm:ss.SSSX");
      // All five values are written only after every parse succeeds, so one bad string leaves all
      // five date columns out while the eleven copied columns stay.
      values.put(TaskField.TASK_CREATED.getValue(), createDate);
      values.put(TaskField.TASK_START_DATE.getValue(), startDateColumnDate);
      values.put(TaskField.TASK_END_DATE.getValue(), endDateColumnDate);
      values.put(TaskField.TASK_DUE_DATE.getValue(), dueDateColumnDate);
      values.put(TaskField.TASK_MODIFIED.getValue(), modifiedDateColumnDate);

    } catch (ParseException e) {
      e.printStackTrace();
    }

    return values;
  }

  public static long parseDateMillis(String dateStr, String format) throws ParseException {
    // A new formatter per call, using the device's default time zone; a date-only value in the
    // yyyy-MM-dd fields parses to local midnight.
    SimpleDateFormat formatter = new SimpleDateFormat(format);
    if (TextUtils.isEmpty(dateStr)) {
      // Null or empty input gives 0 instead of throwing.
      return 0;
    } else {
      Date date = formatter.parse(dateStr);
      return date.getTime();
    }

  }

  public static int getSchemaVersion() {
    return 1;
  }

  public static String formatTaskPath(String path) {
    String[] pathList = TextUtils.split(path, "/");
    StringBuilder stringBuilder = new StringBuilder();
    if (pathList != null && pathList.length > 0) {
      // For "a/b/c/d" the result is "a b / c / d"; segments after the fourth are dropped, and an
      // empty path yields an empty string.
      stringBuilder.append(pathList[0]).append(" ").append(pathList[1]).append(" / ").append(pathList[2]).append(" / ").append(pathList[3]);
    }
    return stringBuilder.toString();
  }


}
