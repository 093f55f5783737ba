/*
 * Turns a T source into a held Z at given width and height.
 */
package unnamed;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
  ResultHolder<Z> decode(T source, int width, int height) throws IOException;
  String getId();
}
