package com.nortevex.ecgtoc.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip writer for phones below Android 8, where ZIPManager does not use hutool. Like hutool's
 * zip with its source directory kept, a directory goes in under its own name.
 */
public class MyZipUtil {

    /**
     * Writes srcFiles into zipFile (replacing it) and returns it, or null if writing fails.
     */
    public static File zipFiles(File zipFile, File... srcFiles) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : srcFiles) {
                add(out, file, file.getName());
            }
            return zipFile;
        } catch (IOException e) {
            DebugLog.e("MyZipUtil", "zip failed: " + e.getMessage());
            return null;
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                return;
            }
            for (File child : children) {
                add(out, child, name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
