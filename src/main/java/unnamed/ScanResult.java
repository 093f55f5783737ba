package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import java.util.Map;

/**
 * Represents the successful result of decoding a barcode.
 */
public class ScanResult {

  /**
   * Both fields are public and can be replaced. Every getter reads them at call time.
   */
  public Result result;
  public CropYuvFrame source;

  public ScanResult(Result result, CropYuvFrame source) {
    this.result = result;
    this.source = source;
  }

  /**
   * Return the format of the barcode.
   * @return the {@link BarcodeFormat}
   */
  public BarcodeFormat getFormat() {
    return result.getBarcodeFormat();
  }

  /**
   * Returns image with barcode.
   * @return {@link Bitmap} image.
   */
  public Bitmap getBitmap() {
    // Rendered from the source frame rather than from the decoded result.
    return source.toBitmap(2);
  }

  /**
   * Returns raw bytes in the barcode.
   * @return raw bytes in the barcode.
   */
  public byte[] getRawBytes() {
    // Null when the barcode format provides no raw bytes.
    return result.getRawBytes();
  } // getRawBytes()


  /**
   * Returns a {@link Map} of key/value pairs.
   * @return a {@link Map} of key/value pairs.
   */
  public Map<ResultMetadataType, Object> getMetadata() {
    // Can be null when the decoder attached no metadata.
    return result.getResultMetadata();
  } // getMetadata()


  /**
   * Returns a string value of the barcode.
   * @return a string value of the barcode.
   */
  public String getText() {
    return result.getText();
  }

  @Override
  public String toString() {
    // Same as getText, so printing the object shows the decoded text.
    return result.getText();
  }

} // ScanResult
