/*
 * Zips a path into a target file through CompressionUtil, passing "EUC-KR" as the encoding; it
 * throws when the source is neither a file nor a directory.
 */
package com.lansabex.docviewer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZipUtil {

    private static final String TAG = "ZipUtil";

    public static void addFilesToZip(String sourcePath, String targetPath) throws Exception {
        File sourceFile = new File(sourcePath);

        if (sourceFile.isFile() == false && sourceFile.isDirectory() == false) {
            throw new Exception("압축 대상의 파일을 찾을 수가 없습니다.");// 에러출력
        }
        File fSource = new File(sourcePath);

        // A file source is replaced by its parent directory, so the whole folder holding the file,
        // siblings included, is zipped.
        if (fSource.isDirectory() == true) {
            fSource = new File(sourcePath);
        } else {
            fSource = new File(fSource.getParent());
        }

        File fOut = new File(targetPath);

        // The target is created or truncated before zipping starts. An IOException during zip is
        // logged and rethrown to the caller.
        FileOutputStream fos = new FileOutputStream(fOut);
        try {
            CompressionUtil cu = new CompressionUtil();
            cu.zip(fSource, fos, "EUC-KR", false);
            fos.close();
        } catch (IOException e) {
            LogUtil.loge(TAG, "", e);
            throw e;
        } finally {
            try {
                // Closing again after the close in the try has no effect on a FileOutputStream, so
                // this close matters only when zipping threw first.
                fos.close();
            } catch (Exception e) {
            }
        }
    }
}
