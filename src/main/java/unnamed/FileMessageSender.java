/*
 * Prepares and records outgoing file messages in a chat channel, then queues their uploads.
 * sendSingleFile and sendMultiFiles build a MediaMessageExtraEntity from a local path with
 * createExtraEntity. requestSendMessage2 then stamps sender, channel and time fields through
 * fillMessageInfo and runs prepareSend to classify the file. On any result other than RESULT_NONE,
 * it stores the message, saves the upload details and posts an INSERT_DB event. The upload itself
 * is handed to ChannelSubscriptionManager, and callers reach these methods through the lazily
 * created shared instance from getInstance.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.MessageDataHelperTemp;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileMessageSender {
	public static final String TAG = FileMessageSender.class.getSimpleName();


	/**
	 * Shared instance created on the first getInstance call; sendMultiFiles sends each child
	 * message through it.
	 */
	public static FileMessageSender instance = null;

	/**
	 * Creates the instance on first call and returns that same object on later calls.
	 */
	public static FileMessageSender getInstance() {
		if (instance == null) {
			instance = new FileMessageSender();
		}
		return instance;
	}

	/**
	 * Result codes produced by prepareSend and returned unchanged by requestSendMessage2; only
	 * RESULT_NONE keeps requestSendMessage2 from storing the message, so SKIP, READY, ERROR and
	 * SIZE_ERROR messages are all stored.
	 */
	public int RESULT_NONE = 0;
	public int RESULT_READY = 2;
	public int RESULT_SKIP = 99;
	public int RESULT_ERROR = 3;
	public int RESULT_SIZE_ERROR = 4;

	// 메시지 발송 전 처리
	public final int prepareSend(MessageRecord2 messageRecord, ChatType chatType, long sendableSizeMB) {

		// Non-FILE messages fall through and return RESULT_NONE. FILE messages are checked in
		// order: a sticon returns SKIP; an uploaded URL in the text returns SKIP in a monologue
		// and NONE otherwise; a non-empty server URL returns READY. Only after these is the local
		// file resolved and checked.
		int result = RESULT_NONE;
		if (messageRecord.getType() == MessageType.FILE) {
			// 스티콘
			if (messageRecord.getMediaExtra().getType() == FileType.STICON) {
				return RESULT_SKIP;
			}

			String previewMessage = messageRecord.getTextMessage();

			// 1:1의 경우 이미 업로드된 파일이면 바로 전송
			if (MediaMessageUtils.hasUploadedUrl(previewMessage)) {
				// An already uploaded file returns RESULT_SKIP only in a MONOLOGUE chat; any other
				// chat type returns RESULT_NONE, which means requestSendMessage2 neither stores
				// nor announces the message.
				if (chatType == ChatType.MONOLOGUE) {
					return RESULT_SKIP;
				}
				return result;
			}


			// 업로드된 컨텐츠 정보를 Message 객체에 추가
			MediaMessageExtraEntity mediaEntity = messageRecord.getMediaExtra();
			// A null extra entity skips the server-URL shortcut and goes on to local file
			// resolution.
			if (mediaEntity != null) {
				if (!TextUtils.isEmpty(mediaEntity.getServerUrl())) {
					messageRecord.setMediaExtra(messageRecord.getMediaExtra());
					result = RESULT_READY;
					return result;
				}
			}

			// resolveFile gives null when neither the url nor the downloadUrl of the extra entity
			// yields a File, and that maps to RESULT_ERROR.
			File localFile = resolveFile(messageRecord);
			if (localFile == null) {
				return RESULT_ERROR;
			}

			// checkFile judges the file per chat type; ERROR and ERROR_SIZE map to their own
			// result codes, and any other status goes on to the extension, size and storage checks
			// in isFileSendable.
			FileUtils.FileStatus localFileCheckResult = FileUtils.checkFile(localFile, chatType);
			if (localFileCheckResult == FileUtils.FileStatus.ERROR) {
				return RESULT_ERROR;
			} else if (localFileCheckResult == FileUtils.FileStatus.ERROR_SIZE) {
				return RESULT_SIZE_ERROR;
			} else {

				if (isFileSendable(localFile, messageRecord, sendableSizeMB)) {
					return RESULT_READY;
				}
			}
			// Reached only when isFileSendable returned false.
			return RESULT_ERROR;
		}
		return result;
	}

	/**
	 * Returns true only when the extension is allowed for the file type, the length is within the
	 * limit derived from sendableSizeMB, storage is available and a non-empty file URI can be
	 * built; any Exception or OutOfMemoryError gives false.
	 */
	public final boolean isFileSendable(File localFile, MessageRecord2 messageRecord, long sendableSizeMB) {

		FileType fileType = messageRecord.getMediaExtra().getType();
		try {
			String extension = AttachmentFileUtils.getExtensionWithType(localFile, fileType);

			// A missing extension is only logged here; it is still passed on to
			// isAllowedExtension, which decides the outcome.
			if (extension == null) {
				Logger2.logError("requestSendFile(), FILE Extention : failed to get extention", TAG);
			}

			boolean isAllowedExtension = AttachmentFileUtils.isAllowedExtension(fileType, extension, sendableSizeMB);
			// A disallowed extension and an oversized file are rejected by the same branch with
			// one shared warning, so the log does not tell them apart.
			if (!isAllowedExtension || localFile.length() > AttachmentFileUtils.getMaxAttachSize(sendableSizeMB)) {
				Logger2.logWarning("requestSendFile(), not support ext. or excess limited size", TAG);
				return false;
			}

			if (!MessengerStorage.isStorageAvailable()) {
				Logger2.logWarning("requestSendFile(), invalid Local File URI", TAG);
				return false;
			}

			String localUri = Uri.fromFile(localFile).toString();
			if (TextUtils.isEmpty(localUri)) {
				Logger2.logWarning("requestSendFile(), invalid Local File URI", TAG);
				return false;
			}

		} catch (OutOfMemoryError | Exception e) {
			// Because OutOfMemoryError is caught together with Exception, a failure in the helpers
			// ends as a false result instead of propagating to prepareSend.
			e.printStackTrace();
			return false;
		}

		return true;
	}

	// 메시지 정보를 대화방에 표시
	public final MessageRecord2 fillMessageInfo(MessageRecord2 messageRecord, long clientChannelId, long serverChannelId, long reservedTime, boolean sticon) {
		// The receive time is 23:59 of the current day in the default time zone, not the moment of
		// the call. For example, a call at 10:15:42 stores that day's 23:59:42, because the
		// five-argument Calendar.set leaves seconds and milliseconds as they were.
		Calendar workCal = Calendar.getInstance();
		Calendar channelCal = Calendar.getInstance();
		channelCal.set(workCal.get(Calendar.YEAR), workCal.get(Calendar.MONTH), workCal.get(Calendar.DAY_OF_MONTH), 23, 59);

		// The starting status comes from ChannelMessageScheduler; sticon sends override it with
		// SUCCESS, so they are stored as already sent.
		SendStatus sendStatus = ChannelMessageScheduler.getInitialSendStatus();

		// 스티콘 예외처리를 2rd 작업 휘발성 요청
		if (sticon) {
			sendStatus = SendStatus.SUCCESS;
		}

		// Sender id and display name are read from the lifecycle and buddy modules registered in
		// ModuleRegistry.
		ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
		long senderId = lifeCycleModule.getUserId();
		String senderName = ModuleRegistry.getInstance().getBuddyModule().getMyName();
		messageRecord.setSenderId(senderId);
		messageRecord.setSenderName(senderName);
		messageRecord.setStatus(sendStatus);

		// 필드 추가
		messageRecord.setClientChannelId(clientChannelId);
		messageRecord.setServerChannelId(serverChannelId);
		messageRecord.setReceiveTime(channelCal.getTimeInMillis());
		messageRecord.setReservedTime(reservedTime);


		// The record passed in is changed in place and returned, so callers may keep using either
		// reference.
		return messageRecord;
	}


	public final File getFileFromPath(String path) {

		File localFile = null;

		if (TextUtils.isEmpty(path)) {
			return null;
		}

		try {

			Uri uri = Uri.parse(path);

			String filePath = uri.getScheme() == null ? path : uri.getPath();
			localFile = new File(filePath);

		} catch (Exception e) {
			localFile = new File(path);
		}

		return localFile;
	}

	/**
	 * The extra entity's url is tried first; since getFileFromPath returns a File for any
	 * non-empty string, a non-empty url wins even when the file does not exist. The downloadUrl is
	 * consulted only otherwise: one starting with "file" goes through getFileFromPath, and any
	 * other through resolveUriString.
	 */
	public final File resolveFile(MessageRecord2 messageRecord) {
		File localFile = null;
		if (!TextUtils.isEmpty(messageRecord.getMediaExtra().getUrl())) {
			localFile = getFileFromPath(messageRecord.getMediaExtra().getUrl());
		}

		if (localFile == null && (messageRecord.getMediaExtra().getDownloadUrl() != null)) {
			if (messageRecord.getMediaExtra().getDownloadUrl().startsWith("file")) {
				localFile = getFileFromPath(messageRecord.getMediaExtra().getDownloadUrl());
			} else {
				AttachmentFileUtils.ResolvedFile resolved = AttachmentFileUtils.resolveUriString(messageRecord.getMediaExtra().getDownloadUrl());
				if (resolved != null) {
					localFile = resolved.file;
				}
			}
		}
		return localFile;
	}

	/**
	 * Each listed file type yields localFile.getName(); any other FileType, including null, yields
	 * null.
	 */
	public final String getFileName(File localFile, String localUri, FileType fileType) {

		String fileName = null;

		if (FileType.FILE == fileType
				|| FileType.DOCUMENT == fileType
				|| FileType.ICS == fileType) {
			fileName = localFile.getName();
		} else if (FileType.AUDIO == fileType) {
			fileName = localFile.getName();
		} else if (FileType.IMAGE == fileType || FileType.VIDEO == fileType) {
			fileName = localFile.getName();
		}

		return fileName;
	}

	/**
	 * Builds the extra entity from the local file alone. The content type is guessed from the file
	 * name and mapped to a messaging FileType, url is replaced by the absolute path, and size
	 * comes from File.length(), which is 0 for a missing file. Info holds the bare name, and the
	 * extension is derived from it.
	 */
	public final MediaMessageExtraEntity createExtraEntity(ConstraintEntry constraintEntry, String url) {
		File localFile = new File(url);

		AttachmentFileUtils.FileType contentType = AttachmentFileUtils.getFileTypeFromName(localFile.getName());

		FileType fileType = AttachmentFileUtils.toMessagingFileType(contentType);
		String fileName = getFileName(localFile, Uri.fromFile(localFile).toString(), fileType);

		url = localFile.getAbsolutePath();
		String info = localFile.getName();
		long size = localFile.length();

		MediaMessageExtraEntity extraEntity = MediaMessageExtraEntity.empty();
		extraEntity.withType(fileType);

		extraEntity.withUrl(url);

		extraEntity.withFileName(fileName);
		extraEntity.withInfo(info);
		extraEntity.withSize(size);
		extraEntity.withContentType(contentType);
		extraEntity.withExtension(MediaMessageUtils.getFileExtension3(info));
		extraEntity.withConstraint(constraintEntry);

		return extraEntity;
	}

	/**
	 * Fills the record, wraps it in a MessageInfo2 under messageId and runs prepareSend. A result
	 * other than NONE stores the message and records its upload details in the media module;
	 * unless sticon is set, it also posts INSERT_DB. The prepareSend result is returned either
	 * way.
	 */
	public final int requestSendMessage2(MessageRecord2 messageRecord, ChatType chatType, long sendableSizeMB, long serverChannelId, long clientChannelId, long messageId, long reservedTime, boolean sticon) {

		MessageRecord2 messageRecord2 = fillMessageInfo(messageRecord, clientChannelId, serverChannelId, reservedTime, sticon);
		MessageInfo2 message = MessageInfo2.forId(messageId).setContent(messageRecord2);

		AttachmentFileUtils.FileType fileContentType = AttachmentFileUtils.FileType.UNKNOWN;
		// These values stay in place when the extra entity is missing or its getters throw, so the
		// media module then receives -1 and UNKNOWN.
		long fileSize = -1;
		try {
			fileSize = messageRecord2.getMediaExtra().getSize();
			fileContentType = messageRecord2.getMediaExtra().getContentType();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 메시지 처리 전 선작업.
		int preWorkResult = prepareSend(messageRecord2, chatType, sendableSizeMB);
		Logger2.logDebug(" requestSendMessage(), prework result:" + preWorkResult, TAG);

		if (preWorkResult != RESULT_NONE) {

			try {
				// Storage and event failures are only printed; the returned code still reflects
				// prepareSend alone.
				MessageProviderHelper.applyMessageUpdate(CommonApplication.getAppContext().getContentResolver(), clientChannelId, message);
				// 업로드 파일 정보 저장(Upload URL) 전송대기 메시지의 경우만 DB에 저장한다.
				ModuleRegistry.getInstance().getMediaModule().insertSentMessage(CommonApplication.getAppContext().getContentResolver(), messageId,
						messageRecord2.getSenderId(),
						messageRecord2.getMediaExtra().getUrl(),
						messageRecord2.getMediaExtra().getFileName(),
						fileSize,
						fileContentType,
						messageRecord2.getMediaExtra().getType(),
						messageRecord2.getMediaExtra().getInfo());

				// 휘발성 전송시 DB전송을 요청 하지 않는다.
				if (!sticon) {
					MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.INSERT_DB, clientChannelId, message));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return preWorkResult;
	}

	/**
	 * Stores a MULTI parent, then one FILE child per URL, linked by the parent id.
	 * constraintEntryList must have at least as many entries as url. Child results are ignored, so
	 * failed children are still uploaded. parentMessageId is the replied (thread) message's id, 0 for
	 * none; it goes on the MULTI parent, which the thread lists. Nothing here is reserved.
	 */
	public void sendMultiFiles(List<ConstraintEntry> constraintEntryList, List<String> url, ChatType chatType, long sendableSizeMB, long teamId, long clientChannelId, long serverChannelId, long parentMessageId) {
		// The MULTI parent gets its own id and is written before any child, and each child then
		// refers to that id through setMultiParentMessageId.
		final MessageRecord2 messageRecord = new MessageRecord2(MessageType.MULTI, null).setParentMessageId(parentMessageId);
		long messageId = MessageDataHelperTemp.getInstance().createMessageId();
		MessageRecord2 messageRecord2 = fillMessageInfo(messageRecord, clientChannelId, serverChannelId, 0L, false);
		MessageInfo2 message = MessageInfo2.forId(messageId).setContent(messageRecord2);

		try {
			MessageProviderHelper.applyMessageUpdate(CommonApplication.getAppContext().getContentResolver(), clientChannelId, message);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<Long> messageIds = new ArrayList<>();
		List<String> urls = new ArrayList<>();
		List<ConstraintEntry> constraints = new ArrayList<>();

		// Children are sent with sticon set to true, so each starts as SUCCESS and gets no
		// INSERT_DB event of its own; only the parent is announced below.
		for (int i = 0; i < url.size(); i++) {
			MediaMessageExtraEntity extraEntity = createExtraEntity(constraintEntryList.get(i), url.get(i));
			MessageRecord2 messageRecord1 = new MessageRecord2(MessageType.FILE, "");
			messageRecord1.setMediaExtra(extraEntity);
			messageRecord1.setMultiParentMessageId(messageId);
			long messageId1 = MessageDataHelperTemp.getInstance().createMessageId();
			FileMessageSender.getInstance().requestSendMessage2(messageRecord1, chatType, sendableSizeMB, serverChannelId, clientChannelId, messageId1, 0L, true);
			messageIds.add(messageId1);
			// The url collected here is the absolute path that createExtraEntity stored, and this
			// path is what the multi-upload request receives.
			urls.add(messageRecord1.getMediaExtra().getUrl());
			constraints.add(messageRecord1.getMediaExtra().getConstraint());

		}

		// 업로드 요청 전송
		if (!urls.isEmpty()) {
			// The upload is requested only when the url list is non-empty, but the parent's
			// INSERT_DB event below is posted either way.
			ChannelSubscriptionManager.getInstance().requestUploadMultiContent(teamId, serverChannelId, messageId, messageIds, ModuleRegistry.getInstance().getLifecycleModule().getUserId(), urls, constraints); // <= UPLOAD
		}

		try {
			// The parent's INSERT_DB is posted only after every child has been stored and the
			// upload has been queued.
			MessageEvents.getEventBus().post(new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.INSERT_DB, clientChannelId, message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The upload is requested whatever requestSendMessage2 returned. parentMessageId is the replied
	 * (thread) message's id, 0 for none.
	 */
	public void sendSingleFile(ConstraintEntry constraintEntryList, String url, ChatType chatType, long sendableSizeMB, long teamId, long clientChannelId, long serverChannelId, long parentMessageId) {
		// The record carries the thread parent id and is sent with sticon set to false, so it
		// keeps the scheduler's initial status and gets an INSERT_DB event when prepareSend
		// returns anything but NONE.
		MediaMessageExtraEntity extraEntity = createExtraEntity(constraintEntryList, url);

		MessageRecord2 messageRecord = new MessageRecord2(MessageType.FILE, "").setParentMessageId(parentMessageId);
		messageRecord.setMediaExtra(extraEntity);
		long messageId = MessageDataHelperTemp.getInstance().createMessageId();
		requestSendMessage2(messageRecord, chatType, sendableSizeMB, serverChannelId, clientChannelId, messageId, 0L, false);
		// This is the absolute path that createExtraEntity stored, and it is what
		// requestUploadContent receives.
		String filePath = messageRecord.getMediaExtra().getUrl();
		com.lansabex.common.entry.messaging.ConstraintEntry constraint = messageRecord.getMediaExtra().getConstraint();
		ChannelSubscriptionManager.getInstance().requestUploadContent(teamId, serverChannelId, messageId, ModuleRegistry.getInstance().getLifecycleModule().getUserId(), filePath, constraint); // <= UPLOAD

	}

}
