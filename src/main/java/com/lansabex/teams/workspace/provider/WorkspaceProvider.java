/*
 * Routes content URIs under this app's workspace authority to the SQLite tables and prebuilt SQL
 * for workspaces, channels, channel messages, my-feed items, channel members and workspace apps.
 * UriRoute is the one source of truth: its constants supply each path, match code and MIME type,
 * and buildUriMatcher registers them all into the static uriMatcher. The base provider hands the
 * matched code to the query, extra-query, insert, delete and update hooks here, which turn it back
 * into a route with fromCode and choose either a plain table, a formatted SQL string read from the
 * path segments, or a WorkspaceChannelDao call. Insert and update hooks add to baseUris the URIs
 * whose content changed.
 */
package com.lansabex.teams.workspace.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.provider.TeamsBaseContentProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelMemberTable;
import unnamed.WorkspaceAppCmdTable;
import unnamed.ChannelColumn;
import unnamed.WorkspaceAppTable;
import unnamed.MessageColumn;
import unnamed.MessageField;
import unnamed.ChannelMessageUris;
import unnamed.UserProfileField2;
import unnamed.ChannelMyFeedTable;
import unnamed.QueryBuilder;
import unnamed.ChannelMessageQueries;
import unnamed.ChannelUri;
import unnamed.ChannelSqlQueries;
import unnamed.Logger2;
import unnamed.AppDatabaseHelper;

/**
 * Each CRUD hook repeats the same lookup: the int passed as sel is turned back into a UriRoute
 * with fromCode, and a null route means the URI matched nothing registered.
 */
public class WorkspaceProvider extends TeamsBaseContentProvider {

    /**
     * Built once when the class loads, so the authority comes from the application context at that
     * moment; getType and getUriMatcher both read this shared instance.
     */
    public static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * The authority is the running package name plus ".workspace.provider", so builds with
     * different package names get different authorities without code changes.
     */
    public static String getAuthority() {
        return CommonApplication.getAppContext().getPackageName() + ".workspace.provider";
    }

    public static Uri getBaseUri() {
        String authority = getAuthority();
        // The authority is logged through logWarning, but only when verbose logging is on.
        if(Logger2.isVerboseEnabled()) Logger2.logWarning("authority : " + authority, "WorkspaceProvider");
        return Uri.parse("content://" + authority);
    }

    public static final UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = getAuthority();

        // A path and its code are registered together, so match() returns the same int that
        // fromCode later resolves.
        for (UriRoute route : UriRoute.values()) {
            matcher.addURI(authority, route.getPath(), route.getCode());
        }

