package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

public final class ZipCrc {

    /**
     * Zip 파일의 Central Directory 정보를 담는 고정 필드.
     *
     * <p>ZIP 파일은 반드시 맨 끝에 End-of-Central-Directory (EOCD) 레코드를 가진다.
     * 최소 22 바이트 고정 크기이며, magic number = 0x06054b50.
     */
    public static class CentralDirectory {

        /* Central Directory 전체 크기 */
        public long centralDirSize;

        /* Central Directory가 시작되는 파일 위치 */
        public long centralDirOffset;
    }

    /**
     * EOCD 레코드를 탐색한다.
     *
     * <p>EOCD는 파일의 가장 끝에 위치하지만, End Comment가 최대 65535 바이트까지
     * 붙을 수 있으므로 파일 끝에서부터 최대 65536+22 바이트를 역방향으로 탐색한다.
     *
     * <p>탐색 방식:
     * <ol>
     *   <li>파일 끝에서 22byte(EOCD 최소 크기) 위치부터 시작
     *   <li>해당 위치의 4 bytes를 읽어 0x06054b50(EOCD magic)인지 확인
     *   <li>아니면 1 byte 씩 앞으로 이동하며 반복
     * </ol>
     *
     * @param zip 분석 대상 RandomAccessFile
     * @return EOCD에서 읽은 CentralDirectory 메타데이터
     * @throws IOException 파일이 너무 짧거나 EOCD를 찾지 못한 경우
     */
    public static CentralDirectory findEndOfCentralDirectory(RandomAccessFile zip) throws IOException {
        // readInt reads big-endian but the zip signature is stored little-endian, so the constant
        // is byte-swapped once here instead of swapping every read. The swapped value is positive,
        // so comparing it with the int widened to long matches.
        long generatedMagic = Integer.reverseBytes(0x06054b50);
        CentralDirectory dir = new CentralDirectory();
        long scanOffset = zip.length() - 22L;

        if (scanOffset < 0L) {
            throw new ZipException("File too short to be a zip file: " + zip.length());
        }

        // The scan window covers a comment of up to 65535 bytes ahead of the last possible EOCD
        // start. It is clamped to 0 for files shorter than that.
        long stopOffset = scanOffset - 65536L;

        if (stopOffset < 0L) {
            stopOffset = 0;
        }

        do {
            zip.seek(scanOffset);
            if (zip.readInt() == generatedMagic) {
                // Skips four 2-byte EOCD fields (disk numbers and entry counts) to reach the
                // central directory size and offset.
                zip.skipBytes(2);
                zip.skipBytes(2);
                zip.skipBytes(2);
                zip.skipBytes(2);
                // These fields are little-endian. Masking keeps sizes and offsets of 2^31 or more
                // from turning negative.
                dir.centralDirSize = Integer.reverseBytes(zip.readInt()) & 0xFFFFFFFFL;
                dir.centralDirOffset = Integer.reverseBytes(zip.readInt()) & 0xFFFFFFFFL;
                return dir;
            }

            scanOffset--;
        } while (scanOffset >= stopOffset);

        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * 지정된 Zip 파일의 Central Directory 영역을 기반으로 CRC32를 구한다.
     *
     * @param zip  분석 대상 Zip 파일의 RandomAccessFile(읽기 전용)
     * @param dir  EOCD에서 파싱한 CentralDirectory 메타데이터
     * @return Central Directory 영역의 CRC32 값
     * @throws IOException 파일 읽기 오류 발생 시
     */
    public static long crcOfRange(RandomAccessFile zip, CentralDirectory dir) throws IOException {
        CRC32 crc32 = new CRC32();
        long bytesLeft = dir.centralDirSize;

        zip.seek(dir.centralDirOffset);

        // The cast is safe because the value never exceeds 16384.
        int toRead = (int) Math.min(16384L, bytesLeft);
        byte[] buffer = new byte[16384];
        int read = zip.read(buffer, 0, toRead);

        // The loop ends at end of file or once centralDirSize bytes are consumed. A file cut short
        // yields the CRC of only the bytes actually read, with no error.
        while (read != -1) {
            crc32.update(buffer, 0, read);
            bytesLeft -= read;
            if (bytesLeft == 0L) {
                break;
            }
            toRead = (int) Math.min(16384L, bytesLeft);
            read = zip.read(buffer, 0, toRead);
        }

        return crc32.getValue();
    }

    /**
     * 주어진 Zip 파일을 읽어 EOCD 위치를 찾고, 해당 Central Directory 블록의 CRC32를 계산.
     *
     * @param zipFile 검사할 Zip 파일 객체
     * @return 계산된 CRC32 값 (long)
     */
    public static long computeZipCrc(File zipFile) {
        try {
            RandomAccessFile zip = new RandomAccessFile(zipFile, "r");
            try {
                CentralDirectory dir = findEndOfCentralDirectory(zip);

                return crcOfRange(zip, dir);
            } finally {
                zip.close();
            }
        } catch (Throwable t) {
            // Any failure, including a checked IOException, reaches the caller unchanged even
            // though this method declares no exceptions.
            throw sneakyThrow(t);
        }
    }

    // 검사 예외를 감싸지 않고 그대로 다시 던진다
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is. The return
        // type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
