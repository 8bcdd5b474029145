// Stand-in for yzq zxinglibrary (DecodeImgThread), written for this project.
// Decodes a code from a picture file with ZXing, scaling large pictures down first.
package com.yzq.zxinglibrary.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class DecodeImgThread extends Thread {
    private final String path;
    private final DecodeImgCallback callback;

    public DecodeImgThread(String path, DecodeImgCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(o);
        o.inSampleSize = Math.max(1, Math.max(o.outWidth, o.outHeight) / 1024);
        o.inJustDecodeBounds = false;
        Bitmap bm = decode(o);
        if (bm == null) {
            callback.onImageDecodeFailed();
            return;
        }
        int w = bm.getWidth(), h = bm.getHeight();
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            callback.onImageDecodeSuccess(new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))));
        } catch (NotFoundException e) {
            callback.onImageDecodeFailed();
        }
    }

    private Bitmap decode(BitmapFactory.Options o) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
