/*
 * Plain holder for a file's name, path and id, kept in public fields that the getters and setters
 * read and write directly with no checks, so null is stored as is.
 */
package unnamed;

public class FileInfo {
    public String fileName;
    public String filePath;
    public String fileId;

    public String getFileName() {
        return fileName;
    }
    public String getFilePath() {
        return filePath;
    }
    public String getFileId() {
        return fileId;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
