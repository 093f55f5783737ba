package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs a log file, or a whole log directory with its sub-directories, into one zip file.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * @param srcPath a file or a directory; a directory's entries are stored relative to it
     * @param zipPath the zip file to write; its parent directories are created
     */
    public static void zip(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        File zipFile = new File(zipPath);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            if (src.isDirectory()) {
                addDirectory(out, src, "", zipFile);
            } else {
                addFile(out, src, src.getName());
            }
        }
    }

    private static void addDirectory(ZipOutputStream out, File dir, String prefix, File zipFile) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getAbsoluteFile().equals(zipFile.getAbsoluteFile())) {
                continue;
            }
            if (file.isDirectory()) {
                addDirectory(out, file, prefix + file.getName() + "/", zipFile);
            } else {
                addFile(out, file, prefix + file.getName());
            }
        }
    }

    private static void addFile(ZipOutputStream out, File file, String entryName) throws IOException {
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.closeEntry();
    }

    /**
     * Extracts every entry of zipFile under targetDir (sub-directories created as needed). An entry
     * whose path would leave targetDir is refused with an IOException; an interrupt of the calling
     * thread stops between two entries.
     */
    public static void unzip(Context context, File zipFile, File targetDir) throws IOException, InterruptedException {
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                if (Thread.interrupted()) {
                    throw new InterruptedException("unzip interrupted: " + zipFile.getName());
                }
                File out = new File(targetDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
