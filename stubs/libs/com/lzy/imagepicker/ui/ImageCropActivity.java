// Stand-in for lzy imagepicker (ImageCropActivity), written for this project.
// Crops the picture named by the "imagePath" extra to the largest centred box of the focus frame's
// shape, scales it to the output size and returns it as the one picked item.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            finishWith(this, crop(this, getIntent().getStringExtra("imagePath")));
        } catch (IOException e) {
            finish();
        }
    }

    static String crop(Context context, String path) throws IOException {
        ImagePicker ip = ImagePicker.getInstance();
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) throw new IOException("Cannot read " + path);
        float aspect = (float) ip.getFocusWidth() / ip.getFocusHeight();
        // The library lets the user move the picture under the frame, but here the box is always
        // centred: a 280 by 280 frame on a 1000 by 600 picture gives a 600 by 600 box cut from x
        // 200.
        int w = Math.min(src.getWidth(), Math.round(src.getHeight() * aspect));
        int h = Math.min(src.getHeight(), Math.round(w / aspect));
        Bitmap box = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        File out = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            Bitmap.createScaledBitmap(box, ip.getOutPutX(), ip.getOutPutY(), true).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return out.getAbsolutePath();
    }

    static void finishWith(Activity activity, String path) {
        ImageItem item = new ImageItem();
        item.path = path;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        activity.setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        activity.finish();
    }
}
