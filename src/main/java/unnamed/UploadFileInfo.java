/*
 * Read-only accessors for an upload's content id, image bytes and size, type, format, page and
 * code page.
 */
package unnamed;

public interface UploadFileInfo extends ServiceSettings {
    public String getContentsId();

    public byte[] getImgData();

    public int getUploadType();

    public int getFileFormat();

    public int getImgSize();

    public int getPageNum();

    public int getCodePage();
}
