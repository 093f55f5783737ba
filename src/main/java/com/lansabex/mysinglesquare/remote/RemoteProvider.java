/*
 * Content provider that exposes contact and chat queries and image files under the authority
 * formed by the package name plus .remote.provider. URI paths map through uriMatcher to integer
 * codes. getMatcher turns a code into a SqlQueryBuilder whose table is either a plain table name
 * or a parenthesised subquery. getFileProviderUri and openFile work as a pair for images: the
 * first renames the jpeg_ suffix to data in the published URI, and the second reverses that and
 * opens the file inside the internal files directory.
 */
package com.lansabex.mysinglesquare.remote;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.provider.ServiceContentProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import unnamed.ChatQueries;
import unnamed.ContactTable;
import unnamed.MessengerStorage;
import unnamed.SqlQueryBuilder;
import unnamed.StringUtils;

public class RemoteProvider extends ServiceContentProvider {

    /**
     * Built when the class loads, which calls getAuthority, so CommonApplication's context must
     * already be available at that point.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Codes are grouped by hundreds: 1xx for contacts, 2xx for chat lists and 3xx for room
     * members, with each path constant below paired with one code.
     */
    static final int URI_CONTACT_CONTACTLIST = 100;
    static final int URI_CONTACT_PERSONLIST = 101;

    static final int URI_CHAT_CHATLIST = 200;
    static final int URI_CHAT_UNREADLIST = 201;
    private static final int URI_FAV_CHAT = 202;

    private static final int URI_CHATROOM_MEMBERS = 300;

    static final String CONTACT_CONTACTLIST = "ctct/contactlist";
    static final String CONTACT_PERSONLIST = "ctct/personlist";

    private static final String CHATROOM_CHATLIST = "chatroom/chatlist";
    private static final String CHATROOM_UNREADLIST = "chatroom/unreadlist";

    private static final String FAV_JOIN_CHATROOM = "fav_chatroom/join_chatroom";
    private static final String CHATROOM_MEMBERS_TABLE = "chatroom_memb";

    private static final String FILE_REQUEST = "/remoteFile";

    public static final UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(getAuthority(), CONTACT_CONTACTLIST, URI_CONTACT_CONTACTLIST);
        uriMatcher.addURI(getAuthority(), CONTACT_PERSONLIST, URI_CONTACT_PERSONLIST);

        uriMatcher.addURI(getAuthority(), CHATROOM_CHATLIST, URI_CHAT_CHATLIST);
        uriMatcher.addURI(getAuthority(), CHATROOM_UNREADLIST, URI_CHAT_UNREADLIST);
        uriMatcher.addURI(getAuthority(), FAV_JOIN_CHATROOM, URI_FAV_CHAT);

        uriMatcher.addURI(getAuthority(), CHATROOM_MEMBERS_TABLE, URI_CHATROOM_MEMBERS);
        return uriMatcher;
    }

    public static String getAuthority() {
        return CommonApplication.getAppContext().getPackageName() + ".remote.provider";
    }

    public static android.net.Uri getContentUri() {
        return android.net.Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + RemoteProvider.getAuthority());
    }

    /**
     * Maps a code back to its URI, the reverse of the matcher; an unknown code leaves the path
     * empty and yields the bare content URI.
     */
    public static Uri buildUriForCode(int code) {
        String path = "";
        switch (code) {
            case RemoteProvider.URI_CONTACT_CONTACTLIST:
                path = CONTACT_CONTACTLIST;
                break;
            case RemoteProvider.URI_CONTACT_PERSONLIST:
                path = CONTACT_PERSONLIST;
                break;
            case RemoteProvider.URI_CHAT_CHATLIST:
                path = CHATROOM_CHATLIST;
                break;
            case RemoteProvider.URI_CHAT_UNREADLIST:
                path = CHATROOM_UNREADLIST;
                break;
            case RemoteProvider.URI_FAV_CHAT:
                path = FAV_JOIN_CHATROOM;
                break;
            case RemoteProvider.URI_CHATROOM_MEMBERS:
                path = CHATROOM_MEMBERS_TABLE;
                break;
        }
        return RemoteProvider.getContentUri().buildUpon().appendEncodedPath(path).build();
    }

    public static String getFileProviderUri(File file) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths configured for this authority.
        Uri uri = FileProvider.getUriForFile(CommonApplication.getAppContext(), RemoteProvider.getAuthority(), file);
        // Every jpeg_ in the URI becomes data, so a file abc.jpeg_ is published as abc.data;
        // openFile undoes this.
        return uri.toString().replace("jpeg_", "data");
    }

    @Override
    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    @Override
    public List<String> getCipherColumns() {
        return null;
    }

    @Override
    public SqlQueryBuilder getMatcher(final Uri uri, final int match) {
        SqlQueryBuilder queryBuilder = new SqlQueryBuilder();
        switch (match) {
            case URI_CONTACT_CONTACTLIST:
                return queryBuilder.setTable(ContactTable.TABLE_NAME);
            case URI_CONTACT_PERSONLIST:
                // Wrapped in parentheses so the builder can use the SELECT as a table.
                return queryBuilder.setTable("(" + "SELECT * FROM usr" + ")");
            case URI_CHAT_CHATLIST:
                return queryBuilder.setTable(ChatQueries.getChatListQuery());
            case URI_CHAT_UNREADLIST:
                return queryBuilder.setTable(ChatQueries.unreadChatroomQuery);
            case URI_FAV_CHAT :
                return queryBuilder.setTable(ChatQueries.getFavoriteChatroomQuery());
            case URI_CHATROOM_MEMBERS:
                return queryBuilder.setTable(CHATROOM_MEMBERS_TABLE);
        }
        // Codes that match no case give null.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File fileFolder = new File(MessengerStorage.getInternalFilesDir() + File.separator);
        String path = uri.getPath();
        StringUtils.checkNotNull(path);
        // Only paths that contain both /remoteFile and data are served; anything else returns null
        // instead of throwing.
        if (path.contains(FILE_REQUEST)) {
            if (path.contains("data")) {
                // For example, /remoteFile/abc.data becomes /abc.jpeg_, which new File resolves
                // under the files directory as abc.jpeg_.
                path = path.replace(FILE_REQUEST, "").replace("data", "jpeg_");
                File fileImage = new File(fileFolder, path);
                // The canonical containment check throws FileNotFoundException for paths that
                // escape the directory through .. segments.
                if (!isInsideFolder(fileFolder, fileImage)) {
                    throw new FileNotFoundException(path);
                }
                // Any mode containing r opens the file read-only; any other mode passes 0 as the
                // flag.
                return ParcelFileDescriptor.open(fileImage, mode.contains("r") ? ParcelFileDescriptor.MODE_READ_ONLY : 0);
            }
        }
        return null;
    }

    /**
     * Appends a separator to the base before the prefix test and treats an IOException as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
