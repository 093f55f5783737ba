/*
 * Fetches user profiles from the server and stores them in the buddy content provider, in two
 * ways. As an HTTP text task, beforeRequest serializes the positive ids in userIds, optionally
 * encrypting the body, and afterRequest turns each returned profile into an insert operation,
 * applies all of them in one batch, then refreshes chatroom titles for users queued in
 * titleUpdateList while those operations were built. As a Runnable made by the three-argument
 * constructor, run() requests only ids not yet in ProfileInfoUpdater's requested set, records the
 * ids that came back, and posts a NotifyHandlerTask to handler. syncProfileImage and
 * syncProfileInfo compare local and server timestamps and act on the difference while operations
 * are being built.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.ContactListEntry;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.contact.TeamsMultiProfileInfoEntry;
import com.lansabex.common.entry.contact.TeamsProfileInfoEntry;
import com.lansabex.common.entry.contact.UserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileInfoTask extends AbstractBlueHttpTextTask implements Runnable {

    public final String TAG = ProfileInfoTask.class.getSimpleName();
    public String [] userIds;
    public final boolean skipProfileImage;
    /**
     * Filled by syncProfileInfo during buildInsertOperation and walked in afterRequest's finally
     * block; holds decimal user id strings.
     */
    public ArrayList<String> titleUpdateList = new ArrayList<String>();

    public ProfileInfoTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, String [] userids) {
        super(blueHttpTextRequestEntry);
        userIds = userids;
        skipProfileImage = false;

        titleUpdateList.clear();
    }

    public ProfileInfoTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, String [] userids,
                    boolean skipUpi) {
        super(blueHttpTextRequestEntry);
        userIds = userids;
        skipProfileImage = skipUpi;

        titleUpdateList.clear();
    }

    /**
     * Returns "" for both null and "" (TextUtils.isEmpty), otherwise the value unchanged, so no
     * text column is written as null.
     */
    public final String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * One insert into UserTable per profile. Building has side effects: computing IMG_MSEC may
     * delete a cached profile image, and computing PROFILE_UPDATE_MSEC may queue the user in
     * titleUpdateList, both before the batch is applied.
     */
    public final ContentProviderOperation.Builder buildInsertOperation(final ProfileInfoEntry entry)
            throws UnsupportedEncodingException {

        final ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(UserTable.getContentUri());

        builder.withValue(UserProfileField.ID.getValue(), entry.userID);
        builder.withValue(UserProfileField.EPID.getValue(), emptyIfNull(entry.epid));
        builder.withValue(UserProfileField.LOCAL_NAME.getValue(), emptyIfNull(entry.localName));
        builder.withValue(UserProfileField.GLOBAL_NAME.getValue(), emptyIfNull(entry.globalName));
        builder.withValue(UserProfileField.NICK_NAME.getValue(), emptyIfNull(entry.nickName));
        builder.withValue(UserProfileField.BY_NAME.getValue(), emptyIfNull(entry.byname));
        builder.withValue(UserProfileField.STATUSMSG.getValue(), emptyIfNull(entry.statusMsg));
        builder.withValue(UserProfileField.DIVISION.getValue(), emptyIfNull(entry.department));
        builder.withValue(UserProfileField.DIVISION_EN.getValue(), emptyIfNull(entry.en_department));
        builder.withValue(UserProfileField.COMPANY.getValue(), emptyIfNull(entry.companyName));
        builder.withValue(UserProfileField.COMPANY_EN.getValue(), emptyIfNull(entry.en_companyName));
        builder.withValue(UserProfileField.PHONENUMBER.getValue(), emptyIfNull(entry.phoneNumber));
        builder.withValue(UserProfileField.BIZNUMBER.getValue(), emptyIfNull(entry.bizNumber));
        builder.withValue(UserProfileField.VOIPNUMBER.getValue(), emptyIfNull(entry.voipNumber));
        builder.withValue(UserProfileField.EMAIL.getValue(), emptyIfNull(entry.email));
        builder.withValue(UserProfileField.POSITION.getValue(), emptyIfNull(entry.position));
        builder.withValue(UserProfileField.POSITION_EN.getValue(), emptyIfNull(entry.en_position));
        builder.withValue(UserProfileField.CHARGE.getValue(), emptyIfNull(entry.chargeBiz));
        builder.withValue(UserProfileField.CHARGE_EN.getValue(), emptyIfNull(entry.en_chargeBiz));
        // Boolean.parseBoolean gives true only for "true" in any case, so null or other text
        // stores 0.
        builder.withValue(UserProfileField.VIP.getValue(), Boolean.parseBoolean(entry.vip)?1:0);
        builder.withValue(UserProfileField.EXECUTIVE.getValue(),
                Boolean.parseBoolean(entry.isExecutive)?1:0);
        // Stored URL-decoded as UTF-8; an UnsupportedEncodingException propagates out of this
        // method and afterRequest.
        builder.withValue(UserProfileField.IMGURL.getValue(), TextUtils.isEmpty(entry.profileImageUrl)?"":URLDecoder.decode(entry.profileImageUrl, "UTF-8"));
        builder.withValue(UserProfileField.IMG_MSEC.getValue(), syncProfileImage(entry.userID, entry.profileImgUpdateMsec));
        builder.withValue(UserProfileField.USR_R2.getValue(), emptyIfNull(entry.userTypeCd));
        builder.withValue(UserProfileField.VCHATCD.getValue(), emptyIfNull(entry.vchatCd));
        builder.withValue(UserProfileField.BOTPVDCD.getValue(), emptyIfNull(entry.botProviderCd));
        builder.withValue(UserProfileField.BOTCOMMAND.getValue(), emptyIfNull(entry.botCommand));
        // A null Boolean counts as false.
        builder.withValue(UserProfileField.BOT_GROUP_CHAT.getValue(), ((entry.botGroupChat != null) && entry.botGroupChat) ? 1:0);
        builder.withValue(UserProfileField.PROFILE_UPDATE_MSEC.getValue(), syncProfileInfo(entry.userID, entry.profileUpdateMsec));
        return builder;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile [Request Time = ", "ApiTimeTest");
        BlueJsonParser blueJsonParser = new BlueJsonParser();
        ContactListEntry reqEntry = new ContactListEntry();
        // With null or empty userIds the entry is serialized with no contactList set.
        if (userIds != null && userIds.length > 0) {
            reqEntry.contactList = new ArrayList<UserEntry>();

            for (final String userId : userIds) {
                UserEntry item = new UserEntry();
                // A non-numeric id throws NumberFormatException here and ends beforeRequest; zero
                // or negative ids are logged and left out.
                item.userID = Long.parseLong(userId);
                if (item.userID > 0) {
                    reqEntry.contactList.add(item);
                } else {
                    Logger2.logError("Invalid userID : " + item.userID, TAG);
                }
            }
        }

        String reqString = blueJsonParser.serialize(reqEntry);
        // Only for policy grade code "11" is the body passed through encryptWithSeedKey with the
        // access token.
        if ("11".equalsIgnoreCase(
                (String)PolicyManager.getInstance().
                        getValue(PreferenceKey.POLICY_SECURE_GRADE_CODE))) {

            reqString = MediaFileUtils.encryptWithSeedKey(
                    reqString, MigratoryUtils.getAccessToken4());
        }

        if (Logger2.isDebugEnabled2()){
            Logger2.logDebug(reqString.toString(), TAG);
        }
        return reqString;
    }

    @Override
    public void afterRequest(final BlueHttpTextResponseEntry respEntry)
            throws UnsupportedEncodingException {
        Logger2.logVerbose("API = /profile [Response Time = ", "ApiTimeTest");
        // Only a successful connection whose result code is not ERROR is processed; otherwise
        // nothing is written and no titles are refreshed.
        if (respEntry.isConnectionSuccess()
                && respEntry.getHttpResultCode() != HttpResultCode.ERROR) {

            final MultiProfileInfoEntry entry =
                    (MultiProfileInfoEntry)respEntry.getHttpResponseObject();
            final ArrayList<ContentProviderOperation> batchList = new ArrayList<>();
            if (entry != null && entry.profileList != null) {
                for (ProfileInfoEntry item : entry.profileList) {
                    Logger2.logDebug("userID : " + item.userID, TAG);
                    Logger2.logDebug("EPID : " + item.epid, TAG);
                    batchList.add(buildInsertOperation(item).build());
                }
            }

            // Every insert goes through one applyBatch call on the buddy provider's authority; an
            // empty batchList is applied too.
            try  {
                CommonApplication.getAppContext().getContentResolver().
                        applyBatch(BuddyProvider.getAuthority(), batchList);
            } catch (RemoteException | OperationApplicationException e) {
                Logger2.logException(e, ProfileInfoTask.class.getSimpleName());
            } finally {
                // Inside finally, so titles are refreshed even when the batch throws
                // RemoteException or OperationApplicationException; the queued users come from
                // syncProfileInfo calls made while the batch was built.
                if (titleUpdateList.size() > 0) {
                    for (String userId : titleUpdateList) {
                        Logger2.logWarning("update chatroom title in DB : " + userId, TAG);
                        updateChatroomTitle(userId);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the title of each chatroom the user belongs to. Each row supplies the client
     * chatroom id and option list; a non-empty option list decides the fixed-title flag passed on,
     * an absent one passes false. Errors are logged and the cursor is closed in finally.
     */
    public final void updateChatroomTitle(String userId) {
        Cursor c = null;
        try {
            c = ChatroomQueries.queryChatroomsOfPerson(
                    CommonApplication.getAppContext().getContentResolver(), Long.parseLong(userId));
            if (c != null && c.getCount() > 0) {
                // Rewinds to before the first row so the while loop visits every row starting at
                // index 0.
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    long chatroomId = c.getLong(
                            c.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                    String optionString = c.getString(
                            c.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
                    boolean fixedTitle = false;
                    if (optionString != null && !TextUtils.isEmpty(optionString)) {
                        ChannelChangedEvent options = new ChannelChangedEvent(optionString);
                        fixedTitle = options.isFixedTitle(false);
                    }
                    ChatroomOptionUpdater.refreshChatroomTitle(CommonApplication.getAppContext().getContentResolver(),
                            chatroomId, fixedTitle);
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns the value stored as IMG_MSEC. Example: local 1000 and server 2000 delete the user's
     * cached image and return 2000; local 2000 and server 1000 keep the cache and return 1000.
     * With skipProfileImage set the local value is returned and nothing is deleted.
     */
    public final long syncProfileImage(long userId, long profileImgUpdateMsec) {
        long localUpdateMsec = ModuleManager.getInstance().getBuddyModule().getProfileImageMsec(
                        CommonApplication.getAppContext().getContentResolver(),
                        null, new String[]{String.valueOf(userId)}, null);

        Logger2.logDebug("updateProfileImage() Old: "
                + localUpdateMsec + " / New:" + profileImgUpdateMsec, TAG);

        if (skipProfileImage) {
            Logger2.logError("UPI Service : " + skipProfileImage, TAG);
            return localUpdateMsec;
        }

        // if local update time is early than server update time
        // then delete local cached file
        if (localUpdateMsec < profileImgUpdateMsec) {
            ProfileImageLoader.deleteBuddyProfileImage(String.valueOf(userId));
        }

        return profileImgUpdateMsec;
    }

    /**
     * Always returns the server timestamp for PROFILE_UPDATE_MSEC; the comparison only decides the
     * title refresh. Example: local 1000 and server 2000 queue the user; local 0 and server 2000
     * do not, since a local value of 0 is excluded.
     */
    public final long syncProfileInfo(long userId, long profileUpdateMsec) {

        long localUpdateMsec = ModuleManager.getInstance().getBuddyModule().getProfileInfoMsec(
                CommonApplication.getAppContext().getContentResolver(),
                null, new String[]{String.valueOf(userId)}, null);

        Logger2.logDebug("updateProfileInfo() Old: "
                + localUpdateMsec + " / New:" + profileUpdateMsec, TAG);

        // a newer server profile of a known user needs its chatroom titles refreshed
        if (localUpdateMsec < profileUpdateMsec ) {
            if (localUpdateMsec != 0) {
                titleUpdateList.add(Long.toString(userId));
            }
        }

        return profileUpdateMsec;
    }

	/**
	 * Set only by the worker constructor below, which ProfileInfoUpdater runs on its executor: run()
	 * fetches the profiles of ids not fetched yet and then notifies handler with arg1.
	 */
	public String[] ids;
	public Handler handler;
	public int arg1;

	/**
	 * Worker constructor: no request entry is passed up, userIds stays null and titleUpdateList
	 * empty; skipProfileImage must still be assigned because it is final.
	 */
	public ProfileInfoTask(String[] ids, Handler handler, int arg1) {
		super(null);
		this.skipProfileImage = false;
		this.ids = ids;
		this.handler = handler;
		this.arg1 = arg1;
	}

	/**
	 * Ids already in the requested set are skipped; the rest go out in one getMultipleProfileInfo
	 * call whose result's get() supplies the response. Only ids found in the response profileList
	 * join the set, so requested ids the server did not return are requested again on a later run.
	 */
	public void run() {
		try {
			List<String> toRequestIds = new ArrayList<String>();
			for (String id : ids) {
				if (!ProfileInfoUpdater.getRequestedUserIds().contains(id)) {
					toRequestIds.add(id);

				} else {
					Logger2.logTrace("[updateProfileInfos] : Already receive profileInfo!! : " + id, ProfileInfoUpdater.getTag());

				}
			}

			if (!toRequestIds.isEmpty()) {
				Logger2.logWarning("[updateProfileInfos] : getMultipleProfileInfo size : " + toRequestIds.size(), ProfileInfoUpdater.getTag());

				BlueHttpTextResponseEntry httpResponseEntry = ModuleRegistry.getInstance().getBuddyModule().getMultipleProfileInfo(toRequestIds.toArray(new String[toRequestIds.size()])).get();
				if (httpResponseEntry != null && httpResponseEntry.isConnectionSuccess() && httpResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
					TeamsMultiProfileInfoEntry responseObject = (TeamsMultiProfileInfoEntry) httpResponseEntry.getHttpResponseObject();
					if (responseObject != null) {
						java.util.ArrayList<TeamsProfileInfoEntry> list = responseObject.profileList;
						if (list != null && !list.isEmpty()) {
							Iterator iterator = responseObject.profileList.iterator();
							while (iterator.hasNext()) {
								ProfileInfoUpdater.getRequestedUserIds().add(String.valueOf(((TeamsProfileInfoEntry) iterator.next()).userID));
							}
						}
					}
				}
			} else {
				Logger2.logTrace("[updateProfileInfos] : isEmpty !! : ", ProfileInfoUpdater.getTag());
			}

		} catch (Exception e) {
			Logger2.logException(e, ProfileInfoUpdater.getTag());

		} finally {
			// Inside finally, so handler is notified after success, an empty request list or any
			// exception, including one from a null ids array.
			if (handler != null) {
				handler.post(new NotifyHandlerTask(this));
			}
		}

	}
}