        return matcher;
    }

    /**
     * Each constant ties a match code, a path relative to the authority and the MIME type getType
     * returns. Codes are grouped by hundreds by area: 1xx workspace, 2xx channel, 3xx message and
     * my feed, 4xx member, 100x workspace apps. A "*" segment matches any one text segment, and
     * the query hooks read those values back by position.
     */
    public enum UriRoute {
        //Workspace
        WORKSPACE(100, "workspace", "vnd.android.cursor.dir/vnd.knoxmessage.workspace"),
        /**
         * Read-only view: getQueryHandler maps it to the channel list SQL, not to the workspace
         * table.
         */
        WORKSPACE_LIST(101, "workspace/workspacelist", "vnd.android.cursor.dir/vnd.knoxmessage.workspace"),
        /**
         * Served only by queryExtra, which delegates to WorkspaceChannelDao.queryWorkspaceByArgs.
         */
        WORKSPACE_GET_ID(102, "workspace/get_or_make_workspace_id", "vnd.android.cursor.dir/vnd.knoxmessage.workspace"),
        WORKSPACE_GET_JOIN_CHANNEL(103, "workspace/get_workspace_join_channel", "vnd.android.cursor.dir/vnd.knoxmessage.workspace"),

        //Channel
        CHANNEL(200, "channel", "vnd.android.cursor.dir/vnd.knoxmessage.channel"),
        CHANNEL_LIST(201, "channel/channellist", "vnd.android.cursor.dir/vnd.knoxmessage.channel"),
        /**
         * Served only by queryExtra through WorkspaceChannelDao.queryChannelByArgs.
         */
        CHANNEL_GET_ID(202, "channel/get_or_make_channel_id", "vnd.android.cursor.dir/vnd.knoxmessage.channel"),
        CHANNEL_LASTMSGID_JOIN_MESSAGE(203, "channel/last_msg_id_join_message", "vnd.android.cursor.dir/vnd.knoxmessage.channel"),
        /**
         * Handled in updateRows, which delegates to the DAO and then notifies
         * ChannelUri.CONTENT_URI.
         */
        CHANNEL_UPDATE_UNREAD_COUNT(204, "channel/update_unread_count", "vnd.android.cursor.dir/vnd.knoxmessage.channel"),
        CHANNEL_UPDATE_MEMBER_COUNT(205, "channel/update_member_count", "vnd.android.cursor.dir/vnd.knoxmessage.channel"),
        /**
         * Update routes 204 to 207 map to separate WorkspaceChannelDao update methods in
         * updateRows, not to a generic table update.
         */
        CHANNEL_SET_UNREAD_COUNT(206, "channel/set_unread_count", "vnd.android.cursor.dir/vnd.knoxmessage.channel"),
        CHANNEL_SET_UNREAD_COUNT_TO_ZERO(207, "channel/set_unread_count_to_zero", "vnd.android.cursor.dir/vnd.knoxmessage.channel"),

        //Channel Message
        CHANNEL_MESSAGE(300, "channel_msg", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        /**
         * Insert-only route: rows go straight into the channel message table and the caller's URI
         * is notified.
         */
        CHANNEL_MESSAGE_SEND(301, "channel_msg/send", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        /**
         * Insert route that may insert or update; insertRows reports which happened through the
         * URI it returns.
         */
        CHANNEL_MESSAGE_RECEIVE(302, "channel_msg/receive", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        CHANNEL_LAST_MESSAGE(303, "channel_msg/last_message_get", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        CHANNEL_MESSAGE_LIMITED_OJOIN_CHANNEL(304, "channel_msg/join_channel/limited", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        /**
         * The two wildcards land in path segments 2 and 3; getQueryHandler reads index 2 as the
         * channel and formats only that value into the media query.
         */
        CHANNEL_MESSAGE_FOR_CHANNEL_ORDERED_LIMITED(305, "channel_msg/limited/*/*", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        CHANNEL_MESSAGE_REPLY_BY_MESSAGE_ID(306, "channel_msg/reply_message_by_message_id/*/*", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        CHANNEL_MESSAGE_PARENT_BY_MESSAGE_ID(307, "channel_msg/parent_message_by_message_id/*/*", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        /**
         * Four wildcards after "previous_message": channel, row count, timestamp, and a flag that
         * picks a strict or inclusive time comparison.
         */
        CHANNEL_PREVIOUS_MESSAGE_FROM_TIME(308, "channel_msg/previous_message/*/*/*/*", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        CHANNEL_NEXT_MESSAGE_FROM_TIME(309, "channel_msg/next_message/*/*/*/*", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        /**
         * Three wildcards: channel, count and timestamp, passed in that order into the
         * parent-count query.
         */
        CHANNEL_MESSAGE_PARENT_COUNT_FROM_TIME(310, "channel_msg/previous_parent_count/*/*/*", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        CHANNEL_MESSAGE_REPLY_LIST_BY_PARENT_MESSAGE_ID(311, "channel_msg/reply_by_parent_message_id/*", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        CHANNEL_MESSAGE_PARENT_BETWEEN_TIMESTAMP(312, "channel_msg/message_between_timestamp/*/*/*", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        CHANNEL_MESSAGE_MCHILD_BY_MPARENT_MESSAGE_ID(313, "channel_msg/mchild_by_mparent_message_id/*", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        /**
         * Registered after every other "channel_msg/<literal>" path, so a single segment only
         * falls to this wildcard when no literal matches.
         */
        CHANNEL_MESSAGE_FOR_CHANNEL(314, "channel_msg/*", "vnd.android.cursor.dir/vnd.knoxmessage.channelmessage"),
        /**
         * Its path lives under "channel/" even though its code sits in the 3xx block; the matcher
         * only sees the path, so the code number has no effect on matching.
         */
        CHANNEL_UPDATE_OPTIONS(315, "channel/update_options", "vnd.android.cursor.dir/vnd.knoxmessage.channel"),

        //Channel My Feed
        CHANNEL_MY_FEED(316, "channel_my_feed_msg", "vnd.android.cursor.dir/vnd.knoxmessage.channelmyfeed"),
        CHANNEL_MY_FEED_LIST(317, "channel_my_feed_msg/my_feed_list", "vnd.android.cursor.dir/vnd.knoxmessage.channelmyfeed"),
        /**
         * The codes jump from 317 to 319; fromCode scans for equality, so gaps in numbering are
         * harmless.
         */
        CHANNEL_MY_FEED_FOR_THREAD(319, "channel_my_feed_msg/my_feed_for_thread", "vnd.android.cursor.dir/vnd.knoxmessage.channelmyfeed"),
        CHANNEL_MY_FEED_TENANT_SECURITY_LEVEL(320, "channel_my_feed_msg/my_feed_channel_tenant_security_level", "vnd.android.cursor.dir/vnd.knoxmessage.channelmyfeed"),

        //Channel Member
        CHANNEL_MEMBER(400, "channel_memb", "vnd.android.cursor.dir/vnd.knoxmessage.channelmember"),
        /**
         * Query-only: mapped in getQueryHandler to the member-joined-with-user SQL.
         */
        CHANNEL_MEMBER_JOIN_USER(401, "channel_memb/join_user", "vnd.android.cursor.dir/vnd.knoxmessage.channelmember"),
        CHANNEL_MEMBER_GET_MEMBER(402, "channel_memb/get_member", "vnd.android.cursor.dir/vnd.knoxmessage.channelmember"),

        /**
         * Lives under the member path but is served by a separate member join query in
         * getQueryHandler.
         */
        WORKSPACE_MEMBER_JOIN_USER(403, "channel_memb/workspace/join_user", "vnd.android.cursor.dir/vnd.knoxmessage.channelmember"),
        /**
         * Used for the generic path of updateRows and for deletes: getDeleteHandler maps it to the
         * "tusr" table, not to channel_memb.
         */
        CHANNEL_MEMBER_UPDATE_USER(404, "channel_memb/update_user", "vnd.android.cursor.dir/vnd.knoxmessage.channelmember"),
        CHANNEL_MEMBER_UPDATE_WATERMARK(405, "channel_memb/update_watermark", "vnd.android.cursor.dir/vnd.knoxmessage.channelmember"),
        CHANNEL_MEMBER_UPDATE_READ_TIME(406, "channel_memb/update_read_time", "vnd.android.cursor.dir/vnd.knoxmessage.channelmember"),
        /**
         * Inserts share the CHANNEL_MEMBER upsert in WorkspaceChannelDao, so a second insert of
         * the same member goes through the upsert rather than failing.
         */
        CHANNEL_MEMBER_INSERT_MEMBER(407, "channel_memb/insert_member", "vnd.android.cursor.dir/vnd.knoxmessage.channelmember"),

        /**
         * Query-only route resolved to the channel-with-member-count SQL.
         */
        WORKSPACE_CHANNEL_WITH_MEMBER_COUNT(408, "channel_memb/member_count_channel", "vnd.android.cursor.dir/vnd.knoxmessage.channelmember"),

        //workspace_app_table
        WORKSPACE_APP(1001, "workspace_app_table", "vnd.android.cursor.dir/vnd.knoxmessage.workspace_app_table"),

        //workspace_app_cmd_table
        WORKSPACE_APP_CMD(1002, "workspace_app_cmd_table", "vnd.android.cursor.dir/vnd.knoxmessage.workspace_app_cmd_table");

        /**
         * Match code given to UriMatcher.addURI; it must be unique across constants, since
         * fromCode returns the first equal one.
         */
        public final int code;
        /**
         * Relative to the authority with no leading slash; "*" parts are wildcards for the
         * matcher.
         */
        public final String path;
        /**
         * Returned unchanged by getType; every constant here uses the vnd.android.cursor.dir form.
         */
        public final String mimeType;

        UriRoute(int code, String path, String mimeType) {
            this.code = code;
            this.path = path;
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return mimeType;
        }

        /**
         * appendEncodedPath keeps the path text as written, so slashes in a route's path become
         * separate segments rather than being escaped.
         */
        public Uri buildUri() {
            return WorkspaceProvider.getBaseUri().buildUpon().appendEncodedPath(getPath()).build();
        }

        /**
         * Linear scan over all constants. UriMatcher.NO_MATCH is -1 and no constant uses it, so an
         * unmatched URI comes back as null, which each caller handles.
         */
        public static UriRoute fromCode(int code) {
            for (UriRoute uri : UriRoute.values()) {
                if (uri.getCode() == code) {
                    return uri;
                }
            }

            return null;
        }

        public String getPath() {
            return path;
        }

        public int getCode() {
            return code;
        }
    }

    // URI for WorkspaceProvider
    public static Uri getWorkspaceListUri() {
        // The static URI getters below let callers reach routes without knowing path strings; each
        // calls buildUri, which asks the application context for the package name again.
        return UriRoute.WORKSPACE_LIST.buildUri();
    }

    // URI for MyFeed
    public static Uri getMyFeedListUri() {
        return UriRoute.CHANNEL_MY_FEED_LIST.buildUri();
    }

    public static Uri getMyFeedTenantSecurityLevelUri() {
        return UriRoute.CHANNEL_MY_FEED_TENANT_SECURITY_LEVEL.buildUri();
    }

    public static Uri getMyFeedForThreadUri() {
        return UriRoute.CHANNEL_MY_FEED_FOR_THREAD.buildUri();
    }

    // URI for Channel
    public static Uri getChannelMessageForChannelUri() {
        return UriRoute.CHANNEL_MESSAGE_FOR_CHANNEL.buildUri();
    }

    public static Uri getWorkspaceChannelUri() {
        // getWorkspaceChannelUri and getJoinChannelUri both build the WORKSPACE_GET_JOIN_CHANNEL
        // URI.
        return UriRoute.WORKSPACE_GET_JOIN_CHANNEL.buildUri();
    }

    public static Uri getJoinChannelUri() {
        return UriRoute.WORKSPACE_GET_JOIN_CHANNEL.buildUri();
    }

    public static Uri getMyFeedItemUri() {
        return UriRoute.CHANNEL_MY_FEED.buildUri();
    }

    /**
     * Hands the shared static matcher to the base provider, which produces the sel code passed
     * into the hooks below.
     */
    @Override
    public UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    /**
     * Resolves the MIME type from the route table; a URI that matches no route throws
     * UnsupportedOperationException rather than returning null.
     */
    @Override
    public String getType(Uri uri) {
        UriRoute uriRoute = UriRoute.fromCode(uriMatcher.match(uri));
        if (uriRoute == null) throw new UnsupportedOperationException("UnKonwn Uri : " + uri);
        return uriRoute.getMimeType();
    }

    @Override
    public QueryBuilder getQueryHandler(Uri uri, int sel) {
        // A new builder each call, so table names and where clauses never carry over between
        // queries.
        QueryBuilder queryBuilder = new QueryBuilder();

        UriRoute route = UriRoute.fromCode(sel);
        if (route == null) {
            return null;
        }
        switch (route) {
            //Workspace
            case WORKSPACE:
                // The five base routes here map one-to-one to their table names, so selection,
                // projection and sort come from the caller unchanged.
                return queryBuilder.table("workspace");

            //Channel
            case CHANNEL:
                return queryBuilder.table("channel");

            //Channel Message
            case CHANNEL_MESSAGE:
                return queryBuilder.table("channel_msg");

            //Channel Member
            case CHANNEL_MEMBER:
                return queryBuilder.table("channel_memb");

            case WORKSPACE_APP:
                return queryBuilder.table("workspace_app_table");

            case WORKSPACE_APP_CMD:
                return queryBuilder.table("workspace_app_cmd_table");

            case WORKSPACE_LIST:
                // WORKSPACE_LIST and CHANNEL_LIST both resolve to the same channel list SQL from
                // ChannelSqlQueries.getChannelListQuery.
                return queryBuilder.table(ChannelSqlQueries.getChannelListQuery());

            case CHANNEL_LIST:
                return queryBuilder.table(ChannelSqlQueries.getChannelListQuery());

            case CHANNEL_MESSAGE_FOR_CHANNEL:
                return queryBuilder.table(ChannelSqlQueries.feedMessageQuery);
            case CHANNEL_MESSAGE_LIMITED_OJOIN_CHANNEL:
                return queryBuilder.table(ChannelSqlQueries.recentMessagesQuery);
            case CHANNEL_MESSAGE_FOR_CHANNEL_ORDERED_LIMITED: {
                // getPathSegments excludes the authority, so for channel_msg/limited/9/3 the list
                // is [channel_msg, limited, 9, 3] and the channel is "9" at index 2.
                List<String> segments = uri.getPathSegments();
                String channel = segments.get(2);
                String exclude = segments.get(3);

                // Only the channel segment is formatted into the media query template; the string
                // goes in as text through String.format.
                return queryBuilder.table(String.format(ChannelSqlQueries.channelMsgMediaQuery, channel));
            }
            case CHANNEL_LASTMSGID_JOIN_MESSAGE:
                return queryBuilder.table(ChannelSqlQueries.channelLastMessageJoin);

            case CHANNEL_MEMBER_JOIN_USER:
                return queryBuilder.table(ChannelSqlQueries.channelMemberJoinQuery);

            case WORKSPACE_GET_JOIN_CHANNEL:
                return queryBuilder.table(ChannelSqlQueries.workspaceChannelJoin);

            case WORKSPACE_CHANNEL_WITH_MEMBER_COUNT:
                return queryBuilder.table(ChannelSqlQueries.channelWithCountQuery);

            case WORKSPACE_MEMBER_JOIN_USER:
                return queryBuilder.table(ChannelSqlQueries.channelMemberJoin);

            case CHANNEL_PREVIOUS_MESSAGE_FROM_TIME: {
                // For channel_msg/previous_message/42/20/1700/1 the channel is "42", the count
                // "20", the time "1700" and the flag "1".
                List<String> segments = uri.getPathSegments();
                String channel = segments.get(2);
                String count = segments.get(3);
                String time = segments.get(4);
                String primary = segments.get(5);
                // An inclusive "<=" comparison is the default; only a flag of exactly "0" switches
                // to a strict "<", so ".../1700/0" yields "<1700" and excludes a row stamped 1700.
                String compare = "<=" + time;
                if (TextUtils.equals(primary, "0")) {
                    compare = "<" + time;
                }

                // The template repeats its channel, comparison, 0 and count placeholders three
                // times, so the same four values are passed three times in that order.
                return queryBuilder.table(String.format(ChannelMessageQueries.selectThreadRepliesQuery
                        , channel, compare, 0, count, channel, compare, 0, count, channel, compare, 0, count));
            }

            case CHANNEL_MESSAGE_REPLY_BY_MESSAGE_ID: {
                List<String> segments = uri.getPathSegments();
                String channel = segments.get(2);
                String messageId = segments.get(3);

                // The message id segment at index 3 fills both placeholders; the channel segment
                // is read but not passed to this template.
                return queryBuilder.table(String.format(ChannelMessageQueries.msgByIdOrParentQuery, messageId, messageId));

            }

            case CHANNEL_MESSAGE_PARENT_BY_MESSAGE_ID: {
                List<String> segments = uri.getPathSegments();
                String channel = segments.get(2);
                String messageId = segments.get(3);

                // Same layout as the reply route, but the template takes the message id three
                // times.
                return queryBuilder.table(String.format(ChannelMessageQueries.msgByIdOrParentOrMultiQuery, messageId, messageId, messageId));
            }

            case CHANNEL_NEXT_MESSAGE_FROM_TIME: {
                List<String> segments = uri.getPathSegments();
                String channel = segments.get(2);
                String count = segments.get(3);
                String time = segments.get(4);
                String primary = segments.get(5);

                // Mirror of the previous-message case: ">=" by default, strict ">" only when the
                // flag segment is "0".
                String compare = ">=" + time;
                if (TextUtils.equals(primary, "0")) {
                    compare = ">" + time;
                }


                // Uses threadReplyPagedQuery with the same triple channel, comparison, 0 and count
                // argument pattern as the previous-message case.
                return queryBuilder.table(String.format(ChannelMessageQueries.threadReplyPagedQuery
                        , channel, compare, 0, count, channel, compare, 0, count, channel, compare, 0, count));
            }
            case CHANNEL_MESSAGE_PARENT_COUNT_FROM_TIME: {
                List<String> segments = uri.getPathSegments();
                String channel = segments.get(2);
                String count = segments.get(3);
                String timeStamp = segments.get(4);

                // Argument order is channel, timestamp, count, which differs from the segment
                // order channel, count, timestamp.
                return queryBuilder.table(String.format(ChannelMessageQueries.channelMsgByParentQuery, channel, timeStamp, count));
            }
            case CHANNEL_MESSAGE_PARENT_BETWEEN_TIMESTAMP: {
                List<String> segments = uri.getPathSegments();
                String channel = segments.get(2);
                String start = segments.get(3);
                String end = segments.get(4);

                // Start and end come from segments 3 and 4 and, with the channel, are repeated
                // three times for the three parts of the time-range template.
                return queryBuilder.table(String.format(ChannelMessageQueries.threadRepliesByTimeRangeQuery, channel, start, end, channel, start, end, channel, start, end));
            }
            case CHANNEL_MESSAGE_REPLY_LIST_BY_PARENT_MESSAGE_ID: {
                List<String> segments = uri.getPathSegments();
                // Only one wildcard follows the literal segment, so the parent message id is at
                // index 2.
                String messageId = segments.get(2);

                return queryBuilder.table(String.format(ChannelMessageQueries.childMsgByParentQuery, messageId));
            }
            case CHANNEL_MY_FEED_LIST:
                return queryBuilder.table(ChannelSqlQueries.feedQuery);
            case CHANNEL_MY_FEED_FOR_THREAD:
                return queryBuilder.table(ChannelSqlQueries.feedUnreadCountQuery);
            case CHANNEL_MY_FEED_TENANT_SECURITY_LEVEL:
                return queryBuilder.table(ChannelSqlQueries.feedChannelWorkspaceQuery);
            case CHANNEL_MESSAGE_MCHILD_BY_MPARENT_MESSAGE_ID: {
                List<String> segments = uri.getPathSegments();
                String messageId = segments.get(2);

                // Same single id segment as the reply list case, formatted into the multi-parent
                // child query.
                return queryBuilder.table(String.format(ChannelMessageQueries.childMsgByMultiParentQuery, messageId));
            }
        }

        // Routes without a case above, such as the update and insert-only ones, give no query
        // builder.
        return null;
    }

    @Override
    public Cursor queryExtra(int sel, Uri uri, SQLiteDatabase db,
                             String[] projection, String selection, String[] selectionArgs,
                             String sortOrder) {
        UriRoute route = UriRoute.fromCode(sel);

        if (route == null) {
            // The log tag names customQuery, but this path is reached when sel matches no route.
            Logger2.logError("customQuery(), not defined matcher:" + sel, "WorkspaceProvider");
            return null;
        }

        switch (route) {
            case WORKSPACE_GET_ID:
                return WorkspaceChannelDao.queryWorkspaceByArgs(db, projection, selection, selectionArgs, sortOrder);

            case CHANNEL_GET_ID:
                return WorkspaceChannelDao.queryChannelByArgs(db, projection, selection, selectionArgs, sortOrder);

            case CHANNEL_LAST_MESSAGE:
                return WorkspaceChannelDao.queryChannelMessageList(db, projection, selection, selectionArgs, sortOrder);

            case CHANNEL_MEMBER_GET_MEMBER:
                return WorkspaceChannelDao.queryMessagesForUser(db, projection, selection, selectionArgs, sortOrder);

            // Any other route gives a null cursor here.
            default:
                break;
        }

        return null;
    }

    @Override
    public WriteResult insertRows(final Uri uri, int sel, SQLiteDatabase db, ContentValues values, List<Uri> baseUris) {
        UriRoute route = UriRoute.fromCode(sel);
        long result = -1;
        if (route == null) {
            Logger2.logTrace("insertOperator(), Unknown Uri for matching : " + uri.toString(), "WorkspaceProvider");
            // An unmatched code skips the database and returns -1 with the caller's URI.
            return new WriteResult(result, uri);
        }

        Uri trueUri = uri;
        switch (route) {
            //Channel
            case CHANNEL: {
                // insertOrThrow raises SQLException on a constraint failure instead of returning
                // -1, so a returned result is a real row id.
                result = db.insertOrThrow(ChannelUri.getTableName(), null, values);
                // The new row id is appended to the caller's URI; row 7 inserted at .../channel
                // gives .../channel/7.
                trueUri =  Uri.withAppendedPath(uri, String.valueOf(result));
                baseUris.add(uri);
                break;
            }

            //Channel Message
            case CHANNEL_MESSAGE_SEND:
                baseUris.add(uri);
                result = db.insertOrThrow(ChannelMessageUris.getTableName(), null, values);
                break;

            case CHANNEL_MESSAGE_RECEIVE: {
                // Notification always goes to the general channel message URI, whatever the
                // outcome of the save.
                trueUri = ChannelMessageUris.CONTENT_URI;
                baseUris.add(trueUri);
                // The DAO decides between insert and update; result stays -1 here, so the outcome
                // is reported only through trueUri.
                WorkspaceChannelDao.MessageSaveResult codeResult = WorkspaceChannelDao.insertOrUpdateMessage(db, values);
                if (codeResult == WorkspaceChannelDao.MessageSaveResult.RESULT_SUCCESS_INSERT) {
                    // values must hold the message id column, since getAsLong returns null for a
                    // missing key and unboxing null into a long throws.
                    long messageId = values.getAsLong(MessageColumn.MESSAGE_ID.getColumnName());

                    trueUri = ChannelMessageUris.receiveByIdUri(String.valueOf(messageId));
                } else if (codeResult == WorkspaceChannelDao.MessageSaveResult.RESULT_SUCCESS_UPDATE) {
                    // an updated message keeps the base message uri
                } else {
                    // Any outcome other than insert or update returns the receive URI for id 0.
                    trueUri = ChannelMessageUris.receiveByIdUri(String.valueOf(0));
                }
                break;
            }
            case CHANNEL_MESSAGE: {
                result = db.insertOrThrow(ChannelMessageUris.getTableName(), null, values);
                baseUris.add(uri);
                break;
            }
            case CHANNEL_MY_FEED: {
                result = db.insertOrThrow(ChannelMyFeedTable.getTableName(), null, values);
                baseUris.add(uri);
                break;
            }

            //Channel Member
            case CHANNEL_MEMBER: {
                // Members are upserted rather than inserted, so result is whatever row id
                // WorkspaceChannelDao returns for the insert or update.
                result = WorkspaceChannelDao.upsertChannelMemberFromValues(db, values);
                baseUris.add(uri);
                break;
            }
            case CHANNEL_MEMBER_INSERT_MEMBER: {
                result = WorkspaceChannelDao.upsertChannelMemberFromValues(db, values);
                baseUris.add(uri);
                break;
            }

            //workspace insert
            case WORKSPACE_APP: {
                // REPLACE semantics: a row that clashes on a unique key is deleted and the new
                // values inserted, returning the new row id.
                result = db.replaceOrThrow(WorkspaceAppTable.getTableName(), null, values);
                baseUris.add(uri);
                break;
            }

            //workspace app cmd insert
            case WORKSPACE_APP_CMD: {
                result = db.replaceOrThrow(WorkspaceAppCmdTable.getTableName(), null, values);
                baseUris.add(uri);
                break;
            }

            default:
                baseUris.add(ContactsContract.AUTHORITY_URI);
                Logger2.logTrace("Unknown Uri : " + uri.toString(), "WorkspaceProvider");
                break;
        }

        return new WriteResult(result, trueUri);
    }

    @Override
    public QueryBuilder getDeleteHandler(Uri uri, int sel) {
        QueryBuilder queryBuilder = new QueryBuilder();

        UriRoute route = UriRoute.fromCode(sel);
        if (route == null) {
            return null;
        }
        switch (route) {
            //Workspace
            case WORKSPACE:
                return queryBuilder.table("workspace");

            //Channel
            case CHANNEL:
                return queryBuilder.table("channel");

            //Channel Message
            case CHANNEL_MESSAGE:
                return queryBuilder.table("channel_msg");

            //Channel Member
            case CHANNEL_MEMBER:
                return queryBuilder.table("channel_memb");

            case CHANNEL_MEMBER_UPDATE_USER:
                // Deletes through this route act on the "tusr" table.
                return queryBuilder.table("tusr");

            //workspace app table
            case WORKSPACE_APP:
                return queryBuilder.table("workspace_app_table");

            //workspace aap cmd table
            case WORKSPACE_APP_CMD:
                return queryBuilder.table("workspace_app_cmd_table");

            case CHANNEL_MY_FEED:
                return queryBuilder.table("channel_my_feed_msg");
        }

        // Unlike getQueryHandler, unmatched routes end here with a non-null builder.
        return queryBuilder;
    }

    @Override
    public int updateRows(Uri uri, int sel, SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs, List<Uri> baseUris) {
        // The builder is built before the route check because only the default branch uses it.
        QueryBuilder builder = getDeleteHandler(uri, sel);

        UriRoute route = UriRoute.fromCode(sel);
        int result = -1;
        if (route == null) {
            Logger2.logTrace("updateOperator(), Unknown Uri for matching : " + uri.toString(), "WorkspaceProvider");
            // An unknown code returns -1 without touching the database or baseUris.
            return result;
        }

        switch (route) {
            case CHANNEL_UPDATE_MEMBER_COUNT:
                // The only special route here that adds nothing to baseUris.
                result = WorkspaceChannelDao.updateChannelMemberCount(db, values, selection, selectionArgs);
                break;

            case CHANNEL_UPDATE_OPTIONS: {
                result = WorkspaceChannelDao.updateChannelOptionList(db, values, selection, selectionArgs);
                // Channel updates notify ChannelUri.CONTENT_URI rather than the request URI, so
                // observers of the whole channel table are notified.
                baseUris.add(ChannelUri.CONTENT_URI);
                break;
            }

            case CHANNEL_UPDATE_UNREAD_COUNT: {
                result = WorkspaceChannelDao.updateUnreadMessageCount(db, values, selection, selectionArgs);
                baseUris.add(ChannelUri.CONTENT_URI);
                break;
            }

            case CHANNEL_SET_UNREAD_COUNT: {
                result = WorkspaceChannelDao.updateChannel(db, values, selection, selectionArgs);
                baseUris.add(ChannelUri.CONTENT_URI);
                break;
            }

            case CHANNEL_SET_UNREAD_COUNT_TO_ZERO: {
                // The DAO method name suggests it writes only to channels still marked unread, so
                // result can be 0 when all matching channels are already read.
                result = WorkspaceChannelDao.updateChannelIfUnread(db, values, selection, selectionArgs);
                baseUris.add(ChannelUri.CONTENT_URI);
                break;
            }

            case CHANNEL_MEMBER_UPDATE_READ_TIME: {
                result = WorkspaceChannelDao.updateChannelMember(db, values, selection, selectionArgs);
                // Member updates notify ChannelMemberTable.CONTENT_URI instead of the request URI.
                baseUris.add(ChannelMemberTable.CONTENT_URI);
                break;
            }
            case CHANNEL_MEMBER_UPDATE_WATERMARK: {
                result = WorkspaceChannelDao.updateReadWaterMark(db, values, selection, selectionArgs);
                baseUris.add(ChannelMemberTable.CONTENT_URI);
                break;
            }

            default:
                if (builder == null) {
                    Logger2.logTrace("updateOperator(), builder is null : " + uri.toString(), "WorkspaceProvider");
                    return result;
                }

                // Applies the caller's selection and arguments to the route's table and returns
                // the affected row count.
                result = builder.where(selection, selectionArgs).update(db, values);

                // The generic path notifies the exact URI the caller used.
                baseUris.add(uri);
                break;
        }


        return result;
    }

    @Override
    public List<String> getColumnsToEncrypt() {
        ArrayList<String> encryptList = new ArrayList<>();
        encryptList.add(MessageColumn.CONTENT.getColumnName());
        encryptList.add(ChannelColumn.TITLE_NAME.getColumnName());
        encryptList.add(ChannelColumn.PROFILE_URL.getColumnName());
        encryptList.add(MessageColumn.OPENGRAPH_DATA.getColumnName());
        encryptList.add(UserProfileField2.LOCAL_NAME.getValue());
        encryptList.add(MessageField.MESSAGE.getKey());

        return encryptList;
    }

    @Override
    public boolean onCreate() {
        AppDatabaseHelper.getInstance(getContext());
        return true;
    }
}
