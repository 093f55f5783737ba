package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.RequestCreateUpdateTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseCreateTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseGetTodoEntry;
import com.lansabex.common.entry.lifecycle.ResponseGetTodoListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

public class TodoTaskRepository implements TodoApi {

    public final String TAG = TodoTaskRepository.class.getSimpleName();
    /**
     * Taken from ModuleManager once at construction; every remote method sends its request through
     * lifeCycleModule.
     */
    public final ILifeCycleModule lifeCycleModule;
    public final ContactService serviceModule;
    public TodoTaskRepository() {
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        serviceModule = ModuleManager.getInstance().getBuddyModule();
    }

    /**
     * The holder class is initialised, and INSTANCE built, only when getInstance first reads it,
     * and class initialisation runs once, so all callers share one repository.
     */
    public static class InstanceHolder {
        public static final TodoTaskRepository INSTANCE = new TodoTaskRepository();
    }

    public static TodoApi getInstance() {
        return InstanceHolder.INSTANCE;
    }


    // GET TODO TASK
    @Override
    public WebResponse<ResponseGetTodoEntry> getTodo(String groupId, String itemId, String email) {

        // Every remote method follows this pattern: start the request, block the calling thread on
        // Future.get until it finishes, then store the response entry or the exception's message;
        // failures of the wait are stored in the WebResponse rather than thrown.
        WebResponse<ResponseGetTodoEntry> wireResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> requestFuture = lifeCycleModule.requestGetPimsTodo(null, -1, groupId, itemId, email);
        try {
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = requestFuture.get();
            wireResponse.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
        } catch (Exception e) {
            wireResponse.setNetworkError(e.getMessage());
        }
        return wireResponse;
    }

    //CREATE TODO TASK
    @Override
    public WebResponse<ResponseCreateTodoEntry> createTodo(String url, String body, RequestCreateUpdateTodoEntry createEntry, ArrayList<String> tagNames) {

        WebResponse<ResponseCreateTodoEntry> wireResponse = new WebResponse<>();
        // Same as createTodoBasic except that the tag names travel with the request.
        Future<BlueHttpTextResponseEntry> requestFuture = lifeCycleModule.requestCreatePimsTodo(null, -1, url, body, createEntry, tagNames);
        try {
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = requestFuture.get();
            wireResponse.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
        } catch (Exception e) {
            wireResponse.setNetworkError(e.getMessage());
        }
        return wireResponse;
    }

    //REPLACE LOCAL TODO TASKS OF THE SAME ORIGINAL ID
    @Override
    public boolean insertTodos(List<MediaItem> list) {
        // The list must be non-empty, since the original id for the delete is the first item's
        // getName() and list.get(0) throws on an empty list.
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
       String where = TaskField.TASK_ORIGINAL_ID.getValue() + "=?";
        String[] args = new String[] { list.get(0).getName() };
        try {
            // Removes every local row with that original id; if the delete throws, nothing is
            // inserted and false is returned.
            int count = contentResolver.delete(PimsTaskTable.getContentUri(), where, args);
            Logger2.logWarning("delete count : " + count, TAG);
        } catch (Exception e) {
            return false;
        }
        // Writes the whole list back through deleteTodos, which bulk inserts, so the result is
        // true only if every item was inserted.
        return deleteTodos(list);
    }

    //UPDATE TODO TASK
    @Override
    public WebResponse<ResponseGetTodoEntry> updateTodo(String url, String localId, String body, String todoId, RequestCreateUpdateTodoEntry createEntry) {

        WebResponse<ResponseGetTodoEntry> wireResponse = new WebResponse<>();
        // updateTodoWithTags sends the same request with tag names added.
        Future<BlueHttpTextResponseEntry> requestFuture = lifeCycleModule.requestUpdatePimsTodo(null, -1, url, localId, body, todoId, createEntry);
        try {
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = requestFuture.get();
            wireResponse.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
        } catch (Exception e) {
            wireResponse.setNetworkError(e.getMessage());
        }
        return wireResponse;
    }

    //FIND TODO TASK
    @Override
    public ArrayList<MediaItem> findTodos(String id) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ArrayList<MediaItem> tasks = new ArrayList<>();
        Cursor cursor = null;

        // Selects rows sharing the given original id while excluding that id's own row; for id A,
        // a row with id B and original id A is returned, the row with id A is not.
        String where = TaskField.TASK_ORIGINAL_ID.getValue() + "=? AND "
                + TaskField.TASK_ID.getValue() + "!= ?";

