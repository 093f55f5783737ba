/*
 * Reads the active members of a workspace channel from a content provider and turns each row into
 * a ChannelMember2. getActiveMembers calls queryActiveMembers, which filters the member-user join
 * URI by channel id and activated status, and then calls cursorToMember for each row in cursor
 * order. Each converted row also records the member's id and local name in both directions in
 * NameIdCache, so reading members updates that shared cache as a side effect.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;

import java.util.ArrayList;
import java.util.List;

public class ChatroomMemberDao {
    /**
     * Created lazily by getInstance on first use and reused afterwards.
     */
    public static ChatroomMemberDao instance;

    public static ChatroomMemberDao getInstance() {
        if (instance == null) {
            instance = new ChatroomMemberDao();
        }
        return instance;
    }

    /**
     * Returns an empty list, never null, when the cursor is null or has no rows.
     * Try-with-resources closes the cursor after the loop, and with a null cursor no close is
     * attempted.
     */
    public List<ChannelMember2> getActiveMembers(long channelId) {
        List<ChannelMember2> list = new ArrayList<>();
        try (Cursor cursor = queryActiveMembers(channelId)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ChannelMember2 channelMember = cursorToMember(cursor);
                    list.add(channelMember);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    /**
     * Selects rows whose channel id equals channelId and whose member status equals the ACTIVATED
     * label, passing both values as selection arguments rather than in the SQL text. A null
     * projection returns all columns and a null sort order leaves row order to the provider. The
     * caller owns the returned cursor and must close it.
     */
    public Cursor queryActiveMembers(long channelId) {
        WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
        // 채널 멤버의 활성 상태를 가져오기 위한 쿼리 문자열 생성
        String query = ChannelMemberColumn.CHANNEL_ID + "=? AND " + ChannelMemberColumn.MEMBER_STATUS + " =?";
        // The order matches the placeholders: channel id first, status label second.
        String[] getArgs = {String.valueOf(channelId), AccountStatus.ACTIVATED.getLabel()};
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        return resolver.query(workspaceModule.getUriForQueryChannelMemberJoinUser(), null, query, getArgs, null);
    }

    /**
     * Columns are looked up by name on every call, so the cursor must come from the member-user
     * join and carry both member and user profile columns.
     */
    public final ChannelMember2 cursorToMember(Cursor cursor) {
        ChannelMember2 channelMember = new ChannelMember2();
        channelMember.setUserId(
                cursor.getLong(
                        cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName())
                )
        );
        channelMember.setLocalName(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())
                )
        );
        channelMember.setGlobalName(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue())
                )
        );
        channelMember.setDivision(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.DIVISION.getValue())
                )
        );
        channelMember.setImageUrl(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.IMGURL.getValue())
                )
        );
        channelMember.setPosition(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.POSITION.getValue())
                )
        );
        channelMember.setDivision(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.DIVISION.getValue())
                )
        );
        channelMember.setCompany(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.COMPANY.getValue())
                )
        );
        channelMember.setUserTypeCode(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.USR_TYPECD.getValue())
                )
        );
        channelMember.setBizNumber(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.BIZNUMBER.getValue())
                )
        );
        channelMember.setMemberType(
                cursor.getInt(
                        cursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue())
                )
        );
        channelMember.setTenantId(
                cursor.getInt(
                        cursor.getColumnIndex(UserProfileField2.TENANT_ID.getValue())
                )
        );
        channelMember.setEmail(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.EMAIL.getValue())
                )
        );
        channelMember.setPhoneNumber(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.PHONENUMBER.getValue())
                )
        );
        // True only for a member type of exactly 4; the same column also fills memberType above.
        channelMember.setSpecialType(
                cursor.getInt(cursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue())) == 4
        );
        // Both accept flags are true only for the value 1; 0 or any other value gives false.
        channelMember.setNecessaryAccept(
                cursor.getInt(cursor.getColumnIndex(UserProfileField2.IS_NECESSARY_ACCEPT.getValue())) == 1
        );
        channelMember.setOptionalAccept(
                cursor.getInt(cursor.getColumnIndex(UserProfileField2.IS_OPTIONAL_ACCEPT.getValue())) == 1
        );
        channelMember.setReadMessageTime(
                cursor.getLong(
                        cursor.getColumnIndex(ChannelMemberColumn.READ_MESSAGE_TIME.getColumnName())
                )
        );
        channelMember.setAccessStartDate(
                cursor.getString(
                        cursor.getColumnIndex(ChannelMemberColumn.MEMBER_ACCESS_START_DATE.getColumnName())
                )
        );
        channelMember.setAccessEndDate(
                cursor.getString(
                        cursor.getColumnIndex(ChannelMemberColumn.MEMBER_ACCESS_END_DATE.getColumnName())
                )
        );
        // Member type 4 with no email falls back to the alternate value
        if (channelMember.isSpecialType() && TextUtils.isEmpty(channelMember.getEmail())
                && !TextUtils.isEmpty(channelMember.getFallbackEmail())) {
            channelMember.setEmail(channelMember.getFallbackEmail());
        }
        channelMember.setPresenceJson(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.PRESENCE_JSON.getValue())
                )
        );
        // Each row stores both mappings, id to local name and local name to id, read again from
        // the cursor rather than from the built member.
        NameIdCache.getInstance().putIdToName(
                cursor.getLong(
                        cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName())
                ),
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())
                )
        );
        NameIdCache.getInstance().putNameToId(
                cursor.getString(
                        cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())
                ),
                cursor.getLong(
                        cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName())
                )
        );
        return channelMember;
    }
}
