/*
 * Thumbnail task for one file item that loads a real thumbnail only for images and videos. In the
 * background it prepares the item and, for those two types, defers to the parent task. Every other
 * type yields null, and its result is ignored after execution. When cancelled it shows a directory
 * icon or a per-type icon chosen by getIconResource.
 */
package unnamed;

public class FileIconTask extends ThumbnailLoadTask2 {
    public static final String TAG = FileIconTask.class.getSimpleName();
    public FileItem2 fileItem;

    public FileIconTask(String url, FileItem2 param) {
        // The parent receives the file path and whether the item is an image.
        super(url, param.getFilePath(), param.getFileType() == AttachmentFileUtils.FileType.IMAGE, false);

        this.fileItem = param;
    }

    @Override
    public Object doInBackground() {
        // Failures in prepare or loading, including OutOfMemoryError, are only logged, and the
        // result is null.
        try {
            this.fileItem.prepare();
            if (this.fileItem.getFileType() == AttachmentFileUtils.FileType.IMAGE || this.fileItem.getFileType() == AttachmentFileUtils.FileType.VIDEO) {
                return super.doInBackground();
            }
        } catch (OutOfMemoryError e) {
            Logger2.logException(e, TAG);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return null;
    }

    @Override // unnamed.ThumbnailLoadTask2
    public void onPostExecute(Object obj, boolean fromCache) {
        // Uses the same type filter as doInBackground, so non-media items never reach the parent's
        // result handling.
        if (this.fileItem.getFileType() == AttachmentFileUtils.FileType.IMAGE || this.fileItem.getFileType() == AttachmentFileUtils.FileType.VIDEO) {
            super.onPostExecute(obj, fromCache);
        }
    }

    @Override // unnamed.ThumbnailLoadTask2
    public void onCancelled() {
        try {
            // Directories are handled here because getIconResource has no directory case and would
            // return the generic icon.
            if (this.fileItem.getFileType() == AttachmentFileUtils.FileType.DIRECTORY) {
                getView2().setImageResource(DrawableResources.ic_icn_directory_40);
            } else {
                getView2().setImageResource(getIconResource(this.fileItem.getFileType()));
            }
        } catch (OutOfMemoryError e) {
            Logger2.logException(e, TAG);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    public int getIconResource(AttachmentFileUtils.FileType fileType) {
        // Null is checked first because a switch on a null enum throws NullPointerException.
        if (fileType == null) {
            return DrawableResources.ic_file_etc_36;
        }
        switch (fileType) {
            case HWP:
                return DrawableResources.ic_file_hangul_36;
            case IMAGE:
                return DrawableResources.ic_file_img_36;
            case VIDEO:
                return DrawableResources.ic_file_video_36;
            case AUDIO:
                return DrawableResources.ic_file_audio_36;
            case ZIP:
                return DrawableResources.ic_file_zip_36;
            case PPT:
                return DrawableResources.ic_file_ppt_36;
            case XLS:
                return DrawableResources.ic_file_xls_36;
            case DOC:
                return DrawableResources.ic_file_doc_36;
            case PDF:
                return DrawableResources.ic_file_pdf_36;
            case TXT:
                return DrawableResources.ic_file_txt_36;
            case ICS:
                return DrawableResources.ic_file_ics_36;
            case CONTACT:
                return DrawableResources.ic_file_contact_with_background;
            case GUL:
                return DrawableResources.ic_file_jungum_36;
            default:
                return DrawableResources.ic_file_etc_36;
        }
    }
}
