/*
 * Wraps a File as a DirectResource by passing it straight to the superclass constructor.
 */
package unnamed;

import java.io.File;

public class FileFetcher extends DirectResource<File> {
    public FileFetcher(File file) {
        super(file);
    }
}
