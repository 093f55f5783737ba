package unnamed;

/**
 * A file attached to a to-do: its name, its path on the file server (encrypted or not) and its
 * size and position in the to-do's list.
 */
public class TodoAttachment {
    public final String fileName;
    public final String path;
    public final int size;
    public final int seq;
    public final boolean pathEcpt;

    public TodoAttachment(String fileName, String path, int size, int seq, boolean pathEcpt) {
        this.fileName = fileName;
        this.path = path;
        this.size = size;
        this.seq = seq;
        this.pathEcpt = pathEcpt;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }

    public int getSeq() {
        return seq;
    }

    public boolean getPathEcpt() {
        return pathEcpt;
    }
}
