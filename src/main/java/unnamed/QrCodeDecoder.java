/*
 * Decodes a barcode from a luminance source or binary bitmap with a supplied ZXing Reader and
 * returns null when nothing is found. Result points reported through foundPossibleResultPoint are
 * collected in a list that each decode clears first and that the getter returns as a copy.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class QrCodeDecoder implements ResultPointCallback {

    public List<ResultPoint> possibleResultPoints = new ArrayList<>();
    public Reader reader;

    public QrCodeDecoder(Reader multiFormatReader) {
        this.reader = multiFormatReader;
    }

    /**
     * A MultiFormatReader decodes with decodeWithState, which reuses hints set on it earlier,
     * while a plain decode call would reset them. Any exception, including "not found", becomes a
     * null result, and reset always runs so the next call starts fresh.
     */
    public Result decodeBitmap(BinaryBitmap bitmap) {
        possibleResultPoints.clear();
        Result rawResult = null;
        try {
            if (reader instanceof MultiFormatReader) {
                rawResult = ((MultiFormatReader) reader).decodeWithState(bitmap);
            } else {
                rawResult = reader.decode(bitmap);
            }
        } catch (Exception re) {
            // continue
        } finally {
            reader.reset();
        }
        return rawResult;
    }


    /**
     * HybridBinarizer turns the luminance source into a black-and-white bitmap before decoding.
     */
    public Result decode(LuminanceSource luminanceSource) {
        return decodeBitmap(toBinaryBitmap(luminanceSource));
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

    /**
     * Returns a copy, so callers can keep it while later decodes clear and refill the live list.
     */
    public List<ResultPoint> getPossibleResultPoints() {
        return new ArrayList<>(possibleResultPoints);
    }

    /**
     * Wraps the source in a HybridBinarizer.
     */
    public BinaryBitmap toBinaryBitmap(LuminanceSource luminanceSource) {
        return new BinaryBitmap(new HybridBinarizer(luminanceSource));
    }
}
