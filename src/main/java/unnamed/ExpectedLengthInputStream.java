package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 예상된 길이와 결과값을 확인하여 IOExpception 을 던지는 {@link InputStream} 의 wrapper 화된 버전
 * <p>
 * 만약 받아온 길이의 길이가 예상된 길이와 매칭이 되지 않는다면 예외처리를 한다.
 * </p>
 */
public final class ExpectedLengthInputStream extends FilterInputStream {

    public final long expectedLength;
    public int bytesRead;

    /**
     * 받아온 입력 객체를 생성하고 예상된 길이와 매칭되지 않는 길이와 결과값을 확인하기 위한 long 타입의 길이
     *
     * @param in             읽을 InputStream
     * @param expectedLength 예상된 {@link InputStream} 의 길이
     */
    public ExpectedLengthInputStream(InputStream in, long expectedLength) {
        super(in);
        this.expectedLength = expectedLength;
    }

    /**
     * 입력 스트림을 가져와 작업을 수행한다
     *
     * @param toWrap         입력된 InputStream
     * @param expectedLength 예상된 길이
     * @return InputStream
     */
    public static InputStream wrap(InputStream toWrap, long expectedLength) {
        return new ExpectedLengthInputStream(toWrap, expectedLength);
    }

    /**
     * End of stream (-1) before expectedLength bytes throws; reading past expectedLength does not.
     */
    public final int accountBytesRead(int read) throws IOException {
        if (read >= 0) {
            bytesRead += read;
        } else if ((expectedLength - bytesRead) > 0) {
            throw new IOException("Failed to read all expected data"
                    + ", expected: " + expectedLength
                    + ", but read: " + bytesRead);
        }
        return read;
    }

    @Override
    public synchronized int available() throws IOException {
        return (int) Math.max(expectedLength - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int result = super.read();
        accountBytesRead(result >= 0 ? 1 : -1);
        return result;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return accountBytesRead(super.read(buffer, byteOffset, byteCount));
    }

}
