/*
 * Writes a file or directory tree in ZIP format, either to a stream or to a new .zip file. Every
 * overload ends in zip(File, OutputStream, String, boolean). That method walks the tree with a
 * stack and writes one entry per regular file. Each entry is named by its path relative to a base
 * directory chosen from the flag.
 */
package com.lansabex.docviewer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressionUtil {

    /**
     * Builds an entry name relative to parent with '/' separators, no leading slash and a trailing
     * slash for directories; for parent /data and file /data/docs/a.txt it gives docs/a.txt. The
     * cut by prefix length only makes sense when file lies under parent.
     */
    private String toPath(File parent, File file) {
        String parentPath = parent.getAbsolutePath();
        String filePath = file.getAbsolutePath();
        String path = filePath.substring(parentPath.length()).replace(File.separatorChar, '/');
        if(path.startsWith("/")) {
            path = path.substring(1);
        }
        if(file.isDirectory() && !path.endsWith("/")) {
            path = path + "/";
        }
        return path;
    }

    public void zip (File file) throws IOException {
        // Defaults are the platform charset name and flag true, so a directory's own name becomes
        // the top folder in the archive.
        zip(file, Charset.defaultCharset().name(), true);
    }

    public void zip (File file, String encoding) throws IOException {
        zip(file, encoding, true);
    }

    public void zip (File file, boolean flag) throws IOException {
        zip(file, Charset.defaultCharset().name(), flag);
    }

    public void zip (File file, String encoding, boolean flag) throws IOException {
        // The archive is created beside the input, in its parent directory.
        zip(file, file.getParentFile(), encoding, flag);
    }

    public void zip (File file, OutputStream os) throws IOException {
        zip(file, os, Charset.defaultCharset().name(), true);
    }

    public void zip (File file, OutputStream os, String encoding) throws IOException {
        zip(file, os, encoding, true);
    }

    public void zip (File file, File zipFileDirectory, String encoding, boolean flag) throws IOException {
        String fileName = file.getName();
        if(!file.isDirectory()) {
            // Only the text after the last dot is dropped, and only when that dot is not the first
            // character: report.v2.pdf gives report.v2.zip, while .config gives .config.zip.
            // Directory names are kept whole.
            int lastImportantIndex = fileName.lastIndexOf(".");
            if(lastImportantIndex > 0) {
                fileName = fileName.substring(0, lastImportantIndex);
            }
        }
        String zipFileName = fileName + ".zip";
        File zipFile = new File(zipFileDirectory, zipFileName);
        if(!zipFile.exists()) {
            zipFile.createNewFile();
        }
        // The FileOutputStream is handed on and gets closed when the ZipOutputStream is closed at
        // the end of the walk.
        zip(file, new FileOutputStream(zipFile), encoding, flag);
    }

    // flag: 디렉터리 자체를 zip에 포함할지 여부
    public void zip (File file, OutputStream os, String encoding, boolean flag) throws IOException {
        // Closing zos in the finally below also closes os, so the caller's stream cannot be
        // written to after this returns.
        ZipOutputStream zos = new ZipOutputStream(os);
        byte[] buf = new byte[8192];

        Stack<File> stack = new Stack<File>();
        File parent;
        // For directory docs holding a.txt, flag true makes the entry docs/a.txt because the base
        // is docs' parent. Flag false makes it a.txt because the base is docs itself and its
        // children seed the stack. A single file always uses its parent as base, so its entry is
        // just its name.
        if(file.isDirectory()) {
            if(flag) {
                stack.push(file);
                parent = file.getParentFile();
            }else{
                parent = file;
                File[] files = file.listFiles();
                for(File f : files) {
                    stack.push(f);
                }
            }
        } else {
            stack.push(file);
            parent = file.getParentFile();
        }
        try {
            while(!stack.isEmpty()) {
                File entryFile = stack.pop();
                String path = toPath(parent, entryFile);
                // Subdirectories are pushed on top and files inserted at the bottom, so
                // directories found in the walk are expanded before the files found in them are
                // written. Directories get no entry of their own, so empty directories do not
                // appear in the archive.
                if(entryFile.isDirectory()) {
                    for(File f : entryFile.listFiles()) {
                        if(f.isDirectory()) {
                            stack.push(f);
                        }else{
                            stack.add(0, f);
                        }
                    }
                }else{
                    ZipEntry entry = new ZipEntry(path);
                    zos.putNextEntry(entry);
                    FileInputStream fis = new FileInputStream(entryFile);
                    try {
                        int len;
                        // read returns -1 only at end of stream; a zero-length read writes nothing
                        // and the loop goes on.
                        while((len = fis.read(buf, 0, buf.length)) >= 0) {
                            zos.write(buf, 0, len);
                        }
                    } finally {
                        fis.close();
                    }
                    zos.closeEntry();
                }
            }
        } finally {
            zos.close();
        }
    }
}
