/*
 * Two export file kinds, each holding its extension; getTempName prefixes ".temp", so ZIP gives
 * ".temp.zip".
 */
package unnamed;

public enum ExportFormat {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    ExportFormat(String extension) {
        this.extension = extension;
    }

    public String getTempName() {
        return ".temp" + extension;
    }

    public String toString() {
        return this.extension;
    }
}
