/*
 * Contract for building a QrCodeDecoder from a ZXing decode-hint map.
 */
package unnamed;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public interface HintedReaderFactory {
    QrCodeDecoder createReader(Map<DecodeHintType, ?> hints);
}
