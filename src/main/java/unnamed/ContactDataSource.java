/*
 * Serves the waiting-invite API by mixing local reads with blocking network calls. Member lists
 * come from one active-member cursor of ChatroomMemberDao, mapped row by row into ChannelMember2
 * objects, while a single user's profile is read through the content resolver from the contact
 * URI. Network operations go through ModuleRegistry modules, wait on the returned Future, and wrap
 * either the response entry or the exception message in a WebResponse, so callers check the
 * response rather than catch errors. One shared instance is reached through getInstance.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.InviteWaitingUserResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ContactDataSource implements WaitingInviteApi {
    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, and the JVM
     * runs that initialization once, so concurrent first calls to getInstance get the same object.
     */
    public static class InstanceHolder {

        public static final ContactDataSource INSTANCE = new ContactDataSource();
    }

    /**
     * Public, so callers can still create instances apart from the shared one.
     */
    public ContactDataSource() {

    }

    public static WaitingInviteApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Both list mappers below read member and profile columns from this cursor by name, so the
     * query it returns must include both; the caller owns and closes it.
     */
    public final Cursor queryMemberCursor(long channelId) {
        return ChatroomMemberDao.getInstance().queryActiveMembers(channelId);
    }

    @Override
    public WebResponse<BlueHttpTextResponseEntry> submitTexts(List<String> ids) {
        WebResponse<BlueHttpTextResponseEntry> response = new WebResponse<>();
        try {
            // A zero-length array lets toArray allocate one of the list's exact size; a null list
            // throws here and ends up as a network error.
            String[] presenceSyncTargets = ids.toArray(new String[]{});

            ModuleRegistry module = ModuleRegistry.getInstance();
            Future<?> future = module.getBuddyModule()
                    .getPresenceListByUserId(null, 10020,
                            presenceSyncTargets);

            // future.get() blocks the calling thread until the presence request finishes;
            // interruption, a failed task or a result of another type all land in the catch below.
            response.setBlueHttpTextResponseEntry((BlueHttpTextResponseEntry) future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public ChannelMember2 getWaitingUser(long userSeq) {
        // Returned as is when the cursor is null or has no row, so callers get an empty object
        // rather than null.
        ChannelMember2 user = new ChannelMember2();
        Context context = CommonApplication.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        String selection = UserProfileField2.ID + "=?";
        String[] selectionArgs = {String.valueOf(userSeq)};

        // Try-with-resources closes the cursor on every path and skips closing when query returns
        // null.
        try (Cursor cursor = resolver.query(ContactUriProvider.getContentUri(), null, selection,
                selectionArgs, null)) {
            if (cursor != null) {
                // Only the first matching row is mapped.
                if (cursor.moveToFirst()) {
                    user.setLocalName(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())));
                    user.setGlobalName(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue())));
                    user.setDivision(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.DIVISION.getValue())));
                    user.setPosition(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.POSITION.getValue())));
                    user.setCompany(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.COMPANY.getValue())));
                    user.setBizNumber(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.BIZNUMBER.getValue())));
                    user.setImageUrl(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.IMGURL.getValue())));
                    user.setUserId(Long.parseLong(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.ID.getValue()))));
                    user.setEmail(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.EMAIL.getValue())));
                    user.setPhoneNumber(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.PHONENUMBER.getValue())));
                    // The flag is true only when the stored member type is exactly 4.
                    user.setMemberTypeFlag(
                            cursor.getInt(cursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue())) == 4);

                    // Both consent flags are true only for a stored value of 1; any other value
                    // reads as false.
                    user.setNecessaryAccepted(
                            cursor.getInt(cursor.getColumnIndex(UserProfileField2.IS_NECESSARY_ACCEPT.getValue())) == 1
                    );
                    user.setOptionalAccepted(
                            cursor.getInt(cursor.getColumnIndex(UserProfileField2.IS_OPTIONAL_ACCEPT.getValue())) == 1
                    );
                }
            }
        }
        return user;
    }

    @Override
    public List<ChannelMember2> getWaitingUsers(Long channelId) {
        // Delegates to the DAO directly, unlike the two cursor mappers in this class.
        return ChatroomMemberDao.getInstance().getActiveMembers(channelId);
    }

    @Override
    public WebResponse<InviteWaitingUserResponseTeamsEntry> inviteWaitingUser(long channelId, boolean useChattingServer) {
        WebResponse<InviteWaitingUserResponseTeamsEntry> response = new WebResponse<>();
        try {
            // Same pattern as submitTexts: blocks on the Future and turns any exception into a
            // network error carrying its message.
            Future<?> future = ModuleRegistry.getInstance()
                    .getWorkspaceModule()
                    .getApproveWaitingInternalUsers(null, channelId, -1, useChattingServer);
            response.setBlueHttpTextResponseEntry((BlueHttpTextResponseEntry) future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public List<ChannelMember2> getInvitedUsers(long channelId) {
        final List<ChannelMember2> members = new ArrayList<>();
        try (Cursor cursor = queryMemberCursor(channelId)) {
            // An empty or null cursor yields an empty list, never null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ChannelMember2 member = new ChannelMember2();
                    // Only the user id and presence JSON are mapped; every other member field
                    // stays at its default.
                    member.setUserId(cursor.getLong(cursor
                            .getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName())));
                    member.setPresenceJson(cursor.getString(cursor
                            .getColumnIndex(UserProfileField2.PRESENCE_JSON.getValue())));

                    members.add(member);
                } while (cursor.moveToNext());
            }
        }

        return members;
    }

    @Override
    public WebResponse<InviteWaitingUserResponseTeamsEntry> retryInviteWaitingUser(long channelId, boolean useChattingServer) {
        WebResponse<InviteWaitingUserResponseTeamsEntry> response = new WebResponse<>();
        try {
            // Differs from inviteWaitingUser only in calling getExternalUserList instead of
            // getApproveWaitingInternalUsers, with the same arguments.
            Future<?> future = ModuleRegistry.getInstance()
                    .getWorkspaceModule()
                    .getExternalUserList(null, channelId, -1, useChattingServer);
            response.setBlueHttpTextResponseEntry((BlueHttpTextResponseEntry) future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public List<ChannelMember2> getWaitingInvitees(final long channelId) {
        final List<ChannelMember2> members = new ArrayList<>();
        try (Cursor cursor = queryMemberCursor(channelId)) {
            // Maps the full profile fields for each row, unlike getInvitedUsers, which keeps only
            // id and presence.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ChannelMember2 member = new ChannelMember2();
                    member.setUserId(cursor.getLong(cursor
                            .getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName())));
                    // U+FEFF, a zero-width character, is appended to both names; a null name
                    // column becomes the text null followed by that character.
                    member.setLocalName(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()))
                            + "\uFEFF");
                    member.setGlobalName(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue()))
                            + "\uFEFF");
                    member.setDivision(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.DIVISION.getValue())));
                    member.setImageUrl(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.IMGURL.getValue())));
                    member.setPosition(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.POSITION.getValue())));
                    member.setDivision(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.DIVISION.getValue())));
                    member.setCompany(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.COMPANY.getValue())));
                    member.setBizNumber(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.BIZNUMBER.getValue())));
                    member.setEmail(
                            cursor.getString(cursor.getColumnIndex(UserProfileField2.EMAIL.getValue())));
                    member.setPhoneNumber(cursor.getString(
                            cursor.getColumnIndex(UserProfileField2.PHONENUMBER.getValue())));
                    members.add(member);
                } while (cursor.moveToNext());
            }
        }

        return members;
    }
}
