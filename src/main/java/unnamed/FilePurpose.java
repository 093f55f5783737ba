/*
 * Pairs two file purposes with the integer codes 0 and 1. fromCode maps 0 to FILE_DELETE_PURPOSE
 * and every other code, such as 7 or -1, to FILE_DOWNLOAD_PURPOSE.
 */
package unnamed;

public enum FilePurpose {
    FILE_DELETE_PURPOSE(0),
    FILE_DOWNLOAD_PURPOSE(1);

    public int code;

    FilePurpose(int code) {
        this.code = code;
    }

    public static FilePurpose fromCode(int code) {
        switch(code) {
            case 0: return FilePurpose.FILE_DELETE_PURPOSE;
            default: return FilePurpose.FILE_DOWNLOAD_PURPOSE;
        }
    }

    public int getCode() {
        return this.code;
    }
}
