/*
 * Loads a thumbnail for one FileItem2 on top of ThumbnailLoadTask2, and only image and video items
 * reach the inherited background load and result delivery. doInBackground prepares the item first,
 * then its type decides whether the parent loads anything. onPostExecute applies the same type
 * gate. When the task is cancelled, a type icon is set on the view instead. The static helpers map
 * a file type to a 36-size or 24-size icon resource.
 */
package unnamed;

public class FileThumbnailView extends ThumbnailLoadTask2 {
    public static final String TAG = FileThumbnailView.class.getSimpleName();
    public FileItem2 item;

    public FileThumbnailView(String key, FileItem2 fileItem2) {
        // The third argument is true only for IMAGE items, and the type is read here before
        // prepare() has run. The item's key is passed as the second argument.
        super(key, fileItem2.getKey(), fileItem2.getType() == AttachmentFileUtils.FileType.IMAGE, false);
        this.item = fileItem2;
    }

    @Override
    public Object doInBackground() {
        try {
            // prepare() runs before the type is checked. Any Exception or OutOfMemoryError thrown
            // by it or by the parent load is logged and becomes a null result.
            this.item.prepare();
            if (this.item.getType() != AttachmentFileUtils.FileType.IMAGE && this.item.getType() != AttachmentFileUtils.FileType.VIDEO) {
                return null;
            }
            return super.doInBackground();
        } catch (OutOfMemoryError e) {
            Logger2.logException(e, TAG);
            return null;
        } catch (Exception e2) {
            Logger2.logException(e2, TAG);
            return null;
        }
    }

    @Override
    public void onPostExecute(Object obj, boolean z) {
        // This repeats the gate in doInBackground, so for other types the null result is never
        // passed to the parent.
        if (this.item.getType() == AttachmentFileUtils.FileType.IMAGE || this.item.getType() == AttachmentFileUtils.FileType.VIDEO) {
            super.onPostExecute(obj, z);
        }
    }

    @Override
    public void onCancelled() {
        try {
            // A directory gets its own 40-size icon, and every other type goes through
            // getLargeIconRes.
            if (this.item.getType() == AttachmentFileUtils.FileType.DIRECTORY) {
                getView2().setImageResource(DrawableResources3.ic_icn_directory_40);
            } else {
                getView2().setImageResource(getLargeIconRes(this.item.getType()));
            }
        } catch (OutOfMemoryError e) {
            Logger2.logException(e, TAG);
        } catch (Exception e2) {
            Logger2.logException(e2, TAG);
        }
    }

    /**
     * Null and any type without a case fall back to the "etc" icon. HTML and MHTML share one icon,
     * and CONTACT uses a with-background variant; for example, MHTML returns ic_file_html_36.
     */
    public static int getLargeIconRes(AttachmentFileUtils.FileType fileType) {
        if (fileType == null) {
            return DrawableResources3.ic_file_etc_36;
        }
        switch (fileType) {
            case TXT:
                return DrawableResources3.ic_file_txt_36;
            case DOC:
                return DrawableResources3.ic_file_doc_36;
            case PPT:
                return DrawableResources3.ic_file_ppt_36;
            case XLS:
                return DrawableResources3.ic_file_xls_36;
            case PDF:
                return DrawableResources3.ic_file_pdf_36;
            case AUDIO:
                return DrawableResources3.ic_file_audio_36;
            case VIDEO:
                return DrawableResources3.ic_file_video_36;
            case HTML:
            case MHTML:
                return DrawableResources3.ic_file_html_36;
            case ZIP:
                return DrawableResources3.ic_file_zip_36;
            case HWP:
                return DrawableResources3.ic_file_hangul_36;
            case GUL:
                return DrawableResources3.ic_file_jungum_36;
            case XD:
                return DrawableResources3.ic_file_xd_36;
            case ICS:
                return DrawableResources3.ic_file_ics_36;
            case CONTACT:
                return DrawableResources3.ic_file_contact_with_background;
            case IMAGE:
                return DrawableResources3.ic_file_img_36;
            default:
                return DrawableResources3.ic_file_etc_36;
        }
    }

    /**
     * Uses the same mapping as getLargeIconRes but with 24-size resources. CONTACT maps to the
     * small with-background variant, and null or unlisted types map to ic_file_etc_24.
     */
    public static int getSmallIconRes(AttachmentFileUtils.FileType fileType) {
        if (fileType == null) {
            return DrawableResources3.ic_file_etc_24;
        }
        switch (fileType) {
            case TXT:
                return DrawableResources3.ic_file_txt_24;
            case DOC:
                return DrawableResources3.ic_file_doc_24;
            case PPT:
                return DrawableResources3.ic_file_ppt_24;
            case XLS:
                return DrawableResources3.ic_file_xls_24;
            case PDF:
                return DrawableResources3.ic_file_pdf_24;
            case AUDIO:
                return DrawableResources3.ic_file_audio_24;
            case VIDEO:
                return DrawableResources3.ic_file_video_24;
            case HTML:
            case MHTML:
                return DrawableResources3.ic_file_html_24;
            case ZIP:
                return DrawableResources3.ic_file_zip_24;
            case HWP:
                return DrawableResources3.ic_file_hangul_24;
            case GUL:
                return DrawableResources3.ic_file_jungum_24;
            case XD:
                return DrawableResources3.ic_file_xd_24;
            case ICS:
                return DrawableResources3.ic_file_ics_24;
            case CONTACT:
                return DrawableResources3.ic_file_contact_small_with_background;
            case IMAGE:
                return DrawableResources3.ic_file_img_24;
            default:
                return DrawableResources3.ic_file_etc_24;
        }
    }
}
