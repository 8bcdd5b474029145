package com.nortevex.ecgtoc.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Saves the bitmap as a JPEG in the app's cache folder under a new name and returns the file.
     */
    public static File saveFile(Context context, Bitmap bitmap) throws IOException {
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("cannot encode " + file);
            }
        }
        return file;
    }
}