        String[] selectArgs = new String[] { id, id };

        cursor = contentResolver.query(PimsTaskTable.getContentUri(), null, where, selectArgs,null);

        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                // compares the row values and skips the original row itself
                String itemId = cursor.getString(cursor.getColumnIndex(TaskField.TASK_ID.getValue()));
                String originalId = cursor.getString(cursor.getColumnIndex(TaskField.TASK_ORIGINAL_ID.getValue()));

                // A row is skipped only when both ids are present and equal as text; a null in
                // either id keeps the row.
                if(itemId != null && originalId != null){
                    if(TextUtils.equals(itemId, originalId)){
                        continue;
                    }
                }

                // Times are stored as millisecond longs; created, modified and start become full
                // timestamps with milliseconds and zone offset, end and due become dates only, and
                // 0 becomes the text "null" through formatDate.
                long created = cursor.getLong(cursor.getColumnIndex(TaskField.TASK_CREATED.getValue()));
                long duedate = cursor.getLong(cursor.getColumnIndex(TaskField.TASK_DUE_DATE.getValue()));
                long start = cursor.getLong(cursor.getColumnIndex(TaskField.TASK_START_DATE.getValue()));
                long end = cursor.getLong(cursor.getColumnIndex(TaskField.TASK_END_DATE.getValue()));
                long modifiedDate = cursor.getLong(cursor.getColumnIndex(TaskField.TASK_MODIFIED.getValue()));

                // Argument order must match the MediaItem constructor; getAllTodos builds items in
                // the same order.
                MediaItem task =
                        new MediaItem(cursor.getString(cursor.getColumnIndex(TaskField.TASK_ID.getValue())),
                                cursor.getString(cursor.getColumnIndex(TaskField.TASK_GROUP_ID.getValue())),
                                cursor.getString(cursor.getColumnIndex(TaskField.TASK_ORIGINAL_ID.getValue())),
                                cursor.getString(cursor.getColumnIndex(TaskField.TASK_OWNER_ID.getValue())),
                                cursor.getString(cursor.getColumnIndex(TaskField.TASK_OWNER_EMAIL.getValue())),
                                cursor.getString(cursor.getColumnIndex(TaskField.TASK_OWNER_DISPLAY_NAME.getValue())),
                                formatDate(created, "yyyy-MM-dd'T'HH:mm:ss.SSSX"),
                                formatDate(modifiedDate, "yyyy-MM-dd'T'HH:mm:ss.SSSX"),
                                cursor.getString(cursor.getColumnIndex(TaskField.TASK_STATUS.getValue())),
                                formatDate(start, "yyyy-MM-dd'T'HH:mm:ss.SSSX"),
                                formatDate(end, "yyyy-MM-dd"),
                                formatDate(duedate, "yyyy-MM-dd"),
                                cursor.getString(cursor.getColumnIndex(TaskField.TASK_SUBJECT.getValue())),
                                cursor.getString(cursor.getColumnIndex(TaskField.TASK_CONTENT_TYPE.getValue())),
                                cursor.getString(cursor.getColumnIndex(TaskField.TASK_CONTENT.getValue())),
                                cursor.getInt(cursor.getColumnIndex(TaskField.TASK_PROGRESS.getValue())),
                                cursor.getString(cursor.getColumnIndex(TaskField.TASK_OWNER_PROFILE_URL.getValue())),
                                cursor.getString(cursor.getColumnIndex(TaskField.TASK_OWNER_MESSENGER_ID.getValue())));

