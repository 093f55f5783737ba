/*
 * QrCodeDecoder variant whose bitmap step inverts luminance before hybrid binarization, so codes
 * printed light on dark binarize like ordinary dark-on-light codes.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;

public class InvertedBitmapConverter extends QrCodeDecoder {

    public InvertedBitmapConverter(Reader reader){
        super(reader);
    }

    @Override
    public BinaryBitmap toBinaryBitmap(LuminanceSource source) {
        // 밝기를 반전한 뒤 이진화
        HybridBinarizer hybridBinarizer = new HybridBinarizer(source.invert());
        return new BinaryBitmap(hybridBinarizer);
    }

}
