/*
 * Reads channel membership and message read state from the messaging content provider through one
 * shared instance. getMessageList queries the activated members of a channel and hands the open
 * cursor to readMembers, which turns each row into a ChannelMember2 while skipping the signed-in
 * user. getLastReadInfo looks up one chat message and returns its read count and receive time.
 * Both methods fetch the content resolver and the modules from global registries at call time,
 * close their cursor through try-with-resources, and return null when the query gives no cursor or
 * no rows.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Pair;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.util.ArrayList;
import java.util.List;

public class ChannelMemberProvider implements MessageStatusProvider{

    /**
     * INSTANCE is created when InstanceHolder is first initialized, for instance on the first
     * getInstance call; class initialization runs once, so every caller shares the same provider.
     */
    public static class InstanceHolder{
        public static final ChannelMemberProvider INSTANCE = new ChannelMemberProvider();
    }

    public static MessageStatusProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public List<ChannelMember2> getMessageList(long channelId) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        MessagingRequestApi messagingApi = ModuleRegistry.getInstance().getMessagingModule();
        ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();

        // The selection binds the channel id and the ACTIVATED status label as arguments, so only
        // activated members of that channel come back; projection and sort order are null, so all
        // columns are returned in the provider's default order.
        try (Cursor cursor = resolver.query(messagingApi.getUriForChannelMember(), null,
                ChannelMemberColumn.CHANNEL_ID + "=? AND " + ChannelMemberColumn.MEMBER_STATUS + " =?",
                new String[]{String.valueOf(channelId), AccountStatus.ACTIVATED.getLabel()}, null, null)) {
            // Null is returned for a missing cursor or zero rows, but a non-empty cursor can still
            // give an empty list when its only row is the signed-in user.
            if (cursor != null && cursor.getCount() > 0) {

                return readMembers(cursor, lifeCycleModule);
            }
        }
        return null;
    }

    @Override
    public Pair<Integer, Long> getLastReadInfo(long messageId) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        MessagingRequestApi messagingRequestApi = ModuleRegistry.getInstance().getMessagingModule();
        try (Cursor cursor = messagingRequestApi.queryChatMessage(resolver, null,
                MessageColumn.MESSAGE_ID.getColumnName() + " =? ", new String[]{Long.toString(messageId)}, null)) {
            // The selection matches on message id; if several rows match, the loop returns on the
            // first one and later rows are never read.
            if (cursor != null && cursor.getCount() != 0) {
                // Rewinds to before the first row, so moveToNext lands on row 0 wherever the
                // cursor was positioned.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()){
                    int readCount = cursor.getInt(cursor.getColumnIndex(MessageColumn.READ_COUNT.getColumnName()));
                    long receiveTime = cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getColumnName()));
                    return Pair.create(readCount, receiveTime);
                }
            }
        }
        return null;
    }

    /**
     * Maps every row to a ChannelMember2 except the signed-in user's. The result is never null. It
     * is empty when the cursor has no rows or holds only that user.
     */
    public final List<ChannelMember2> readMembers(Cursor cursor, ITeamsLifeCycleModule lifeCycleModule) {
        List<ChannelMember2> memberList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                long userId = cursor.getLong(cursor.getColumnIndex(ChannelSqlQueries.memberUserAlias));
                String localName = cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME
                .getValue()));
                String globalName = cursor.getString(cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME
                .getValue()));
                String position = cursor.getString(cursor.getColumnIndex(UserProfileField2.POSITION.getValue
                ()));
                String company = cursor.getString(cursor.getColumnIndex(UserProfileField2.COMPANY.getValue
                ()));
                String division = cursor.getString(cursor.getColumnIndex(UserProfileField2.DIVISION
                .getValue()));
                String imgUrl = cursor.getString(cursor.getColumnIndex(UserProfileField2.IMGURL.getValue
                ()));
                String usrTypeCd = cursor.getString(cursor.getColumnIndex(UserProfileField2.USR_TYPECD
                .getValue()));
                String bizNumber = cursor.getString(cursor.getColumnIndex(UserProfileField2.BIZNUMBER.getValue
                ()));
                String email = cursor.getString(cursor.getColumnIndex(UserProfileField2.EMAIL.getValue()));
                int memberType = cursor.getInt(cursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue
                ()));
                int tenantId = cursor.getInt(cursor.getColumnIndex(UserProfileField2.TENANT_ID.getValue()));
                // Accept flags are stored as integers; only the value 1 maps to true, so 0, 2 or
                // any other value reads as false.
                boolean isNecessaryAccept = cursor.getInt(cursor.getColumnIndex(UserProfileField2
                .IS_NECESSARY_ACCEPT.getValue()))==1;
                boolean isOptionalAccept = cursor.getInt(cursor.getColumnIndex(UserProfileField2.IS_OPTIONAL_ACCEPT
                .getValue()))==1;
                long readMessageTime = cursor.getLong(cursor.getColumnIndex(ChannelMemberColumn.READ_MESSAGE_TIME
                .getColumnName()));
                // exclude the current user
                if (lifeCycleModule.getUserId() != userId) {
                    ChannelMember2 member = new ChannelMember2();
                    member.setUserId(userId);
                    // Both names get a U+FEFF character appended, so they never equal the raw
                    // column text; code that compares these names with database values must allow
                    // for it.
                    member.setLocalName(localName + "\ufeff");
                    member.setGlobalName(globalName + "\ufeff");
                    member.setImgUrl(imgUrl);
                    member.setPosition(position);
                    member.setDivision(division);
                    member.setCompany(company);
                    member.setUserTypeCd(usrTypeCd);
                    member.setBizNumber(bizNumber);
                    member.setMemberType(memberType);
                    member.setTenantId(tenantId);
                    member.setEmail(email);
                    // A member type of 4 sets the external flag; the raw member type is stored as
                    // well.
                    member.setExternal(memberType== 4);
                    member.setNecessaryAccept(isNecessaryAccept);
                    member.setOptionalAccept(isOptionalAccept);
                    member.setReadMessageTime(readMessageTime);
                    member.setPresenceJson(cursor.getString(cursor.getColumnIndex(UserProfileField2.PRESENCE_JSON.getValue
                    ())));
                    memberList.add(member);
                }
            } while (cursor.moveToNext());
        }
        return memberList;
    }
}
