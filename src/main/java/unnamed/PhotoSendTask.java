/*
 * Prepares a photo, video or file attachment for a chat message as an AsyncTask. The constructor
 * copies settings from Params and the message extras; onPreExecute may post 6, doInBackground runs
 * sendInBackground, and onPostExecute posts 7 and then a result code to the handler.
 * sendInBackground resolves the source file, validates size and extension, resizes images when
 * needed, then sendFile copies the file through prepareFile, optionally encrypts it, and records
 * the new URI and info in messageInfo. Result codes are 2 for success, 3 for a general failure, 4
 * for a size error and 5 for an extension error; sourceFile and messageInfo are mutable state
 * shared along this path.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

import java.io.File;
import java.io.IOException;

public class PhotoSendTask extends AsyncTask<Void, Void, Integer> {
    public static final String TAG = PhotoSendTask.class.getSimpleName();

    public MessageEntity2 chatRepository;

    public ChatroomType messageModel;
    public long roomId;
    /**
     * Besides being passed to the resize and encryption calls, this value becomes a subdirectory
     * name under the messenger files directory in prepareFile.
     */
    public long maxFileSize;

    public ChatMessageType messageType;
    public MediaMessageExtra messageInfo;

    public File sourceFile;

    public String fileUri;
    /**
     * Filled from the extras' quality setting; for images, sendInBackground passes it to the
     * resize check and to resizeIfNeeded, where exactly "high" selects high quality.
     */
    public String encryptionKey;

    public Handler handler;

    // get file extension
    public final String getExtension(File file, String mimeType) {
        if (file.getName().indexOf(".") > -1) {
            return file.getName().substring(file.getName().lastIndexOf("."));
        } else if (mimeType != null) {
            return "." + mimeType;
        }
        return "";
    }

    /**
     * Every branch returns "a", so the prefix is the same whatever the file name starts with.
     */
    public final String getFilePrefix(File file) {
        if (file.getName().startsWith("forward_a_")) {
            return "a";

        } else if (file.getName().startsWith("forward_i_")) {
            return "a";

        } else if (file.getName().startsWith("forward_r_")) {
            return "a";

        } else if (file.getName().startsWith("forward_p_")) {
            return "a";

        } else {
            return "a";
        }
    }

    // Prepare file (copy, get url)
    public final String prepareFile(File file, String ext, long roomId, ChatroomType messageModel, long maxFileSize, ChatMessageType messageType) {
        // Returns null when storage is unavailable, the file is null, the copy fails or an
        // encryption step yields nothing, and sendFile treats null as failure.
        if (!MessengerStorage.isStorageAvailable()) return null;
        if (file == null) {
            return null;
        }

        // The copy lands in a subfolder named by maxFileSize, as the prefix plus a unique
        // timestamp plus the extension, for example "a", then the timestamp, then ".jpg".
        String enPath = MessengerStorage.getMessengerFilesDir() + File.separator + maxFileSize;
        String timestamp = ImageFileUtils.getUniqueTimestamp();
        String fileName = getFilePrefix(file) + timestamp;
        String extension = getExtension(file, ext);

        Logger2.logWarning("SendFileTask copyFile() to my local path - fileName[" + fileName + "]", TAG);

        // Copy File
        String destPath = MediaFileUtils.saveFileToDirectory(file.getAbsolutePath(), enPath, fileName + extension);
        if (destPath == null) {
            return null;
        }
        // Only a result starting with "file" is turned back into a path; the original is then
        // removed through deleteTempFile and file points at the copy, so the URI built next names
        // the copy, while any other result keeps file as the original.
        if (destPath.startsWith("file")) {
            destPath = Uri.parse(destPath).getPath();
            deleteTempFile(file, enPath);
            file = new File(StringUtils.sanitizePath(destPath));
        }

        String newFileUri = Uri.fromFile(file).toString();

        File llocalFile = null;
        try {
            // For secure visual media an encrypted copy is made and stored in messageInfo; when no
            // security module is present, the plain copy's URI is returned without encryption.
            if (MediaMessageHelper.isSecureVisualMedia(messageModel, messageType)) {
                final ModuleManager lModuleDispatcher = ModuleManager.getInstance();
                final ChatRoomCryptoApi lSecurityModule = lModuleDispatcher.getSecurityModule();
                if (null == lSecurityModule) {
                    return newFileUri;
                }
                String encFilePath = lSecurityModule.getEncryptedFile(maxFileSize, file);
                if (encFilePath == null) {
                    return null;
                }

                messageInfo.setEncryptedFile(new File(encFilePath));

                // Secure image or audio types then switch the returned URI to a local encrypted
                // file, and the finally block deletes the plain copy only once that local file
                // exists, including on early returns after it is set.
                if (MediaMessageHelper.isSecureImageOrAudioType(messageType)) {
                    llocalFile = lSecurityModule.getLocalEncryptedFile(maxFileSize, file);

                    if (llocalFile == null) {
                        return null;
                    }

                    newFileUri = Uri.fromFile(llocalFile).toString();
                }
            }
        } finally {
            if (llocalFile != null) {
                if (!file.delete()) {
                    Logger2.logWarning("failed to delete file - fileName[" + newFileUri + "]", TAG);
                }
            }
        }

        return newFileUri;
    }

    /**
     * Builder-style holder: the constructor sets the four required values, withHandler optionally
     * adds the handler, and build hands the holder to the task constructor, which reads each value
     * through the static getters.
     */
    public static class Params {
        public MessageEntity2 chatRepository;

        public long maxFileSize;
        public ChatroomType messageModel;

        public long roomId;

        public Handler handler;

        public Params(MessageEntity2 chatRepository, long maxFileSize, ChatroomType messageModel, long roomId) {
            this.chatRepository = chatRepository;
            this.maxFileSize = maxFileSize;
            this.messageModel = messageModel;
            this.roomId = roomId;
        }

        public static MessageEntity2 getChatRepository(Params params) {
            return params.chatRepository;
        }

        public static long getMaxFileSize(Params params) {
            return params.maxFileSize;
        }

        public static ChatroomType getMessageModel(Params params) {
            return params.messageModel;
        }

        public static long getRoomId(Params params) {
            return params.roomId;
        }

        public static Handler getHandler(Params params) {
            return params.handler;
        }

        public Params withHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public PhotoSendTask build() {
            return new PhotoSendTask(this);
        }
    }

    public PhotoSendTask(Params params) {
        this.chatRepository = Params.getChatRepository(params);

        this.maxFileSize = Params.getMaxFileSize(params);
        this.messageModel = Params.getMessageModel(params);
        this.roomId = Params.getRoomId(params);
        this.handler = Params.getHandler(params);

        // chatRepository and its extras are dereferenced at once, so both must be non-null;
        // message type, media URI and quality setting all come from those extras.
        this.messageInfo = chatRepository.getExtras();

        this.messageType = this.messageInfo.getType();

        this.fileUri = this.messageInfo.getMediaUri();

        this.encryptionKey = this.messageInfo.getQualitySetting();

        this.sourceFile = null;
        // sourceFile is set only when the extras carry a non-empty file URI; otherwise
        // resolveSourceFile tries the media URI later in the background.
        String destUri = messageInfo.getFileUri();
        if (!TextUtils.isEmpty(destUri)) {
            sourceFile = new File(Uri.parse(destUri).getPath());
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // Posts 6 before work starts when an image has no source file yet, or when any existing
        // source file exceeds 5242880 bytes (5 × 1024 × 1024); for example, a 6,000,000-byte video
        // triggers it.
        if ((sourceFile == null
                && messageType == ChatMessageType.IMAGE)
                || (sourceFile != null
                && sourceFile.length() > 5242880L)) {

            if (handler != null) {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public Integer doInBackground(Void... params) {
        return sendInBackground();
    }

    /**
     * Inside the messenger files directory the file is deleted only when its path contains
     * targetDirectory; inside the cache directory the matching thumbnail, the fixed crop temp
     * image and the file itself are deleted; anywhere else nothing is removed, and the results of
     * delete are not checked.
     */
    public final void deleteTempFile(File file, String targetDirectory) {
        if (file.getAbsolutePath().contains(MessengerStorage.getMessengerFilesDir())) {
            if (file.getAbsolutePath().contains(targetDirectory)) {
                file.delete();
            }
        } else if (file.getAbsolutePath().contains(MessengerStorage.getCacheDir())) {
            File thumbnailFile = new File(MessengerStorage.getCacheDir() + File.separator + "thumbnail" + File.separator + file.getName());
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }

            File cropTempFile = new File(MessengerStorage.getCacheDir() + File.separator + "tempCropImage.jpg");
            if (cropTempFile.exists()) {
                cropTempFile.delete();
            }
            file.delete();
        }
    }

    /**
     * Same clean-up as deleteTempFile but applied to sourceFile, which must be non-null: in the
     * messenger files directory sourceFile is deleted only when the scaled file's path contains
     * sourceFile's parent folder.
     */
    public final void deleteCachedFile(File scaledFile) {
        if (sourceFile.getAbsolutePath().contains(MessengerStorage.getMessengerFilesDir())) {
            if (scaledFile.getAbsolutePath().contains(sourceFile.getParent())) {
                sourceFile.delete();
            }
        } else if (sourceFile.getAbsolutePath().contains(MessengerStorage.getCacheDir())) {
            File thumbnailFile = new File(MessengerStorage.getCacheDir() + File.separator + "thumbnail" + File.separator + sourceFile.getName());
            if (thumbnailFile.exists()) {
                thumbnailFile.delete();
            }

            File cropTempFile = new File(MessengerStorage.getCacheDir() + File.separator + "tempCropImage.jpg");
            if (cropTempFile.exists()) {
                cropTempFile.delete();
            }
            sourceFile.delete();
        }
    }

    public int sendInBackground() {
        // When the extras already hold a server file URL, nothing is prepared; the extras are
        // written back and success 2 is returned.
        if (messageInfo != null && !TextUtils.isEmpty(messageInfo.getServerFileUrl())) {

            chatRepository.setExtras(messageInfo);

            return 2;
        }

        // Resolution must precede validation, and size is checked before extension, so an
        // oversized file returns 4 even if its extension is also unsupported.
        resolveSourceFile();

        // Verify the source file
        if (sourceFile == null) {
            return 3;
        }

        ImageFileUtils.ValidationResult validationResult = ImageFileUtils.checkFileSize(sourceFile, messageModel);
        if (validationResult == ImageFileUtils.ValidationResult.ERROR) {
            return 3;
        } else if (validationResult == ImageFileUtils.ValidationResult.ERROR_SIZE) {
            return 4;
        }

        // Resize and save the file
        try {
            boolean needResizing = false;
            String szEncryptionKey = "";
            // Only images consult the quality setting and may be resized; other types check their
            // extension with needResizing false.
            if (messageType == ChatMessageType.IMAGE) {
                szEncryptionKey = encryptionKey;
                needResizing = ImageFileUtils.shouldBeResized(sourceFile, szEncryptionKey);
            }
            validationResult = ImageFileUtils.checkFileExtension(sourceFile, messageType, needResizing);
            if (validationResult == ImageFileUtils.ValidationResult.ERROR_EXTENSION) {
                return 5;
            }
            // resizeIfNeeded may repoint sourceFile at the scaled copy, so sendFile below works on
            // the resized file.
            if (messageType == ChatMessageType.IMAGE && !resizeIfNeeded(needResizing, szEncryptionKey)) {
                return 3;
            }
        } catch (IOException e) {
            Logger2.logException(e, TAG);
            return 3;
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        boolean result = sendFile(roomId, messageType, sourceFile, messageModel, maxFileSize);

        // Extras are written back even when sendFile fails, so a file URI set before a later
        // failure is kept.
        chatRepository.setExtras(messageInfo);

        return result ? 2 : 3;
    }

    /**
     * Uses the media URI only when no file came from the extras: a URI starting with "file" maps
     * straight to its path, any other goes through AttachmentUtils, and sourceFile stays null if
     * that yields nothing.
     */
    public final void resolveSourceFile() {
        if (sourceFile == null && fileUri != null) {
            if (fileUri.startsWith("file")) {
                sourceFile = new File(Uri.parse(fileUri).getPath());
            } else {
                AttachmentUtils.FileResult filePair = AttachmentUtils.resolveUriString(fileUri);
                if (filePair != null) {
                    sourceFile = filePair.file;
                }
            }
        }
    }

    /**
     * Returns false only when resizing was needed and produced no file; the quality flag is true
     * only for exactly "high", case-sensitive, with null counting as not high.
     */
    public final boolean resizeIfNeeded(boolean needResizing, String szEncryptionKey) throws IOException {
        Logger2.logWarning("mFile: " + sourceFile + ", Need resizing:" + needResizing + ", quality: " + szEncryptionKey, TAG);
        if (needResizing) {
            boolean isHighQuality = false;
            if (szEncryptionKey != null) {
                isHighQuality = szEncryptionKey.equals("high");
            }
            File scaledFile = ImageFileUtils.resizeAndSaveImage(CommonApplication.getAppContext(), sourceFile, maxFileSize, null, false, isHighQuality);
            if (scaledFile == null) {
                return false;
            } else {
                // The old source is cleaned up before sourceFile is repointed, because
                // deleteCachedFile works on the current sourceFile.
                deleteCachedFile(scaledFile);
                sourceFile = scaledFile;
            }
        }
        return true;
    }

    // requestSendFile
    public final boolean sendFile(long roomId, ChatMessageType messageType, File file, ChatroomType messageModel, long maxFileSize) {
        // Returns true only when the extension is supported, the size is within the attachment
        // limit, prepareFile yields a non-empty URI and nothing is thrown; an OutOfMemoryError or
        // any exception gives false.
        try {
            String fileUri = Uri.fromFile(file).toString();
            fileUri = Uri.decode(fileUri);

            // get extension
            String ext = AttachmentUtils.getFileExtensionForType(file, messageType);
            // A null extension is only logged; isSupportedInType then decides whether the file is
            // rejected.
            if (ext == null) {
                Logger2.logError("requestSendFile(), FILE Extention : failed to get extention", TAG);
            }

            if (!AttachmentUtils.isSupportedInType(messageType, ext)) {
                Logger2.logWarning("requestSendFile(), not support ext. or excess limited size", TAG);

                return false;
            }

            // A second size check against the general attachment limit, separate from the earlier
            // checkFileSize validation.
            if (file.length() > AttachmentUtils.getMaxAttachSize()) {
                Logger2.logWarning("requestSendFile(), not support ext. or excess limited size", TAG);

                return false;
            }

            String localFileUri = prepareFile(file, ext, roomId, messageModel, maxFileSize, messageType);
            if (localFileUri == null) {
                return false;
            }
            if (TextUtils.isEmpty(localFileUri)) {
                Logger2.logWarning("requestSendFile(), invalid Local File URI", TAG);

                return false;
            }

            // STEP2: set info to sending extras

            messageInfo.setFileUri(localFileUri);

            File localFile = new File(StringUtils.sanitizePath(Uri.parse(localFileUri).getPath()));

            String newInfo = null;
            // Only IMAGE, VIDEO and FILE set newInfo, and VIDEO creates a thumbnail first; any
            // other type leaves newInfo null, so the stored info stays unchanged.
            switch (messageType) {
                case IMAGE:
                    ImageFileUtils.getImageDimensions(localFile);
                    newInfo = messageInfo.getInfo();
                    break;

                case VIDEO:
                    // THUMBNAIL: update gallery
                    refreshGallery(localFile);
                    newInfo = messageInfo.getInfo();
                    break;

                case FILE:
                    newInfo = messageInfo.getInfo();
                    break;
            }

            if (!TextUtils.isEmpty(newInfo)) {
                messageInfo.setInfo(newInfo);
            }

            return true;
        } catch (OutOfMemoryError e) {
            Logger2.logException(e, TAG);

            return false;
        } catch (Exception e) {
            Logger2.logException(e, TAG);

            return false;
        }

    }

    /**
     * A null file is ignored; otherwise a thumbnail is created for it through AttachmentUtils.
     */
    public final void refreshGallery(File localFile) {
        if (null == localFile) {
            return;
        }

        // get thumbnail
        AttachmentUtils.createThumbnail(CommonApplication.getAppContext(), localFile, false, true, false);
    }

    /**
     * With a handler set, 7 is posted first, then the result code as the message what; only
     * success 2 carries messageInfo as obj, and codes outside 2 to 5 post nothing more.
     */
    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if (handler != null) {
            handler.sendEmptyMessage(7);
        }

        // STEP3: notification
        if (result != null) {
            switch (result) {
                case 2:
                    if (handler !=null) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = messageInfo;
                        handler.sendMessage(msg);
                    }
                    break;

                case 3:
                    if (handler !=null) {
                        handler.sendEmptyMessage(3);
                    }
                    break;

                case 4:
                    if (handler !=null) {
                        handler.sendEmptyMessage(4);
                    }
                    break;

                case 5:
                    if (handler !=null) {
                        handler.sendEmptyMessage(5);
                    }
                    break;

                default:
                    // DO NOTHING
                    break;
            }
        }
    }

    /**
     * Cancellation posts only 7, with no result code.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();

        if (handler != null) {
            handler.sendEmptyMessage(7);
        }
    }
}