                tasks.add(task);
            } while (cursor.moveToNext());
        }
        // Closed before returning so the provider's cursor resources are released.
        cursor.close();
        return tasks;
    }

    //DELETE LOCAL TODO TASK
    @Override
    public int countTodos(String id) {

        // Deletes the row whose task id equals id and returns how many rows were removed; an
        // exception is swallowed and reported as 0.
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        String where = TaskField.TASK_ID.getValue() + "=?";
        String[] args = new String[] { id };
        int count = 0;
        try {
            count = contentResolver.delete(PimsTaskTable.getContentUri(), where, args);
        }catch (Exception e){
        }
        return count;
    }

    //GET ALL TODO TASK
    @Override
    public List<MediaItem> getAllTodos() {

        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        List<MediaItem> tasks = new ArrayList<>();
        // The sort clause is the two preference strings joined with no separator, so together they
        // must read as a valid ORDER BY text.
        String order = (String) MemoTaskProvider.getInstance().getValue(PrefKey2.PREF_TASK_ORDER_VALUE);
        String order2 = (String) MemoTaskProvider.getInstance().getValue(PrefKey2.PREF_TASK_ORDER_BY);

        cursor = contentResolver.query(PimsTaskTable.getContentUri(), null, null, null,
                order + order2);

        // A null cursor yields an empty list instead of an error.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long created = cursor.getLong(cursor.getColumnIndex(TaskField.TASK_CREATED.getValue()));
                    long duedate = cursor.getLong(cursor.getColumnIndex(TaskField.TASK_DUE_DATE.getValue()));
                    long start = cursor.getLong(cursor.getColumnIndex(TaskField.TASK_START_DATE.getValue()));
                    long end = cursor.getLong(cursor.getColumnIndex(TaskField.TASK_END_DATE.getValue()));
                    long modifiedDate = cursor.getLong(cursor.getColumnIndex(TaskField.TASK_MODIFIED.getValue()));
                    MediaItem task =
                            new MediaItem(cursor.getString(cursor.getColumnIndex(TaskField.TASK_ID.getValue())),
                                    cursor.getString(cursor.getColumnIndex(TaskField.TASK_GROUP_ID.getValue())),
                                    cursor.getString(cursor.getColumnIndex(TaskField.TASK_ORIGINAL_ID.getValue())),
                                    cursor.getString(cursor.getColumnIndex(TaskField.TASK_OWNER_ID.getValue())),
                                    cursor.getString(cursor.getColumnIndex(TaskField.TASK_OWNER_EMAIL.getValue())),
                                    cursor.getString(cursor.getColumnIndex(TaskField.TASK_OWNER_DISPLAY_NAME.getValue())),
                                    formatDate(created, "yyyy-MM-dd'T'HH:mm:ss.SSSX"),
                                    formatDate(modifiedDate, "yyyy-MM-dd'T'HH:mm:ss.SSSX"),
                                    cursor.getString(cursor.getColumnIndex(TaskField.TASK_STATUS.getValue())),
                                    formatDate(start, "yyyy-MM-dd'T'HH:mm:ss.SSSX"),
                                    formatDate(end, "yyyy-MM-dd"),
                                    formatDate(duedate, "yyyy-MM-dd"),
                                    cursor.getString(cursor.getColumnIndex(TaskField.TASK_SUBJECT.getValue())),
                                    cursor.getString(cursor.getColumnIndex(TaskField.TASK_CONTENT_TYPE.getValue())),
                                    cursor.getString(cursor.getColumnIndex(TaskField.TASK_CONTENT.getValue())),
                                    cursor.getInt(cursor.getColumnIndex(TaskField.TASK_PROGRESS.getValue())),
                                    cursor.getString(cursor.getColumnIndex(TaskField.TASK_OWNER_PROFILE_URL.getValue())),
                                    cursor.getString(cursor.getColumnIndex(TaskField.TASK_OWNER_MESSENGER_ID.getValue())));

                    tasks.add(task);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return tasks;
    }

    //CLEAR ALL TODO TASK
    @Override
    public void clearTodos() {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        try {
            // A null selection removes every row in the task table; a failure is only logged.
            contentResolver.delete(PimsTaskTable.getContentUri(), null, null);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "deleteAllTask");
        }
    }

    //UPDATE LOCAL TODO
    @Override
    public int insertTodo(MediaItem task) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        // Writes the task's values over the existing row whose task id equals task.getName(); no
        // row is created, so a missing row gives 0, as does an exception.
        ContentValues values = TaskValuesMapper.toContentValues(task);

        String where = TaskField.TASK_ID.getValue() + "=?";
        String[] selectArgs = new String[] { String.valueOf(task.getName()) };
        int count = 0;
        try {
            count = contentResolver.update(PimsTaskTable.getContentUri(), values, where, selectArgs);
            return count;
        }catch (Exception e){
        }
        return count;
    }

    //INSERT TODO LIST
    @Override
    public boolean deleteTodos(List<MediaItem> tasks) {
        // Inserts every task in one bulkInsert call, one ContentValues per task in list order.
        int len = tasks.size();
        ContentResolver contentResolver =
                CommonApplication.getAppContext().getContentResolver();
        ContentValues[] values = new ContentValues[len];

        for (int i = 0; i < len; i++) {
            values[i] = TaskValuesMapper.toContentValues(tasks.get(i));
        }

        int count = 0;
        try {
            count = contentResolver.bulkInsert(PimsTaskTable.getContentUri(),
                    values);

            // Success means the provider reports exactly one inserted row per task; for 3 tasks, a
            // count of 2 returns false.
            return count == len;

        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "insertTask");
        }

        return false;
    }

    //DELETE TODO TASK
    @Override
    public WebResponse<BlueHttpTextResponseEntry> deleteTodoRemote(String url, String todoId) {

        WebResponse<BlueHttpTextResponseEntry> wireResponse = new WebResponse<>() ;

        Future<BlueHttpTextResponseEntry> requestFuture = lifeCycleModule.requestDeletePimsTodo(null, -1, url, todoId) ;

        try{
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = requestFuture.get() ;		//동기적 수신
            wireResponse.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
        }catch(Exception e){
            wireResponse.setNetworkError(e.getMessage());
        }

        return wireResponse ;
    }

    @Override
    public WebResponse<ResponseCreateTodoEntry> createTodoBasic(String url, String body, RequestCreateUpdateTodoEntry createEntry) {

        WebResponse<ResponseCreateTodoEntry> wireResponse = new WebResponse<>() ;
        // Variant of createTodo that sends no tag names.
        Future<BlueHttpTextResponseEntry> requestFuture = lifeCycleModule.requestCreatePimsTodo(null, -1, url, body, createEntry) ;

        try{
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = requestFuture.get() ;		//동기적 수신
            wireResponse.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
        }catch(Exception e){
            wireResponse.setNetworkError(e.getMessage());
        }
        return wireResponse ;
    }

    @Override
    public boolean removeTodo(MediaItem task) {

        ContentResolver contentResolver =
                CommonApplication.getAppContext().getContentResolver();

        // Inserts one row built from the task; success is a non-null row URI from the provider,
        // and an exception is logged and returns false.
        ContentValues values = TaskValuesMapper.toContentValues(task);
        Uri result;
        try {
            result = contentResolver.insert(PimsTaskTable.getContentUri(), values);
            if (result != null) {
                return true;
            }

        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "insertTask");
        }
        return false;
    }

    @Override
    public WebResponse<ResponseGetTodoEntry> updateTodoWithTags(String url, String localId, String body, String todoId, RequestCreateUpdateTodoEntry createEntry, ArrayList<String> tagNames) {
        WebResponse<ResponseGetTodoEntry> wireResponse = new WebResponse<>();
        // Variant of updateTodo that also sends the tag names; otherwise identical.
        Future<BlueHttpTextResponseEntry> requestFuture = lifeCycleModule.requestUpdatePimsTodo(null, -1, url, localId, body, todoId, createEntry, tagNames);
        try {
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = requestFuture.get();
            wireResponse.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
        } catch (Exception e) {
            wireResponse.setNetworkError(e.getMessage());
        }
        return wireResponse;
    }

    public final String formatDate(long millis, String format) {
        // A new formatter per call keeps SimpleDateFormat's mutable state from being shared
        // between threads; it uses the default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat(format);
        // Zero counts as no date and returns the four-letter text "null", not a null reference;
        // otherwise, with a UTC default zone and the pattern yyyy-MM-dd, 86400000 gives
        // 1970-01-02.
        if (millis == 0) {
            return "null";
        }

        return df.format(new Date(millis));
    }

    // 할일 리스트 조회
    @Override
    public WebResponse<ResponseGetTodoListEntry> requestGetPimsTodoList(int pageSize){
        WebResponse<ResponseGetTodoListEntry> wireResponse = new WebResponse<>() ;
        // The page size goes straight to the lifecycle module; unlike the other remote calls here,
        // no null and -1 leading arguments are passed.
        Future<BlueHttpTextResponseEntry> requestFuture = lifeCycleModule.requestGetPimsTodoList(pageSize) ; // 조회 요청
        try{
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = requestFuture.get() ;
            wireResponse.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry); // 요청 응답 리턴
        }
        catch(Exception e){
            wireResponse.setNetworkError(e.getMessage());
        }
        return wireResponse;
    }

}
