/*
 * Decodes a File source by wrapping it in a FileFetcher, ignoring the requested width and height.
 */
package unnamed;

import java.io.File;

public class FileModelLoaderFactory implements ResourceDecoder<File, File> {

  @Override
  public ResultHolder<File> decode(File source, int width, int height) {
    return new FileFetcher(source);
  }

  @Override
  public String getId() {
    return "";
  }
}
