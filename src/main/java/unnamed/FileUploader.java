/*
 * Declares one callback that uploads a file, given its messaging type, a path and its attachment
 * type.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.FileType;

import java.io.File;

public interface FileUploader {
    void upload(File file, FileType fileType, String path, AttachmentFileUtils.FileType attachmentType);
}
