package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class StringSource {

  public String content;

  public StringSource(String content) {
    this.content = content;
  }

  /**
   * {@link StringSource#content} 의 내용을 UTF-8 로 읽는 입력 스트림을 반환
   */
  public InputStream openStream() {
    try {
      // UTF-8 is always supported, so the checked exception from getBytes is only rethrown
      // unchecked.
      return new ByteArrayInputStream(content.getBytes("UTF-8"));
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }
}
