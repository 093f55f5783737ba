/*
 * Reads one JSON object into a TextDocument. Each short key is matched through the shared NAMES
 * options, and its value is stored in the matching local. Keys that are missing keep the defaults
 * declared at the start of readResult, and unknown keys are skipped with their values. All locals
 * are passed to the TextDocument constructor once the object ends.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.TextDocument.Justification;

public class TextDocumentParser implements ResultReader<TextDocument> {

  /**
   * The parser holds no per-call state, so one shared instance serves every read.
   */
  public static final TextDocumentParser INSTANCE = new TextDocumentParser();

  /**
   * A key's index in this list is the case label that reads it: "j" sits at index 3, so it is read
   * by case 3 as justification.
   */
  public static final JsonReader.Options NAMES = JsonReader.Options.of("t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of");

  @Override
  public TextDocument readResult(JsonReader reader, float scale) throws EOFException, InterruptedIOException,
      ProtocolException, StreamResetException, JsonFormatException {
    String text = null;
    String fontFamily = null;
    float fontSize = 0;
    // Defaults: centered text, zero sizes and tracking, colors of 0, and the stroke drawn over the
    // fill.
    Justification justification = Justification.CENTER;
    int tracking = 0;
    float lineHeight = 0;
    float baselineHeight = 0;
    int fillColor = 0;
    int strokeColor = 0;
    float strokeWidth = 0;
    boolean strokeOverFill = true;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          text = reader.nextString();
          break;
        case 1:
          fontFamily = reader.nextString();
          break;
        case 2:
          fontSize = (float) reader.nextDouble();
          break;
        case 3:
          int justificationInt = reader.nextInt();
          // Negative values, and values above CENTER's ordinal, fall back to CENTER; values from 0
          // to CENTER's ordinal index Justification.values().
          if (justificationInt > Justification.CENTER.ordinal() || justificationInt < 0) {
            justification = Justification.CENTER;
          } else {
            justification = Justification.values()[justificationInt];
          }
          break;

        case 4:
          tracking = reader.nextInt();
          break;
        case 5:
          lineHeight = (float) reader.nextDouble();
          break;
        case 6:
          baselineHeight = (float) reader.nextDouble();
          break;
        case 7:
          fillColor = JsonUtils.jsonToColor(reader);
          break;
        case 8:
          strokeColor = JsonUtils.jsonToColor(reader);
          break;
        case 9:
          strokeWidth = (float) reader.nextDouble();
          break;
        case 10:
          strokeOverFill = reader.nextBoolean();
          break;
        default:
          // Both the name and its value are consumed, so the loop stays aligned on the next key.
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    return new TextDocument(
        text,
        fontFamily,
        fontSize,
        justification,
        tracking,
        lineHeight,
        baselineHeight,
        fillColor,
        strokeColor,
        strokeWidth,
        strokeOverFill);
  }
}
